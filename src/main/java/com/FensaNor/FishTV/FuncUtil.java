/*
 * Routes the game's payment and login requests to one of two ChargeABS implementations kept in
 * static fields: a channel one and a business one. initPaySDK installs AliInstance as the channel
 * implementation and zeroes the thresholds, so it has to run before any charge or login. doCharge
 * chooses an implementation by price and passes it a ChargeBack from getChannelBack or
 * getBusinessBack. That callback chains a successful init into login, and a successful login into
 * a charge of the stored chargeInfo. All SDK calls are posted to the UI thread, and failures are
 * reported through backChargeFail.
 */
package com.FensaNor.FishTV;

import android.app.Activity;

import com.FensaNor.Pay.ChargeABS;
import com.FensaNor.Pay.ChargeBack;
import com.FensaNor.Pay.ali.AliInstance;

public class FuncUtil
{
	private static FuncUtil func = null;
	
	private FuncUtil()
	{
		
	}
	public static FuncUtil getInstanse()
    {
        if(func == null)
        {
        	func = new FuncUtil();
        }
        return func;
    }
	
	/**
	 * Only the channel implementation is set here, so charge_Business stays as it was before.
	 */
	public void initPaySDK()
	{
		ChargeABS.charge_Chnnel = AliInstance.getInstance();
		ChargeABS.charge_Chnnel.init();
		
		// A MaxMoney of 0 sends every charge above 0 yuan to the channel implementation in
		// doCharge.
		ChargeABS.MaxMoney = 0;
		//单机版做成0 
		ChargeABS.Max_No_Server_Money = 0;
	}
	
	public void doCharge(final String params)
	{
		((Activity)GameHelper.getContext()).runOnUiThread(new Runnable()
		{

			public void run()
			{

				try
				{
					// setPayInfo fills the static ChargeABS.payinfo, and the price is then read
					// from there. The channel implementation is preferred for this, and with
					// neither one set the charge fails at once.
					int RMB = 0;
					ChargeABS chargeMode = null;
					if(ChargeABS.charge_Chnnel != null)
					{
						ChargeABS.charge_Chnnel.setPayInfo(params);
						RMB = ChargeABS.payinfo.RMB;
						
					}else if(ChargeABS.charge_Business != null)
					{
						ChargeABS.charge_Business.setPayInfo(params);
						RMB = ChargeABS.payinfo.RMB;
					}else
					{
						backChargeFail();
						return;
					}
					
					ChargeBack chargeback = null;
					// With MaxMoney 0, a 6-yuan item takes the channel path. A 0-yuan item takes
					// the business path, which falls back to the channel when charge_Business is
					// null.
					if(RMB > ChargeABS.MaxMoney)
					{
						chargeMode = ChargeABS.charge_Chnnel;	
						chargeback = getChannelBack();
						
					}else
					{ 
						try
						{
							chargeMode = ChargeABS.charge_Business;
							chargeback = getBusinessBack();
							//如果商务不行，再用渠道
							if(chargeMode == null && ChargeABS.charge_Chnnel != null)
							{
								chargeMode = ChargeABS.charge_Chnnel;
								chargeback = getChannelBack();
							
							}
							

						}catch(Exception e)
						{
							chargeMode = null;
						}
					}
					if(chargeMode != null)
					{
						chargeMode.setPayInfo(params);
						// chargeInfo is kept so that the login callback can charge again with the
						// same params after an init-then-login sequence.
						chargeMode.chargeInfo = params;
						ChargeABS.chargeTo = true;
						if(! chargeMode.loginFlag)
							chargeMode.loginFlag = true;
						
						// If the implementation is not yet initialized, init is started with the
						// callback, and the callback then chains on to login and charge.
						if(! chargeMode.initFlag)
							chargeMode.init(GameHelper.getContext(),chargeback);
						else if( chargeMode.loginFlag)
							chargeMode.doCharge(GameHelper.getContext(),chargeback,params);
						else
							chargeMode.chargeFAILBack("");
						
						if( chargeMode.loginFlag)
							chargeMode.doCharge(GameHelper.getContext(),chargeback,params);
					}else
					{
						backChargeFail();
					}
				} catch (Exception e)
				{
					// Any exception in selection or charging is reported to the game as a failed
					// charge.
					e.printStackTrace();
					backChargeFail();
				}
			}
		});
		 

	}
	public void doLogin()
	{
		((Activity)GameHelper.getContext()).runOnUiThread(new Runnable()
		{

			public void run()
			{
				// Each implementation that is set is handled on its own. One that is not
				// initialized gets loginFAILBack. Otherwise its login result sets loginFlag, true
				// only for "true", and is forwarded to the game as "OnChannalLogin".
				if(ChargeABS.charge_Chnnel != null)
				{
					if(! ChargeABS.charge_Chnnel.initFlag)
						ChargeABS.charge_Chnnel.loginFAILBack("");//初始化未成功
					else
						ChargeABS.charge_Chnnel.doLogin(GameHelper.getContext(), new ChargeBack(){

							public void ChannelLoginBack(String param) 
							{
								if("true".equals(param.trim())) 
									ChargeABS.charge_Chnnel.loginFlag = true;
								else
									ChargeABS.charge_Chnnel.loginFlag = false;
								GameHelper.sendtoUnity("OnChannalLogin" , param.trim());
							}
						});
				}
				
				if(ChargeABS.charge_Business != null)
				{
					if(! ChargeABS.charge_Business.initFlag)
						ChargeABS.charge_Business.loginFAILBack("");//初始化未成功
					else
						ChargeABS.charge_Business.doLogin(GameHelper.getContext(), new ChargeBack(){

							public void ChannelLoginBack(String param) 
							{
								if("true".equals(param.trim())) 
									ChargeABS.charge_Business.loginFlag = true;
								else
									ChargeABS.charge_Business.loginFlag = false;
								GameHelper.sendtoUnity("OnChannalLogin" , param.trim());
							}
						});
				}
					
			}
		});
		 
	}
	
	
	
