/*
 * Robolectric tests of the home screen. One test resolves the launcher intent through the package
 * manager and checks that it builds HomeActivity with four buttons. The other clicks each button
 * and checks the intent it started. Every click is followed by exactly one getNextStartedActivity,
 * because the shadow queues started intents and the clicks and intents must stay paired.
 */
package com.selvolix.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import zok.android.colors.ru.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherStartsHomeWithItsFourButtons() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Intent start = new Intent(launcher).setComponent(
				new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		// Class.forName on the resolved name proves that the class exists and is an Activity
		// before it is built with the launcher intent.
		Activity home = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), start).setup().get();
		assertTrue(home instanceof HomeActivity);
		for (int id : new int[] {R.id.learning_colors, R.id.pick_color, R.id.memory, R.id.more_games}) {
			assertTrue(home.findViewById(id) instanceof Button);
		}
	}

	@Test
	public void buttonsStartTheirScreensAndTheMarket() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ShadowActivity shadow = shadowOf(home);
		int[] ids = {R.id.learning_colors, R.id.pick_color, R.id.memory};
		Class<?>[] screens = {LearningColorsActivity.class, PickColorActivity.class, MemoryActivity.class};
		for (int i = 0; i < ids.length; i++) {
			// Each screen button is clicked twice, and assertNotSame requires the two queued
			// intents to be distinct objects.
			home.findViewById(ids[i]).performClick();
			Intent first = shadow.getNextStartedActivity();
			home.findViewById(ids[i]).performClick();
			Intent second = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), first.getComponent().getClassName());
			assertEquals(screens[i].getName(), second.getComponent().getClassName());
			assertNotSame(first, second);
		}
		// The fourth button is checked separately because it starts a view intent on a market
		// search URI instead of a screen class.
		home.findViewById(R.id.more_games).performClick();
		Intent market = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://search?q=pub:ExamplePublisher"), market.getData());
	}
}
