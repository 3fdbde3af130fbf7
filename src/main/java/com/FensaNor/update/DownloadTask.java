/*
 * Downloads a file into GameHelper.AppPath on the calling thread, tells Unity the progress as
 * "done total", and opens the file as an APK once it is complete. With no network it shows dialog
 * 2 and stops. Any network type other than 4 shows dialog 1 but the download still goes on.
 * NetStatu is set true first and checked before each read, so clearing it elsewhere (AppTest shows
 * dialog 1's cancel does) ends the loop and skips the install.
 */
package com.FensaNor.update;

import com.FensaNor.FishTV.GameHelper;
import com.FensaNor.util.ChooseNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 APK 到 GameHelper.AppPath，进度以 "已下载 总大小" 发给 Unity，下载完成后打开安装
 */
public class DownloadTask {
	private static DownloadTask task = null;

	private DownloadTask() {
	}

	public static DownloadTask getInstanse() {
		if (task == null) {
			task = new DownloadTask();
		}
		return task;
	}

	public void dwonInit() {
		GameHelper.checkNet();
	}

	public void startDownFile(String fileName, String url) {
		int netType = ChooseNet.getNetWorkType(GameHelper.getContext());
		if (netType == 0) {
			showDialog(2);
			return;
		}
		GameHelper.NetStatu = true;
		// Type 4 (Wi-Fi or wired) downloads silently; the dialog is posted and not waited for.
		if (netType != 4) {
			showDialog(1);
		}
		File file = new File(GameHelper.AppPath, fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int last = -1;
			for (int n; GameHelper.NetStatu && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				// With a known length this is a whole percent: 15000 of 30000 bytes gives 50, so
				// Unity hears about once per percent. With length -1 the raw byte count is
				// compared, so every read sends an update.
				int percent = total > 0 ? (int) (done * 100L / total) : done;
				if (percent != last) {
					last = percent;
					GameHelper.sendtoUnity("OnVersionUpdated", done + " " + total);
				}
			}
			out.close();
			in.close();
			// total < 0 covers a reply that sends no length. Otherwise only a byte count equal to
			// the header is opened, so a short stream is left on disk unopened.
			if (GameHelper.NetStatu && (total < 0 || done == total)) {
				file.setReadable(true, false);
				GameHelper.openAPKFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dialogSure touches UI, so it runs on the UI thread.
	 */
	private void showDialog(final int id) {
		GameHelper.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameHelper.dialogSure(id);
			}
		});
	}
}
