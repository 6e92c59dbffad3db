/*
 * Lets the player choose one of three rooms and toggle a left/right orientation setting. A room
 * tap starts LoadingActivity with the room number 1 to 3 in the "TARGET" extra and then finishes
 * this screen. The orientation button flips a boolean, stores it under "LEFT_ORIENTATION" in the
 * default shared preferences and swaps its icon between fire_left and fire_right. A banner is
 * shown in adContainer1, and the BannerManager receives the pause, resume and destroy events.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ShopRoomsActivity extends Activity implements OnClickListener {
	
	private SoundManager manager;
	private BannerManager bannerManager;
	
	/**
	 * Mirrors the stored "LEFT_ORIENTATION" value; it is read in onCreate and written back on each
	 * toggle.
	 */
	private boolean leftOrientation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.shop_rooms);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		manager = new SoundManager(this);
		
		Button room1 = findViewById(R.id.room1);
		room1.setOnClickListener(this);
		
		Button room2 = findViewById(R.id.room2);
		room2.setOnClickListener(this);
		
		Button room3 = findViewById(R.id.room3);
		room3.setOnClickListener(this);
		
		Button orient = findViewById(R.id.orient);
		orient.setOnClickListener(this);
		// The right-hand icon is the default and is swapped below only when the stored flag says
		// left; a missing key reads as false.
		orient.setBackgroundResource(R.drawable.fire_right);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		leftOrientation = preferences.getBoolean("LEFT_ORIENTATION", false);
		
		if (leftOrientation) {
			orient.setBackgroundResource(R.drawable.fire_left);
		}
		
		bannerManager = new BannerManager(this);
		bannerManager.showBanner(R.id.adContainer1);
		
	}
	
	@Override
	protected void onDestroy() {
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		
		if (bannerManager != null) {
			bannerManager.onDestroy();
			bannerManager = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (manager != null) manager.playSound(SoundManager.CLICK);
		
		Intent intent = new Intent(this, LoadingActivity.class);
		
		switch (v.getId()) {
		case R.id.room1:
			intent.putExtra("TARGET", 1);
			startActivity(intent);
			// Finishing here means pressing back later in the loading flow does not return to this
			// chooser.
			finish();
			break;
		case R.id.room2:
			intent.putExtra("TARGET", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.room3:
			intent.putExtra("TARGET", 3);
			startActivity(intent);
			finish();
			break;
		case R.id.orient:
			leftOrientation = !leftOrientation;
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("LEFT_ORIENTATION", leftOrientation);
			// commit() writes synchronously, so the new value is stored before the icon is
			// changed.
			editor.commit();
			
			if (leftOrientation) {
				findViewById(R.id.orient).setBackgroundResource(R.drawable.fire_left);
			} else {
				findViewById(R.id.orient).setBackgroundResource(R.drawable.fire_right);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		// bannerManager is set in onCreate, so it is non-null through pause and resume.
		bannerManager.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		bannerManager.onResume();
		super.onResume();
	}

}
