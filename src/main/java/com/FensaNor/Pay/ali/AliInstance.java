/*
 * Lazily created single-instance channel on MagicCenter, McUser and McPay. init registers a
 * TestUser auth listener only when authorization is supported, then reports that support; doLogin
 * starts TestUser's authorization. doCharge bills the static payinfo, so setPayInfo must run
 * first.
 */
package com.FensaNor.Pay.ali;

import telnevex.test.user.TestUser;

import com.FensaNor.FishTV.GameHelper;
import com.FensaNor.Pay.ChargeABS;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.pay.McPay;
import com.yunos.mc.user.McUser;

/**
 * 阿里TV渠道：登录授权经 TestUser 回到 loginSUCBack / loginFAILBack，支付结果交给 ChannelChargeBack
 */
public class AliInstance extends ChargeABS
{
	private static AliInstance ali = null;

	private AliInstance()
	{
	}

	public static AliInstance getInstance()
	{
		if(ali == null)
		{
			ali = new AliInstance();
		}
		return ali;
	}

	@Override
	public void init()
	{
		boolean support = MagicCenter.isSupportAuthorize(GameHelper.getContext());
		if(support)
			McUser.setAuthListener(new TestUser());
		// support + "" yields "true" or "false", the exact text ChannelInitBack compares.
		getBack().ChannelInitBack(support + "");
	}

	@Override
	public void doLogin()
	{
		TestUser.authroize();
	}

	@Override
	public void doCharge(String json)
	{
		// The pay call is made inline, and its boolean is passed on as the charge result.
		boolean paid = McPay.pay(payinfo.cpOrderId, payinfo.productName, payinfo.RMB);
		getBack().ChannelChargeBack(paid + "");
	}
}
