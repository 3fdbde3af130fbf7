/*
 * Gives a device ID to a callback, either at once from a static cache or later from a background
 * IdLoaderTask. The ID is saved in a hidden file on external storage, prefixed with a
 * DeviceIdProvider checksum and an underscore. On reading, the prefix is checked, and on a
 * mismatch the file is deleted so that a fresh ID is fetched. deliver clears the callback after
 * its first call, so later calls do nothing.
 */
package com.de.aligame.tv.device;

import android.os.Environment;
import android.text.TextUtils;

import com.de.aligame.topsdk.service.DeviceIdProvider;
import com.de.aligame.tv.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceIdLoader {

	/**
	 * Ends in a slash, because readIdFile appends the file name directly.
	 */
	private static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.debd/";
	private IdCallback callback;
	private ExecutorService executor;
	/**
	 * Shared by all loaders and written by IdLoaderTask. When it is null or empty, start takes the
	 * background path.
	 */
	static String cachedDeviceId;

	boolean ready;

	/**
	 * Each loader gets a new executor, so the null check always creates one. Calling shutdown
	 * after submit lets the task finish but accepts no more work. When an ID is cached, the
	 * callback has already run by the time start returns.
	 */
	static synchronized DeviceIdLoader start(IdCallback callback) {
		final DeviceIdLoader loader = new DeviceIdLoader();
		String id = cachedDeviceId;

		loader.callback = callback;

		if (!TextUtils.isEmpty(id)) {
			loader.deliver(id);
		} else {
			if (loader.executor == null) {
				loader.executor = Executors.newSingleThreadExecutor();
			}

			loader.executor.submit(new IdLoaderTask(loader));
			loader.executor.shutdown();
		}

		return loader;
	}

	final void deliver(String id) {
		if (null != this.callback ) {
			callback.onResult(id);
			this.callback = null;
		}
	}

	/**
	 * Returns null only if the directory is missing and cannot be created; the file itself may not
	 * exist yet.
	 */
	private static File getIdFile() {
		File file = new File(storageDir);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return null;
			}
		}
		String path = file.getAbsolutePath() + "/debd.sys";
		file = new File(path);
		return file;
	}
	/**
	 * With checksum "abc" and id "123", the file holds "abc_123". Returns true only after the
	 * write and the flush both succeed.
	 */
	static boolean writeIdFile(String id) {
		File file = null;
		FileOutputStream fos = null;
		try {
			file = getIdFile();
			if (file == null) {
				return false;
			}
			id = DeviceIdProvider.getInstance().getCheckSum() + "_" + id;
			fos = new FileOutputStream(file);
			byte[] arrays = id.getBytes();
			fos.write(arrays, 0, arrays.length);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			LogUtils.v(e.toString());
		} catch (IOException e) {
			LogUtils.v(e.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtils.v(e.toString());
				}
			}
		}

		return false;
	}

	/**
	 * Returns null if the file is missing or unreadable, or if its content fails the check in
	 * extractId.
	 */
	static String readIdFile() {
		String id = null;
		File file = new File(storageDir+"debd.sys");
		if(file.exists()){
			FileInputStream fis = null;
			ByteArrayOutputStream bos = null;
			try {
				fis = new FileInputStream(file);
				byte[] buffer = new byte[128];
				bos = new ByteArrayOutputStream();
				int readCount = 0;
				while ((readCount = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, readCount);
				}
				bos.flush();
				id = new String(bos.toByteArray());
			} catch (FileNotFoundException e) {
				LogUtils.v(e.toString());
			} catch (IOException e) {
				LogUtils.v(e.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogUtils.v(e.toString());
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						LogUtils.v(e.toString());
					}
				}
			}
		}

		return extractId(id)	;
	}

	/**
	 * Needs an underscore after the first character. More than two parts gives null. "abc_123"
	 * with current checksum "abc" gives "123"; with any other checksum the file is deleted and
	 * null is returned. "abc_" splits into one item, so items[1] throws, and the exception is
	 * caught, giving null.
	 */
	private static String extractId(String idWithChecksum) {
		String id = null;
		if (!TextUtils.isEmpty(idWithChecksum) && idWithChecksum.indexOf("_") > 0) {
			String[] items = idWithChecksum.split("_");
			if (items.length > 2) {
				return id;
			}

			try {
				String checkSum = DeviceIdProvider.getInstance().getCheckSum();
				if (checkSum.equals(items[0])){
                    LogUtils.v("设备id获取验证成功");
					id = items[1];
				} else {
					File file = getIdFile();
					if (file != null) {
						if(file.exists() && file.isFile()) {
							file.delete();
						}
					}
					LogUtils.v("环境变化，重新获取设备id");
				}
			} catch (Exception ex) {
				LogUtils.v("设备id获取异常 = " + ex.toString());
			}
		}
		return id;
	}

	/**
	 * Receives null when no ID could be found.
	 */
	interface IdCallback {
		void onResult(String deviceId);
	}
}
