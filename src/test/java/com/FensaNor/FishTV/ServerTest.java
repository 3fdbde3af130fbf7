/*
 * Tests of update, notice and paid-order upload against real local HTTP servers run on background
 * threads. GameServer answers for a given channel, version, APK and notice status. serveXml takes
 * local port 9800 to return a chosen version or notice file. A server on port 60000 plays the
 * notify endpoint. Since the game's work runs off the test thread, tests poll with await or sleep
 * before asserting.
 */
package com.FensaNor.FishTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import fishserver.GameServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Update, notice and order upload against the game-server stand-in. */
public class ServerTest extends GameHarness {
	/**
	 * Notice page link; the notice dialog must load exactly this.
	 */
	static final String NEWS = "http://update.example:9800/fish/notice.html";
	private GameServer server;
	/**
	 * volatile because the server's handler thread reads it while the test thread sets it.
	 */
	private volatile String xml;
	/**
	 * Counts non-config requests so a test can wait for each file fetch.
	 */
	private final AtomicInteger fetched = new AtomicInteger();

	private void serve(String channel, int version, String statu) throws Exception {
		// A 30000-byte zero-filled APK; its size is checked after download.
		server = new GameServer(channel, version, Files.write(Files.createTempFile("fish", ".apk"), new byte[30000]), NEWS, statu);
	}

	/** An update and notice server whose config URL leads to the text in xml. */
	private HttpServer serveXml() throws Exception {
		HttpServer update = HttpServer.create(new InetSocketAddress("127.0.0.1", 9800), 0);
		update.createContext("/fish/", exchange -> {
			// A .php path gets the link to x.xml; any other path gets the current xml text.
			boolean config = exchange.getRequestURI().getPath().endsWith(".php");
			byte[] body = (config ? "http://update.example:9800/fish/x.xml" : xml).getBytes();
			// HttpServer reads -1 as no body and 0 as chunked, so an empty file is sent with -1.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted after close, so a test waiting on fetched knows the reply went out.
			if (!config) {
				fetched.incrementAndGet();
			}
		});
		update.start();
		return update;
	}

	@After
	public void stopServer() {
		// Tests that never call serve leave this null.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void newerVersionIsDownloadedWholeAndOpened() throws Exception {
		serve("alitv", 2, "ok");
		call(5, null);
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		List<String> progress = unity("OnVersionUpdated");
		// The first progress line is "0 0"; the last equals the served size.
		assertEquals("0 0", progress.get(0));
		assertEquals("30000 30000", progress.get(progress.size() - 1));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file lands in AppPath and is opened with the APK MIME type.
		assertEquals(GameHelper.AppPath, apk.getParent());
		assertEquals(30000, apk.length());
	}

	@Test
	public void sameVersionOrAnotherChannelAnswersOk() throws Exception {
		serve("alitv", 1, "ok");
		call(5, null);
		await(() -> unity("OnVersionUpdated").size() == 1);
		// Stopping the first server frees its port for the second.
		server.stop();
		serve("other", 2, "ok");
		call(5, null);
		await(() -> unity("OnVersionUpdated").size() == 2);
		assertEquals(Arrays.asList("ok", "ok"), unity("OnVersionUpdated"));
	}

	@Test
	public void updateAnswersOkWhenTheVersionFileIsEmptyOrHoldsNoVersion() throws Exception {
		HttpServer update = serveXml();
		try {
			for (String file : new String[] {"", "<none/>", "<root apk=\"x.apk\" ver=\"2.0\"/>"}) {
				xml = file;
				// Taken before the call so await waits for exactly one more answer per file.
				int answers = unity("OnVersionUpdated").size() + 1;
				call(5, null);
				await(() -> unity("OnVersionUpdated").size() == answers);
			}
		} finally {
			update.stop(0);
		}
		assertEquals(Arrays.asList("ok", "ok", "ok"), unity("OnVersionUpdated"));
	}

	@Test
	public void withoutNetworkUpdateAnswersOkAndFetchesNothing() throws Exception {
		ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		serve("alitv", 2, "ok");
		call(5, null);
		Thread.sleep(500);
		// With the network down the update still answers "ok"; the sleep gives any background work
		// time to write a file.
		assertEquals(Arrays.asList("ok"), unity("OnVersionUpdated"));
		assertEquals(0, new File(GameHelper.AppPath).list((dir, name) -> name.endsWith(".apk")).length);
	}

	@Test
	public void noticeShowsItsPageInADialog() throws Exception {
		serve("alitv", 1, "ok");
		call(4, null);
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The WebView is the first child of the dialog's content view.
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void noticeNotOkShowsNothing() throws Exception {
		serve("alitv", 1, "no");
		call(4, null);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Status "no" must show no dialog even after a second's wait.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noticeWithoutAnEntryOrAStatuShowsNothingAndGoesOn() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Crashes on background threads reach the default handler, so they are collected there and
		// the old handler is restored.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		HttpServer update = serveXml();
		try {
			for (String file : new String[] {"<none/>", "<root news=\"" + NEWS + "\"/>"}) {
				xml = file;
				int fetches = fetched.get() + 1;
				call(4, null);
				await(() -> fetched.get() == fetches);
				// After each fetch the extra wait gives parsing time to fail or show something.
				Thread.sleep(300);
			}
		} finally {
			update.stop(0);
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(), crashes);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void paidOrdersAreUploadedAtStartUpThenCleared() throws Exception {
		setPaid(true);
		call(2, PayTest.ORDER);
		serve("alitv", 1, "ok");
		Robolectric.buildActivity(MainActivity.class).setup();
		// A new MainActivity start uploads paid rows and clears them once the server accepts.
		await(() -> orders().isEmpty());
		assertEquals(1, server.orders.size());
		// In the data this reads \"cpOrderId\":\"A1\", since the order JSON is embedded as an
		// escaped string.
		assertTrue(server.orders.get(0).contains("\\\"cpOrderId\\\":\\\"A1\\\""));
	}

	@Test
	public void unpaidOrdersAreNotUploaded() throws Exception {
		// Without setPaid the row stays at status 0, so start-up uploads nothing and keeps it.
		call(2, PayTest.ORDER);
		serve("alitv", 1, "ok");
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(500);
		assertEquals(Arrays.asList(), server.orders);
		assertEquals(1, orders().size());
	}

	@Test
	public void ordersStayWhenTheReplyIsNotSuccess() throws Exception {
		setPaid(true);
		call(2, PayTest.ORDER);
		AtomicInteger posts = new AtomicInteger();
		HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 60000), 0);
		stats.createContext("/fish_tongji/notify.php", exchange -> {
			posts.incrementAndGet();
			exchange.sendResponseHeaders(200, 4);
			// A 4-byte "fail" reply is not success, so the row must survive; the sleep gives a
			// delete time to happen before the check.
			exchange.getResponseBody().write("fail".getBytes());
			exchange.close();
		});
		stats.start();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			await(() -> posts.get() == 1);
			Thread.sleep(300);
			assertEquals(1, orders().size());
		} finally {
			stats.stop(0);
		}
	}
}
