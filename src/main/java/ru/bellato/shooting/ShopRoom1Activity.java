/*
 * Shows a full-screen shop room with four slot buttons, a back button and the player's stored EXP
 * total. onCreate finds the views, applies the asset font and routes every button to onClick.
 * onResume reads EXP again from the default shared preferences each time the screen comes to the
 * front, so the figure is refreshed after returning from an item screen. A slot tap opens
 * ShopItemActivity with its slot number in the "SLOT" extra, and the SoundManager made in onCreate
 * is released in onDestroy.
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

public class ShopRoom1Activity extends Activity implements OnClickListener {
	
	private SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.shop_room1);
		
		// The volume keys then adjust the music stream, which is the stream SoundManager plays its
		// clips on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		manager = new SoundManager(this);
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		
		Button slot0 = findViewById(R.id.slot0);
		slot0.setOnClickListener(this);
		slot0.setTypeface(typeFace);
		
		Button slot4 = findViewById(R.id.slot4);
		slot4.setOnClickListener(this);
		slot4.setTypeface(typeFace);
		
		Button slot6 = findViewById(R.id.slot6);
		slot6.setOnClickListener(this);
		slot6.setTypeface(typeFace);
		
		Button slot9 = findViewById(R.id.slot9);
		slot9.setOnClickListener(this);
		slot9.setTypeface(typeFace);
		
		Button back = findViewById(R.id.back_shop);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back_btn);
		
		TextView totalExp = findViewById(R.id.totalExp);
		totalExp.setTypeface(typeFace);
		totalExp.setTextColor(Color.WHITE);
		totalExp.setTextSize(22);
		
		new BannerManager(this).showIntImmediately();
		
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
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long exp = preferences.getLong("EXP", 0);
		
		TextView totalExp = findViewById(R.id.totalExp);
		// "%07d" pads with zeros to seven digits, so 1234 shows as "EXP 0001234"; a larger value
		// just prints more digits.
		totalExp.setText("EXP " + String.format("%07d", exp));
		
		Button back = findViewById(R.id.back_shop);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		
		// Built before the switch for every tap; the back case leaves it unused and only finishes.
		Intent intent = new Intent(this, ShopItemActivity.class);
		
		switch (v.getId()) {
		case R.id.back_shop:
			finish();
			break;
		case R.id.slot0:
			// This room offers slots 0, 4, 6 and 9, and the other two rooms cover the remaining
			// numbers up to 11.
			intent.putExtra("SLOT", 0);
			startActivity(intent);
			break;
		case R.id.slot4:
			intent.putExtra("SLOT", 4);
			startActivity(intent);
			break;
		case R.id.slot6:
			intent.putExtra("SLOT", 6);
			startActivity(intent);
			break;
		case R.id.slot9:
			intent.putExtra("SLOT", 9);
			startActivity(intent);
			break;	
	
		default:
			break;
		}
	}

}
