/*
 * Splash screen: it locks landscape, shows one logo image and after 2000 ms starts MainActivity
 * and finishes itself. onDestroy removes the pending launch so leaving early does not open the
 * game.
 */
package com.FensaNor.FishTV;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class LogoActivity extends Activity{
	ImageView logo;
	Handler mhandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_main);
		initview();
	}
	private void initview(){
		logo=findViewById(R.id.egamelogo);
		logo.setImageResource(R.drawable.aligame);
		
		mhandler.postDelayed(launch, 2000);
	}
	@Override
	protected void onDestroy() {
		mhandler.removeCallbacks(launch);
		super.onDestroy();
	}
	/**
	 * Created with the instance, so it already exists when initview posts it.
	 */
	Runnable launch=new Runnable() {	
		@Override
		public void run() {			
			startActivity(new Intent(LogoActivity.this,MainActivity.class));
			LogoActivity.this.finish();
		}
	};
}
