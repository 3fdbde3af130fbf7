/*
 * Tests DeviceIdLoader under Robolectric by clearing its static cache before each test and
 * locating its id file through reflection. Each test then drives start and checks both the id
 * delivered to the callback and what was stored in the file. writeIdFile is also tested on its
 * own.
 */
package com.de.aligame.tv.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.de.aligame.topsdk.service.DeviceIdProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdLoaderTest {
	/**
	 * Callbacks may arrive on another thread while the test thread polls, so the list has to be
	 * thread-safe.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	private File idFile;

	@Before
	public void noCachedId() throws Exception {
		// Clears the static cache so that each test starts with the loader having no id in memory.
		DeviceIdLoader.cachedDeviceId = null;
		// storageDir is private and static, so it is read through reflection with a null receiver.
		Field dir = DeviceIdLoader.class.getDeclaredField("storageDir");
		dir.setAccessible(true);
		idFile = new File((String) dir.get(null), "debd.sys");
	}

	private String load() throws Exception {
		DeviceIdLoader.start(id -> results.add(id));
		// Polls for at most 250 × 20 ms, which is 5 s, and stops at the first delivery.
		for (int i = 0; i < 250 && results.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// The extra wait lets a second, duplicate delivery arrive, so the size check below proves
		// exactly one.
		Thread.sleep(100);
		assertEquals(1, results.size());
		return results.remove(0);
	}

	private String stored() throws Exception {
		return new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void newIdIsDeliveredOnceWrittenThenReadBackAndCached() throws Exception {
		String id = load();
		assertNotNull(id);
		// The stored form is the checksum, then "_", then the id.
		assertEquals(DeviceIdProvider.getInstance().getCheckSum() + "_" + id, stored());
		// With the cache cleared, the id must come back from the file unchanged.
		DeviceIdLoader.cachedDeviceId = null;
		assertEquals(id, load());
		// The list is read right after start with no wait, so a cached id must be delivered before
		// start returns.
		DeviceIdLoader.start(cached -> results.add(cached));
		assertEquals(id, results.get(0));
	}

	@Test
	public void fileUnderAnotherChecksumIsReplacedByANewId() throws Exception {
		idFile.getParentFile().mkdirs();
		// A well-formed file whose prefix is not this device's checksum must not have its id
		// reused.
		Files.write(idFile.toPath(), "0ther_123".getBytes(StandardCharsets.UTF_8));
		String id = load();
		assertNotEquals("123", id);
		assertEquals(DeviceIdProvider.getInstance().getCheckSum() + "_" + id, stored());
		assertFalse(stored().startsWith("0ther"));
	}

	@Test
	public void writeIdFileTellsWhetherTheIdWasWritten() throws Exception {
		assertTrue(DeviceIdLoader.writeIdFile("123"));
		// This is the parent of storageDir; replacing it with a plain file keeps the storage
		// directory from being created.
		File storage = idFile.getParentFile().getParentFile();
		idFile.delete();
		idFile.getParentFile().delete();
		storage.delete();
		assertTrue(storage.createNewFile());
		try {
			assertFalse(DeviceIdLoader.writeIdFile("123"));
		} finally {
			// Restores the directory so that later tests can write the id file.
			storage.delete();
			storage.mkdirs();
		}
	}
}
