/*
 * Loads a fixed set of raw sound clips into a SoundPool once, keyed by the public int constants,
 * and plays them by key until clear() releases the pool. The constants serve both as the map keys
 * and as the ids that callers pass to playSound.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	
	public static final int EMPTY = 0;
	
	public static final int FIRE = 1;
	public static final int RELOAD = 2;
	
	public static final int BOTTLE_SHOT_0 = 3;
	public static final int BOTTLE_SHOT_1 = 4;
	
	public static final int CLICK = 5;
	public static final int TICK = 6;
	
	public static final int CASH = 7;
	
	public static final int AUTO = 8;
	public static final int UP = 9;
	public static final int AUTO2 = 10;
	
	public static final int SILENT = 11;
	public static final int SHOTGUN = 12;
	public static final int RELOAD_SHOTGUN = 13;
	
	public static final int VSS = 14;
	
	private SoundPool pool;
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	
	public SoundManager(Context context) {
		// With one stream at a time on the music stream, at most one clip sounds at once; the
		// final 0 is the sample-rate quality argument.
		pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		
		map.put(EMPTY, pool.load(context, R.raw.empty, 1));
		
		map.put(FIRE, pool.load(context, R.raw.fire, 1));
		map.put(RELOAD, pool.load(context, R.raw.reload, 1));
		
		map.put(BOTTLE_SHOT_0, pool.load(context, R.raw.bottle_shot_0, 1));
		map.put(BOTTLE_SHOT_1, pool.load(context, R.raw.bottle_shot_1, 1));
		
		map.put(CLICK, pool.load(context, R.raw.click, 1));
		map.put(TICK, pool.load(context, R.raw.tick, 1));
		
		map.put(CASH, pool.load(context, R.raw.cash, 1));
		
		map.put(AUTO, pool.load(context, R.raw.auto, 1));
		map.put(UP, pool.load(context, R.raw.up, 1));
		map.put(AUTO2, pool.load(context, R.raw.auto2, 1));
		
		map.put(SILENT, pool.load(context, R.raw.silent, 1));
		map.put(SHOTGUN, pool.load(context, R.raw.shotgun, 1));
		map.put(RELOAD_SHOTGUN, pool.load(context, R.raw.shotgun_reload, 1));
		
		map.put(VSS, pool.load(context, R.raw.vss, 1));
	}
	
	public void clear() {
		// The pool and map are nulled after release, so clear() must be the last call made on this
		// object.
		pool.release();
		map = null;
		pool = null;
	}
	
	public void playSound(int id) {
		// An id outside the constants gets null from the map, and unboxing it throws
		// NullPointerException. The remaining arguments give full volume on both channels,
		// priority 1, no loop and normal playback rate.
		pool.play(map.get(id), 1, 1, 1, 0, 1f);
	}

}
