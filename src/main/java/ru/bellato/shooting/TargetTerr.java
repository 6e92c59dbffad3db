package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One level 3 figure, three times as tall as wide. It falls, lies down and comes up as a Target
 * does, and it also goes down by itself once it has stood as long as it last lay down.
 */
public class TargetTerr extends Target {

	private int leftHit, rightHit, topHit, bottomHit;
	private int leftHead, rightHead, bottomHead;

	public TargetTerr(int left, int top, Bitmap[] sprites, SoundManager manager) {
		super(left, top, sprites, manager, 1);
		restoreTimeout = getTimeout();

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

	/**
	 * Returns 0 on a miss or while the figure is not standing, 20 for a body hit and 30 for a head
	 * hit. Bounds are strict, so edge pixels miss.
	 */
	@Override
	public int hit(int x, int y) {
		if (state != 0 || x <= leftHit || x >= rightHit || y <= topHit || y >= bottomHit)
			return 0;
		fall();
		if (x > leftHead && x < rightHead && y < bottomHead)
			return 30;
		return 20;
	}

	@Override
	public void draw(Canvas canvas) {
		if (state == 0 && System.currentTimeMillis() - waitPoint >= restoreTimeout)
			fall();
		super.draw(canvas);
	}
}
