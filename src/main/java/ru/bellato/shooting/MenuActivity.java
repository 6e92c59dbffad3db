/*
 * Sets up a fullscreen menu whose two buttons share a font from the assets, play a click through
 * one SoundManager and start the level picker or the shop rooms; the menu itself never finishes
 * here.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Main menu, opened by the splash. It stays on the back stack: the level picker and the shop rooms
 * finish themselves and lead back here.
 */
public class MenuActivity extends Activity implements View.OnClickListener {

	SoundManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		Button play = findViewById(R.id.play);
		play.setOnClickListener(this);
		play.setTypeface(tf);

		Button shop = findViewById(R.id.shop);
		shop.setOnClickListener(this);
		shop.setTypeface(tf);
	}

	@Override
	protected void onDestroy() {
		// The sound manager is made in onCreate and released here, and the null check lets this
		// run even if it was never made.
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The click sounds before the next screen starts; an id other than the two buttons only
		// plays the sound.
		if (manager != null) manager.playSound(SoundManager.CLICK);
		switch (v.getId()) {
		case R.id.play:
			startActivity(new Intent(this, LevelsActivity.class));
			break;
		case R.id.shop:
			startActivity(new Intent(this, ShopRoomsActivity.class));
			break;
		}
	}
}
