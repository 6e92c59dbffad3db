/*
 * Builds everything one shooting session needs on a background thread and hands it over through a
 * shared GameState. run() reads the saved settings (gun type, magazine size, auto flag, level,
 * EXP) and sizes every bitmap from a cell that is one tenth of the screen height. It then builds
 * the Gun with its sprites, sounds and per-type tuning and stores it in state.gun. Next it loads
 * the level background and calls one loadLevelN method, which reads that level's XML and adds
 * targets to the state lists. state.loaded is set only after all of this, so readers should wait
 * for that flag before using the loaded objects.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Meant to be started once with start(); run() clears its own state and context references at the
 * end, so a second run would fail.
 */
public class ResourcesLoader extends Thread{

    /**
     * Shared with the game loop, which reads the results; this thread only writes to it.
     */
    private GameState state;
    private int width;
    private int height;
    private Context context;

    /**
     * Gun sprite size measured in cells, where a cell is height / 10; see the worked example in
     * run().
     */
    static final double GUN_X = 5.52;
    static final double GUN_Y = 9.38;

    public ResourcesLoader(GameState state, int width, int height, Context context) {
        this.state = state;
        this.width = width;
        this.height = height;
        this.context = context;
    }

    /**
     * Loads in a fixed order: gun sprites, then bullet-hole sprites, font, sounds and light, then
     * the Gun, then level data. The Gun fields set after construction must be assigned before
     * state.gun is published.
     */
    @Override
    public void run() {

        Resources res = context.getResources();
        String pack = context.getPackageName();

        // Integer division, so a height of 1080 gives a cell of 108 pixels and a height of 1085
        // also gives 108.
        int cellSize = height / 10;

        // The defaults apply when nothing has been saved yet: gun 0, 12 bullets, manual fire,
        // level 0, no EXP.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int gunType = settings.getInt("GUN", 0);
        int bulletsCount = settings.getInt("BULLETS", 12);
        boolean gunAuto = settings.getBoolean("AUTO", false);
        int level = settings.getInt("LEVEL", 0);
        state.exp = settings.getLong("EXP", 0);

        // gun sprites

        Bitmap[] sprites = new Bitmap[14];

        // With cellSize 108: 5.52 * 108 = 596.16, so 596 wide, and 9.38 * 108 = 1013.04, so 1013
        // high.
        int gunWidth = (int) (GUN_X * cellSize);
        int gunHeight = (int) (GUN_Y * cellSize);

        // Frames 0 and 2 are loaded for every gun, but frame 1 only for gun types 0, 4 and 9; the
        // other guns leave sprites[1] null, so Gun must cope with a missing middle frame.
        for (int i = 0; i < 3; i++) {
            if (i != 1 || gunType == 9 || gunType == 0 || gunType == 4) {
                sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("gun_" + gunType + "_" + i, "drawable", pack)), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);
            }
            else
                sprites[i] = null;
        }

        // Button-sized sprites (magazine and fire) are scaled from the full screen rather than
        // from the cell: 18% of the width by 24% of the height.
        gunWidth = (int) (width * 0.18);
        gunHeight = (int) (height * 0.24);

        // The resource name is built from the gun type, so every gun type needs gun_N_mag_default
        // and gun_N_mag_pressed drawables unless it is remapped below.
        String magId = "gun_" + gunType + "_mag_default";
        String magIdPressed = "gun_" + gunType + "_mag_pressed";

        if (gunType == 6) {
            // reuse the magazine sprites of gun 0
            magId = "gun_0_mag_default";
            magIdPressed = "gun_0_mag_pressed";
        }

        if (gunType == 9) {
            // reuse the magazine sprites of gun 4
            magId = "gun_4_mag_default";
            magIdPressed = "gun_4_mag_pressed";
        }

        // modified magazine once the upgrade slot is open
        if (gunType == 2 && settings.getBoolean("SLOT_3_OPEN", false) || gunType == 0 && settings.getBoolean("SLOT_1_OPEN", false)) {
            magId = "gun_" + gunType + "_mag_mod_default";
            magIdPressed = "gun_" + gunType + "_mag_mod_pressed";
        }

        // Slots 3 and 4 hold the magazine button's normal and pressed images, and slots 5 and 6
        // hold the same for the fire button.
        sprites[3] = loadBitmap(res.getDrawable(res.getIdentifier(magId, "drawable", pack)), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);
        sprites[4] = loadBitmap(res.getDrawable(res.getIdentifier(magIdPressed, "drawable", pack)), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);

        sprites[5] = loadBitmap(res.getDrawable(R.drawable.fire_default), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);
        sprites[6] = loadBitmap(res.getDrawable(R.drawable.fire_pressed), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);

        // Bullet icons are square, 1.3 cells per side; with cellSize 108 that is 140 pixels.
        gunWidth = (int) (cellSize * 1.3);

        int bulletId = 0;
        int bulletIndex = 0;

        // Picks the bullet artwork set: set 1 for gun types 2, 8 and 11, set 2 for gun type 10,
        // and set 0 for all others.
        if (gunType == 2 || gunType == 8 || gunType == 11)
            bulletId = 1;
        else if (gunType == 10)
            bulletId = 2;

        // Fills slots 7 to 12 with frames 0, 1, 2, 0, 1, 2, so each frame of the chosen set
        // appears twice.
        for (int j = 7; j <= 12; j++) {
            sprites[j] = loadBitmap(res.getDrawable(res.getIdentifier("bullet_" + bulletId + "_" + bulletIndex, "drawable", pack)), gunWidth, gunWidth, Bitmap.Config.ARGB_8888);
            bulletIndex++;
            if (bulletIndex > 2)
                bulletIndex = 0;
        }

        // Gun type 11 gets no flame, so sprites[13] stays null for it. Example with cellSize 108:
        // height 270 and width 513, or height 432 and width 820 for types 9 and 10.
        if (gunType != 11) {
            gunHeight = (int) (cellSize * 2.5);
            if (gunType == 9 || gunType == 10)
                gunHeight = cellSize * 4;
            gunWidth = (int) (gunHeight * 1.9);
            sprites[13] = loadBitmap(res.getDrawable(R.drawable.flame), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);
        }

        // bullet holes sprites

        gunWidth = (int) (cellSize * 0.15);
        // Bullet holes are square: 0.15 cells normally (16 pixels at cellSize 108), 0.2 cells for
        // gun 9 and 0.6 cells for gun 10.
        if (gunType == 9)
            gunWidth = (int) (cellSize * 0.2);
        else if (gunType == 10)
            gunWidth = (int) (cellSize * 0.6);
        gunHeight = gunWidth;

        int holeId = 0;
        if (gunType == 10)
            holeId = 1;

        // The hole count is set by the length of the array that GameState allocates; frame i loads
        // bullet_hole_<set>_<i>, so that many drawables must exist.
        for (int i = 0; i < state.bulletHole.length; i++)
            state.bulletHole[i] = loadBitmap(res.getDrawable(res.getIdentifier("bullet_hole_" + holeId + "_" + i, "drawable", pack)), gunWidth, gunHeight, Bitmap.Config.ARGB_8888);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF.ttf");

        SoundManager gunSoundsManager = new SoundManager(context);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // The light overlay exists only on level 3 and stays null otherwise; it is square, 7 cells
        // per side, or 10 once slot 7 has been bought in the shop.
        Bitmap light = null;
        if (level == 3) {
            int gunLightSize = 7;
            if (settings.getBoolean("SLOT_7_OPEN", false))
                gunLightSize = 10;

            light = loadBitmap(res.getDrawable(R.drawable.light), cellSize * gunLightSize, cellSize * gunLightSize, Bitmap.Config.ARGB_8888);
        }

        // init gun

        Gun newGun = new Gun(sprites, width, height, bulletsCount, gunAuto, typeface, gunSoundsManager, vibrator, light, gunType);

        // Per-type tuning that overrides the Gun's defaults; stpX, stpY and stpCorr are scaled by
        // cellSize so they track screen size.
        if (gunType == 2) {
            newGun.SHOT_TIMEOUT = 40;
            newGun.VIBRATE_TIMEOUT = 50;
            newGun.stpX = (int) (cellSize * 0.5);
            newGun.stpY = (int) (cellSize * 0.5);
            newGun.fireSound = SoundManager.AUTO;
        }
        else if (gunType == 4) {
            newGun.stpX = (int) (cellSize * 0.2);
            newGun.stpY = (int) (cellSize * 0.2);
        }
        else if (gunType == 5) {
            newGun.SHOT_TIMEOUT = 20;
            newGun.VIBRATE_TIMEOUT = 30;
            newGun.stpX = (int) (cellSize * 0.6);
            newGun.stpY = (int) (cellSize * 0.6);
            newGun.stpCorr = (int) (cellSize * 0.5);
            newGun.fireSound = SoundManager.AUTO2;
        }
        else if (gunType == 6) {
            newGun.stpX = (int) (cellSize * 0.15);
            newGun.stpY = (int) (cellSize * 0.1);
        }
        else if (gunType == 8) {
            newGun.SHOT_TIMEOUT = 50;
            newGun.VIBRATE_TIMEOUT = 50;
            newGun.stpX = (int) (cellSize * 0.2);
            newGun.stpY = (int) (cellSize * 0.3);
            newGun.stpCorr = (int) (cellSize * 0.5);
            newGun.fireSound = SoundManager.SILENT;
        }
        else if (gunType == 9) {
            newGun.stpX = (int) (cellSize * 0.1);
            newGun.stpY = (int) (cellSize * 0.3);
        }
        else if (gunType == 10) {
            newGun.stpX = (int) (cellSize * 0.1);
            newGun.stpY = (int) (cellSize * 0.1);
            newGun.fireSound = SoundManager.SHOTGUN;
            newGun.reloadSound = SoundManager.RELOAD_SHOTGUN;
        }
        else if (gunType == 11) {
            newGun.SHOT_TIMEOUT = 50;
            newGun.VIBRATE_TIMEOUT = 50;
            newGun.stpX = (int) (cellSize * 0.07);
            newGun.stpY = (int) (cellSize * 0.07);
            newGun.stpCorr = (int) (cellSize * 1.7);
            newGun.fireSound = SoundManager.VSS;
        } else {
            //other
            if (settings.getBoolean("SLOT_1_OPEN", false)) {
                // Gun types without their own branch, including 0, use smaller stpX and stpY once
                // slot 1 has been bought.
                newGun.stpX = (int) (cellSize * 0.3);
                newGun.stpY = (int) (cellSize * 0.3);
            } else {
                newGun.stpX = (int) (cellSize * 0.4);
                newGun.stpY = (int) (cellSize * 0.5);
            }
        }

        // The icon uses the same 18% by 24% screen box as the magazine and fire buttons.
        newGun.icon = loadBitmap(res.getDrawable(res.getIdentifier("gun_" + gunType + "_icon", "drawable", pack)), (int) (width * 0.18), (int) (height * 0.24), Bitmap.Config.ARGB_8888);

        // The gun is published before level data loads, but state.loaded stays false until the
        // level is done as well.
        state.gun = newGun;

        // load level data

        state.background = loadBitmap(res.getDrawable(res.getIdentifier("level_" + level, "drawable", pack)), width, height,  Bitmap.Config.RGB_565);

        // One SoundManager is shared by every target of the level, separate from the gun's.
        SoundManager levelSoundsManager = new SoundManager(context);

        // Level values other than 0 to 3 still get a background but add no targets.
        if (level == 0) {
            loadLevel0(level, res, pack, levelSoundsManager);
        } else if (level == 1) {
            loadLevel1(level, res, pack, levelSoundsManager);
        } else if (level == 2) {
            loadLevel2(level, res, pack, levelSoundsManager);
        } else if (level == 3) {
            loadLevel3(level, res, pack, levelSoundsManager);
        }

        // The flag is set last so the game never sees a half-filled state; the references are then
        // dropped so this finished thread keeps neither the state nor the Context alive.
        state.loaded = true;
        state = null;
        context = null;

        // This thread was built without a Runnable, so Thread.run() has no task to run here.
        super.run();
    }

    /**
     * Reads level 3 targets: each target tag gives x and y in tenths of the screen and a size key,
     * and the text event that follows creates one TargetTerr from those values.
     */
    private void loadLevel3(int level, Resources res, String pack, SoundManager levelSoundsManager) {

        // Size key to width in cells; the height is three times the width.
        HashMap<Integer, Double> targetHeightMap = new HashMap<Integer, Double>();
        targetHeightMap.put(0, 0.7);
        targetHeightMap.put(1, 0.85);

        // One five-frame array per size key, loaded the first time that key appears and shared by
        // every later target of the same size. A key missing from this map returns null and ends
        // the load with an uncaught NullPointerException.
        HashMap<String, Bitmap[]> targetTerrMap = new HashMap<String, Bitmap[]>();
        targetTerrMap.put("0", new Bitmap[5]);
        targetTerrMap.put("1", new Bitmap[5]);

        Bitmap[] sprites = null;

        try {

            double x = 0;
            double y = 0;
            String sizeKey = "";

            XmlResourceParser xpp = res.getXml(res.getIdentifier("level_" + level, "xml", pack));

            int targetWidth;
            int targetHeight;

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("target")) {
                        // Attributes are read by position, so the XML must list x, y and size in
                        // that order.
                        x = Double.parseDouble(xpp.getAttributeValue(0));
                        y = Double.parseDouble(xpp.getAttributeValue(1));
                        sizeKey = xpp.getAttributeValue(2);
                    }
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {

                    sprites = targetTerrMap.get(sizeKey);
                    if (sprites[0] == null) {

                        // With height 1080 and key "1": 108 * 0.85 = 91.8, so 91 wide and 273
                        // high.
                        targetWidth = (int) ((height / 10) * targetHeightMap.get(Integer.parseInt(sizeKey)));
                        targetHeight = targetWidth * 3;

                        for (int i = 0; i < sprites.length; i++) {
                            // Every size key loads the same terr_0 frames, just scaled
                            // differently.
                            sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("terr_0_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                        }
                    }

                    // Position example: width 1920 and x = 2.5 give (1920 / 10) * 2.5 = 480
                    // pixels.
                    state.terr.add(new TargetTerr((int) ((width / 10) * x), (int) ((height / 10) * y), sprites, levelSoundsManager));
                }

                xpp.next();
            }
            xpp.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads level 2: shared duck and bottle sprites are built first, then the XML supplies a
     * position and, in its text, the kind of each target.
     */
    private void loadLevel2(int level, Resources res, String pack, SoundManager levelSoundsManager) {

        Bitmap[] sprites = new Bitmap[6];

        int targetWidth = (int) ((height / 10) * 0.9);
        int targetHeight = (int) ((height / 10) * 0.9);

        // Frames 0 to 2 come from duck_1 and frames 3 to 5 from duck_0, so every TargetDuck gets
        // all six in one array.
        for (int i = 0; i < 3; i++) {
            sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("duck_1_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < 3; i++) {
            sprites[i + 3] = loadBitmap(res.getDrawable(res.getIdentifier("duck_0_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        Bitmap[] spritesB = new Bitmap[11];

        // With height 1080: 108 * 1.1 = 118.8, so 118 wide and 177 high.
        int targetWidthB = (int) ((height / 10) * 1.1);
        int targetHeightB = (int) (targetWidthB * 1.5);

        for (int i = 0; i < spritesB.length; i++) {
            spritesB[i] = loadBitmap(res.getDrawable(res.getIdentifier("bottle_0_" + i, "drawable", pack)), targetWidthB, targetHeightB, Bitmap.Config.ARGB_8888);
        }

        try {

            double x = 0;
            double y = 0;

            XmlResourceParser xpp = res.getXml(res.getIdentifier("level_" + level, "xml", pack));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("target")) {
                        x = Double.parseDouble(xpp.getAttributeValue(0));
                        y = Double.parseDouble(xpp.getAttributeValue(1));
                    }
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {

                    String targetType = xpp.getText();
                    // Text ending in 1 sets the direction, and the same flag is passed for both
                    // boolean parameters of TargetDuck.
                    boolean direction = xpp.getText().endsWith("1");

                    // Only the exact text bottle_0 makes a bottle; any other text makes a duck.
                    if (targetType.equals("bottle_0")) {
                        state.bottles.add(new TargetBottle((int) ((width / 10) * x), (int) ((height / 10) * y), spritesB, levelSoundsManager, 0, 30000));
                    } else {
                        state.ducks.add(new TargetDuck((int) ((width / 10) * x), (int) ((height / 10) * y), sprites, levelSoundsManager, direction, direction));
                    }
                }

                xpp.next();
            }
            xpp.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads level 1: targets named target_1 share one preloaded sprite set, and every other name
     * is loaded per size key from the drawable named in the XML text.
     */
    private void loadLevel1(int level, Resources res, String pack, SoundManager levelSoundsManager) {

        HashMap<Integer, Double> targetHeightMap = new HashMap<Integer, Double>();
        // Size key to target height in cells; the width is 1.5 times the height.
        targetHeightMap.put(0, 1.1);
        targetHeightMap.put(1, 1.7);
        targetHeightMap.put(2, 2.0);

        HashMap<String, Bitmap[]> targetMap = new HashMap<String, Bitmap[]>();
        targetMap.put("0", new Bitmap[7]);
        targetMap.put("1", new Bitmap[7]);
        targetMap.put("2", new Bitmap[7]);

        Bitmap[] sprites = null;

        Bitmap[] spritesMT = new Bitmap[7];

        // With height 1080: 108 * 1.7 = 183.6, so 183 high and 274 wide.
        int targetHeightMT = (int) ((height / 10) * 1.7);
        int targetWidthMT = (int) (targetHeightMT * 1.5);

        for (int i = 0; i < spritesMT.length; i++) {
            spritesMT[i] = loadBitmap(res.getDrawable(res.getIdentifier("target_1_" + i, "drawable", pack)), targetWidthMT, targetHeightMT, Bitmap.Config.ARGB_8888);
        }

        try {

            double x = 0;
            double y = 0;
            String sizeKey = "";

            XmlResourceParser xpp = res.getXml(res.getIdentifier("level_" + level, "xml", pack));

            int targetWidth;
            int targetHeight;

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("target")) {
                        x = Double.parseDouble(xpp.getAttributeValue(0));
                        y = Double.parseDouble(xpp.getAttributeValue(1));
                        sizeKey = xpp.getAttributeValue(2);
                    }
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {

                    String targetType = xpp.getText();

                    // This lookup runs before the target_1 check, so target_1 still needs a size
                    // attribute even though its sprites do not depend on it.
                    sprites = targetMap.get(sizeKey);

                    if (targetType.equals("target_1")) {
                        sprites = spritesMT;
                    } else {
                        // Cached per size key only, so the first target of each size decides which
                        // drawable name that size uses for every later non-target_1 target.
                        if (sprites[0] == null) {

                            targetHeight = (int) ((height / 10) * targetHeightMap.get(Integer.parseInt(sizeKey)));
                            targetWidth = (int) (targetHeight * 1.5);

                            for (int i = 0; i < sprites.length; i++) {
                                sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier(targetType + "_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                            }
                        }
                    }

                    // The last argument is 1 for target_1 and 0 for every other target.
                    state.targets.add(new Target((int) ((width / 10) * x), (int) ((height / 10) * y), sprites, levelSoundsManager, targetType.equals("target_1") ? 1 : 0));
                }

                xpp.next();
            }
            xpp.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads level 0, which holds only bottles: the last character of the XML text is the bottle
     * type, and sprites are cached per pair of bottle type and size.
     */
    private void loadLevel0(int level, Resources res, String pack, SoundManager levelSoundsManager) {

        HashMap<Integer, Double> targetHeightMap = new HashMap<Integer, Double>();
        targetHeightMap.put(0, 1.1);
        targetHeightMap.put(1, 1.4);
        targetHeightMap.put(2, 1.8);

        HashMap<String, Bitmap[]> targetBottleMap = new HashMap<String, Bitmap[]>();
        // Keys are bottle type followed by size key, for example text bottle_1 with size 2 gives
        // key "12"; other combinations are not in the map and stop the load with an uncaught
        // NullPointerException.
        targetBottleMap.put("00", new Bitmap[11]);
        targetBottleMap.put("01", new Bitmap[11]);
        targetBottleMap.put("02", new Bitmap[11]);
        targetBottleMap.put("10", new Bitmap[11]);
        targetBottleMap.put("11", new Bitmap[11]);
        targetBottleMap.put("12", new Bitmap[11]);

        try {

            double x = 0;
            double y = 0;
            String sizeKey = "";

            XmlResourceParser xpp = res.getXml(res.getIdentifier("level_" + level, "xml", pack));
            int targetWidth;
            int targetHeight;

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("target")) {
                        x = Double.parseDouble(xpp.getAttributeValue(0));
                        y = Double.parseDouble(xpp.getAttributeValue(1));
                        sizeKey = xpp.getAttributeValue(2);
                    }
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {
                    String targetType = xpp.getText();
                    String bottleType = targetType.substring(targetType.length() - 1);

                    Bitmap[] sprites = targetBottleMap.get(bottleType + sizeKey);

                    if (sprites[0] == null) {

                        // With height 1080 and size 2: 108 * 1.8 = 194.4, so 194 wide and 291
                        // high.
                        targetWidth = (int) ((height / 10) * targetHeightMap.get(Integer.parseInt(sizeKey)));
                        targetHeight = (int) (targetWidth * 1.5);

                        for (int i = 0; i < sprites.length; i++) {
                            sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier(targetType + "_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                        }
                    }

                    // The bottle type is parsed from the same last character, so it must be a
                    // digit, or parseInt throws.
                    state.bottles.add(new TargetBottle((int) ((width / 10) * x), (int) ((height / 10) * y), sprites, levelSoundsManager, Integer.parseInt(bottleType), 0));
                }

                xpp.next();
            }
            xpp.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the drawable stretched to exactly width by height on a new bitmap, so the source
     * aspect ratio is not kept. Zero or negative sizes make Bitmap.createBitmap throw. Also used
     * with RGB_565 for the opaque background, which stores no alpha.
     */
    public static Bitmap loadBitmap(Drawable drawable, int width, int height, Bitmap.Config conf) {
        Bitmap resB = Bitmap.createBitmap(width, height, conf);
        Canvas canvas = new Canvas(resB);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return resB;
    }

}
