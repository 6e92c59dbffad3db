/*
 * Keeps the model of a timed shooting round and draws it once per frame from drawState. Before
 * loading finishes, drawState measures the canvas, sizes text, starts a ResourcesLoader once and
 * shows the loading screen. Once the round begins it draws the background, bullet holes, targets,
 * gun, score titles and counters. Each frame the shot point is taken from the gun under its lock;
 * pointProcessing turns it into a hole, and the next frame's drawTargets scores it against every
 * target list. When the 90-second timer reaches zero, one message goes to handler, after which
 * clear releases bitmaps and sound.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;

public class GameState {
	static final boolean SHOW_FPS = false;
	/**
	 * Cap on visible bullet holes; each hole beyond it starts fading out the oldest hole that is
	 * not already fading.
	 */
	static final int MAX_POINTS = 10;
	/**
	 * A hit within this many milliseconds of the target appearing earns a +25 bonus.
	 */
	static final long FAST_SHOOTER_TIMEOUT = 1000;
	Gun gun;
	ArrayList<TargetBottle> bottles = new ArrayList<TargetBottle>();
	ArrayList<Target> targets = new ArrayList<Target>();
	ArrayList<TargetDuck> ducks = new ArrayList<TargetDuck>();
	ArrayList<TargetTerr> terr = new ArrayList<TargetTerr>();
	private ArrayList<Point> points = new ArrayList<Point>();
	private ArrayList<HitTitle> titles = new ArrayList<HitTitle>();
	/**
	 * All three bitmaps go to each Point, and the height of the first one centres the hole on the
	 * shot.
	 */
	public Bitmap[] bulletHole = new Bitmap[3];
	/**
	 * Used only once: drawState sets it to null after sending the game-over message.
	 */
	public Handler handler; // Обработчик окончания игры
	/**
	 * Milliseconds left in the round, counted down by whole seconds in drawCounts.
	 */
	private long timer = 90000; // Значение таймера
	private long point; // FPS
	private long pointLoading; // Загрузка
	private long pointTimer; // Таймер
	/**
	 * exp is capped at 9999999 for the seven-digit display, while levelExp, the score for this
	 * round, has no cap.
	 */
	public long exp; // Очки
	public int levelExp; // Очков за игру
	private int fps; // FPS
	private int fCounter;
	private Paint fPaint; // FPS
	private Paint tPaint; // Таймер
	private Paint ltPaint; // Заставка
	private Paint ePaint; // Очки
	private Paint ttPaint; // Счётчик
	private Resources res;
	private Context context;
	public int maxCombo;
	public int targetsDest;
	public int shotCount;
	public int niceHitCount;
	private String loadingProc = ""; // Загрузка...
	private boolean gameOver; // Стоп игры(вывод инфо)
	private SoundManager manager;
	private ResourcesLoader loader;
	public boolean loaded;
	public boolean gameBegin;
	private int width;
	private int height;
	/**
	 * A tenth of the canvas height, the base unit for text sizes and HUD positions.
	 */
	private int cell; // Ячейка по Y
	private int cell05; // Половинка ячейки по Y
	private int comboCount;
	private float comboY;
	private float expY;
	private float timerY;
	private Bitmap loadingBack; // Загрузка
	public Bitmap background;
	/**
	 * zBitmap, zCanvas and matrix exist only for gun model 11, which shows a magnified copy of the
	 * scene around the gun.
	 */
	Bitmap zBitmap;
	Canvas zCanvas;
	Matrix matrix;
	int gunModel;
	int regWidth;
	int regHeight;
	int regOffsetY;
	int regOffsetX;
	/**
	 * Shot point copied from the gun each frame; 0,0 means there was no shot.
	 */
	private int hitX, hitY;

	/**
	 * Инициализация
	 * @param context контекст
	 */
	public GameState(Context context) {
		this.context = context;
		// Setup draw objects
		tPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setStyle(Paint.Style.FILL);
		tPaint.setColor(Color.WHITE);
		Typeface typeFace =  Typeface.createFromAsset(context.getAssets(),"fonts/SF.ttf");
		tPaint.setTypeface(typeFace);
		tPaint.setTextAlign(Align.CENTER);
		
		ttPaint = new Paint();
		ttPaint.setAntiAlias(true);
		ttPaint.setStyle(Paint.Style.FILL);
		ttPaint.setColor(Color.WHITE);
		ttPaint.setTypeface(typeFace);
		ttPaint.setTextAlign(Align.CENTER);
		
		ltPaint = new Paint();
		ltPaint.setAntiAlias(true);
		ltPaint.setStyle(Paint.Style.FILL);
		ltPaint.setColor(Color.WHITE);
		ltPaint.setTextAlign(Align.LEFT);
		ltPaint.setFakeBoldText(true);
		
		ePaint = new Paint();
		ePaint.setAntiAlias(true);
		ePaint.setStyle(Paint.Style.FILL);
		ePaint.setColor(Color.WHITE);
		ePaint.setTypeface(typeFace);
		ePaint.setTextAlign(Align.RIGHT);	
		res = context.getResources();
		manager = new SoundManager(context);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The gun model is read from the default preferences under "GUN", defaulting to 0.
		gunModel = sPref.getInt("GUN", 0);
		if (gunModel == 11) {
			matrix = new Matrix();
			// Model 11 magnifies the cropped region by 1.3 on both axes.
			matrix.postScale(1.3f, 1.3f);
		}
	}
	
	/**
	 * Очистка памяти
	 */
	public void clear() {
		// Called by the game-over handler after the statistics have been copied out.
		context = null;
		if (background != null) {
			background.recycle();
			background = null;
		}
		if (loadingBack != null) {
			loadingBack.recycle();
			loadingBack = null;
		}
		if (zBitmap != null) {
			zBitmap.recycle();
			zBitmap = null;
		}
		zCanvas = null;
		for (int i = 0; i < bulletHole.length; i++)
			if (bulletHole[i] != null) {
				bulletHole[i].recycle();
				bulletHole[i] = null;
			}
		// gun is not set yet while resources are still loading.
		if (gun != null)
			gun.clear();
		bottles.clear();
		targets.clear();
		ducks.clear();
		terr.clear();
		points.clear();
		titles.clear();
		res = null;
		manager.clear();
		manager = null;
		loader = null;
	}
	/**
	 * Просчёт загрузки
	 */
	private void loadingUpdate() {
		// Cycles the suffix "" → "." → ".." → "..." → "" once every 500 ms, whatever the frame
		// rate.
		long point = System.currentTimeMillis(); 
		if (point - pointLoading >= 500) {
			pointLoading = point;
			if (loadingProc.equals("..."))
				loadingProc = "";
			else if (loadingProc.equals(".."))
				loadingProc = "...";
			else if (loadingProc.equals("."))
				loadingProc = "..";
			else
			    loadingProc = ".";
		}
	}

	/**
	 * Вывод модели и атаки игры на экран
	 * @param canvas
	 */
	public void drawState(Canvas canvas) {
		if (loaded && gameBegin) {
			// After the round ends, a black "Loading..." screen is drawn while the statistics
			// activity starts.
			if (gameOver) {
				canvas.drawColor(Color.BLACK);	
				canvas.drawText("Loading...", 10, height - 10, ltPaint);
				return;
			}
			canvas.drawBitmap(background, 0, 0, null);
			drawPoints(canvas);
			drawTargets(canvas);
			if (gunModel == 11) {
				// The scene is drawn a second time into zCanvas before the gun and HUD, so the
				// magnified crop shows only background, holes and targets; this second drawTargets
				// sees hitX reset to 0 and does not score again.
				zCanvas.drawBitmap(background, 0, 0, null);
				drawPoints(zCanvas);
				drawTargets(zCanvas);
			}
			if (gun != null) {
				synchronized(gun) {
					if (gunModel == 11) {
						// Crops regWidth×regHeight below the gun's top and scales it by 1.3,
						// centred on the gun: with height 480, cell 48 gives 96×76, producing
						// about 125×99. The region must lie inside zBitmap, which createBitmap
						// requires.
						Bitmap zRegion = Bitmap.createBitmap(zBitmap, gun.left + regOffsetX, gun.top + regOffsetY, regWidth, regHeight, matrix, true); 
						int left = gun.left + gun.spriteWidth2 - zRegion.getWidth() / 2; 
						int top = gun.top + regOffsetY + regHeight / 2 - zRegion.getHeight() / 2;
						canvas.drawBitmap(zRegion, left, top, null);
					}
					gun.draw(canvas);
					// Copying and resetting the gun's hit point under the lock consumes each shot
					// exactly once.
					hitX = gun.hitX;
					hitY = gun.hitY;
					gun.hitX = 0;
					gun.hitY = 0;
				}
			}
			drawTitles(canvas);
			drawCounts(canvas, width, height);
			// drawCounts has just ticked the timer, so the message is sent on the frame it reaches
			// 0, and gameOver stops it being sent twice.
			if (timer == 0 && !gameOver) {
				gameOver = true;
				if (handler != null) {
					handler.sendMessage(new Message());
					handler = null;
				}
			}
			pointProcessing();
			return;
		}
		// Runs on the first frame only. With height 480: cell 48, text size 28.8, countdown size
		// 96, cell05 24, comboY 67.2, expY and timerY 33.8.
		if (height == 0) {
			width = canvas.getWidth();
			height = canvas.getHeight();
			cell = height / 10;
			float size = (float)(cell * 0.6);
			tPaint.setTextSize(size);
			ePaint.setTextSize(size);
			ttPaint.setTextSize(cell * 2);
			ltPaint.setTextSize(size);
			cell05 = cell / 2;
			comboY = (float)(cell * 1.4);
			expY = (float)(cell * 0.6 + 5);
			timerY = (float)(cell * 0.6 + 5);
			if (gunModel == 11) {
				zBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				zCanvas = new Canvas(zBitmap);
			}
		}
		if (loadingBack == null) {
			loadingBack = ResourcesLoader.loadBitmap(res.getDrawable(R.drawable.loading), width, height, Bitmap.Config.RGB_565);
		}
		canvas.drawBitmap(loadingBack, 0, 0, null);
		// The loader is created and started only once, from the drawing thread, and receives this
		// state to fill in.
		if(loader == null) {
			loader = new ResourcesLoader(this, width, height, context);
			loader.start();
		}
		if (loaded) {
			// height / 10 is integer division: for 480 it is 48, giving y = 480 - 14.4 = 465.6.
			// The crop sizes below depend on the gun being present once loaded is set.
			canvas.drawText("Tap to begin", 10, (float)(height - height / 10 * 0.3), ltPaint);
			regWidth = cell * 2;
			regHeight = (int)(cell * 1.6); 
			regOffsetX = gun.spriteWidth2 - regWidth / 2;
			regOffsetY = (int)(cell * 0.9);
		} else {
			loadingUpdate();		
			canvas.drawText("Loading" + loadingProc, 10, (float)(height - height / 10 * 0.3), ltPaint);
		}		
	}
	/**
	 * Вывод +Очки на экран
	 * @param canvas
	 */
	private void drawTitles(Canvas canvas) {
		// Titles flagged as finished are removed while iterating, so a title is drawn until it
		// marks itself for removal.
		Iterator<HitTitle> it = titles.iterator();
		while (it.hasNext()) {
			HitTitle title = it.next();
			if (title.remove) {
				it.remove();
				continue;
			}
			title.draw(canvas);
		}
	}

	/**
	 * вывод пуль на экране
	 * @param canvas
	 */
	private void drawPoints(Canvas canvas) {
		// Holes that have finished fading are cleared and removed; the rest are drawn.
		Iterator<Point> it = points.iterator();
		while (it.hasNext()) {
			Point point = it.next();
			if (point.removeEnd) {
				point.clear();
				it.remove();
				continue;
			}
			point.draw(canvas);
		}
	}
	
	/**
	 * Просчёт времени точки(пули) на экране
	 */
	private void pointProcessing() {
		// Every shot adds a hole centred by half the hole height on both axes and counts toward
		// shotCount. Over the cap, only the first hole not already fading is flagged: the 11th
		// hole flags the oldest.
		if (hitX != 0 || hitY != 0) {
			int hw = bulletHole[0].getHeight() / 2;
			points.add(new Point(hitX - hw, hitY - hw, bulletHole));
			shotCount++;
			if (points.size() > MAX_POINTS) {
				Iterator<Point> it = points.iterator();
				while (it.hasNext()) {
					Point p = it.next();
					if (p.removeStart)
						continue;
					p.removeStart = true;
					break;
				} 
			}
		}
		// When the gun requests it, every remaining hole begins to fade, and the request is reset.
		if (gun.removePoints) {
			Iterator<Point> it = points.iterator();
			while (it.hasNext()) {
				Point p = it.next();
				if (p.removeStart)
					continue;
				p.removeStart = true;
			} 
			gun.removePoints = false;
		}
	}
	
	/**
	 * Вывод мишеней на экране
	 * @param canvas
	 */
	private void drawTargets(Canvas canvas) {
		boolean hit = false;
		for (TargetBottle target: bottles) {
 			// One shot may hit several targets, and each is scored. The "Nice shot" threshold
 			// differs by list: bottles 20, targets 15, ducks 25, and 20 for this "Head shot" list.
 			if (hitX != 0 && hitY != 0) {
				int hs = target.hit(hitX, hitY);
				addExp(hs);
				if (hs != 0) {
					hit = true;
					targetsDest++;
					if (hs > 20)
						niceHitCount++;
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hs + (hs > 20 ? " Nice shot!" : ""), Color.WHITE));
					// Bottles and ducks time the bonus from showTime, while Target and TargetTerr
					// use waitPoint.
					if (System.currentTimeMillis() - target.showTime < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 Fast shooter!", Color.GREEN));
						addExp(25);
					}
				}
			}
			target.draw(canvas);
		}
		for (Target target: targets) {
			if (hitX != 0 && hitY != 0) {
				int hs = target.hit(hitX, hitY);
				addExp(hs);
				if (hs != 0) {
					hit = true;
					targetsDest++;
					if (hs > 15)
						niceHitCount++;
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hs + (hs > 15 ? " Nice shot!" : ""), Color.WHITE));
					if (System.currentTimeMillis() - target.waitPoint < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 Fast shooter!", Color.GREEN));
						addExp(25);
					}
				}
			}
			target.draw(canvas);
		}
		for (TargetDuck target: ducks) {
			if (hitX != 0 && hitY != 0) {
				int hs = target.hit(hitX, hitY);
				addExp(hs);
				if (hs != 0) {
					hit = true;
					targetsDest++;
					if (hs > 25)
						niceHitCount++;
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hs + (hs > 25 ? " Nice shot!" : ""), Color.WHITE));
					if (System.currentTimeMillis() - target.showTime < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 Fast shooter!", Color.GREEN));
						addExp(25);
					}
				}
			}
			target.draw(canvas);
		}
		for (TargetTerr target: terr) {
			if (hitX != 0 && hitY != 0) {
				int hs = target.hit(hitX, hitY);
				addExp(hs);
				if (hs != 0) {
					hit = true;
					targetsDest++;
					if (hs > 20)
						niceHitCount++;
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hs + (hs > 20 ? " Head shot!" : ""), Color.WHITE));
					if (System.currentTimeMillis() - target.waitPoint < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 Fast shooter!", Color.GREEN));
						addExp(25);
					}
				}
			}
			target.draw(canvas);
		}

		// comboCount counts consecutive shots that hit; from the second one each adds 20. Three
		// hits in a row give two +20 bonuses, maxCombo 2 and "COMBO +40".
		if (hitX != 0 && hitY != 0) {
			if (hit) {
				comboCount++;
				if (comboCount > 1)
					addExp(20);
				if (comboCount - 1 > maxCombo)
					maxCombo = comboCount - 1;
			} else {
				comboCount = 0;
			}
		}
		// Resetting here prevents the magnified-view pass from scoring the same shot twice.
		hitX = 0;
		hitY = 0;
	}

	/**
	 * Добавление Очков
	 * @param expToAdd Количество добавляемых очков
	 */
	private void addExp(int expToAdd) {
		exp += expToAdd;
		levelExp += expToAdd;
		// The cap keeps the score at seven digits, which drawCounts relies on when zero-padding.
		if (exp >= 9999999)
			exp = 9999999;
	}
	/**
	 * Вывод на экран инфо: комбо, очки, таймер, счётчик времени
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawCounts(Canvas canvas, int width, int height) {
		if (comboCount > 1)
			canvas.drawText("COMBO +" + (comboCount - 1) * 20, width - 5, comboY, ePaint);
		StringBuilder scoreStr = new StringBuilder();
		scoreStr.append(exp);
		// Pads to seven digits: 1234 becomes "EXP 0001234".
		while (scoreStr.length() != 7)
			scoreStr.insert(0, "0");
		scoreStr.insert(0, "EXP ");
		canvas.drawText(scoreStr.toString(), width - 5, expY, ePaint);
		
		long point = System.currentTimeMillis(); 
		// The timer drops by at most 1 s per frame. pointTimer starts at 0, so the first frame
		// ticks immediately. From 10 s down, every tick plays the TICK sound and the seconds are drawn
		// large at the centre.
		if (point - pointTimer >= 1000) {
			pointTimer = point;
			if (timer != 0) {
				timer -= 1000;
				if (timer <= 10000)
					manager.playSound(SoundManager.TICK);
			}
		}
		canvas.drawText(getFormattedTime(timer), width / 2, timerY, tPaint);
		// The large centred seconds appear from 10 s down, together with the tick sound.
		if (timer <= 10000)
			canvas.drawText(String.valueOf(timer / 1000), width / 2, height / 2, ttPaint);
	}
	
	/**
	 * Вывод FPS
	 * @param canvas
	 */
	private void drawDebugInfo(Canvas canvas) {
		long currentPoint = System.currentTimeMillis();
		if (currentPoint - point < 1000)
			fCounter++;
		else {
			fps = fCounter;
			fCounter = 0;
			point = currentPoint;
		}
		canvas.drawText("FPS: " + fps, canvas.getWidth() / 2, canvas.getHeight() - 5, fPaint);
	}
	
	/**
	 * Вывод счётчика времени
	 * @param msec время в миллисекундах
	 */
	private String getFormattedTime(long msec) {
		// Formats minutes and seconds, dropping hours: 75000 gives "1:15", padded to "TIME 01:15";
		// 90000 gives "TIME 01:30".
		long sec = msec / 1000;
		StringBuilder s = new StringBuilder();
		s.append(sec%60);
		if(s.length() < 2)
			s.insert(0, '0');
		s.insert(0, ":");
		s.insert(0, (sec%3600)/60);
		if (s.length() < 5)
			s.insert(0, '0');
		s.insert(0, "TIME ");
		return s.toString();
	}
}
