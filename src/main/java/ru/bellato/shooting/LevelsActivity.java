/*
 * Level-selection screen: each of the four buttons stores its level number, 0 to 3, under LEVEL in
 * the default shared preferences, then starts GameActivity and closes this screen. A SoundManager
 * lives for the life of the activity to play the click sound and is released in onDestroy.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;


public class LevelsActivity extends Activity implements View.OnClickListener {
	
	SoundManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.level_select);
		
		new BannerManager(this).showIntImmediately();
		
        // The hardware volume keys control the music stream, which the game sounds use here.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
        Button l0 = findViewById(R.id.level_0);
        l0.setOnClickListener(this);
        l0.setTypeface(tf);

        Button l1 = findViewById(R.id.level_1);
        l1.setOnClickListener(this);
        l1.setTypeface(tf);

        Button l2 = findViewById(R.id.level_2);
        l2.setOnClickListener(this);
        l2.setTypeface(tf);

        Button l3 = findViewById(R.id.level_3);
        l3.setOnClickListener(this);
        l3.setTypeface(tf);

	}

    @Override
	protected void onDestroy() {

		// The manager may already be null, so it is cleared only once.
		if (manager!=null){
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {

		if (manager!=null) manager.playSound(SoundManager.CLICK);
		Intent intent = new Intent(this, GameActivity.class);
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = options.edit();
		
		// An id outside the four buttons leaves LEVEL unchanged, but the game still starts.
		switch (v.getId()) {
	        case R.id.level_0:
	        	editor.putInt("LEVEL", 0);
	            break;		
	        case R.id.level_1:
	        	editor.putInt("LEVEL", 1);
	            break;
	        case R.id.level_2:
	        	editor.putInt("LEVEL", 2);
	            break;
	        case R.id.level_3:
	        	editor.putInt("LEVEL", 3);
	            break;
		}
		// commit writes synchronously, so the chosen level is stored before GameActivity starts
		// and reads it.
		editor.commit();
		startActivity(intent);
		finish();
	}

}
