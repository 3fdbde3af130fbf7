/*
 * Base callback whose three handlers do nothing, so a subclass overrides only the results it
 * wants.
 */
package com.FensaNor.Pay;

/**
 * 渠道回调：初始化、登录、充值的结果（"true" / "false"）
 */
public class ChargeBack
{
	public void ChannelInitBack(String param)
	{
	}

	public void ChannelLoginBack(String param)
	{
	}

	public void ChannelChargeBack(String param)
	{
	}
}
