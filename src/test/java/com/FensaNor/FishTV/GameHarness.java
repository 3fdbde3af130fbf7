package com.FensaNor.FishTV;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.FensaNor.util.DBTool;
import com.yunos.mc.pay.McPay;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the TV does and hands it the key as the Unity scripts do first (tag 3). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	static final byte[] KEY = "k3y!".getBytes(StandardCharsets.UTF_8);
	protected ActivityController<MainActivity> controller;
	protected MainActivity game;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		call(3, null);
	}

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	/** Makes the billing stand-in answer paid or unpaid; only the tests do this. */
	static void setPaid(boolean paid) throws Exception {
		Field field = McPay.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.setBoolean(null, paid);
	}

	protected void call(int tag, String text) {
		game.OnFuncTo(tag == 3 ? KEY.clone() : encode(text == null ? "" : text), tag);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] encode(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= KEY[i % KEY.length];
		}
		return data;
	}

	/** What Unity was told through the method, in order. */
	static List<String> unity(String method) {
		return logged("Unity", "Platform." + method + " ");
	}

	static List<String> logged(String tag, String prefix) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg.substring(prefix.length()));
			}
		}
		return found;
	}

	/** Runs the UI thread until done holds, for 5 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Rows of fish_table as "orderStatus orderInfo". */
	static List<String> orders() {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = DBTool.db.rawQuery("select orderStatus, orderInfo from fish_table", null);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + " " + cursor.getString(1));
		}
		cursor.close();
		return rows;
	}
}
