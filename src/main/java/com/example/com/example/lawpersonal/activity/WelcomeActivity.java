/*
 * Splash screen: it sets up the analytics agent and shows its layout, then waits two seconds on a
 * background thread before opening MainActivity and closing itself.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.com.example.lawpersonal.MainActivity;
import com.example.com.example.lawpersonal.R;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.updateOnlineConfig( this );
		MobclickAgent.setDebugMode( true );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity); 
		into();
	}
	
	public void into(){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Intent intent=new Intent(getApplicationContext(),MainActivity.class);
					startActivity(intent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// finish runs even if the sleep is interrupted, and in that case MainActivity is
				// never started.
				finish();
			}
		});
		thread.start();
	}
}
