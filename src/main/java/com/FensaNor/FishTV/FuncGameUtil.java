/*
 * Checks for a newer game version, shows a server-driven notice, stores payment orders locally and
 * opens an app-store search, all for the game side, which gets replies through
 * GameHelper.sendtoUnity. GameUpdate and CommonNews share one two-step network pattern on a
 * background thread. They first post version, channel and device fields to a fixed URL, which
 * answers with a second URL. They then fetch XML from that URL and use only the first parsed
 * entry. The notice dialog and its WebView are kept in instance fields of the single shared
 * instance.
 */
package com.FensaNor.FishTV;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.FensaNor.update.DownloadTask;
import com.FensaNor.util.ChooseNet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncGameUtil
{
	/**
	 * Created on the first getInstanse call and returned by every later call.
	 */
	private static FuncGameUtil funcgame = null;
	
	/**
	 * Both fields are replaced each time a notice is shown, so they refer only to the newest
	 * dialog and WebView.
	 */
	private Dialog newsDialog;
	private WebView web;
	private final int DEFALT_GG_WIDTH = 1280;
	private final int DEFALT_GG_HEIGHT = 720;
	
	private FuncGameUtil()
	{
		
	}
	
	public static FuncGameUtil getInstanse()
    {
        if(funcgame == null)
        {
            funcgame = new FuncGameUtil();
        }
        return funcgame;
    }
	
	/**
	 * Request codes for game functions, numbered consecutively from 0 to 16.
	 */
	public final static int GAME_PAY_INIT = 0;
	public final static int GAME_PAY_LOGIN = 1;
	public final static int GAME_PAY_CHARGE = 2;
	
	public final static int GAME_GET_CHANNEL = 3;
	public final static int GAME_COMMONNEWS = 4;
	public final static int GAME_UPDATE = 5;
	public final static  int GAME_WX_SHARE = 6;
	public final static  int GAME_SINAWB_SHARE = 7;
	public final static  int GAME_MORE_GAME = 8;
	public final static  int GAME_EXIT_GAME = 9;
	
	public final static  int GAME_EVENT_NUM = 10;
	public final static  int GAME_EVENT_BEGIN = 11;
	public final static  int GAME_EVENT_END = 12;
	
	public final static  int GAME_MONEY_INFO = 13;
	public final static  int GAME_CLIP_BORAD = 14;
	
	public final static  int GAME_GET_USERID = 15;
	public final static  int GAME_OPEN_STORE = 16;
	

	
	public void GameUpdate()
	{
		// A network type of 0 is treated as offline, and "ok" is sent at once so the game can go
		// on without an update.
		if(ChooseNet.getNetWorkType(GameHelper.getContext()) != 0)
		{
			// Both HTTP requests run off the UI thread, because sendtoPHP is called synchronously
			// and returns the response body.
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					int fishVersion = GameHelper.getVersionCode(GameHelper.getContext());
					String Channal_Id = GameHelper.getMetaString(GameHelper.gameActivity , "CHANNEL_ID");
					String Mobile_Model = android.os.Build.MODEL;
					String SYS_RELEASE = android.os.Build.VERSION.RELEASE;
					String BRAND = android.os.Build.BRAND;
					
					// Names and values are paired by index, so the two arrays must keep the same
					// order and length.
					String[] paramNames = {"fishVersion" , "Channal_Id" , "Mobile_Model" , "SYS_RELEASE" , "BRAND"};
					String[] paramValues = {fishVersion + "" , Channal_Id , Mobile_Model , SYS_RELEASE , BRAND};
					List<NameValuePair> params = GameHelper.getNameValuePair(paramNames, paramValues);
					// The first reply is expected to be a URL. Null, empty, "fail" or
					// "channelid_error" all count as "no update", and the game is still told "ok".
					String ConfigUrl = GameHelper.sendtoPHP(GameHelper.updateUrl, params);
					if(ConfigUrl == null || "".equals(ConfigUrl) || "fail".equals(ConfigUrl) || "channelid_error".equals(ConfigUrl))
					{
						GameHelper.sendtoUnity("OnVersionUpdated", "ok");
						return;
					}
	
					// The second request sends no parameters and fetches the XML version
					// description from the URL just returned.
					String inputStr = GameHelper.sendtoPHP(ConfigUrl , null);
					if(inputStr == null || "".equals(inputStr) || "fail".equals(inputStr))
					{
						GameHelper.sendtoUnity("OnVersionUpdated", "ok");
						return;
					}
					
					// getBytes uses the platform default charset to turn the response back into a
					// stream for the XML reader.
					InputStream inStream = new ByteArrayInputStream(inputStr.getBytes());
					List<GameHelper.AppVersion> list = GameHelper.readXML(inStream);
					final GameHelper.AppVersion app = list == null || list.isEmpty() ? null : list.get(0);
					
					// The remote version must be 1 to 9 digits, so parseInt always fits in an int.
					// A null version becomes "null" and fails the match. With 12 installed, "13"
					// goes on to download, while "12", "11" or "1.3" reply "ok".
					if(app == null || !String.valueOf(app.getVer()).matches("\\d{1,9}") || fishVersion >= Integer.parseInt(app.getVer()))
					{
						GameHelper.sendtoUnity("OnVersionUpdated", "ok");
						return;
					}
	
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							// "0 0" replaces the usual "ok" reply. The file name embeds
							// Date.toString(), so repeated downloads get different names.
							GameHelper.sendtoUnity("OnVersionUpdated", "0 0");
							DownloadTask.getInstanse().startDownFile("Hz_Fish"+ new Date() + ".apk", app.getApk());
						}
						
					}).start();
				}
			}).start();
		}
		else
			GameHelper.sendtoUnity("OnVersionUpdated", "ok");
	}
	
	
	//程序公告
	public  void CommonNews()
	{

		// Offline, or on any failed step below, CommonNews returns without any reply to the game,
		// unlike GameUpdate.
		if(ChooseNet.getNetWorkType(GameHelper.getContext()) != 0){
			new Thread(new Runnable(){

				@Override
				public void run() {
					int fishVersion = GameHelper.getVersionCode(GameHelper.getContext());

					String Channal_Id = GameHelper.getMetaString(GameHelper.gameActivity , "CHANNEL_ID");
					String Mobile_Model = android.os.Build.MODEL;
					String SYS_RELEASE = android.os.Build.VERSION.RELEASE;
					String BRAND = android.os.Build.BRAND;
					String[] paramNames = {"fishVersion" , "Channal_Id" , "Mobile_Model" , "SYS_RELEASE" , "BRAND"};
					String[] paramValues = {fishVersion + "" , Channal_Id , Mobile_Model , SYS_RELEASE , BRAND};
					List<NameValuePair> params = GameHelper.getNameValuePair(paramNames , paramValues);

					String ConfigUrl = GameHelper.sendtoPHP(GameHelper.CommonNewsUrl , params);
					if(ConfigUrl == null || "".equals(ConfigUrl) ||"fail".equals(ConfigUrl) || "channelid_error".equals(ConfigUrl))
						return;
					String inputStr = GameHelper.sendtoPHP(ConfigUrl , null);


					if(inputStr == null || "".equals(inputStr) || "fail".equals(inputStr))
						return;
					
					InputStream inStream = new ByteArrayInputStream(inputStr.getBytes());
					List<GameHelper.Newstatus> list = GameHelper.readXMLNews(inStream);
					final GameHelper.Newstatus news = list == null || list.isEmpty() ? null : list.get(0);
					
					// The notice is shown only when the entry's status, after trimming, is exactly
					// "ok".
					if(news == null || news.getStatu() == null || ! "ok".equals(news.getStatu().trim()))
						return ;

					((Activity)GameHelper.getContext()).runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// Views and dialogs must be created on the UI thread, which is why
							// this block runs through runOnUiThread.
							LinearLayout.LayoutParams webl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
						
							web = new WebView(GameHelper.getContext());
							web.setLayoutParams(webl); 
							web.loadUrl(news.getNews());
							// A plain WebViewClient keeps link navigation inside this WebView
							// instead of handing it to a browser.
							web.setWebViewClient(new WebViewClient());
							newsDialog = new Dialog(GameHelper.getContext(), R.style.myDialogTheme);
							newsDialog.setTitle("公告:");
							newsDialog.addContentView(web, webl);
							newsDialog.setCanceledOnTouchOutside(true);
							
							Window dialogWindow = newsDialog.getWindow();
						    WindowManager.LayoutParams dialp = dialogWindow.getAttributes();
						  
						    dialogWindow.setGravity(Gravity.CENTER);
						    dialp.x = 0; // 新位置X坐标
						    dialp.y = 0; // 新位置Y坐标
						    // The dialog takes 80% of the screen in each direction. For example,
						    // 1280x720 gives 1024x576.
						    dialp.width = (int)(GameHelper.screenWidth * 0.8); // 宽度
						    dialp.height = (int)(GameHelper.screenHeight * 0.8); // 高度
						    // Window alpha of 0.8 makes the whole dialog partly transparent.
						    dialp.alpha = 0.8f; // 透明度
						    
						    newsDialog.show();
							
						}
					});
					
				}
				
			}).start();
		}

	}
	
	/**
	 * params must be JSON object text. The channel id and IMSI are added to it, and they overwrite
	 * any keys of the same name.
	 */
	public void saveOrder(String params)
	{
		
		String channel = GameHelper.getMetaString(GameHelper.getContext() , "CHANNEL_ID");
		String imsi = GameHelper.getIMSI(GameHelper.getContext());
		JSONObject orderJson = null;
		try
		{
			orderJson = new JSONObject(params);
			orderJson.put("channel", channel);
			orderJson.put("imsi", imsi);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		System.out.println("存");
		// The order is stored as one JSON string in the "fish_table" table through MainActivity's
		// static tool.
		MainActivity.tool.InsertToSQL("fish_table", orderJson.toString());
	}
	
	public void openStore()
	{
		((Activity)GameHelper.getContext()).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// The market scheme is handled by an installed app store. If none is present,
				// startActivity throws ActivityNotFoundException, which is caught, and nothing
				// opens.
				Uri uri = Uri.parse("market://search?q=欢众捕鱼");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					GameHelper.getContext().startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		
	}
	
	
}
