/*
 * Exercises the screens in package zok.android.colors.ru, reusing helpers from the
 * com.selvolix.colors tests for touches, flings, boards and asked questions. Each screen starts
 * from an explicit intent through start. Background and picture checks compare the resource id a
 * drawable was created from with an R.drawable field looked up by name, so a wrong name fails as
 * an assertion.
 */
package zok.android.colors.ru;

import static com.selvolix.colors.PickColorActivityTest.asked;
import static com.selvolix.colors.PickColorActivityTest.color;
import static com.selvolix.colors.PickColorActivityTest.idle;
import static com.selvolix.colors.PickColorActivityTest.jellyfish;
import static com.selvolix.colors.PickColorActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolix.colors.LearningColorsActivityTest;
import com.selvolix.colors.MemoryActivityTest;
import com.selvolix.colors.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The other version's screens, started by explicit intent as a host starts them. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {

	private Sounds mSounds;

	@Before
	public void setUp() throws Exception {
		// Unqualified SoundManager and screen names resolve to this package's classes, not to the
		// com.selvolix.colors classes of the same name.
		mSounds = new Sounds(SoundManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void backgroundFollowsTheLongSideOfTheScreen() {
		// Each case pairs a screen qualifier with a background suffix, and the suffix does not
		// simply follow the width: 569 dp wide uses 854x480, while 854 dp wide uses 800x480.
		String[][] cases = {{"w569dp-h320dp", "_854x480"}, {"w480dp-h320dp", "_480x320"},
				{"w800dp-h480dp", "_800x480"}, {"w854dp-h480dp", "_800x480"}};
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			assertBackground(start(HomeActivity.class), "main_bg" + c[1]);
		}
	}

	@Test
	public void homeButtonsOpenThisVersionsScreensAndTheMarket() {
		Activity home = start(HomeActivity.class);
		int[] ids = {R.id.learning_colors, R.id.pick_color, R.id.memory};
		Class<?>[] screens = {LearningColorsActivity.class, PickColorActivity.class, MemoryActivity.class};
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.more_games).performClick();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void ratingDialogShowsOnceFromTheFifthRunAfterTwoDays() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Three days in milliseconds is 259,200,000, an age beyond the two days the dialog needs.
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		preferences.edit().putLong("firstRunTimestamp", threeDaysAgo).commit();
		// Runs one to four show no dialog even though the first run is three days old; the fifth
		// run shows it.
		for (int run = 1; run <= 4; run++) {
			start(HomeActivity.class);
			assertNull(ShadowDialog.getLatestDialog());
		}
		Activity home = start(HomeActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs messages already due, so the intent started by the positive button is
		// queued.
		idle(0);
		assertEquals(Uri.parse("market://details?id=zok.android.colors.ru"),
				shadowOf(home).getNextStartedActivity().getData());
		ShadowDialog.reset();
		// After the dialog has been answered, a further run shows nothing.
		start(HomeActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		// With settings cleared and runCount at 9, the next run is past the fifth yet shows
		// nothing, because no old first-run time is stored. Putting back the three-day-old time
		// makes the following run show the dialog.
		preferences.edit().clear().putInt("runCount", 9).commit();
		start(HomeActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		preferences.edit().putLong("firstRunTimestamp", threeDaysAgo).commit();
		start(HomeActivity.class);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void learningColoursTurnsTheBrushSaysTheColourAndSteps() throws Exception {
		Activity activity = start(LearningColorsActivity.class);
		assertBackground(activity, "bg_room_480x320");
		// This screen has two rows of five thumbnails, and the fourth thumbnail of row 1 is green.
		LinearLayout row1 = (LinearLayout) activity.findViewById(R.id.row_1);
		assertEquals(5, row1.getChildCount());
		assertEquals(5, ((LinearLayout) activity.findViewById(R.id.row_2)).getChildCount());
		row1.getChildAt(3).performClick();
		ImageView brush = (ImageView) activity.findViewById(R.id.paint_brush);
		assertEquals(R.drawable.paint_brush_green, shadowOf(brush.getDrawable()).getCreatedFromResId());
		assertTrue(mSounds.played("splash2"));
		assertFalse(mSounds.played("green"));
		// Here 500 ms of looper time is enough for the colour name to play and the brush to hide.
		idle(500);
		assertTrue(mSounds.played("green"));
		assertEquals(View.GONE, brush.getVisibility());
		ImageView splash = (ImageView) activity.findViewById(R.id.splash);
		assertEquals(R.drawable.splash_green_480x320, shadowOf(splash.getDrawable()).getCreatedFromResId());
		// A right fling moves from green to yellow, and a left fling returns to green.
		LearningColorsActivityTest.fling(activity, 1);
		assertEquals(R.drawable.paint_brush_yellow, shadowOf(brush.getDrawable()).getCreatedFromResId());
		LearningColorsActivityTest.fling(activity, -1);
		assertEquals(R.drawable.paint_brush_green, shadowOf(brush.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pickColourPlaysTheSameGameOnTheSeaAndOpensThisVersionsOcean() throws Exception {
		// Kept as a controller so the test can pause and resume the screen.
		ActivityController<PickColorActivity> controller = Robolectric.buildActivity(PickColorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PickColorActivity.class)).setup();
		Activity activity = controller.get();
		assertBackground(activity, "bg_sea_480x320");
		idle(500);
		assertEquals("black", jellyfish(activity).get(0).getTag());
		String color = color(asked(mSounds, activity));
		String other = "black".equals(color) ? "blue" : "black";
		// A wrong touch names the colour it found, and the needed colour plays after 2100 ms of
		// looper time.
		touch(activity, other);
		assertTrue(mSounds.played("found_" + other));
		idle(2100);
		assertTrue(mSounds.played("need_" + color));
		// Six correct rounds with no screen started between them; the final assertion requires the
		// ocean only after the sixth.
		for (int i = 0; i < 6; i++) {
			assertNull(shadowOf(activity).getNextStartedActivity());
			Thread.sleep(600);
			touch(activity, color(asked(mSounds, activity)));
			assertTrue(mSounds.playedCorrect());
			mSounds.clear();
			if (i == 4) {
				// Left within the second after the fifth: the ocean waits for the next answer.
				controller.pause();
				idle(1000);
				controller.resume();
			}
			idle(1000);
		}
		assertEquals(OceanImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memoryDealsFourByThreeWithItsOwnMenuAndOpensThisVersionsWood() {
		Activity activity = start(MemoryActivity.class);
		assertBackground(activity, "memory_bg_480x320");
		// The default board on this screen is 4 rows of 3.
		MemoryActivityTest.board(activity, 4, 3);
		RoboMenu menu = MemoryActivityTest.menu(activity);
		assertEquals("Выключить Голос", menu.getItem(0).getTitle());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals("Включить Голос", MemoryActivityTest.menu(activity).getItem(0).getTitle());
		String[] sizes = {"3x2", "4x3", "4x4"};
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(sizes[i], menu.getItem(2).getSubMenu().getItem(i).getTitle());
		}
		// Choosing the first size, 3x2, must rebuild a board of 3 rows and 2 columns.
		activity.onOptionsItemSelected(menu.getItem(2).getSubMenu().getItem(0));
		MemoryActivityTest.board(activity, 3, 2);
		// Menu.FIRST, which is 1, is the new-game id, the same item MemoryActivityTest finds with
		// findItem(1). Solving all three pairs then starts the wood screen after 1000 ms.
		activity.onOptionsItemSelected(menu.findItem(android.view.Menu.FIRST));
		for (List<ImageView> pair : MemoryActivityTest.board(activity, 3, 2).values()) {
			pair.get(0).performClick();
			pair.get(1).performClick();
		}
		idle(1000);
		assertEquals(WoodImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void picturesShowAPictureRingAndCloseOnATouch() throws Exception {
		// The shown picture only has to be one of these drawables.
		List<?> fish = Arrays.asList(R.drawable.fish_1, R.drawable.fish_2, R.drawable.fish_3, R.drawable.fish_4,
				R.drawable.fish_5, R.drawable.fish_6, R.drawable.fish_7, R.drawable.fish_30, R.drawable.fish_31,
				R.drawable.fish_32, R.drawable.fish_33, R.drawable.fish_34, R.drawable.fish_35, R.drawable.fish_36,
				R.drawable.fish_37, R.drawable.lobster_1, R.drawable.lobster_2);
		List<?> animals = Arrays.asList(R.drawable.animal_1, R.drawable.animal_2, R.drawable.animal_3,
				R.drawable.animal_4, R.drawable.animal_5, R.drawable.animal_6, R.drawable.animal_7,
				R.drawable.animal_8, R.drawable.animal_9, R.drawable.animal_10, R.drawable.animal_11);
		// Each case gives a screen class, its background name and the pictures it may show.
		Object[][] cases = {{OceanImageActivity.class, "bg_sea_480x320", fish},
				{WoodImageActivity.class, "memory_bg_480x320", animals}};
		for (Object[] c : cases) {
			Activity picture = start((Class<? extends Activity>) c[0]);
			assertBackground(picture, (String) c[1]);
			assertTrue(((List<?>) c[2]).contains(MemoryActivityTest.picture(picture)));
			assertTrue(mSounds.played("magic_bell"));
			mSounds.clear();
			touch(picture, -1);
			assertTrue(picture.isFinishing());
		}
	}

	private static Activity start(Class<? extends Activity> screen) {
		// An explicit intent naming the screen class, as a host starts it.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	private static void assertBackground(Activity activity, String name) {
		// Reflection errors, such as an unknown drawable name, are rethrown as AssertionError so
		// they count as test failures.
		try {
			assertEquals(R.drawable.class.getField(name).getInt(null),
					shadowOf(activity.findViewById(R.id.root).getBackground()).getCreatedFromResId());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
