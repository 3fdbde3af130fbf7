/*
 * Payment tests through the Unity tags: 0 init, 1 login, 2 charge, 8 more games, 9 exit, 13 pay
 * limits. McPay's paid field decides whether billing succeeds. Tests set it with setPaid, and
 * GameHarness resets it after each test. Outcomes are read from Unity log lines, McPay and
 * TestUser logs, and fish_table rows.
 */
package com.FensaNor.FishTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.FensaNor.Pay.ChargeABS;
import com.FensaNor.Pay.ali.AliInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class PayTest extends GameHarness {
	/**
	 * Carries exactly the three keys setPayInfo reads.
	 */
	static final String ORDER = "{\"cpOrderId\":\"A1\",\"RMB\":6,\"productName\":\"gold\"}";

	@Test
	public void initSetsUpTheChannel() {
		// Clearing initFlag first shows that tag 0 sets it again.
		AliInstance.getInstance().initFlag = false;
		call(0, null);
		assertTrue(ChargeABS.charge_Chnnel instanceof AliInstance);
		assertTrue(ChargeABS.charge_Chnnel.initFlag);
	}

	@Test
	public void loginThroughThePlatformAnswersTrue() throws Exception {
		call(1, null);
		// Login answers asynchronously, so the test polls for up to 5 s.
		await(() -> !unity("OnChannalLogin").isEmpty());
		assertEquals(Arrays.asList("true"), unity("OnChannalLogin"));
		assertTrue(ChargeABS.charge_Chnnel.loginFlag);
	}

	@Test
	public void loginBeforeInitAnswersFalse() {
		// Before init the login answers "false" at once, with no wait.
		AliInstance.getInstance().initFlag = false;
		call(1, null);
		assertEquals(Arrays.asList("false"), unity("OnChannalLogin"));
	}

	@Test
	public void unpaidChargeKeepsTheOrderUnpaidAndAnswersFalse() throws Exception {
		call(2, ORDER);
		// The row is written with status 0 and stays 0 when billing fails. The game adds channel
		// and imsi ("4", as with no IMSI) to the stored JSON.
		assertEquals(Arrays.asList("false"), unity("OnChannalCharge"));
		assertEquals(1, orders().size());
		assertTrue(orders().get(0).startsWith("0 "));
		// substring(2) drops the "0 " status prefix that orders() puts first.
		JSONObject stored = new JSONObject(orders().get(0).substring(2));
		assertEquals("A1", stored.getString("cpOrderId"));
		assertEquals("alitv", stored.getString("channel"));
		assertEquals("4", stored.getString("imsi"));
	}

	@Test
	public void paidChargeMarksTheOrderPaidOnce() throws Exception {
		setPaid(true);
		call(2, ORDER);
		assertEquals(Arrays.asList("true"), unity("OnChannalCharge"));
		// The bill line lists cpOrderId, productName and RMB, the order AliInstance.doCharge
		// passes them to McPay.pay.
		assertEquals(1, logged("McPay", "bill A1 gold 6").size());
		assertTrue(orders().get(0).startsWith("1 "));
	}

	@Test
	public void chargeBeforeInitStillBillsOnce() throws Exception {
		setPaid(true);
		AliInstance.getInstance().initFlag = false;
		call(2, ORDER);
		// Before init the charge goes through TestUser's user info first; the test waits for that
		// line, then expects exactly one bill.
		await(() -> !logged("TestUser", "userinfo:").isEmpty());
		assertEquals(1, logged("McPay", "bill A1").size());
		assertEquals(Arrays.asList("true"), unity("OnChannalCharge"));
	}

	@Test
	public void payLimitsComeFromChargeABS() {
		// ChargeABS's defaults (empty Money_View_Point, zero limits) give "" and two "0" answers.
		call(13, null);
		assertEquals(Arrays.asList(""), unity("OnGetExcludedPayMoney"));
		assertEquals(Arrays.asList("0"), unity("OnGetExcludedMaxPayMoney"));
		assertEquals(Arrays.asList("0"), unity("OnGetMaxDirectPayMoney"));
	}

	@Test
	public void exitEndsTheGameWithOrWithoutAChannel() {
		// ShadowProcess records the kill instead of ending the JVM; the second exit, with no
		// channel, must still kill.
		call(9, null);
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		ChargeABS.charge_Chnnel = null;
		call(9, null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void businessChannelGetsMoreGamesAndTheLifecycle() {
		final List<String> seen = new ArrayList<String>();
		// Records which hooks the game calls on charge_Business; the finally block restores null
		// for other tests.
		ChargeABS.charge_Business = new ChargeABS() {
			public void init() {
			}

			public void doLogin() {
			}

			public void doCharge(String json) {
			}

			public void moreGame() {
				seen.add("more");
			}

			public void onPause() {
				seen.add("pause");
			}

			public void onResume() {
				seen.add("resume");
			}
		};
		try {
			call(8, null);
			// Pause then resume must reach onPause and onResume in that order, after moreGame.
			controller.pause().resume();
			assertEquals(Arrays.asList("more", "pause", "resume"), seen);
		} finally {
			ChargeABS.charge_Business = null;
		}
	}
}
