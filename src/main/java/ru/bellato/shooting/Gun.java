/*
 * Runs the player's gun on the game screen: touches drag a gun sprite and press two corner
 * buttons, and each draw call advances a timed fire or reload state machine, then paints the gun,
 * its bullets and the buttons. onTouch splits multi-pointer events and hands each pointer to
 * touch, which sets the fire, reload and drag fields. draw reads those same fields, so input and
 * animation meet only through shared state such as fire, reload, state and countBullets. The value
 * of state is used directly as a sprite index: 0 idle, 1 shot, 2 recoil or empty.
 */
package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;


public class Gun {
	
	public SoundManager manager;
	
	public int fireSound = SoundManager.FIRE;
	public int reloadSound = SoundManager.RELOAD;
	
	public Bitmap icon;

	public int left;
	public int top;
	private int width;
	public int spriteWidth2;
	private int spriteWidth4;
	/**
	 * stpX and stpY bound the random spread of the hit point, and stpCorr moves its centre down
	 * from the gun top. They start at 0 and Random.nextInt throws unless its bound is positive, so
	 * the owner must set stpX and stpY before the first shot.
	 */
	public int stpCorr;
	public int stpX;
	public int stpY;
	private int spriteHeight;
	private int spriteWidth;
	private int totalBullets;
	private int countBullets;
	/**
	 * Frame of the fire cycle: 0 idle, 1 shot, 2 recoil. It also stays at 2 while the magazine is
	 * empty or a reload is half done.
	 */
	private int state;
	private int stateReload;
	private int stateFire;
	/**
	 * Set to true when a reload completes; nothing in this class sets it back to false.
	 */
	public boolean removePoints;
	private long pointReload;
	private long pointShot;
	/**
	 * Milliseconds per reload phase; a full reload from idle takes two phases.
	 */
	static final long RELOAD_TIMEOUT = 300;
	private boolean fire;
	private boolean reload;
	private Bitmap light;
	private int lightSize;
	private int light2;
	
	private Paint bPaint;
	private Paint cPaint;
	private Paint rPaint;
	private int offsetShot;
	public long SHOT_TIMEOUT = 100;
	
	public Bitmap reloadDefault;
	public Bitmap reloadPressed;
	public Bitmap fireDefault;
	public Bitmap firePressed;
	
	private int buttonWidth;
	private int buttonHeight;
	private int buttonLeft;
	private int buttonTop;
	
	private int topBorder;
	private int bottomBorder;
	private int leftBorder;
	private int rightBorder;
	private boolean auto;
	
	private int height;
	private int right;
	private int bottom;
	private int corrX;
	private int corrY;
	/**
	 * Each of the three ids below records which pointer owns the reload button, the fire button or
	 * the gun drag, so that the UP and MOVE events of that pointer affect only its own control.
	 */
	public static final int INVALID_POINTER_ID = -1;
	private int reloadId = INVALID_POINTER_ID;
	private int fireId = INVALID_POINTER_ID;
	private int gunId = INVALID_POINTER_ID;
	static final boolean LOG_TOUCH = false;
	
	public Vibrator vibrator;
	public long VIBRATE_TIMEOUT = 80;
	
	private Bitmap[] sprites;
	
	private ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	private Bitmap[] bulletSprites = new Bitmap[6];
	private int bulletCorrX;
	private int bulletCorrY;
	private Bitmap flame;
	private int fHeight5;
	private int fWidth2;
	
