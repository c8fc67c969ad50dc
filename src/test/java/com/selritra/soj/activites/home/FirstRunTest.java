/*
 * Drives a first launch without the shared HostTest base. The package's launch intent must name
 * MainActivity, which then starts SplashActivity. On the splash pager the go button shows only on
 * the last page, and its click starts LoginActivity. nextStarted polls an activity for its next
 * started intent while idling the main looper.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selritra.soj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import replacement.host.Host;

/** A first run goes from the launcher to the intro pages, whose last page leads to login. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Before
	public void setUp() {
		// This class runs Robolectric directly instead of extending HostTest, so the storage setup
		// happens here before each test.
		Host.mountStorage();
	}

	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// Tries up to 200 times with a 100 ms sleep between tries, about 20 seconds in all, and
		// returns null if nothing was started in that time.
		for (int i = 0; i < 200; i++) {
			// Idling the main looper runs posted work, such as a delayed start of the next screen,
			// before each check.
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void launcherShowsIntroPagesThenLogin() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		Intent toSplash = nextStarted(main);
		assertNotNull(toSplash);
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();

		ViewPager pager = splash.findViewById(R.id.viewPager);
		View go = splash.findViewById(R.id.btnGo);
		assertEquals(View.GONE, go.getVisibility());
		// Jumping to the last page, count - 1 (2 for three pages), is what makes the go button
		// visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, go.getVisibility());

		go.performClick();
		Intent toLogin = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
	}
}
