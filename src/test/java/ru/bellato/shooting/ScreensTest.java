/*
 * Robolectric tests that open each screen on its own, click its views and check the next started
 * intent and the default shared preferences: the menu's two routes, the level picker, the room
 * list with its orientation toggle and loading step, the rooms, and buying, equipping and upgrades
 * in the item shop. The preferences are read through the same store the screens write.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Clicks the view and returns the class name of the screen that the click started. */
	static String click(Activity activity, int id) {
		// getNextStartedActivity takes the next recorded intent off the activity, so each click is
		// checked against the intent it started, or null when it started none.
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The screen is opened for one shop slot through the SLOT extra.
	 */
	static ShopItemActivity item(int slot) {
		return open(ShopItemActivity.class, new Intent().putExtra("SLOT", slot));
	}

	@Test
	public void menuOpensLevelsAndShop() {
		MenuActivity menu = open(MenuActivity.class, null);
		assertEquals(LevelsActivity.class.getName(), click(menu, R.id.play));
		assertEquals(ShopRoomsActivity.class.getName(), click(menu, R.id.shop));
		// The menu stays open under the screens it starts.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void levelButtonStoresTheLevelAndStartsTheRound() {
		LevelsActivity levels = open(LevelsActivity.class, null);
		assertEquals(GameActivity.class.getName(), click(levels, R.id.level_2));
		assertEquals(2, prefs().getInt("LEVEL", -1));
		// The picker finishes once it starts the round, so a fresh picker is opened for the second
		// click.
		assertTrue(levels.isFinishing());
		assertEquals(GameActivity.class.getName(), click(open(LevelsActivity.class, null), R.id.level_0));
		assertEquals(0, prefs().getInt("LEVEL", -1));
	}

	@Test
	public void roomsLeadThroughLoadingAndFlipTheFireSide() {
		ShopRoomsActivity rooms = open(ShopRoomsActivity.class, null);
		// The toggle starts no screen; each click flips LEFT_ORIENTATION and swaps the button's
		// image.
		assertNull(click(rooms, R.id.orient));
		assertTrue(prefs().getBoolean("LEFT_ORIENTATION", false));
		assertEquals(R.drawable.fire_left, shadowOf(rooms.findViewById(R.id.orient).getBackground()).getCreatedFromResId());
		click(rooms, R.id.orient);
		assertFalse(prefs().getBoolean("LEFT_ORIENTATION", true));
		assertEquals(R.drawable.fire_right, shadowOf(rooms.findViewById(R.id.orient).getBackground()).getCreatedFromResId());

		rooms.findViewById(R.id.room3).performClick();
		Intent loading = shadowOf(rooms).getNextStartedActivity();
		// The room list passes the room through the TARGET extra and finishes itself.
		assertEquals(3, loading.getIntExtra("TARGET", 0));
		assertTrue(rooms.isFinishing());
		LoadingActivity screen = open(LoadingActivity.class, loading);
		assertEquals(ShopRoom3Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void roomShowsExpAndOpensItsSlots() {
		prefs().edit().putLong("EXP", 1234).commit();
		List<Class<? extends Activity>> rooms = Arrays.asList(ShopRoom1Activity.class, ShopRoom2Activity.class, ShopRoom3Activity.class);
		// Per room, the slot view clicked and the SLOT value its intent must carry.
		int[][] slots = {{R.id.slot9, 9}, {R.id.slot8, 8}, {R.id.slot11, 11}};
		for (int i = 0; i < 3; i++) {
			Activity room = open(rooms.get(i), null);
			// EXP is padded to seven digits: 1234 shows as 0001234.
			assertEquals("EXP 0001234", ((TextView) room.findViewById(R.id.totalExp)).getText().toString());
			room.findViewById(slots[i][0]).performClick();
			assertEquals(slots[i][1], shadowOf(room).getNextStartedActivity().getIntExtra("SLOT", -1));
		}
	}

	@Test
	public void buyingNeedsEnoughExp() {
		prefs().edit().putLong("EXP", 9000).commit();
		ShopItemActivity shop = item(2);
		// 9000 is short of the price, so EXP and the slot stay unchanged, a warning toast appears
		// and the screen stays open.
		shop.findViewById(R.id.buy).performClick();
		assertEquals(9000, prefs().getLong("EXP", 0));
		assertFalse(prefs().getBoolean("SLOT_2_OPEN", false));
		assertEquals(shop.getString(R.string.warning_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(shop.isFinishing());

		prefs().edit().putLong("EXP", 12000).commit();
		shop = item(2);
		shop.findViewById(R.id.buy).performClick();
		// 12000 minus the 10000 price leaves 2000, and the buy button turns to the equip image.
		assertEquals(2000, prefs().getLong("EXP", 0));
		assertTrue(prefs().getBoolean("SLOT_2_OPEN", false));
		assertEquals(R.drawable.equip, shadowOf(shop.findViewById(R.id.buy).getBackground()).getCreatedFromResId());
		assertFalse(prefs().getBoolean("DEV_MODE", false));
	}

	@Test
	public void equippingSetsTheGun() {
		// With slot 2 already open the button equips: the screen finishes and stores gun 2 with 30
		// bullets and automatic fire; slot 10 is opened for the last step.
		prefs().edit().putBoolean("SLOT_2_OPEN", true).putBoolean("SLOT_10_OPEN", true).commit();
		ShopItemActivity shop = item(2);
		shop.findViewById(R.id.buy).performClick();
		assertTrue(shop.isFinishing());
		assertEquals(2, prefs().getInt("GUN", -1));
		assertEquals(30, prefs().getInt("BULLETS", -1));
		assertTrue(prefs().getBoolean("AUTO", false));

		prefs().edit().putBoolean("SLOT_3_OPEN", true).commit();
		item(2).findViewById(R.id.buy).performClick();
		// An open SLOT_3 raises the stored bullets for gun 2 to 45.
		assertEquals(45, prefs().getInt("BULLETS", -1));

		// Gun 10 stores 3 bullets and turns automatic fire off.
		item(10).findViewById(R.id.buy).performClick();
		assertEquals(10, prefs().getInt("GUN", -1));
		assertEquals(3, prefs().getInt("BULLETS", -1));
		assertFalse(prefs().getBoolean("AUTO", true));
	}

	@Test
	public void upgradeTurnsSoldOutAndEquipsNothing() {
		prefs().edit().putLong("EXP", 6000).putInt("GUN", 4).commit();
		ShopItemActivity shop = item(7);
		shop.findViewById(R.id.buy).performClick();
		// 6000 minus the 5000 price leaves 1000.
		assertEquals(1000, prefs().getLong("EXP", 0));
		assertTrue(prefs().getBoolean("SLOT_7_OPEN", false));
		assertEquals(R.drawable.sold_out, shadowOf(shop.findViewById(R.id.buy).getBackground()).getCreatedFromResId());
		// A second click on the sold-out button leaves the equipped gun 4 in place, and a freshly
		// opened screen shows sold out too.
		shop.findViewById(R.id.buy).performClick();
		assertEquals(4, prefs().getInt("GUN", -1));
		assertEquals(R.drawable.sold_out, shadowOf(item(7).findViewById(R.id.buy).getBackground()).getCreatedFromResId());
	}

	@Test
	public void otherVersionShopOpensByItsIntent() {
		prefs().edit().putLong("EXP", 42).commit();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ShopActivity.class.getName());
		// The shop must be declared so that an intent naming its class resolves.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		ShopActivity shop = open(ShopActivity.class, intent);
		assertEquals("EXP 0000042", ((TextView) shop.findViewById(R.id.totalExp)).getText().toString());
		// Exactly one view is placed in the first ad container.
		assertEquals(1, ((LinearLayout) shop.findViewById(R.id.adContainer1)).getChildCount());
		shop.findViewById(R.id.slot5).performClick();
		assertEquals(5, shadowOf(shop).getNextStartedActivity().getIntExtra("SLOT", -1));
	}
}
