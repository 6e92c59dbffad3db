/*
 * Shows the third full-screen shop room, with five slot buttons (1, 3, 7, 10 and 11), a back
 * button and the stored EXP total. onCreate builds the views, applies the asset font, makes this
 * activity every button's listener and calls showIntImmediately on a new BannerManager. onResume
 * refreshes the EXP text from the default shared preferences whenever the room regains the front.
 * onClick turns a slot tap into a ShopItemActivity launch carrying the slot number as "SLOT", and
 * the click sounds come from a SoundManager released in onDestroy.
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

public class ShopRoom3Activity extends Activity implements OnClickListener {
	
	private SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede setContentView, because a feature requested after content exists is
		// rejected by Android.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.shop_room3);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		manager = new SoundManager(this);
		
		// One Typeface loaded from assets is shared by every slot button and the EXP label.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		
		Button slot1 = findViewById(R.id.slot1);
		slot1.setOnClickListener(this);
		slot1.setTypeface(typeFace);
		
		Button slot3 = findViewById(R.id.slot3);
		slot3.setOnClickListener(this);
		slot3.setTypeface(typeFace);
		
		Button slot7 = findViewById(R.id.slot7);
		slot7.setOnClickListener(this);
		slot7.setTypeface(typeFace);
		
		Button slot10 = findViewById(R.id.slot10);
		slot10.setOnClickListener(this);
		slot10.setTypeface(typeFace);
		
		Button slot11 = findViewById(R.id.slot11);
		slot11.setOnClickListener(this);
		slot11.setTypeface(typeFace);
		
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
		// Zero-padded to seven digits, so an EXP of 42 shows as "EXP 0000042".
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
		
		// Created on every tap, including back, where finish() runs and the intent is dropped.
		Intent intent = new Intent(this, ShopItemActivity.class);
		
		switch (v.getId()) {
		case R.id.back_shop:
			finish();
			break;
		// Cases can appear in any order, because each button id carries its own fixed slot number.
		case R.id.slot11:
			intent.putExtra("SLOT", 11);
			startActivity(intent);
			break;
		case R.id.slot10:
			intent.putExtra("SLOT", 10);
			startActivity(intent);
			break;
		case R.id.slot7:
			intent.putExtra("SLOT", 7);
			startActivity(intent);
			break;	
		case R.id.slot1:
			intent.putExtra("SLOT", 1);
			startActivity(intent);
			break;
		case R.id.slot3:
			intent.putExtra("SLOT", 3);
			startActivity(intent);
			break;
	
		default:
			break;
		}
	}
}
