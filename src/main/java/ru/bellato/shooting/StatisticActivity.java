/*
 * Shows the end-of-level results passed in the intent extras: experience earned, targets hit, hit
 * accuracy, share of nice hits and a combo bonus. The earned experience is added to the "EXP"
 * total in the default shared preferences during onCreate. Chartboost shows an interstitial on
 * creation and receives start, stop, destroy and back-press events, while the SoundManager plays
 * click sounds until onDestroy.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;

public class StatisticActivity extends Activity implements OnClickListener, OnKeyListener {
	
	private Chartboost cb;
	SoundManager manager;
	
	int levelExp;
	int level;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.statistic);
		
		cb = Chartboost.sharedChartboost();
		cb.showInterstitial();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		manager = new SoundManager(this);
		
		// getExtras() returns null when the intent carries no extras, and the first getInt then
		// throws; a missing key reads as 0.
		Bundle extras = getIntent().getExtras();
		levelExp = extras.getInt("LEVEL_EXP");
		int targets = extras.getInt("TARGETS_DEST");
		int shots = extras.getInt("SHOT_COUNT");
		int niceHits = extras.getInt("NICE_HIT_COUNT");
		int sequences = extras.getInt("MAX_COMBO");
		
		TextView stat0 = findViewById(R.id.stat0);
		stat0.setText(String.valueOf(levelExp));
		
		TextView stat1 = findViewById(R.id.stat1);
		stat1.setText(String.valueOf(targets));
		
		// The float cast before dividing avoids integer truncation, so 15 targets from 20 shots
		// gives 75.0. Zero shots leave 0 rather than dividing by zero.
		float percent1 = 0;
		if (shots != 0) {
			percent1 = (float) targets / shots * 100;
		}
		float percent2 = 0;
		if (targets != 0) {
			// This is the share of hit targets that were nice hits; zero targets leave it at 0.
			percent2 = (float) niceHits / targets * 100;
		}
		
		TextView stat2 = findViewById(R.id.stat2);
		// "%5.2f" gives two decimals in at least five characters, so 7.5 becomes " 7.50%" and 75
		// becomes "75.00%".
		stat2.setText(String.format("%5.2f", percent1) + "%");
		
		TextView stat3 = findViewById(R.id.stat3);
		stat3.setText(String.format("%5.2f", percent2) + "%");
		
		TextView stat4 = findViewById(R.id.stat4);
		// Each combo is worth 20, so 3 shows " +60", while 0 shows " 0" with no sign.
		stat4.setText(sequences == 0 ? " 0" : " +" + sequences * 20);
		
		Button back = findViewById(R.id.back_stat);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back_btn);
		
		Button post = findViewById(R.id.post);
		post.setOnClickListener(this);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// When nothing was earned, the stored total is left untouched.
		if (levelExp != 0) {
			long exp = preferences.getLong("EXP", 0);
			
			SharedPreferences.Editor edit = preferences.edit();
			edit.putLong("EXP", exp + levelExp);
			edit.commit();
		}
		level = preferences.getInt("LEVEL", 0);
	}
	
	@Override
	protected void onResume() {
		Button back = findViewById(R.id.back_stat);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		cb.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		cb.onStop(this);
	}

	@Override
	protected void onDestroy() {
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		
		cb.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
	    // When Chartboost reports that it handled the back press, the activity stays open.
	    if (!cb.onBackPressed()) super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		
		switch (v.getId()) {
		case R.id.back_stat:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the search key so that it has no effect on this screen.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) return true;
		return super.onKeyDown(keyCode, event);
	}

}
