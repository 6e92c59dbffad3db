/*
 * A shop screen for one numbered slot, chosen by the SLOT extra. It shows that slot's picture and
 * text, then either sells the slot for EXP or, once owned, equips it. Ownership and the wallet are
 * kept in the default SharedPreferences as SLOT_N_OPEN and EXP, the same keys ResourcesLoader
 * reads. Equipping writes GUN, AUTO and BULLETS, which the loader turns into the next session's
 * gun. A banner is shown and follows the activity lifecycle.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class ShopItemActivity extends Activity implements View.OnClickListener {

	/**
	 * Read once in onCreate; when set, the price check is skipped and the price stays 0, so buying
	 * costs nothing.
	 */
	boolean devMode;
	SoundManager manager;
	private BannerManager bannerManager;
	/**
	 * The EXP balance read in onCreate; it is not reloaded after a purchase.
	 */
	long exp;
	/**
	 * True when this slot is owned; slot 0 counts as always owned.
	 */
	boolean sOut;
	int slot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shop_item);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		manager = new SoundManager(this);

		Button btn = findViewById(R.id.back_shop_item);
		btn.setOnClickListener(this);
		btn.setBackgroundResource(R.drawable.back_btn);

		btn = findViewById(R.id.buy);
		btn.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// If the SLOT extra is missing, getInt returns 0, which opens the always-owned slot 0.
		slot = extras.getInt("SLOT");

		Resources res = getResources();
		String pack = getPackageName();

		ImageView imageView = findViewById(R.id.slot_image);
		imageView.setBackgroundResource(res.getIdentifier("slot_" + slot + "_item", "drawable", pack));

		Button btnDesc = findViewById(R.id.slot_desc);
		btnDesc.setText(res.getIdentifier("slot_" + slot + "_text", "string", pack));

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		exp = settings.getLong("EXP", 0);

		devMode = settings.getBoolean("DEV_MODE", false);

		if (slot == 0) {
			sOut = true;
		}
		else {
			sOut = settings.getBoolean("SLOT_" + slot + "_OPEN", false);
		}

		// Owned upgrades (1, 3, 7) show a sold-out button and owned guns show an equip button;
		// unowned slots keep the layout's default image.
		if (sOut) {
			if (slot == 1 || slot == 3 || slot == 7)
				btn.setBackgroundResource(R.drawable.sold_out);
			else
				btn.setBackgroundResource(R.drawable.equip);
		}

		bannerManager = new BannerManager(this);
		bannerManager.showBanner(R.id.adContainer1);
	}

	@Override
	protected void onResume() {
		// The back button's image and visibility are set again each time the screen returns to the
		// front.
		Button backBtn = findViewById(R.id.back_shop_item);
		backBtn.setBackgroundResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.invalidate();

		bannerManager.onResume();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(manager != null) {
			manager.clear();
			manager = null;
		}
		if (bannerManager != null) {
			bannerManager.onDestroy();
			bannerManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		bannerManager.onPause();
		super.onPause();
	}

	/**
	 * Price in EXP per slot; any slot not listed, including 0, costs 0.
	 */
	private int getPrice(int slot) {
		int price = 0;

		switch (slot) {
			case 1:
				price = 5000;
				break;
			case 2:
				price = 10000;
				break;
			case 3:
				price = 10000;
				break;
			case 4:
				price = 20000;
				break;
			case 5:
				price = 5000;
				break;
			case 6:
				price = 30000;
				break;
			case 7:
				price = 5000;
				break;
			case 8:
				price = 20000;
				break;
			case 9:
				price = 20000;
				break;
			case 10:
				price = 15000;
				break;
			case 11:
				price = 90000;
				break;
		}

		return price;
	}

	public void warning() {
		Resources res = getResources();

		Toast toast = Toast.makeText(this, res.getString(R.string.warning_msg), Toast.LENGTH_SHORT);

		toast.show();
	}

	@Override
	public void onClick(View v) {

		// Back plays a click and closes the screen; buy either equips an owned slot or tries to
		// purchase it.
		switch (v.getId()) {
		case R.id.back_shop_item:
			manager.playSound(SoundManager.CLICK);
			finish();
			break;
		case R.id.buy:
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			Editor ed = settings.edit();
			if (sOut) {
				manager.playSound(SoundManager.RELOAD);
				// slots 1, 3 and 7 are upgrades, not guns to equip
				if (slot == 1 || slot == 3 || slot == 7) {
				} else {
					// Equipping stores the slot number as the gun type and resets AUTO before
					// slots 2, 5 and 8 turn it back on.
					ed.putInt("GUN", slot);
					ed.putBoolean("AUTO", false);

					// Gun 2 gets 45 rounds instead of 30 if upgrade slot 3 is already owned.
					if (slot == 2) {
						if (settings.getBoolean("SLOT_3_OPEN", false))
							ed.putInt("BULLETS", 45);
						else
							ed.putInt("BULLETS", 30);
						ed.putBoolean("AUTO", true);
					} else if (slot == 4)
						ed.putInt("BULLETS", 7);
					else if (slot == 5) {
						ed.putInt("BULLETS", 50);
						ed.putBoolean("AUTO", true);
					} else if (slot == 6)
						ed.putInt("BULLETS", 15);
					else if (slot == 8) {
						ed.putInt("BULLETS", 20);
						ed.putBoolean("AUTO", true);
					} else if (slot == 9)
						ed.putInt("BULLETS", 7);
					else if (slot == 10)
						ed.putInt("BULLETS", 3);
					else if (slot == 11)
						ed.putInt("BULLETS", 20);
					else
						ed.putInt("BULLETS", 12);

					// Only the equip path commits here; an owned upgrade leaves the editor unused
					// and just closes the screen.
					ed.commit();
				}

				finish();
			} else {
				int price = 0;
				if (!devMode) {
					price = getPrice(slot);
					// With too little EXP, this break leaves the switch before commit, so nothing
					// is saved.
					if (price > exp) {
						manager.playSound(SoundManager.CLICK);
						warning();
						break;
					}
				}

				manager.playSound(SoundManager.CASH);
				// Example: with 12000 EXP, buying slot 2 for 10000 leaves 2000.
				ed.putLong("EXP", exp - price);
				ed.putBoolean("SLOT_" + slot + "_OPEN", true);

				// Buying slot 3 while gun 2 is equipped raises its magazine to 45 at once,
				// matching what equipping gun 2 later would set.
				if (slot == 3 && settings.getInt("GUN", 0) == 2)
					ed.putInt("BULLETS", 45);

				ed.commit();

				// The screen stays open after a purchase, so a second press on the same button now
				// equips instead of buying again.
				sOut = true;

				Button btn = findViewById(R.id.buy);
				if (slot == 1 || slot == 3 || slot == 7) {
					btn.setBackgroundResource(R.drawable.sold_out);
				}
				else
					btn.setBackgroundResource(R.drawable.equip);
			}
			break;
		}
	}

}