	static final boolean DRAW_BORDERS = false;
	public int hitX;
	public int hitY;
	private final Random r = new Random();

	
	/**
	 * sprites must hold at least 14 entries: 0 to 2 are the gun frames, 3 to 6 are the button
	 * images, 7 to 12 are bullet frames and 13 is the flame. The gun starts centred horizontally
	 * with its top at mid-screen.
	 */
	public Gun(Bitmap[] sprites, int width, int height, int totalBullets,
			boolean auto, Typeface tf, SoundManager manager, Vibrator vibrator,
			Bitmap light, int gun){
		
		
		this.sprites = sprites;
		this.totalBullets = totalBullets;
		this.auto = auto;
		this.manager = manager;
		this.height = height;
		this.vibrator = vibrator;
		this.light = light;

		this.width = width;
		this.countBullets = totalBullets;
		// Layout unit of a tenth of the screen height; with height 800 it gives cell 80, so text
		// size 48, recoil 48, bullet offsets 120 and 40, and a bottom border of 720.
		int cell = height/10;
		this.spriteHeight = sprites[0].getHeight();
		this.spriteWidth = sprites[0].getWidth();
		spriteWidth2 = spriteWidth/2;
		spriteWidth4 = spriteWidth2/2;
		left = (width/2) - spriteWidth2;
		top = height/2;
		right = left + spriteWidth;
		bottom = top + spriteHeight;

		if (this.light != null){
			this.lightSize = this.light.getHeight();
			this.light2 = this.lightSize/2;
			rPaint = new Paint();
			rPaint.setStyle(Paint.Style.FILL);
			rPaint.setColor(Color.BLACK);
		}
		
		
		bPaint = new Paint();
		bPaint.setColor(Color.GREEN);
		bPaint.setStrokeWidth(2);
		cPaint = new Paint();
		cPaint.setAntiAlias(true);
		cPaint.setStyle(Paint.Style.FILL);
		cPaint.setTextSize((float) (cell*0.6));
		cPaint.setTextAlign(Paint.Align.CENTER);
		cPaint.setColor(Color.WHITE);
		cPaint.setTypeface(tf);
		
		this.offsetShot = (int) (cell*0.6);
		
		this.reloadDefault = sprites[3];
		this.reloadPressed = sprites[4];
		this.fireDefault = sprites[5];
		this.firePressed = sprites[6];
		
		// Copies the six bullet frames from sprites 7 to 12.
		int j=7;
		for (int i=0; i<bulletSprites.length; i++){
			bulletSprites[i] = sprites[j];
			j++;
		}
		
		this.buttonHeight = this.fireDefault.getHeight();
		this.buttonWidth = this.fireDefault.getWidth();
		this.buttonLeft = width-this.buttonWidth;
		this.buttonTop = height-buttonHeight;
		// By default the gun can rise no higher than the reload button row, and its top can sink
		// to one cell above the screen bottom.
		this.topBorder = buttonHeight;
		this.bottomBorder = height-cell;
		// Gun type 11 gets its own vertical range near the bottom of the screen.
		if (gun==11){
			this.topBorder = height-spriteHeight;
			this.bottomBorder = height-cell*3;
		}
		
		// Horizontally the gun may hang a quarter of its width past either screen edge.
		this.leftBorder = -spriteWidth4;
		this.rightBorder = (width+spriteWidth4);
		
		bulletCorrX = (int) (cell*1.5);
		bulletCorrY = (int) (cell*0.5);
		flame = sprites[13];
		if (flame!=null){
			fHeight5 = flame.getHeight()/5;
			fWidth2 = flame.getWidth()/2;
		}
		
	}
		
	/**
	 * Recycles every bitmap and drops the sound manager, vibrator and bullet list, so the gun must
	 * not be drawn or touched afterwards.
	 */
	public void clear(){
		
		for (int i=0; i<sprites.length; i++){
			if (sprites[i]!=null){
				sprites[i].recycle();
				sprites[i] = null;
			}
		}

		if (reloadDefault!=null){
			reloadDefault.recycle();
			reloadDefault = null;
		}
		if (reloadPressed!=null){
			reloadPressed.recycle();
			reloadPressed = null;
		}
		if (fireDefault!=null){
			fireDefault.recycle();
			fireDefault = null;
		}
		if (firePressed!=null){
			firePressed.recycle();
			firePressed = null;
		}
		
		if (icon!=null){
			icon.recycle();
			icon=null;
		}
		manager.clear();
		manager = null;
		vibrator = null;
		bullets.clear();
		bullets = null;
		for (int i=0; i<bulletSprites.length; i++){
			if (bulletSprites[i]!=null){
				bulletSprites[i].recycle();
				bulletSprites[i] = null;
			}
		}
		if (light!=null){
			light.recycle();
			light = null;
		}		
		
		if (flame!=null){
			flame.recycle();
			flame = null;
		}
	}

	
	private boolean inZoneReload(float x, float y){
		return inLeftAngle(x, y);
	}
	
	private boolean inZoneFire(float x, float y){
		return inRightAngle(x, y);
	}

