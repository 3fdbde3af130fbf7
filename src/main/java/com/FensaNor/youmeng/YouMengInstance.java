/*
 * Wraps the Umeng game analytics and push SDK behind a lazily created singleton. The lifecycle
 * calls take a context passed in, while the event and push calls use GameHelper's activity or
 * context, so that must be set first. messageCreate must run before messageIsEbable, which reads
 * the push agent it stores.
 */
package com.FensaNor.youmeng;

import android.content.Context;
import android.util.Log;

import com.FensaNor.FishTV.GameHelper;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

public class YouMengInstance {
	
	private static YouMengInstance youmeng;
	
	private PushAgent mPushAgent;
	
	private YouMengInstance(){
		
		}
	
	public static YouMengInstance getInstance(){
		if(youmeng == null){
			youmeng = new YouMengInstance();
			}
		return youmeng;
		}
	
	public void init(Context mcontext){
		UMGameAgent.init(mcontext);
		}
	
	public void onResume(Context mcontext){
		UMGameAgent.onResume(mcontext);
		}
	
	public void onPause(Context mcontext){
		UMGameAgent.onPause(mcontext);
		}
	
	public void youmenStart(){
		PushAgent.getInstance(GameHelper.gameActivity).onAppStart();
		}
	
	/**
	 * @param eventProper 事件属性表示对每个事件发生的描述
	 * @param eventValue 事件属性表示对每个事件发生的值
	 */
	public void onEventNum(String eventName,String[] eventProper,String[] eventValue){
		HashMap<String, String> map=new HashMap<String, String>();   
		if(eventProper.length == eventValue.length){
			for(int i = 0;i < eventProper.length;i++){
				map.put(eventProper[i], eventValue[i]);
			}
			UMGameAgent.onEvent(GameHelper.getContext(), eventName, map);  
		}
	}
	
	/**
	 * Paired with onEventEnd by the same event name.
	 */
	public void onEventBegin(String evenName){
		UMGameAgent.onEventBegin(GameHelper.getContext(), evenName);
		}
	
	public void onEventEnd(String evenName){
		UMGameAgent.onEventEnd(GameHelper.getContext(), evenName);
	}
	
	//消息推送
	public void messageCreate()
	{
		mPushAgent = PushAgent.getInstance(GameHelper.gameActivity);
		mPushAgent.enable();
	}
	
	public void messageIsEbable()
	{
		Log.e("mPushAgent.isEnabled",mPushAgent.isEnabled() + "");
	}
	
}
