/*
 * Shows a second full-screen shop room with three slot buttons (2, 5 and 8), a back button and the
 * stored EXP total. Views and listeners are set up once in onCreate, while onResume reads EXP
 * again from the default shared preferences each time the screen returns to the front. onClick
 * plays the click sound and, for a slot, starts ShopItemActivity with that number under the "SLOT"
 * extra; back simply finishes. The SoundManager lives from onCreate to onDestroy.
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

public class ShopRoom2Activity extends Activity implements OnClickListener {
	
	private SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to come before setContentView, or Android refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.shop_room2);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		manager = new SoundManager(this);
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		
		Button slot2 = findViewById(R.id.slot2);
		slot2.setOnClickListener(this);
		slot2.setTypeface(typeFace);
		
		Button slot5 = findViewById(R.id.slot5);
		slot5.setOnClickListener(this);
		slot5.setTypeface(typeFace);
		
		Button slot8 = findViewById(R.id.slot8);
		slot8.setOnClickListener(this);
		slot8.setTypeface(typeFace);
		
		Button back = findViewById(R.id.back_shop);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back_btn);
		
		TextView totalExp = findViewById(R.id.totalExp);
		totalExp.setTypeface(typeFace);
		totalExp.setTextColor(Color.WHITE);
		totalExp.setTextSize(22);
		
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
		// A missing "EXP" key reads as 0, which displays as "EXP 0000000".
		long exp = preferences.getLong("EXP", 0);
		
		TextView totalExp = findViewById(R.id.totalExp);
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
		
		Intent intent = new Intent(this, ShopItemActivity.class);
		
		switch (v.getId()) {
		case R.id.back_shop:
			finish();
			break;
		// Slot numbers are fixed per button id, not derived from position or case order; this
		// room's 2, 5 and 8 fill the gaps left by the first and third rooms.
		case R.id.slot5:
			intent.putExtra("SLOT", 5);
			startActivity(intent);
			break;
		case R.id.slot2:
			intent.putExtra("SLOT", 2);
			startActivity(intent);
			break;
		case R.id.slot8:
			intent.putExtra("SLOT", 8);
			startActivity(intent);
			break;	
	
		default:
			break;
		}
	}
}
