/*
 * Checks the app's start path under Robolectric. The launcher intent for this package must resolve
 * to SplashActivity. Once that splash is built with the resolved intent and given window focus, it
 * must start MenuActivity within five seconds and be finishing.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensSplashThenMenu() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

		// Turns the launcher intent into an explicit one for the resolved component, so the splash
		// receives what the launcher would send.
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().windowFocusChanged(true).get();
		Intent next = null;
		// Polls every 50 ms for up to 5000 ms because the splash hands over only after a delay; if
		// nothing is started, next stays null and the following assertion throws a
		// NullPointerException.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50))
			next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
