package ru.bellato.shooting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The round's surface. It owns the GameState and, while the surface exists, a thread that draws
 * one frame after another with state.drawState.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	public GameState state;
	private DrawThread thread;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		state = new GameState(context);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new DrawThread(holder);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.running = false;
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again until the thread has stopped
			}
		}
		thread = null;
	}

	class DrawThread extends Thread {
		private final SurfaceHolder holder;
		volatile boolean running = true;

		DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			while (running) {
				Canvas canvas = holder.lockCanvas();
				if (canvas == null)
					continue;
				try {
					state.drawState(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
