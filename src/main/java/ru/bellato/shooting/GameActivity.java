/*
 * Hosts the game screen and routes player input into the GameState owned by the GameView in the
 * layout. onCreate makes the window full-screen, shares the view's state and installs a
 * GameOverHandler on it. Touches and the centre or search keys go to the state's gun under a lock
 * on the gun, which the drawing code also takes. When the state posts its end-of-round message,
 * the handler copies the round statistics into an Intent for StatisticActivity, releases the state
 * and finishes. Back opens a confirmation dialog instead of leaving at once.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity  implements View.OnKeyListener, View.OnTouchListener {
	private GameState state;
	private boolean fireDown;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when the message is
	 * posted from the drawing code.
	 */
	class GameOverHandler extends Handler {
		private Intent intent;
		public GameOverHandler(Intent intent) {
			this.intent = intent;
		}
		@Override
		public void handleMessage(Message msg) {
			// Detaching the listener and nulling state below stops any later touch from reaching
			// the released state, and onTouch returns false once state is null.
			findViewById(R.id.gameFrame).setOnTouchListener(null);
			intent.putExtra("MAX_COMBO", state.maxCombo);
			intent.putExtra("LEVEL_EXP", state.levelExp);
			intent.putExtra("TARGETS_DEST", state.targetsDest);
			intent.putExtra("SHOT_COUNT", state.shotCount);
			intent.putExtra("NICE_HIT_COUNT", state.niceHitCount);
			// The statistics must be copied into the Intent before clear, because clear releases
			// the state's resources.
			state.clear();
			state = null;
			startActivity(intent);
			finish();
			super.handleMessage(msg);
		}
	}
	public GameOverHandler handler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
       	// Must come before setContentView, since Android rejects window features requested after
       	// content is set.
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
  		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game);
        GameView view = findViewById(R.id.gameFrame);
        view.setOnTouchListener(this);
        // The activity and the view share this single GameState object, so input changes here are
        // seen by the view's drawing.
        state = view.state;
        state.handler = new GameOverHandler(new Intent(this, StatisticActivity.class));
        // Volume keys then adjust the music stream used for game sounds.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public boolean onTouch(View v, MotionEvent event) {
    	if (state == null)
    		return false;
		switch (v.getId()) {		
			case R.id.gameFrame:
				// The first touch after loading only starts the round and is not passed to the
				// gun, so it never fires a shot.
				if (state.loaded) {
					if (!state.gameBegin) {
						state.gameBegin = true;
					} else {
						// Locking the gun keeps touch updates from interleaving with
						// GameState.drawState, which reads and resets the gun's hit point under
						// the same lock.
						synchronized(state.gun) {
							state.gun.onTouch(event);
						}
					}
				}
				break;
		}
		try {
			// Each touch event holds the main thread for 32 ms, which caps processing at about 30
			// events per second; the interrupt flag is restored if the sleep is cut short.
			Thread.sleep(32);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
        return true;
    }
    /**
     * The dialog cannot be dismissed by tapping outside; "yes" finishes the activity without going
     * to the statistics screen.
     */
    private void showExitConfirm() {
    	Resources res = getResources();
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	String text = res.getString(R.string.exit_confirm);
    	String buttonYes = res.getString(R.string.yes);
    	String buttonNo = res.getString(R.string.no);
    	builder.setMessage(text)
    	        .setCancelable(false)
    	        .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	                GameActivity.this.finish();
    	            }
    	        })
    	        .setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	                 dialog.cancel();
    	            }
    	        });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean base = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showExitConfirm();
				// Returning without calling super keeps Back from closing the activity; only the
				// dialog's positive button does.
				return false;
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// fireDown absorbs key auto-repeat: a held key sends repeated onKeyDown events,
				// but only the first one reaches the gun.
				if (!fireDown) {
					fireDown = true;
					// Before the round starts, the press only sets fireDown and fires nothing, but
					// the release still clears it.
					if (state != null && state.gameBegin)
						synchronized(state.gun) {	
							state.gun.fireDown(-1);
						}
				}
				return true;
			default:
				base = super.onKeyDown(keyCode, event);
		}
		return base;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean base = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Cleared whatever the game state, so the next press is accepted again.
				fireDown = false;	
				if (state != null && state.gameBegin)
					synchronized(state.gun) {	
						state.gun.fireUp();
					}
				return false;
			default:
				base = super.onKeyUp(keyCode, event);
		}
		return base;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
