package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * One level 2 duck. It flies across the screen flapping through its three frames and comes back
 * in from the other side; a hit one falls out of sight and flies in again after a random delay.
 * All driven by draw().
 */
public class TargetDuck {

	public static final int MIN_UP_TIMEOUT = 1000;
	public static final int MAX_UP_TIMEOUT = 3000;
	static final int FRAME_TIMEOUT = 100;
	/**
	 * Steps of FRAME_TIMEOUT to cross the screen: 4 s.
	 */
	static final int STEPS = 40;

	private Bitmap[] sprites;
	int left, top;
	private int startTop;
	private int width, height;
	private int firstFrame;
	private int frame;
	private boolean back;
	private long point;
	private int screenWidth;

	/**
	 * The time the duck last appeared.
	 */
	public long showTime;

	private SoundManager manager;

	// 0 - flying, 1 - falling after a hit, 2 - out of sight and waiting
	private int state = 0;

	private final Random random = new Random();
	private int restoreTimeout;
	private long restorePoint;

	/**
	 * @param mirror takes frames 0-2 in place of 3-5
	 * @param back flies right to left
	 */
	public TargetDuck(int left, int top, Bitmap[] sprites, SoundManager manager, boolean mirror, boolean back) {
		this.left = left;
		this.top = top;
		startTop = top;
		this.sprites = sprites;
		this.manager = manager;
		this.back = back;
		firstFrame = mirror ? 0 : 3;
		width = sprites[0].getWidth();
		height = sprites[0].getHeight();
		showTime = System.currentTimeMillis();
	}

	/**
	 * Returns 0 on a miss or while the duck is not flying, 25 for a body hit and 35 for a nice hit
	 * in the middle third. Bounds are strict, so edge pixels miss.
	 */
	public int hit(int x, int y) {
		if (state != 0 || x <= left + width / 6 || x >= left + width - width / 6
				|| y <= top + height / 4 || y >= top + height - height / 4)
			return 0;
		state = 1;
		if (x > left + width / 3 && x < left + width - width / 3
				&& y > top + height / 3 && y < top + height - height / 3)
			return 35;
		return 25;
	}

	private void step(long now, int canvasHeight) {
		int speed = screenWidth / STEPS;
		if (state == 0) {
			frame = (frame + 1) % 3;
			left += back ? -speed : speed;
			if (left > screenWidth || left + width < 0) {
				left = back ? screenWidth : -width;
				showTime = now;
			}
		} else {
			top += height / 2;
			if (top > canvasHeight) {
				state = 2;
				restoreTimeout = random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT) + MIN_UP_TIMEOUT;
				restorePoint = now;
			}
		}
	}

	public void draw(Canvas canvas) {
		long now = System.currentTimeMillis();
		screenWidth = canvas.getWidth();
		if (state == 2) {
			if (now - restorePoint < restoreTimeout)
				return;
			state = 0;
			top = startTop;
			left = back ? screenWidth : -width;
			showTime = now;
			manager.playSound(SoundManager.UP);
		}
		if (now - point >= FRAME_TIMEOUT) {
			point = now;
			step(now, canvas.getHeight());
		}
		if (state != 2)
			canvas.drawBitmap(sprites[firstFrame + frame], left, top, null);
	}
}
