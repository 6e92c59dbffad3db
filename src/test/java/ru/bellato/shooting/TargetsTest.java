/*
 * Tests level setup and each target type's hit cycle under Robolectric. Levels are checked for
 * which target lists a round fills and for the gun's light size. Each target is built from blank
 * ARGB_8888 frames and a SoundManager on the test application. Each is shot once to score, then
 * drawn repeatedly on a shared screen until it scores again.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TargetsTest {

	/**
	 * Makes count blank bitmaps of one size for a target's frame array; the tests pass 11 for a
	 * bottle, 7 for a target, 6 for a duck and 5 for a terr.
	 */
	static Bitmap[] frames(int count, int width, int height) {
		Bitmap[] frames = new Bitmap[count];
		for (int i = 0; i < count; i++)
			frames[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return frames;
	}

	static SoundManager sounds() {
		return new SoundManager(RuntimeEnvironment.getApplication());
	}

	/** Draws frames until the shot scores again, as it does once the target is back up; gives that score. */
	static int scoresAgain(Runnable draw, IntSupplier shot) throws InterruptedException {
		// Called right after a scoring hit, so the target must be down and score 0. The loop then
		// draws and shoots every 10 ms for up to 9 seconds, returning 0 if the target never rises.
		assertEquals("no score while down", 0, shot.getAsInt());
		for (long end = System.currentTimeMillis() + 9000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			draw.run();
			int score = shot.getAsInt();
			if (score != 0)
				return score;
		}
		return 0;
	}

	@Test
	public void levelsCreateTheirTargets() throws Exception {
		// The first startRound argument picks the level: level 1 fills only targets, level 2 fills
		// ducks and bottles, and level 3 fills terr.
		GameState state = RoundTest.state(RoundTest.startRound(1, 0, 12, false, "NONE"));
		assertEquals(4, state.targets.size());
		assertTrue(state.bottles.isEmpty() && state.ducks.isEmpty() && state.terr.isEmpty());

		state = RoundTest.state(RoundTest.startRound(2, 0, 12, false, "NONE"));
		assertEquals(2, state.ducks.size());
		assertEquals(1, state.bottles.size());

		state = RoundTest.state(RoundTest.startRound(3, 0, 12, false, "NONE"));
		assertEquals(3, state.terr.size());
		// Level 3's light size is 7 * 72 with "NONE" and widens to 10 * 72 with "SLOT_7_OPEN".
		assertEquals(7 * 72, RoundTest.field(state.gun, "lightSize"));
		state = RoundTest.state(RoundTest.startRound(3, 0, 12, false, "SLOT_7_OPEN"));
		assertEquals(10 * 72, RoundTest.field(state.gun, "lightSize"));
	}

	@Test
	public void bottleBreaksAndComesBack() throws Exception {
		// 60 x 90 at 0, 0, type 0: body x 20..40, y 15..75; nice x 26..34, y 30..60
		TargetBottle bottle = new TargetBottle(0, 0, frames(11, 60, 90), sounds(), 0, 0);
		// x 20 is the body's edge and misses; (22, 20) is in the body but outside the nice zone
		// for 20; (30, 45) lies in the nice zone and gives 30 once the bottle is back.
		assertEquals(0, bottle.hit(20, 45));
		assertEquals(20, bottle.hit(22, 20));
		long hit = System.currentTimeMillis();
		assertEquals(30, scoresAgain(() -> bottle.draw(RoundTest.SCREEN), () -> bottle.hit(30, 45)));
		assertTrue(bottle.showTime > hit);
	}

	@Test
	public void targetFallsAndComesUp() throws Exception {
		// 120 x 80 at 100, 100, type 1: body x 130..190, y 113..167; nice x 145..175, y 126..154
		Target target = new Target(100, 100, frames(7, 120, 80), sounds(), 1);
		// (130, 140) sits on the body's left edge and misses; (135, 140) is body only for 15;
		// (160, 140) in the nice zone gives 25.
		assertEquals(0, target.hit(130, 140));
		assertEquals(15, target.hit(135, 140));
		long hit = System.currentTimeMillis();
		assertEquals(25, scoresAgain(() -> target.draw(RoundTest.SCREEN), () -> target.hit(160, 140)));
		assertTrue(target.waitPoint > hit);
	}

	@Test
	public void duckFallsAndFliesInAgain() throws Exception {
		// 60 x 60 at 200, 100: body x 210..250, y 115..145; nice x 220..240, y 120..140
		TargetDuck duck = new TargetDuck(200, 100, frames(6, 60, 60), sounds(), false, false);
		assertEquals(0, duck.hit(205, 130));
		assertEquals(25, duck.hit(212, 130));
		long hit = System.currentTimeMillis();
		// Aims at the centre from the duck's current left and top because it moves while flying
		// in; afterwards top must be back at its start of 100.
		assertEquals(35, scoresAgain(() -> duck.draw(RoundTest.SCREEN), () -> duck.hit(duck.left + 30, duck.top + 30)));
		assertEquals(100, duck.top);
		assertTrue(duck.showTime > hit);
	}

	@Test
	public void terrFallsAndComesUp() throws Exception {
		// 30 x 90 at 300, 100: body x 305..325, y 104..186; head x 307..323, y below 118
		TargetTerr terr = new TargetTerr(300, 100, frames(5, 30, 90), sounds());
		// y 187 is just below the body and misses; (315, 150) in the body scores 20; (315, 110) in
		// the head zone scores 30.
		assertEquals(0, terr.hit(315, 187));
		assertEquals(20, terr.hit(315, 150));
		long hit = System.currentTimeMillis();
		assertEquals(30, scoresAgain(() -> terr.draw(RoundTest.SCREEN), () -> terr.hit(315, 110)));
		assertTrue(terr.waitPoint > hit);

		TargetTerr standing = new TargetTerr(300, 100, frames(5, 30, 90), sounds());
		// A fresh terr that is never shot is drawn until its state leaves 0 or 4 s pass. It must
		// then score 0 on a body shot, showing that it went down by itself.
		for (long end = System.currentTimeMillis() + 4000; standing.state == 0 && System.currentTimeMillis() < end; Thread.sleep(10))
			standing.draw(RoundTest.SCREEN);
		assertEquals("goes down by itself", 0, standing.hit(315, 150));
	}
}
