package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * One level 3 figure, three times as tall as wide. It stands for a random time and goes down
 * again, or falls at once when hit; after a random delay it comes up again. All driven by draw().
 */
public class TargetTerr {

	public static final int MIN_UP_TIMEOUT = 1000;
	public static final int MAX_UP_TIMEOUT = 3000;
	static final int FRAME_TIMEOUT = 80;

	private Bitmap[] sprites;
	private int left, top;
	private int frame;
	private long point;

	/**
	 * The time the figure last came up.
	 */
	public long waitPoint;

	private SoundManager manager;

	// 0 - standing, 1 - going down, 2 - down and waiting, 3 - coming up
	private int state = 0;

	private final Random random = new Random();
	private int timeout;
	private long restorePoint;

	private int leftHit, rightHit, topHit, bottomHit;
	private int leftHead, rightHead, bottomHead;

	public TargetTerr(int left, int top, Bitmap[] sprites, SoundManager manager) {
		this.left = left;
		this.top = top;
		this.sprites = sprites;
		this.manager = manager;
		waitPoint = System.currentTimeMillis();
		timeout = getTimeout();

		int width = sprites[0].getWidth();
		int height = sprites[0].getHeight();

		// The body box is inset from the sprite; the head is the top fifth of it, narrower still.
		leftHit = left + width / 6;
		rightHit = left + width - width / 6;
		topHit = top + height / 20;
		bottomHit = top + height - height / 20;
		leftHead = left + width / 4;
		rightHead = left + width - width / 4;
		bottomHead = top + height / 5;
	}

	private int getTimeout() {
		return random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT) + MIN_UP_TIMEOUT;
	}

	/**
	 * Returns 0 on a miss or while the figure is not standing, 20 for a body hit and 30 for a head
	 * hit. Bounds are strict, so edge pixels miss.
	 */
	public int hit(int x, int y) {
		if (state != 0 || x <= leftHit || x >= rightHit || y <= topHit || y >= bottomHit)
			return 0;
		state = 1;
		point = System.currentTimeMillis();
		if (x > leftHead && x < rightHead && y < bottomHead)
			return 30;
		return 20;
	}

	private void updateFrame(long now) {
		if (now - point >= FRAME_TIMEOUT) {
			point = now;
			if (state == 1) {
				frame++;
				if (frame >= sprites.length - 1) {
					frame = sprites.length - 1;
					state = 2;
					timeout = getTimeout();
					restorePoint = now;
				}
			} else {
				frame--;
				if (frame <= 0) {
					frame = 0;
					state = 0;
					timeout = getTimeout();
					waitPoint = now;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		long now = System.currentTimeMillis();
		if (state == 0 && now - waitPoint >= timeout) {
			state = 1;
			point = now;
		} else if (state == 2 && now - restorePoint >= timeout) {
			state = 3;
			manager.playSound(SoundManager.UP);
		}
		if (state == 1 || state == 3) {
			updateFrame(now);
		}
		canvas.drawBitmap(sprites[frame], left, top, null);
	}
}
