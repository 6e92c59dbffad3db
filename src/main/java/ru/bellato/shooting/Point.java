package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bullet hole. It shows the first frame until GameState sets removeStart, then steps through the
 * remaining frames and sets removeEnd.
 */
public class Point {

	static final int FRAME_TIMEOUT = 100;

	private int x, y;
	private Bitmap[] sprites;
	private int frame;
	private long point;

	public boolean removeStart;
	public boolean removeEnd;

	public Point(int x, int y, Bitmap[] sprites) {
		this.x = x;
		this.y = y;
		this.sprites = sprites;
	}

	public void draw(Canvas canvas) {
		if (removeStart && !removeEnd) {
			long now = System.currentTimeMillis();
			if (now - point >= FRAME_TIMEOUT) {
				point = now;
				if (frame == sprites.length - 1)
					removeEnd = true;
				else
					frame++;
			}
		}
		if (!removeEnd)
			canvas.drawBitmap(sprites[frame], x, y, null);
	}

	/**
	 * The frames are shared with GameState, which recycles them; only the reference is dropped.
	 */
	public void clear() {
		sprites = null;
	}
}
