/*
 * Base for payment channels. Subclasses implement init, doLogin and doCharge, and report each
 * result through getBack. getBack hands the result to the callback saved by the Context overloads
 * or, when none is saved, to this channel's own Channel*Back handlers. Those handlers set initFlag
 * and loginFlag and tell Unity the login and charge outcomes. Order data sits in the static
 * payinfo, which setPayInfo fills before doCharge reads it.
 */
package com.FensaNor.Pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.FensaNor.FishTV.GameHelper;
import com.FensaNor.FishTV.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付渠道：init / doLogin / doCharge 由渠道实现，结果交给保存的回调；没有回调时渠道自己就是回调
 */
public abstract class ChargeABS extends ChargeBack
{
	/**
	 * Shared channel; AppTest shows start-up sets it to an initialized AliInstance.
	 */
	public static ChargeABS charge_Chnnel = null;
	public static ChargeABS charge_Business = null;
	public static int MaxMoney = 0;
	public static int Max_No_Server_Money = 0;
	public static int MaxMoney_View = 0;
	public static int[] Money_View_Point = {};
	/**
	 * setPayInfo swaps in a fresh object rather than editing this one, so a reader sees one
	 * order's fields together.
	 */
	public static PayInfo payinfo = new PayInfo();
	/** 一次充值请求只发起一次支付 */
	public static boolean chargeTo = false;

	public String chargeInfo = "";
	public boolean initFlag = false;
	public boolean loginFlag = false;
	/**
	 * Consumed by getBack; null means results go to this channel itself.
	 */
	protected ChargeBack chargeBack = null;

	public static class PayInfo
	{
		public String cpOrderId = "";
		public int RMB = 0;
		public String productName = "";
	}

	public abstract void init();

	public abstract void doLogin();

	public abstract void doCharge(String json);

	public void init(Context context, ChargeBack back)
	{
		chargeBack = back;
		init();
	}

	public void doLogin(Context context, ChargeBack back)
	{
		chargeBack = back;
		doLogin();
	}

	public void doCharge(Context context, ChargeBack back, String json)
	{
		// The flag is consumed before charging. For example, with the flag set once, two calls
		// lead to a single doCharge; the second call returns here.
		if(! chargeTo)
			return;
		chargeTo = false;
		chargeBack = back;
		doCharge(json);
	}

	/** 订单 JSON：cpOrderId、RMB、productName */
	public void setPayInfo(String json)
	{
		// On malformed JSON the constructor throws before any field is read, so payinfo becomes an
		// empty order ("" strings, 0 RMB). A missing key likewise gives "" or 0.
		PayInfo info = new PayInfo();
		try
		{
			JSONObject order = new JSONObject(json);
			info.cpOrderId = order.optString("cpOrderId");
			info.RMB = order.optInt("RMB");
			info.productName = order.optString("productName");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		payinfo = info;
	}

	/** 保存的回调只接收一次结果 */
	protected ChargeBack getBack()
	{
		// One-shot: the saved callback gets the next result and is then cleared, so later results
		// fall back to this.
		ChargeBack back = chargeBack != null ? chargeBack : this;
		chargeBack = null;
		return back;
	}

	/**
	 * With no saved callback this reaches ChannelLoginBack below, which sets loginFlag and tells
	 * Unity.
	 */
	public void loginSUCBack(String param)
	{
		getBack().ChannelLoginBack("true");
	}

	public void loginFAILBack(String param)
	{
		getBack().ChannelLoginBack("false");
	}

	public void chargeSUCBack(String param)
	{
		// Status "1" is the paid value in fish_table; the row is updated before Unity hears of the
		// success.
		MainActivity.tool.UpdateStatus("fish_table", chargeInfo, "1");
		GameHelper.sendtoUnity("OnChannalCharge", "true");
	}

	public void chargeFAILBack(String param)
	{
		GameHelper.sendtoUnity("OnChannalCharge", "false");
	}

	public void ChannelInitBack(String param)
	{
		// Whitespace is trimmed but case matters: " true\n" gives true, "TRUE" gives false.
		initFlag = "true".equals(param.trim());
	}

	public void ChannelLoginBack(String param)
	{
		loginFlag = "true".equals(param.trim());
		GameHelper.sendtoUnity("OnChannalLogin", param.trim());
	}

	public void ChannelChargeBack(String param)
	{
		if("true".equals(param.trim()))
			chargeSUCBack("");
		else
			chargeFAILBack("");
	}

	public void exitGame()
	{
		Activity game = GameHelper.gameActivity;
		if(game != null)
			game.finish();
		// The process is killed whether or not an activity was there to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Empty hooks for subclasses; PayTest shows the game calling them on charge_Business.
	 */
	public void moreGame()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
