/*
 * Animates one bottle target on a Canvas and decides whether a tap breaks it. draw() drives all of
 * the timing: refreshState moves between states by elapsed time, then updateFrame steps the sprite
 * frames while breaking (1) or hiding (4). A hit on a standing bottle scores 20 or 30 and starts
 * the break. Frames run to the last breaking frame and hold there as state 2 for WAIT_BEFORE_HIDE
 * ms, then state 4 plays the remaining frames, after which the bottle is hidden and reappears once
 * a restore timeout has passed.
 */
package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class TargetBottle {
	
	public static final boolean DRAW_BORDERS = false;
	public static final int MIN_UP_TIMEOUT = 1000;
	public static final int MAX_UP_TIMEOUT = 3000;
	
	/**
	 * Milliseconds per animation frame; type 0 slows this to 100.
	 */
	private int FRAME_TIMEOUT = 80;
	static final int WAIT_BEFORE_HIDE = 2500;
	
	private Bitmap[] sprites;
	private int left, top, width, height, right, bottom;
	private int frame;
	private long point;
	
	private long waitPoint;
	
	private SoundManager manager;
	private int type;
	
	// 0 - standing, 1 - breaking after a hit, 2 - broken and waiting, 4 - hiding
	private int state = 0;
	
	private boolean hide = false;
	
	private final Random random = new Random();
	private int restoreTimeout;
	private long restorePoint;
	
	public long showTime;
	private int fixTimeout;
	
	private Paint bPaint;
	
	private int leftHit, rightHit, topHit, bottomHit;
	private int leftNiceHit, rightNiceHit, topNiceHit, bottomNiceHit;
	
	public TargetBottle(int left, int top, Bitmap sprites[], SoundManager manager, int type, int fixTimeout) {
		
		this.left = left;
		this.top = top;
	
		// The size comes from the first sprite, so every frame is drawn at the same top-left and
		// is assumed to share that size.
		width = sprites[0].getWidth();
		height = sprites[0].getHeight();
		
		right = left + width;
		bottom = top + height;
		
		this.sprites = sprites;
		this.manager = manager;
		this.type = type;
		if (type == 0) {
			FRAME_TIMEOUT = 100;
		}
		
		this.fixTimeout = fixTimeout;
		
		showTime = System.currentTimeMillis();
		
		// The hit box trims the sides and a sixth off the top and bottom. For a 120x180 type-0
		// sprite, widthFix is 40 and heightFix is 30, which leaves x strictly between left+40 and
		// right-40.
		int widthFix = width / (type == 0 ? 3 : 4);
		int heightFix = height / 6;
		
		leftHit = left + widthFix;
		rightHit = right - widthFix;
		topHit = top + heightFix;
		bottomHit = bottom - heightFix;
		
		// The nice box is narrower still: the same sprite gives widthNiceFix 13, so x must lie
		// between left+53 and right-53 and y between top+60 and bottom-60.
		int widthNiceFix = widthFix / (type != 0 ? 2 : 3);
		leftNiceHit = left + widthFix + widthNiceFix;
		rightNiceHit = right - widthFix - widthNiceFix;
		topNiceHit = top + heightFix * 2;
		bottomNiceHit = bottom - heightFix * 2;
	}
	
	private void updateFrame(long now) {
		// point starts at 0, so the first frame step after a hit happens at once.
		if (now - point >= FRAME_TIMEOUT) {
			
			point = now;
			
			frame++;
			
			if (state == 1) {
				// 7 or 8 is the last breaking frame, and going past it pins frame there; for
				// example, type 0 shows frames 1 to 7 and then holds 7.
				int count = type == 0 ? 7 : 8;
				if (frame > count) {
					state = 2;
					frame = count;
					waitPoint = System.currentTimeMillis();
				}
			} else {
				if (frame > sprites.length-1) {
					frame = 0;
					state = 0;
					
					hide = true;
					restoreTimeout = getRestoreTimeout();
					restorePoint = System.currentTimeMillis();
				}
			}
		}
	}
	
	private int getRestoreTimeout() {
		// Without a fixed timeout, this gives a random delay of 1000 to 2999 ms.
		return fixTimeout != 0 ? fixTimeout : random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT) + MIN_UP_TIMEOUT;
	}
	
	public int hit(int x, int y) {
		
		int count = 0;
		
		if (state == 0) {
			if (!hide) {
				// The comparisons are strict, so a tap exactly on an edge misses.
				if (x > leftHit && x < rightHit) {
					if (y > topHit && y < bottomHit) {
						
						int soundId = 0;
						if (random.nextInt(2) == 0) {
							soundId = SoundManager.BOTTLE_SHOT_0;
						} else {
							soundId = SoundManager.BOTTLE_SHOT_1;
						}
						
						manager.playSound(soundId);
					
						count = 20;
						
						if (x > leftNiceHit && x < rightNiceHit) {
							if (y > topNiceHit && y < bottomNiceHit) {
								count = 30;
							}
						}
						
						state = 1;
					}
				}
			}
		}
		
		return count;
	}
	
	private void drawBorders(Canvas canvas) {
	}
	
	private void refreshState(long now) {
		if (state == 0 && hide) {
			if (now - restorePoint >= restoreTimeout) {
				
				state = 0;
				hide = false;
				
				showTime = System.currentTimeMillis();
			}
		} else if (state == 2) {
			if (now - waitPoint >= WAIT_BEFORE_HIDE) {
				state = 4;
			}
		}	
	}
	
	public void draw(Canvas canvas) {
		
		long now = System.currentTimeMillis();
		
		refreshState(now);
		
		if (hide) return;
		
		if (state == 1 || state == 4) {
			updateFrame(now);
		}
		
		// updateFrame may have just set hide on the final frame, so this recheck skips drawing the
		// reset frame 0 on that pass.
		if (!hide) {
			canvas.drawBitmap(sprites[frame], left, top, null);
			drawBorders(canvas);
		}
	}
}
