/*
 * Plays PickColorActivity and OceanImageActivity through Robolectric, finding jellyfish, the asked
 * colour and touch points from what the screen shows. asked identifies the question by which
 * question sound played, and color strips that name down to the colour. touch turns a colour into
 * the jellyfish's on-screen centre, including the offset of its running animation. Tests mix idle,
 * which advances the main looper's clock, with real Thread.sleep calls before some touches.
 */
package com.selvolix.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zok.android.colors.ru.R;

@RunWith(RobolectricTestRunner.class)
public class PickColorActivityTest {

	private ActivityController<PickColorActivity> mController;
	private PickColorActivity mActivity;
	private Sounds mSounds;

	@Before
	public void setUp() throws Exception {
		mController = Robolectric.buildActivity(PickColorActivity.class).setup();
		mActivity = mController.get();
		mSounds = new Sounds(SoundManager.getInstance(mActivity));
	}

	@Test
	public void firstTaskRaisesFourJellyfishAndAsksForOne() throws Exception {
		// A touch on the water comes first and must not disturb the opening task.
		touch(mActivity, -1);
		idle(500);
		List<String> shown = new ArrayList<String>();
		for (ImageView view : jellyfish(mActivity)) {
			shown.add((String) view.getTag());
			assertEquals(View.VISIBLE, view.getVisibility());
			assertTrue(view.getAnimation() instanceof TranslateAnimation);
			assertEquals(R.drawable.class.getField("jellyfish_" + view.getTag()).getInt(null),
					shadowOf(view.getDrawable()).getCreatedFromResId());
		}
		// The jellyfish appear in a fixed order of black, blue, green and yellow, and the first
		// question uses variant 1.
		assertEquals(Arrays.asList("black", "blue", "green", "yellow"), shown);
		assertTrue(asked(mSounds, mActivity).endsWith("_1"));
	}

	@Test
	public void correctTouchFliesAllAwayAndTheNextTaskFollows() throws Exception {
		idle(500);
		String color = color(asked(mSounds, mActivity));
		// A correct touch plays a correct sound and leaves every jellyfish with a fill-after
		// animation.
		touch(mActivity, color);
		assertTrue(mSounds.playedCorrect());
		for (ImageView view : jellyfish(mActivity)) {
			assertTrue(view.getAnimation().getFillAfter());
		}
		mSounds.clear();
		// A repeat touch 600 ms later must not score again, and after a further second of idling a
		// different colour is asked.
		Thread.sleep(600);
		touch(mActivity, color);
		assertFalse(mSounds.playedCorrect());
		idle(1000);
		assertNotEquals(color, color(asked(mSounds, mActivity)));
	}

	@Test
	public void wrongTouchSaysWhatWasFoundThenWhatIsNeededAndItSinks() throws Exception {
		idle(4000);
		String color = color(asked(mSounds, mActivity));
		String other = "black".equals(color) ? "blue" : "black";
		mSounds.clear();
		// Touching the water finds no jellyfish, so no found_ sound plays for any of them.
		touch(mActivity, -1);
		for (ImageView view : jellyfish(mActivity)) {
			assertFalse(mSounds.played("found_" + view.getTag()));
		}
		// A wrong jellyfish names itself and gets a fill-after animation. Touching the right one
		// straight after is not scored, and need_ plus the colour plays only after a 2400 ms real
		// sleep.
		touch(mActivity, other);
		assertTrue(mSounds.played("found_" + other));
		assertTrue(view(mActivity, other).getAnimation().getFillAfter());
		touch(mActivity, color);
		assertFalse(mSounds.playedCorrect());
		assertFalse(mSounds.played("need_" + color));
		Thread.sleep(2400);
		assertTrue(mSounds.played("need_" + color));
	}