	private boolean inLeftAngle(float x, float y){

		// Reload zone is the top-left corner, one button in size; the fire zone below is the
		// bottom-right corner.
		return (x<=buttonWidth && y<=buttonHeight); 
	}
	
	private boolean inRightAngle(float x, float y){

		return (x>=buttonLeft && y>=buttonTop); 
	}
	
	private boolean inZoneGun(float x, float y){

		return (x>=left && x<=right && y>=top && y<=bottom); 
	}

	/**
	 * Ignored during reload. With an empty magazine only the EMPTY sound plays, and only on the first
	 * press, so holding the button does not repeat it.
	 */
	public void fireDown(int id){
		if (!reload){
			if (this.countBullets!=0){
				this.fire = true;
			}else{
				if (stateFire==0) manager.playSound(SoundManager.EMPTY);
			}
			stateFire=1;
			fireId = id;
		}
	}
	
	public void fireUp(){
		stateFire=0;
		this.fire = false;
		fireId = INVALID_POINTER_ID;
	}
	
	/**
	 * Receives one pointer's coordinates, a masked action and a pointer id. DOWN claims a control
	 * by zone, in the order reload, fire, gun. UP releases whichever control that id owns. MOVE
	 * drags the gun, or drops a button when its pointer slides off it.
	 */
	private void touch(float x, float y, int action, int id){
		switch (action){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (inZoneReload(x, y)){
				// Reload is refused while firing, and pressing again during a reload only lights
				// the button.
				if (!fire){
					stateReload = 1;
					reloadId = id;
					if (!reload){
						reload=true;
						manager.playSound(this.reloadSound);
					}
				}
			}else if (inZoneFire(x, y)){
				fireDown(id);
			}else if (inZoneGun(x, y)){
				gunId = id;
				// Keeps the grab point inside the sprite, so the gun does not jump under the
				// finger.
				corrX = (int) (x - this.left);
				corrY = (int) (y - this.top);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_POINTER_UP:
			if (id == reloadId) {
				stateReload = 0;
				reloadId = INVALID_POINTER_ID;
			}else if (id == fireId) {
				fireUp();		
				} else if (id == gunId) {
					this.gunId = INVALID_POINTER_ID;
				}			

			break;
		case MotionEvent.ACTION_MOVE:
			if (id == reloadId) {
				if (!inZoneReload(x, y)) {
					stateReload = 0;
					reloadId = INVALID_POINTER_ID;
				}

			} else if (id == fireId) {
				if (!inZoneFire(x, y)) {
					stateFire = 0;
					this.fire = false;
					fireId = INVALID_POINTER_ID;
				}
			} else if (id == gunId) {
				// The drag only follows while the pointer is still inside the gun's current
				// bounds; a move that jumps past them leaves the gun in place.
				if (inZoneGun(x, y)) {
					int newTop = (int) (y - corrY);
					int newLeft = (int) (x - corrX);
					
					int newRight = newLeft + spriteWidth;

					// Worked example: spriteWidth 200 on a width of 800 gives borders -50 and 850,
					// so left stays between -50 and 650.
					if (newLeft<leftBorder){
						this.left = leftBorder;
					}else if (newRight>rightBorder){
						this.left = rightBorder - spriteWidth;
					}else{
						this.left = newLeft;
					}
					
					if (newTop < topBorder) {
						this.top = topBorder;
					} else if (newTop > bottomBorder) {
						this.top = bottomBorder;
					} else {
						this.top = newTop;
					}
					this.right = this.left + this.spriteWidth;
					this.bottom = this.top + this.spriteHeight;

				}
			}

			break;
		}
	}
	
    /**
     * Builds a one-line log entry with the action name, the acting pointer for POINTER_DOWN or
     * POINTER_UP, and each pointer's id and rounded position.
     */
    private void dumpEvent(MotionEvent event) {
        String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("ON TOUCH" ,sb.toString());
        
    }

	public void onTouch(MotionEvent event){
		int count = event.getPointerCount();
		int action = event.getAction();
		int act;
		if (count>1){
			int actionCorrect = action&MotionEvent.ACTION_MASK;
			// Extracts the index of the pointer that caused the action from the packed action
			// bits.
			int pointerIndex = (action&MotionEvent.ACTION_POINTER_INDEX_MASK)>>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	         int pointerID = event.getPointerId(pointerIndex);
			if (pointerIndex!=-1){
				touch(event.getX(pointerIndex), event.getY(pointerIndex), actionCorrect, pointerID);
			}
			// the other pointers are treated as moves; a fire pointer held on the button keeps firing
			for (int i=0; i<count; i++){
				if (i!=pointerIndex){
					act = MotionEvent.ACTION_MOVE;
					int id = event.getPointerId(i);
					if (id==fireId && inZoneFire(event.getX(i), event.getY(i))){
						act = MotionEvent.ACTION_DOWN;
					}
					touch(event.getX(i), event.getY(i), act, id);
				}
			}

		}else{
			// A single-pointer action carries no index bits, so it is passed unmasked with its id.
			touch(event.getX(), event.getY(), action, event.getPointerId(0));
		 }
		
		
	}
	
	
	/**
	 * Advances at most one frame per SHOT_TIMEOUT ms. Frame 1 fires, frame 2 lifts the gun in
	 * recoil, and the frame after that settles it. It then returns to idle, or parks at 2 with an
	 * empty sound when the last round is gone.
	 */
	public void fireGunState(){
		// Runs while the trigger is held or a cycle is still under way. It stops at state 2 with
		// zero bullets, so an empty gun stays on its recoil frame until a reload.
		if (fire || (state!=0 && (state!=2 || countBullets!=0))){
			long now = System.currentTimeMillis();
			if ((now - this.pointShot) >= SHOT_TIMEOUT) {
				this.pointShot = now;
				state++;
				if (state == 1) {
					manager.playSound(this.fireSound);
					vibrator.vibrate(VIBRATE_TIMEOUT);
					this.countBullets--;
					Bullet bullet = new Bullet(bulletSprites);
					bullet.corrX = bulletCorrX;
					bullet.corrY = bulletCorrY;
					bullet.left = this.left + spriteWidth2 + bulletCorrX;
					bullet.top = this.top - bulletCorrY;
					bullet.rightBorder = rightBorder - spriteWidth4;
					bullet.bottomBorder = height;
					bullet.setNextFrame();
					bullets.add(bullet);
					// The hit lands left of centre for rX 0 to 50 (51 of 100 draws). It lands
					// below stpCorr for rY 0 to 25 (26 of 100) and above otherwise.
					int rX = r.nextInt(100);
					int rY = r.nextInt(100);
					if (rX<51){
						hitX = this.left+this.spriteWidth2 - r.nextInt(this.stpX);
					}else{
						hitX = this.left+this.spriteWidth2 + r.nextInt(this.stpX);
					}
					if (rY<26){
						hitY = this.top+this.stpCorr + r.nextInt(this.stpY);
					}else{
						hitY = this.top+this.stpCorr - r.nextInt(this.stpY);
					}
				} else if (state == 2) {
					// Recoil: the gun rises by offsetShot, but never above topBorder.
					int newTop = this.top - offsetShot;
					if (newTop <= topBorder) {
						this.top = topBorder;
					} else {
						this.top = newTop;
					}
					this.bottom = this.top + this.spriteHeight;
				} else if (state > 2) {
					// With no rounds left the trigger is released and state stays at 2. Otherwise
					// the gun returns to idle, and a non-automatic gun also needs a new press to
					// fire again.
					if (this.countBullets==0){
						this.state = 2;
						this.fire = false;
						manager.playSound(SoundManager.EMPTY);
					}else{
						this.state = 0;
						if (!this.auto) {
							this.fire = false;
						} 
						
					}
					// With offsetShot 48 the gun drops 48 and rises 48/5 = 9, so each shot leaves
					// it 9 px higher than before unless it was clamped.
					this.top += offsetShot;
					
					int newTop = this.top - offsetShot/5;
					if (newTop <= topBorder) {
						this.top = topBorder;
					} else {
						this.top = newTop;
					}
					
					this.bottom = this.top + this.spriteHeight;
				}
			}
		}
	}
	
	/**
	 * Every RELOAD_TIMEOUT ms the first phase shows the state 2 frame and the second refills the
	 * magazine and ends the reload. An empty gun already at state 2 refills on its first tick.
	 */
	private void reloadGunState(){

		long now = System.currentTimeMillis();
		if ((now - this.pointReload) >= RELOAD_TIMEOUT) {
			this.pointReload = now;
			if (this.state == 2) {
				this.state = 0;
				this.countBullets = this.totalBullets;
				this.reload = false;
				this.removePoints=true;
			}else{
				this.state = 2;
			}
		}

	}
	
	/**
	 * Bullets flagged toRemove are cleared and removed through the iterator during the same pass;
	 * the others are drawn.
	 */
	private void drawBullets(Canvas canvas){
		
		Iterator<Bullet> iterator = bullets.iterator();
		while (iterator.hasNext()){
			Bullet bullet = iterator.next();
			if (bullet.toRemove){
				bullet.clear();
				iterator.remove();
			}else{
				bullet.draw(canvas);
			}
		}

		
	}
	
	public void draw(Canvas canvas){

		// While reloading, the fire cycle is frozen.
		if (this.reload){
			reloadGunState();
		}else{
			fireGunState();
		}

		if (light!=null){
			drawLight(canvas);
		}
		
		// The flame is painted before the gun, so the gun covers it; a missing shot frame falls
		// back to the idle frame.
		if (state==1){
			if (flame!=null){
				canvas.drawBitmap(flame, this.left+spriteWidth2-fWidth2, this.top-fHeight5, null);
			}
			if (this.sprites[state]==null){
					canvas.drawBitmap(this.sprites[state-1], this.left, this.top, null);
				
			}else{	
				canvas.drawBitmap(this.sprites[state], this.left, this.top, null);
	
			}
		}else{
			canvas.drawBitmap(this.sprites[state], this.left, this.top, null);
		}
		
		drawBullets(canvas);
		
		drawButtons(canvas);
	}
	
	/**
	 * Blacks out the screen outside a light square lightSize wide, centred on the gun's middle and
	 * starting 0.8 of half its size above the gun top. Four rectangles cover the parts to the
	 * left, above, to the right and below it, each skipped when it would be empty.
	 */
	private void drawLight(Canvas canvas){
		
		int startX = this.left+this.spriteWidth2 - light2;
		int startY = this.top - (int) (light2*0.8);
		int endX = startX + lightSize;
		int endY = startY + lightSize;
		if (startX>0) canvas.drawRect(0, 0, startX, this.height, rPaint);
		if (startY>0) canvas.drawRect(startX, 0, this.width, startY, rPaint);
		if (endX<this.width) canvas.drawRect(endX, startY, this.width, this.height, rPaint);
		if (endY<this.height) canvas.drawRect(startX, endY, endX, this.height, rPaint);
		canvas.drawBitmap(this.light, startX, startY, null);
	}
	
	/**
	 * The round count is printed centred on the reload button and becomes a red RELOAD once the
	 * magazine is empty.
	 */
	private void drawButtons(Canvas canvas){
		int oCor = 0;
		if (this.stateReload==0){
			canvas.drawBitmap(this.reloadDefault,oCor, 0, null);
		}else{
			canvas.drawBitmap(this.reloadPressed, oCor, 0, null);
		}
		String t;
		if (this.countBullets==0){
			cPaint.setColor(Color.RED);
			t = "RELOAD";
		}else{
			cPaint.setColor(Color.WHITE);
			t = String.valueOf(countBullets);
		}
			canvas.drawText(t, oCor+buttonWidth/2, buttonHeight/2, cPaint);
		
		if (this.stateFire==0){
			canvas.drawBitmap(this.fireDefault, buttonLeft-oCor, buttonTop, null);
		}else{
			canvas.drawBitmap(this.firePressed, buttonLeft-oCor, buttonTop, null);
		}

		// icon is public and never set here, so it must be assigned before the first draw.
		canvas.drawBitmap(this.icon, 0, this.height-this.buttonHeight, null);
	
	}

	/**
	 * Outlines the allowed drag area and the gun's current bounds in green.
	 */
	private void drawBorders(Canvas canvas){
		
		Target.drawSquare(canvas, this.leftBorder, this.rightBorder, this.topBorder, this.bottomBorder, bPaint);
		Target.drawSquare(canvas, this.left, this.right, this.top, this.bottom, bPaint);

	}
}
