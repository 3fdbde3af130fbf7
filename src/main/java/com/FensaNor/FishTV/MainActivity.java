/*
 * Unity host activity: onCreate publishes itself and device data into GameHelper's statics, then
 * starts the download task, database, analytics, push and pay SDK. Resume, pause, result and
 * destroy callbacks are forwarded to the ChargeABS channel and business instances when they are
 * non-null. Unity calls OnFuncTo with a tag and an XOR-encrypted payload, and the method decodes
 * the payload and routes it to login, payment, update, news, analytics, clipboard or exit
 * handling.
 */
package com.FensaNor.FishTV;

import telnevex.test.user.TestUser;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.FensaNor.Pay.ChargeABS;
import com.FensaNor.update.DownloadTask;
import com.FensaNor.util.DBTool;
import com.FensaNor.youmeng.YouMengInstance;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayerActivity;
import com.yunos.mc.MagicCenter;
import com.yunos.tv.baodian.utils.TBSUtils;

/**
 * TV本打包
 * 
 *
 */public class MainActivity extends UnityPlayerActivity {
	/**
	 * Database helper created in onCreate and flushed with this activity.
	 */
	public static DBTool tool=null;
	public YouMengInstance youmen;
	private PushAgent mPushAgent;
	 /**
	  * Handler message codes: MSG_SHOW_TOAST is received but does nothing, MSG_ON_AUTH_RETURN
	  * fetches user info.
	  */
	 public static final int MSG_SHOW_TOAST = 1;
	    public static final int MSG_ON_AUTH_RETURN = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Set first because DBTool, sendtoUnity and the other helpers reach the context through
		// GameHelper.gameActivity.
		GameHelper.gameActivity = this;
		GameHelper.AppPath = getApplicationContext().getFilesDir().getAbsolutePath();	
		GameHelper.getIMSI(this);
		//获取设备屏幕宽度高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		GameHelper.screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
		GameHelper.screenHeight = metric.heightPixels;  // 屏幕高度（像素）
		// getSignture needs both the manager and the builder, so it fails before this point.
		GameHelper.manager = getPackageManager();
		GameHelper.builder = new StringBuilder();
		DownloadTask task=DownloadTask.getInstanse();
		task.dwonInit();
		tool=new DBTool(GameHelper.getContext());
		tool.Flush(this);
		youmen = YouMengInstance.getInstance();
		youmen.init(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();	
		
		// Only logs whether MagicCenter authorization is supported; startup continues either way.
		if (MagicCenter.isSupportAuthorize(this)) {
	        System.out.println("This SDK support this system.");
	    } else {
	        System.out.println(
	                "Sorry, this SDK doesn't support this system. You must install the latest account version.");
	    }
	    
	    // func and funcgame must exist before OnFuncTo dispatches to them; the pay SDK is
	    // initialised here and again on GAME_PAY_INIT.
	    GameHelper.funcgame = FuncGameUtil.getInstanse();
		GameHelper.func = FuncUtil.getInstanse();
		GameHelper.func.initPaySDK();
		  TBSUtils.enter();
	}
	
	@Override
	public void onResume(){
		super.onResume();	
		
		// Restores the shared reference if it was cleared or replaced by another activity.
		if(GameHelper.gameActivity == null ||!(GameHelper.gameActivity instanceof MainActivity)){
			GameHelper.gameActivity = this;
		}
		youmen.onResume(this);
		if(ChargeABS.charge_Chnnel!=null){
			ChargeABS.charge_Chnnel.onResume();
		}
		if(ChargeABS.charge_Business!=null){
  			ChargeABS.charge_Business.onResume();
  		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(ChargeABS.charge_Chnnel!=null){
			ChargeABS.charge_Chnnel.onActivityResult(requestCode, resultCode, data);
		}
		if(ChargeABS.charge_Business!=null){
			ChargeABS.charge_Business.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		youmen.onPause(this);
		if(ChargeABS.charge_Chnnel!=null){
			ChargeABS.charge_Chnnel.onPause();
		}
		if(ChargeABS.charge_Business!=null){
  			ChargeABS.charge_Business.onPause();
  		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(ChargeABS.charge_Chnnel!=null){
			ChargeABS.charge_Chnnel.onDestroy();
		}
		if(ChargeABS.charge_Business!=null){
			ChargeABS.charge_Business.onDestroy();
		}
		// Finishes whatever GameHelper.gameActivity refers to, normally this activity, after the
		// charge instances are destroyed.
		GameHelper.gameActivity.finish();
	 }
	
	
	/**
	 * Dispatches by msg.what; any other code is ignored.
	 */
	public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                break;
                case MSG_ON_AUTH_RETURN:
                	 TestUser.getUserInfo();
            }
        }
    };
	/**
	 * 解密后的消息
	 * 
	 * @param cryptoBytes
	 */
	public void OnFuncTo(byte[] cryptoBytes, int tag) {
		// Stays "" until GAME_GET_CHANNEL stores the key, so payload commands sent before that
		// receive an empty string.
		String param = "";
		if (GameHelper.ByteCryptoKey != null && cryptoBytes != null) {
			param = GameHelper.EncodeByte(cryptoBytes);
		}
		switch (tag) {
	    case FuncGameUtil.GAME_PAY_INIT: // 初始化支付SDK
	    	GameHelper.func.initPaySDK();
			break;
		case FuncGameUtil.GAME_PAY_LOGIN: // 登录
			GameHelper.func.doLogin();
			break;
		case FuncGameUtil.GAME_PAY_CHARGE: // 支付
			// The order is saved before the charge starts.
			GameHelper.funcgame.saveOrder(param);
			GameHelper.func.doCharge(param);
			break;
		case FuncGameUtil.GAME_GET_CHANNEL: // 启动时获取设备与渠道信息
			// Each helper pushes its result to Unity; the raw cryptoBytes of this call are stored
			// as the XOR key rather than decoded.
			GameHelper.getMobileBussines();
			GameHelper.getIMEI();
			GameHelper.getVersionName(this);
			GameHelper.getChannel(cryptoBytes);
			break;
		case FuncGameUtil.GAME_COMMONNEWS: // 公告
			GameHelper.funcgame.CommonNews();
			break;
		case FuncGameUtil.GAME_UPDATE: // 游戏更新
			GameHelper.funcgame.GameUpdate();
			break;
		case FuncGameUtil.GAME_EXIT_GAME: // 退出游戏
			// Exit goes to the channel instance first, then the business one; with neither, an
			// anonymous ChargeABS with no-op init, login and charge is built only to run the base
			// exitGame.
			if(ChargeABS.charge_Chnnel!=null){
				ChargeABS.charge_Chnnel.exitGame();
			}else if(ChargeABS.charge_Business!=null){
				ChargeABS.charge_Business.exitGame();
			}else{
				ChargeABS exit=new ChargeABS(){
					@Override
					public void init() {	
					}

					@Override
					public void doLogin() {	
					}

					@Override
					public void doCharge(String texts) {
					}				
				};
				exit.exitGame();
			}	
			
			break;
		case FuncGameUtil.GAME_EVENT_BEGIN: // 统计事件开始
			// Begin and end use the decoded payload as the analytics event name.
			youmen.onEventBegin(param);
			break;
		case FuncGameUtil.GAME_EVENT_END: // 统计事件结束
			youmen.onEventEnd(param);
			break;
		case FuncGameUtil.GAME_MONEY_INFO:
			GameHelper.func.getMoneyInfo();			
			break;
		case FuncGameUtil.GAME_CLIP_BORAD: // 复制到剪贴板
			setClipboard(param);
			break;
		case FuncGameUtil.GAME_OPEN_STORE:
			GameHelper.funcgame.openStore();
			break;
		case FuncGameUtil.GAME_MORE_GAME: // 更多游戏
			// Does nothing when no business instance is set.
			if(ChargeABS.charge_Business!=null){
				ChargeABS.charge_Business.moreGame();
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Decodes only the event name and passes the text and value arrays to the analytics wrapper
	 * unchanged; eventName stays "" until the key exists.
	 */
	public void OnFuncToNum(byte[] cryptoBytes, String[] texts, String[] param) {
		String eventName="";
		if (GameHelper.ByteCryptoKey != null && cryptoBytes != null) {
			eventName = GameHelper.EncodeByte(cryptoBytes);
		}
		youmen.onEventNum(eventName, texts, param);	
	}

	/**
	 * Copy failures are logged and swallowed, so Unity gets no error back.
	 */
	public void setClipboard(String cliptext){
		try{
		    ClipboardManager clip=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		    clip.setText(cliptext);
		}catch(Exception ex){
			Log.e("复制异常", "!!!!!!!!!!!!!");
			ex.printStackTrace();
		}			
	}
	
	/**
	 * An empty clipboard returns "" instead of null.
	 */
	public String getClipboard()
	{
	    ClipboardManager clip=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	    CharSequence text = clip.getText();
	    return text == null ? "" : text.toString();
	}
	
}
