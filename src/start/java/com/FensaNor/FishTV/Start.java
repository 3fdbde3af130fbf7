package com.FensaNor.FishTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import fishserver.GameServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/**
 * The start: does the host's part on the TV (Robolectric) and the game's Unity scripts' part. It
 * launches LogoActivity, lets its 2 s pass, starts MainActivity, then calls OnFuncTo / OnFuncToNum
 * as the scripts would, and prints the log. The game-server stand-in serves this build's channel,
 * a newer version (-Dversion, default one above the manifest's) and a notice (-Dstatu, default ok).
 * -Dkey: the key handed over through tag 3; -Dcalls: calls split by ';', each "tag", "tag:text"
 * (the text is XOR-ed with the key) or "event:name:prop=value,prop=value" for OnFuncToNum.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private byte[] key;
	private int printed;
	private int dialogs;
	/** The threads alive before the call; those that a call starts are waited for. */
	private Set<Thread> before;

	@Test
	public void run() throws Exception {
		key = System.getProperty("key", "fishkey").getBytes(StandardCharsets.UTF_8);
		before = Thread.getAllStackTraces().keySet();
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		settle(logo.get());
		ImageView view = logo.get().findViewById(R.id.egamelogo);
		System.out.println("splash: egamelogo shows drawable/" + logo.get().getResources()
				.getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId()));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Intent next = shadowOf(logo.get()).getNextStartedActivity();
		System.out.println("after 2 s: starts " + next.getComponent().getShortClassName()
				+ ", splash finishing " + logo.get().isFinishing());
		int version = Integer.getInteger("version", GameHelper.getVersionCode(logo.get()) + 1);
		Path apk = Files.createTempFile("fish", ".apk");
		Files.write(apk, new byte[20000]);
		GameServer server = new GameServer(GameHelper.getMetaString(logo.get(), "CHANNEL_ID"), version, apk,
				"http://update.example:9800/fish/notice.html", System.getProperty("statu", "ok"));
		try {
			before = Thread.getAllStackTraces().keySet();
			MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			settle(game);
			for (String call : System.getProperty("calls", "3;0;1;13;4;5").split(";")) {
				System.out.println("> " + call);
				before = Thread.getAllStackTraces().keySet();
				String[] parts = call.trim().split(":", 2);
				if ("event".equals(parts[0])) {
					String[] event = parts[1].split(":", 2);
					String[] pairs = event.length > 1 ? event[1].split(",") : new String[0];
					String[] props = new String[pairs.length];
					String[] values = new String[pairs.length];
					for (int i = 0; i < pairs.length; i++) {
						props[i] = pairs[i].split("=", 2)[0];
						values[i] = pairs[i].split("=", 2)[1];
					}
					game.OnFuncToNum(encode(event[0]), props, values);
				} else {
					int tag = Integer.parseInt(parts[0]);
					game.OnFuncTo(tag == 3 ? key.clone() : encode(parts.length > 1 ? parts[1] : ""), tag);
				}
				settle(game);
			}
			System.out.println("clipboard: " + game.getClipboard() + ", game finishing " + game.isFinishing());
		} finally {
			server.stop();
		}
	}

	private byte[] encode(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= key[i % key.length];
		}
		return data;
	}

	/**
	 * Runs the UI thread until, for half a second, the log has been quiet and no thread that the call
	 * started has been running, then prints the new log lines (less the system's own) and tells what was
	 * opened and each dialog shown, in order.
	 */
	private void settle(Activity activity) throws InterruptedException {
		for (int quiet = 0, seen = -1; quiet < 10; quiet++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			if (ShadowLog.getLogs().size() != seen || running()) {
				seen = ShadowLog.getLogs().size();
				quiet = 0;
			}
		}
		List<LogItem> logs = ShadowLog.getLogs();
		for (; printed < logs.size(); printed++) {
			if (!logs.get(printed).tag.startsWith("System")) {
				System.out.println(logs.get(printed).tag + ": " + logs.get(printed).msg);
			}
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("started: " + intent);
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			System.out.println("dialog shown: " + shadowOf(shown.get(dialogs)).getTitle());
		}
	}

	/** Whether a non-daemon thread that was not alive before the call is still running. */
	private boolean running() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.isDaemon() && !before.contains(thread)) {
				return true;
			}
		}
		return false;
	}
}
