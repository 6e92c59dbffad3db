package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the loading image while the shop room named by the "TARGET" extra (1 to 3) opens, then
 * finishes, so back from the room returns to the menu.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);

		Class<?> room;
		switch (getIntent().getIntExtra("TARGET", 1)) {
		case 2:
			room = ShopRoom2Activity.class;
			break;
		case 3:
			room = ShopRoom3Activity.class;
			break;
		default:
			room = ShopRoom1Activity.class;
			break;
		}
		startActivity(new Intent(this, room));
		finish();
	}
}
