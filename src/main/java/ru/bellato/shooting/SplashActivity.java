/*
 * Shows a full-screen splash layout, then after TIMEOUT milliseconds opens MenuActivity and
 * finishes itself. The wait starts on the first window focus change, not in onCreate.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	
	public static final long TIMEOUT = 2000;
	
	private Timer timer;
	private boolean start;
	
	public SplashActivity() {
		super();
		timer = new Timer();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash);	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes arrive both when focus is gained and when it is lost, so the start flag
		// ensures the task is scheduled only once.
		if (!start) {
			start = true;
		
			// Runs on the Timer's own background thread, not the UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
					startActivity(intent);
					
					finish();
				}
			}, TIMEOUT);
		}
		
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer's thread, and the menu no longer opens once the user has left.
		timer.cancel();
		super.onDestroy();
	}

}