	public  void getMoneyInfo()
	{
		// Each point is followed by a space. For example, {6, 10} gives "6 10 ", and an empty
		// array gives "".
		String money_point = "";
		for(int i=0; i < ChargeABS.Money_View_Point.length; i++)
		{
			money_point = money_point + ChargeABS.Money_View_Point[i] + " ";
		}
		
		GameHelper.sendtoUnity("OnGetExcludedPayMoney", money_point);
		GameHelper.sendtoUnity("OnGetExcludedMaxPayMoney", ChargeABS.MaxMoney_View  + "");
		GameHelper.sendtoUnity("OnGetMaxDirectPayMoney", ChargeABS.Max_No_Server_Money + "");

	}
	
	/*=========通道充值回调处理=========*/
	public ChargeBack getChannelBack()
	{
		return new ChargeBack()
		{
			public void ChannelChargeBack(String param)
			{
				
				if("true".equals(param.trim()))
					ChargeABS.charge_Chnnel.chargeSUCBack("");
				else
					ChargeABS.charge_Chnnel.chargeFAILBack("");
			}

			// On a successful init, login starts with the channel object itself as the callback.
			// On failure, "false" is passed into its charge callback, so the failure reaches the
			// game as a failed charge.
			public void ChannelInitBack(String param) 
			{
				if("true".equals(param.trim()))
				{
					ChargeABS.charge_Chnnel.initFlag = true;
					ChargeABS.charge_Chnnel.doLogin(GameHelper.getContext(), ChargeABS.charge_Chnnel);
				}
				else
				{
					ChargeABS.charge_Chnnel.initFlag = false;
					ChargeABS.charge_Chnnel.ChannelChargeBack("false");
				}
			}

			public void ChannelLoginBack(String param) 
			{
				// A successful login goes straight on to charging the params saved in chargeInfo
				// by doCharge.
				if("true".equals(param.trim()))
				{
					ChargeABS.charge_Chnnel.loginFlag = true;
					ChargeABS.charge_Chnnel.doCharge(GameHelper.getContext(), ChargeABS.charge_Chnnel,ChargeABS.charge_Chnnel.chargeInfo);
				}else
				{
					ChargeABS.charge_Chnnel.loginFlag = false;
					ChargeABS.charge_Chnnel.ChannelChargeBack("false");
				}
				
			}
			
		};
	}
	
	/*=========商务充值回调处理=========*/
	public ChargeBack getBusinessBack()
	{
		// Mirrors getChannelBack but acts on charge_Business, with the same
		// init-to-login-to-charge chain.
		return new ChargeBack()
		{ 
			public void ChannelChargeBack(String param)
			{
				if("true".equals(param.trim())) 
					ChargeABS.charge_Business.chargeSUCBack("");
				else
					ChargeABS.charge_Business.chargeFAILBack("");
			}
			public void ChannelInitBack(String param) 
			{
				if("true".equals(param.trim())) 
				{
					ChargeABS.charge_Business.initFlag = true;
					ChargeABS.charge_Business.doLogin(GameHelper.getContext(), ChargeABS.charge_Business);
				}
				else
				{
					ChargeABS.charge_Business.initFlag = false;
					ChargeABS.charge_Business.ChannelChargeBack("false");
				}
				
			}

			public void ChannelLoginBack(String param) 
			{
				if("true".equals(param.trim())) 
				{
					ChargeABS.charge_Business.loginFlag = true;
					ChargeABS.charge_Business.doCharge(GameHelper.getContext(), ChargeABS.charge_Business,ChargeABS.charge_Business.chargeInfo);
				}else
				{
					ChargeABS.charge_Business.loginFlag = false;
					ChargeABS.charge_Business.ChannelChargeBack("false");
				}
				
			}
			
		};
		
	}
	
	public void backChargeFail()
	{
		// ChargeABS is abstract, so an anonymous subclass with empty overrides is made only to
		// call the inherited chargeFAILBack.
		ChargeABS temp = new ChargeABS(){

			@Override
			public void init()
			{
				
				
			}

			@Override
			public void doLogin() {
				
			}

			@Override
			public void doCharge(String json) {
				
			}};
			
			temp.chargeFAILBack("");
	}
	
}
