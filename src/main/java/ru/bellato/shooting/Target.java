package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One level 1 target. A hit knocks it down through its frames; it lies down for a random delay,
 * then comes up again, all driven by draw().
 */
public class Target {

	public static final int MIN_UP_TIMEOUT = 1000;
	public static final int MAX_UP_TIMEOUT = 3000;

	/**
	 * Milliseconds per animation frame. The constructor sets type 0 to 100.
	 */
	private int FRAME_TIMEOUT = 80;

	private Bitmap[] sprites;
	private int left, top;
	private int frame;
	private long point;

	/**
	 * The time the target last came up.
	 */
	public long waitPoint;

	private SoundManager manager;

	// 0 - standing, 1 - falling, 2 - down and waiting, 3 - coming up
	int state = 0;

	private final Random random = new Random();
	int restoreTimeout;
	private long restorePoint;

	private int leftHit, rightHit, topHit, bottomHit;
	private int leftNiceHit, rightNiceHit, topNiceHit, bottomNiceHit;

	public Target(int left, int top, Bitmap[] sprites, SoundManager manager, int type) {
		this.left = left;
		this.top = top;
		this.sprites = sprites;
		this.manager = manager;
		if (type == 0) {
			FRAME_TIMEOUT = 100;
		}
		waitPoint = System.currentTimeMillis();

		int width = sprites[0].getWidth();
		int height = sprites[0].getHeight();

		// The hit box and the nice zone inside it are inset from the sprite as TargetBottle's are.
		int widthFix = width / (type == 0 ? 3 : 4);
		int heightFix = height / 6;
		leftHit = left + widthFix;
		rightHit = left + width - widthFix;
		topHit = top + heightFix;
		bottomHit = top + height - heightFix;

		int widthNiceFix = widthFix / (type != 0 ? 2 : 3);
		leftNiceHit = leftHit + widthNiceFix;
		rightNiceHit = rightHit - widthNiceFix;
		topNiceHit = top + heightFix * 2;
		bottomNiceHit = top + height - heightFix * 2;
	}

	int getTimeout() {
		return random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT) + MIN_UP_TIMEOUT;
	}

	void fall() {
		state = 1;
		point = System.currentTimeMillis();
	}

	/**
	 * Returns 0 on a miss or while the target is not standing, 15 for a body hit and 25 for a nice
	 * hit. Bounds are strict, so edge pixels miss.
	 */
	public int hit(int x, int y) {
		if (state != 0 || x <= leftHit || x >= rightHit || y <= topHit || y >= bottomHit)
			return 0;
		fall();
		if (x > leftNiceHit && x < rightNiceHit && y > topNiceHit && y < bottomNiceHit)
			return 25;
		return 15;
	}

	private void updateFrame(long now) {
		if (now - point >= FRAME_TIMEOUT) {
			point = now;
			if (state == 1) {
				// Falls to the last frame, which is held while it lies down.
				frame++;
				if (frame >= sprites.length - 1) {
					frame = sprites.length - 1;
					state = 2;
					restoreTimeout = getTimeout();
					restorePoint = now;
				}
			} else {
				frame--;
				if (frame <= 0) {
					frame = 0;
					state = 0;
					waitPoint = now;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		long now = System.currentTimeMillis();
		if (state == 2 && now - restorePoint >= restoreTimeout) {
			state = 3;
			manager.playSound(SoundManager.UP);
		}
		if (state == 1 || state == 3) {
			updateFrame(now);
		}
		canvas.drawBitmap(sprites[frame], left, top, null);
	}

	/**
	 * Draws the four sides of the box.
	 */
	public static void drawSquare(Canvas canvas, int left, int right, int top, int bottom, Paint paint) {
		canvas.drawLine(left, top, right, top, paint);
		canvas.drawLine(right, top, right, bottom, paint);
		canvas.drawLine(right, bottom, left, bottom, paint);
		canvas.drawLine(left, bottom, left, top, paint);
	}
}
