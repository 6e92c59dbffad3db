/*
 * Draws a centred text, half a cell high, that climbs with the time since construction; once
 * LIFE_TIME has passed, draw paints nothing and only sets the flag.
 */
package ru.bellato.shooting;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A score text shown where a shot landed. It rises one cell during LIFE_TIME, then sets remove.
 */
public class HitTitle {

	static final long LIFE_TIME = 1000;

	private float x, y;
	private int cell;
	private String text;
	private Paint paint;
	private long start;

	public boolean remove;

	public HitTitle(int x, int y, int cell, String text, int color) {
		this.x = x;
		this.y = y;
		this.cell = cell;
		this.text = text;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize((float) (cell * 0.5));
		paint.setTextAlign(Paint.Align.CENTER);
		start = System.currentTimeMillis();
	}

	public void draw(Canvas canvas) {
		long passed = System.currentTimeMillis() - start;
		if (passed >= LIFE_TIME) {
			remove = true;
			return;
		}
		// Long arithmetic, so the rise is whole pixels: with cell 80 and 500 ms passed, y moves up
		// 40.
		canvas.drawText(text, x, y - cell * passed / LIFE_TIME, paint);
	}
}
