package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An ejected casing. Gun sets its start, its step (corrX, corrY) and its borders; each step shows
 * the next frame and moves it right and down, until it passes a border and sets toRemove.
 */
public class Bullet {

	static final int FRAME_TIMEOUT = 40;

	public int left;
	public int top;
	public int corrX;
	public int corrY;
	public int rightBorder;
	public int bottomBorder;
	public boolean toRemove;

	private Bitmap[] sprites;
	private int frame = -1;
	private long point;

	public Bullet(Bitmap[] sprites) {
		this.sprites = sprites;
	}

	public void setNextFrame() {
		frame = (frame + 1) % sprites.length;
		left += corrX / 4;
		top += corrY / 2;
		point = System.currentTimeMillis();
		if (left > rightBorder || top > bottomBorder)
			toRemove = true;
	}

	public void draw(Canvas canvas) {
		if (System.currentTimeMillis() - point >= FRAME_TIMEOUT)
			setNextFrame();
		if (!toRemove)
			canvas.drawBitmap(sprites[frame], left, top, null);
	}

	/**
	 * The frames belong to Gun, which recycles them; only the reference is dropped.
	 */
	public void clear() {
		sprites = null;
	}
}
