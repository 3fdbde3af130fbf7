/*
 * Robolectric tests of the splash screen, start-up, device info, clipboard, store, analytics, fee
 * XML, network checks and dialogs. Each test runs after GameHarness has set up MainActivity and
 * handed over KEY with tag 3. Results are read from ShadowLog lines, mainly the "Unity" tag, and
 * from shadow state. call XOR-encodes the text and idles the UI thread, so effects are visible on
 * the next line.
 */
package com.FensaNor.FishTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.FensaNor.Pay.ChargeABS;
import com.FensaNor.Pay.ali.AliInstance;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppTest extends GameHarness {

	@Test
	public void splashShowsTheLogoThenStartsTheGameAfterTwoSeconds() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ImageView view = logo.findViewById(R.id.egamelogo);
		assertEquals(R.drawable.aligame, shadowOf(view.getDrawable()).getCreatedFromResId());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, logo.getRequestedOrientation());
		// The first idle runs only what is due now, so nothing has started yet; the 2 s delay then
		// starts MainActivity and finishes the splash.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(logo).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void startUpFillsGameHelperAndStartsEachPart() {
		assertEquals(game, GameHelper.getContext());
		assertEquals(game.getFilesDir().getAbsolutePath(), GameHelper.AppPath);
		assertTrue(GameHelper.screenWidth > 0 && GameHelper.screenHeight > 0);
		assertTrue(ChargeABS.charge_Chnnel instanceof AliInstance);
		assertTrue(ChargeABS.charge_Chnnel.initFlag);
		// orders() queries fish_table directly, so an empty list also shows the table exists after
		// start-up.
		assertEquals(Arrays.asList(), orders());
		assertTrue(PushAgent.getInstance(game).isEnabled());
		assertEquals(1, logged("UMGameAgent", "init ").size());
		assertEquals(Arrays.asList("enter"), logged("TBSUtils", ""));
	}

	@Test
	public void deviceAndChannelInfoWithoutImsiOrImei() {
		// With no IMSI or IMEI set, the net type falls back to "4" and the IMEI to "ok".
		assertEquals(Arrays.asList("4"), unity("OnSetPhoneNetType"));
		assertEquals(Arrays.asList("ok"), unity("OnSetIMEICode"));
		assertEquals(Arrays.asList("1.0"), unity("OnSetApkVersion"));
		assertEquals(Arrays.asList("1"), unity("OnSetUpdateVersionNum"));
		assertEquals(Arrays.asList("alitv"), unity("OnGetChannelCallback"));
	}

	@Test
	public void carrierComesFromTheImsiAndTheImeiIsSent() {
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460030123456789");
		shadowOf(phone).setDeviceId("866123456789012");
		// Each tag 3 resends device info, so index 1 is this call's answer and index 2 the next
		// one's; index 0 came from the harness. IMSI 46003… yields "3" and 46001… yields "2".
		call(3, null);
		assertEquals("3", unity("OnSetPhoneNetType").get(1));
		assertEquals("866123456789012", unity("OnSetIMEICode").get(1));
		shadowOf(phone).setSubscriberId("460010123456789");
		call(3, null);
		assertEquals("2", unity("OnSetPhoneNetType").get(2));
	}

	@Test
	public void aSecondKeyHandOverKeepsTheKey() {
		call(3, null);
		// call(14) still XORs with KEY, so reading back "hi" shows the repeated tag 3 left KEY in
		// use.
		call(14, "hi");
		assertEquals("hi", game.getClipboard());
	}

	@Test
	public void clipboardTakesTheDecodedText() {
		// XOR runs over UTF-8 bytes with the 4-byte key repeating, so multi-byte characters
		// round-trip too.
		call(14, "捕鱼 fish");
		assertEquals("捕鱼 fish", game.getClipboard());
	}

	@Test
	public void storeOpensTheMarketSearch() {
		call(16, null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=欢众捕鱼", intent.getData().toString());
		// checkActivities(true) makes an unresolved intent fail, so the second tag 16 must return
		// normally and start nothing.
		shadowOf(game.getApplication()).checkActivities(true);
		call(16, null);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void analyticsEventCarriesItsPairsAndUnequalArraysSendNothing() {
		game.OnFuncToNum(encode("shoot"), new String[] {"fish", "gun"}, new String[] {"shark", "3"});
		List<String> events = logged("UMGameAgent", "event shoot ");
		// Props and values pair by index into one map. The arrays of lengths 2 and 1 below log no
		// event.
		assertEquals(Arrays.asList("{gun=3, fish=shark}"), events);
		game.OnFuncToNum(encode("miss"), new String[] {"fish", "gun"}, new String[] {"shark"});
		assertEquals(Arrays.asList(), logged("UMGameAgent", "event miss"));
		call(11, "level");
		call(12, "level");
		// subList(3, 5) skips the three earlier lines: init, setup's resume and the shoot event.
		assertEquals(Arrays.asList("begin level", "end level"), logged("UMGameAgent", "").subList(3, 5));
	}

	@Test
	public void resumeAndPauseReachAnalytics() {
		controller.pause();
		controller.resume();
		assertEquals(Arrays.asList("MainActivity"), logged("UMGameAgent", "pause "));
		// setup already resumed once, hence two resume lines after one pause.
		assertEquals(Arrays.asList("MainActivity", "MainActivity"), logged("UMGameAgent", "resume "));
	}

	@Test
	public void readXMLfeeReadsEachFeePoint() {
		String xml = "<fees><feePoint id=\"1\" name=\"gold\" path=\"a.png\" point=\"P1\" money=\"6\"/>"
				+ "<feePoint id=\"2\" name=\"gem\" path=\"b.png\" point=\"P2\" money=\"30\"/></fees>";
		// Each feePoint's attributes id, name, point and money map to product id, product name,
		// price point and an int money.
		List<GameHelper.FeePoint> fees = GameHelper.readXMLfee(new ByteArrayInputStream(xml.getBytes()));
		assertEquals(2, fees.size());
		assertEquals("gem", fees.get(1).getProduct_name());
		assertEquals("P2", fees.get(1).getPrice_point());
		assertEquals(30, fees.get(1).getMoney());
		assertEquals("1", fees.get(0).getProduct_id());
	}

	@Test
	public void checkNetFollowsTheNetwork() {
		ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		GameHelper.checkNet();
		// Idling lets any posted work finish before NetStatu is read; a DISCONNECTED Wi-Fi network
		// turns it false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameHelper.NetStatu);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		GameHelper.checkNet();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GameHelper.NetStatu);
	}

	@Test
	public void signatureIsTheSameOnEachCall() {
		// Signature(String) takes hex text, so "0a1b" coming back pins hex output that is stable
		// across calls.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
				new Signature[] {new Signature("0a1b")};
		String first = GameHelper.getSignture(game.getPackageName());
		assertEquals("0a1b", first);
		assertEquals(first, GameHelper.getSignture(game.getPackageName()));
	}

	@Test
	public void mobileDownloadDialogCancelStopsItAndNoNetworkLeadsToSettings() {
		GameHelper.NetStatu = true;
		GameHelper.dialogSure(1);
		// Dialog 1's negative button clears NetStatu, the flag DownloadTask's loop checks; dialog
		// 2's positive button opens system settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GameHelper.NetStatu);
		GameHelper.dialogSure(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}
}
