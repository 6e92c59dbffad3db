/*
 * Shows a full-screen shop menu with six slot buttons and a back button, all in a font loaded from
 * assets, plus the player's stored EXP total. Tapping slot N plays a click and opens
 * ShopItemActivity with N (0 to 5) in the "SLOT" extra, while back finishes this screen. The sound
 * manager lives from onCreate to onDestroy, and the EXP text is rebuilt on every resume, so a
 * value saved while another screen was in front shows on return.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ShopActivity extends Activity  implements OnClickListener {
	
	/**
	 * Created in onCreate and cleared then nulled in onDestroy; onClick relies on it being
	 * non-null.
	 */
	SoundManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shop);
		
		// Lets the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		manager = new SoundManager(ShopActivity.this);
		
		Typeface sf = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf"); 
				
		Button slot0 = findViewById(R.id.slot0);
		slot0.setOnClickListener(this);
		slot0.setTypeface(sf);
		
		Button slot1 = findViewById(R.id.slot1);
		slot1.setOnClickListener(this);
		slot1.setTypeface(sf);
		
		Button slot2 = findViewById(R.id.slot2);
		slot2.setOnClickListener(this);
		slot2.setTypeface(sf);		
		
		Button slot3 = findViewById(R.id.slot3);
		slot3.setOnClickListener(this);
		slot3.setTypeface(sf);	
		
		Button slot4 = findViewById(R.id.slot4);
		slot4.setOnClickListener(this);
		slot4.setTypeface(sf);	
		
		Button slot5 = findViewById(R.id.slot5);
		slot5.setOnClickListener(this);
		slot5.setTypeface(sf);	
		
		Button btn = findViewById(R.id.back_shop);
		btn.setOnClickListener(this);	
		btn.setBackgroundResource(R.drawable.back_btn);
		
		TextView expTotal = findViewById(R.id.totalExp);
		expTotal.setTypeface(sf);
		expTotal.setTextColor(Color.WHITE);
		expTotal.setTextSize(22);
		
		//Advertising
		new BannerManager(ShopActivity.this).showBanner(R.id.adContainer1);
	}	
	
	@Override 
	protected void onDestroy() {
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ShopActivity.this);
		// A missing key reads as 0.
		long exp = preferences.getLong("EXP", 0);
		
		TextView expTotal = findViewById(R.id.totalExp);
		// Zero-pads to seven digits, e.g. 1234 becomes "EXP 0001234"; larger values print more
		// digits.
		expTotal.setText("EXP " + String.format("%07d", exp));
		
		Button btn = findViewById(R.id.back_shop);
		btn.setBackgroundResource(R.drawable.back_btn);
		btn.setVisibility(Button.VISIBLE);
		btn.invalidate();	
		super.onResume();  
	}
		
	@Override
	public void onClick(View v) {
		
		// Plays for every click, back included, before the id is checked.
		manager.playSound(SoundManager.CLICK); 
		
		// Every slot case reuses this intent and differs only in the SLOT extra.
		Intent intent = new Intent(ShopActivity.this, ShopItemActivity.class);
		
		switch(v.getId()) {
		case R.id.back_shop:
			finish();
			break;
		case R.id.slot0:
			intent.putExtra("SLOT", 0);
			startActivity(intent);		 
			break;  	
		case R.id.slot1:
			intent.putExtra("SLOT", 1);
			startActivity(intent);		 
			break;  		
		case R.id.slot2:
			intent.putExtra("SLOT", 2);
			startActivity(intent);		 
			break; 
		case R.id.slot3:
			intent.putExtra("SLOT", 3);
			startActivity(intent);		 
			break; 
		case R.id.slot4:
			intent.putExtra("SLOT", 4);
			startActivity(intent);		 
			break; 
		case R.id.slot5:
			intent.putExtra("SLOT", 5);
			startActivity(intent);		 
			break; 	
		}
	}
}