	@Test
	public void fifthCorrectAnswerOpensTheOceanAndComingBackStartsANewTask() throws Exception {
		idle(500);
		// Runs five rounds of idling, a real 600 ms wait, a correct touch and another idle. No
		// screen may start before the fifth answer, and the ocean starts after it.
		for (int i = 0; i < 5; i++) {
			assertNull(shadowOf(mActivity).getNextStartedActivity());
			idle(500);
			Thread.sleep(600);
			touch(mActivity, color(asked(mSounds, mActivity)));
			mSounds.clear();
			idle(1000);
		}
		Intent ocean = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(OceanImageActivity.class.getName(), ocean.getComponent().getClassName());
		// Walks the full pause, stop, restart path, then requires a new question to be asked after
		// 500 ms.
		mController.pause().stop().restart().start().resume();
		idle(500);
		asked(mSounds, mActivity);
	}

	@Test
	public void oceanPictureShowsTheNextFishRingsAndClosesOnATouch() throws Exception {
		Activity first = Robolectric.setupActivity(OceanImageActivity.class);
		assertTrue(mSounds.played("magic_bell"));
		Activity second = Robolectric.setupActivity(OceanImageActivity.class);
		assertTrue(MemoryActivityTest.picture(first) != 0);
		// Two ocean screens in a row must show different, non-zero pictures.
		assertNotEquals(MemoryActivityTest.picture(first), MemoryActivityTest.picture(second));
		touch(second, -1);
		assertTrue(second.isFinishing());
	}

	public static void idle(long millis) {
		// Advances the main looper's clock by millis and runs the messages that fall due in that
		// span, without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static List<ImageView> jellyfish(Activity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.root);
		// Each child of the root is a column holding one jellyfish image, and there must be
		// exactly four.
		assertEquals(4, root.getChildCount());
		List<ImageView> result = new ArrayList<ImageView>();
		for (int i = 0; i < root.getChildCount(); i++) {
			result.add((ImageView) ((ViewGroup) root.getChildAt(i)).getChildAt(0));
		}
		return result;
	}

	private static ImageView view(Activity activity, String color) {
		for (ImageView view : jellyfish(activity)) {
			if (color.equals(view.getTag())) {
				return view;
			}
		}
		// Thrown as an AssertionError so that a missing colour reads as a test failure.
		throw new AssertionError(color + " is not shown");
	}

	/** The one question that played for the shown jellyfish, such as "question_blue_2". */
	public static String asked(Sounds sounds, Activity activity) throws Exception {
		String result = null;
		for (ImageView view : jellyfish(activity)) {
			for (int variant = 1; variant <= 2; variant++) {
				String question = "question_" + view.getTag() + "_" + variant;
				if (sounds.played(question)) {
					// Both variants of each shown colour are checked, and a second match fails
					// here, so callers clear Sounds between rounds.
					assertNull(result);
					result = question;
				}
			}
		}
		assertTrue(result != null);
		return result;
	}

	public static String color(String question) {
		// Cuts from the end of the prefix to the last underscore, so question_blue_2 gives blue.
		return question.substring("question_".length(), question.lastIndexOf('_'));
	}

	public static void touch(Activity activity, String color) {
		touch(activity, jellyfish(activity).indexOf(view(activity, color)));
	}

	/** Touches the middle of the jellyfish where it is drawn now, or the water at the top for -1. */
	public static void touch(Activity activity, int index) {
		// For -1, (2, 2), near the top-left corner, is used as open water.
		float x = 2;
		float y = 2;
		if (index >= 0) {
			ImageView view = jellyfish(activity).get(index);
			View column = (View) view.getParent();
			Transformation drawn = new Transformation();
			// Samples the animation at the current animation time into a fresh Transformation, so
			// the point follows where the jellyfish is drawn, not where it was laid out.
			view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), drawn);
			float[] values = new float[9];
			drawn.getMatrix().getValues(values);
			Rect rect = new Rect();
			view.getHitRect(rect);
			// Screen x is the column's left, plus the image's centre within the column, plus the
			// animation's x offset; for example, left 120, centre 40 and offset 15 give 175.
			x = column.getLeft() + rect.exactCenterX() + values[Matrix.MTRANS_X];
			y = column.getTop() + rect.exactCenterY() + values[Matrix.MTRANS_Y];
		}
		long time = SystemClock.uptimeMillis();
		// A down and an up one millisecond apart at the same point form a tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 1, MotionEvent.ACTION_UP, x, y, 0));
	}
}
