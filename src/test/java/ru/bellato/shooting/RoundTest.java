/*
 * Robolectric tests that play rounds without a draw thread: each frame is one direct drawState
 * call on an offscreen 1280 by 720 canvas, touches go to the game view and the centre key to the
 * activity, and private fields are read by reflection. startRound writes the preferences the
 * picker and shop would, then polls frames until the state reports loaded; the tests then cover
 * aiming and firing, multi-finger release of the fire button, the end-of-round statistics, the
 * back dialog and a first shot from each gun.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {

	/**
	 * All touch coordinates below assume this size: 1275, 715 is the bottom-right fire corner and
	 * 10, 10 the top-left reload button.
	 */
	static final Canvas SCREEN = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

	/** Stores the level and gun as the picker and the shop do, starts GameActivity and draws until loaded. */
	static GameActivity startRound(int level, int gun, int bullets, boolean auto, String upgrade) throws Exception {
		// commit writes synchronously, so the values are already stored when the activity is built
		// on the next line.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("LEVEL", level).putInt("GUN", gun).putInt("BULLETS", bullets).putBoolean("AUTO", auto)
				.putBoolean(upgrade, true).commit();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameState state = state(activity);
		// Each pass draws one frame and sleeps 20 ms; after 20 s without loading, the assertion
		// below fails the test.
		for (long end = System.currentTimeMillis() + 20000; !state.loaded && System.currentTimeMillis() < end; Thread.sleep(20))
			state.drawState(SCREEN);
		assertTrue(state.loaded);
		state.drawState(SCREEN);
		return activity;
	}

	static GameState state(GameActivity activity) {
		return ((GameView) activity.findViewById(R.id.gameFrame)).state;
	}

	/**
	 * The 5 ms pauses let the time-based frame and shot timeouts advance between frames.
	 */
	static void frames(GameState state, int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			state.drawState(SCREEN);
			Thread.sleep(5);
		}
	}

	static void touch(GameActivity activity, int action, float x, float y) {
		View view = activity.findViewById(R.id.gameFrame);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void key(GameActivity activity, int action) {
		KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER);
		if (action == KeyEvent.ACTION_DOWN)
			activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, event);
		else
			activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, event);
	}

	/** A touch of several fingers, each {id, x, y}; index is the finger that the action is about. */
	static void fingers(GameActivity activity, int action, int index, float[]... fingers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = (int) fingers[i][0];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = fingers[i][1];
			coords[i].y = fingers[i][2];
		}
		// The finger index sits above the action bits: POINTER_DOWN for index 1 gives 5 | 1 << 8,
		// that is 0x105.
		activity.findViewById(R.id.gameFrame).dispatchTouchEvent(MotionEvent.obtain(0, 0,
				action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fingers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only sees fields declared by the object's own runtime class, not
		// inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void roundOfBottlesWithThePistol() throws Exception {
		GameActivity activity = startRound(0, 0, 12, false, "NONE");
		GameState state = state(activity);
		Gun gun = state.gun;
		touch(activity, MotionEvent.ACTION_DOWN, 1275, 715);
		assertTrue("the first tap only begins", state.gameBegin);
		frames(state, 3);
		assertEquals(0, state.shotCount);

		// Drag the gun so its aim point sits on the middle of the large bottle at 640, 216 (129 x 193).
		gun.stpX = 1;
		gun.stpY = 1;
		// The grab point is the gun's horizontal middle, 100 px below its top, so moving it to
		// 704, 413 leaves that middle at 704, about the bottle's middle 640 + 129 / 2, and the top
		// at 313.
		touch(activity, MotionEvent.ACTION_DOWN, gun.left + gun.spriteWidth2, gun.top + 100);
		touch(activity, MotionEvent.ACTION_MOVE, 704, 313 + 100);
		touch(activity, MotionEvent.ACTION_UP, 704, 413);
		assertEquals(704, gun.left + gun.spriteWidth2);
		assertEquals(313, gun.top);

		// A press, a frame, a release and a frame make exactly one shot.
		touch(activity, MotionEvent.ACTION_DOWN, 1275, 715);
		frames(state, 1);
		touch(activity, MotionEvent.ACTION_UP, 1275, 715);
		frames(state, 1);
		assertEquals(1, state.shotCount);
		// One shot leaves one hole in the state and one casing in the gun.
		assertEquals(1, ((List<?>) field(state, "points")).size());
		assertEquals(1, ((List<?>) field(gun, "bullets")).size());
		assertEquals(1, state.targetsDest);
		assertEquals(1, state.niceHitCount);
		// 30 for the nice hit, and 25 more when it came within a second of the bottle appearing
		assertTrue(state.levelExp == 30 || state.levelExp == 55);

		// The key fires too; spent shots empty the magazine, after which a press fires nothing.
		gun.SHOT_TIMEOUT = 0;
		// With SHOT_TIMEOUT 0 every press can fire: the first shot plus eleven of these twelve
		// presses use the twelve rounds, and the last press finds the magazine empty.
		for (int i = 1; i < 13; i++) {
			key(activity, KeyEvent.ACTION_DOWN);
			frames(state, 4);
			key(activity, KeyEvent.ACTION_UP);
		}
		assertEquals(12, state.shotCount);
		assertEquals(0, field(gun, "countBullets"));

		// The top-left button reloads and clears the holes.
		touch(activity, MotionEvent.ACTION_DOWN, 10, 10);
		touch(activity, MotionEvent.ACTION_UP, 10, 10);
		frames(state, 1);
		assertEquals(12, field(gun, "countBullets"));
		// The holes step through their removal frames before leaving the list, so frames are drawn
		// for up to 2 s.
		for (long end = System.currentTimeMillis() + 2000; !((List<?>) field(state, "points")).isEmpty() && System.currentTimeMillis() < end;)
			frames(state, 1);
		assertTrue(((List<?>) field(state, "points")).isEmpty());

		// Dragging stops at the borders: the top at the button height, the left at a quarter sprite off screen.
		touch(activity, MotionEvent.ACTION_DOWN, gun.left + 2 * gun.spriteWidth2 - 1, 700);
		// The second move is computed from where the first left the gun, so it pushes against the
		// borders again.
		touch(activity, MotionEvent.ACTION_MOVE, gun.left, gun.top + 1);
		touch(activity, MotionEvent.ACTION_MOVE, gun.left, gun.top + 1);
		// 720 * 0.24 is 172.8, cut to 172.
		assertEquals((int) (720 * 0.24), gun.top);
		assertEquals(-gun.spriteWidth2 / 2, gun.left);
	}

	@Test
	public void eachFingerReleasesItsOwnButton() throws Exception {
		GameActivity activity = startRound(0, 0, 12, false, "NONE");
		Gun gun = state(activity).gun;
		// A tap that starts the round, so the finger sequences below test release and not the
		// opening tap.
		touch(activity, MotionEvent.ACTION_DOWN, 1, 700);
		float[] a = {0, 1, 700}, fire = {1, 1275, 715};

		// The fire finger comes second and is lifted last, alone.
		fingers(activity, MotionEvent.ACTION_DOWN, 0, a);
		fingers(activity, MotionEvent.ACTION_POINTER_DOWN, 1, a, fire);
		// Finger id 1 is on the fire corner, so fire is held.
		assertEquals(true, field(gun, "fire"));
		fingers(activity, MotionEvent.ACTION_POINTER_UP, 0, a, fire);
		// The final UP carries the fire finger, id 1, at index 0.
		fingers(activity, MotionEvent.ACTION_UP, 0, fire);
		assertEquals(false, field(gun, "fire"));

		// Ids no longer match indices once the first of three fingers is lifted.
		float[] fire2 = {2, 1275, 715}, b = {1, 600, 700};
		fingers(activity, MotionEvent.ACTION_DOWN, 0, a);
		fingers(activity, MotionEvent.ACTION_POINTER_DOWN, 1, a, b);
		fingers(activity, MotionEvent.ACTION_POINTER_DOWN, 2, a, b, fire2);
		fingers(activity, MotionEvent.ACTION_POINTER_UP, 0, a, b, fire2);
		// This lifts index 1, which now holds fire2 with id 2.
		fingers(activity, MotionEvent.ACTION_POINTER_UP, 1, b, fire2);
		assertEquals(false, field(gun, "fire"));
		// Lifts the last finger so the next sequence starts with none down.
		fingers(activity, MotionEvent.ACTION_UP, 0, b);

		// With a second finger down, sliding off the fire button releases it.
		fingers(activity, MotionEvent.ACTION_DOWN, 0, a);
		fingers(activity, MotionEvent.ACTION_POINTER_DOWN, 1, a, fire);
		// Finger id 1 moves to x 900, off the fire corner, while finger 0 stays.
		fingers(activity, MotionEvent.ACTION_MOVE, 0, a, new float[] {1, 900, 715});
		assertEquals(false, field(gun, "fire"));
	}

	@Test
	public void clearingBeforeTheGunIsLoaded() throws Exception {
		// The state is built without a view, so clear runs before anything has loaded.
		GameState state = new GameState(RuntimeEnvironment.getApplication());
		state.clear();
		assertEquals(null, field(state, "manager"));
	}

	@Test
	public void endOfRoundShowsTheFigures() throws Exception {
		GameActivity activity = startRound(0, 0, 12, false, "NONE");
		GameState state = state(activity);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("EXP", 1000).commit();
		touch(activity, MotionEvent.ACTION_DOWN, 1, 700);
		state.levelExp = 120;
		state.targetsDest = 3;
		state.shotCount = 4;
		state.niceHitCount = 3;
		state.maxCombo = 2;
		Field timer = GameState.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// Setting the private timer to 0 makes the next frame end the round.
		timer.setLong(state, 0);
		frames(state, 1);
		// Runs the work posted to the main looper so the activity finishes and the statistics
		// screen is started.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StatisticActivity.class.getName(), intent.getComponent().getClassName());
		StatisticActivity stats = Robolectric.buildActivity(StatisticActivity.class, intent).setup().get();
		assertEquals("120", ((TextView) stats.findViewById(R.id.stat0)).getText().toString());
		assertEquals("3", ((TextView) stats.findViewById(R.id.stat1)).getText().toString());
		// Four shots with three destroyed targets read as 75.00%.
		assertEquals("75.00%", ((TextView) stats.findViewById(R.id.stat2)).getText().toString());
		assertEquals("100.00%", ((TextView) stats.findViewById(R.id.stat3)).getText().toString());
		assertEquals(" +40", ((TextView) stats.findViewById(R.id.stat4)).getText().toString());
		// 1000 stored before the round plus the 120 earned.
		assertEquals(1120, PreferenceManager.getDefaultSharedPreferences(stats).getLong("EXP", 0));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the dialog and the activity stays; the positive one below
		// finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyGunLoadsAndFires() throws Exception {
		// Each pair is a gun index and the BULLETS value stored with it.
		int[][] guns = {{0, 12}, {2, 30}, {4, 7}, {5, 50}, {6, 15}, {8, 20}, {9, 7}, {10, 3}, {11, 20}};
		for (int[] g : guns)
			fireOnce(g[0], g[1], "NONE");
		// Two upgrades: gun 2 with SLOT_3_OPEN is stored with 45 bullets, as the shop stores it.
		fireOnce(0, 12, "SLOT_1_OPEN");
		fireOnce(2, 45, "SLOT_3_OPEN");
	}

	private void fireOnce(int gun, int bullets, String upgrade) throws Exception {
		GameActivity activity = startRound(0, gun, bullets, false, upgrade);
		GameState state = state(activity);
		touch(activity, MotionEvent.ACTION_DOWN, 1, 700);
		// The key stays down while frames are drawn for up to 2 s until the first shot.
		key(activity, KeyEvent.ACTION_DOWN);
		for (long end = System.currentTimeMillis() + 2000; state.shotCount == 0 && System.currentTimeMillis() < end;)
			frames(state, 1);
		assertEquals("gun " + gun, 1, state.shotCount);
		// Clearing the preferences keeps this gun's upgrade flag out of the next round.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
	}
}
