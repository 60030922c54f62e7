/*
 * Drives LearningColorsActivity through Robolectric with a tap on a thumbnail, horizontal flings
 * and a pause. It checks the brush drawable, the sounds played and the splash image. Timing uses
 * both real sleeps and idling of the main looper: the colour name plays after a delay, and the
 * brush hides after that.
 */
package com.selvolix.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zok.android.colors.ru.R;

@RunWith(RobolectricTestRunner.class)
public class LearningColorsActivityTest {

	private ActivityController<LearningColorsActivity> mController;
	private LearningColorsActivity mActivity;
	private Sounds mSounds;

	@Before
	public void setUp() throws Exception {
		mController = Robolectric.buildActivity(LearningColorsActivity.class).setup();
		mActivity = mController.get();
		// Sounds is made after setup and clears the pool's record, so anything played while the
		// activity started is forgotten.
		mSounds = new Sounds(SoundManager.getInstance(mActivity));
	}

	@Test
	public void tapTurnsTheBrushSaysTheColourAndShowsItsSplash() throws Exception {
		LinearLayout container = (LinearLayout) mActivity.findViewById(R.id.thumbnails_container);
		// The thumbnails form 5 rows of 2, and the tag at row i, column j must equal COLORS at
		// index i*2+j; for example, row 3, column 1 holds COLORS index 7.
		assertEquals(5, container.getChildCount());
		View green = null;
		for (int i = 0; i < 5; i++) {
			LinearLayout row = (LinearLayout) container.getChildAt(i);
			assertEquals(2, row.getChildCount());
			for (int j = 0; j < 2; j++) {
				assertEquals(BaseActivity.COLORS.get(i * 2 + j), row.getChildAt(j).getTag());
			}
			// Keeps a right-hand thumbnail tagged green, so a green in a left column is not picked
			// up.
			green = "green".equals(row.getChildAt(1).getTag()) ? row.getChildAt(1) : green;
		}
		green.performClick();
		ImageView brush = (ImageView) mActivity.findViewById(R.id.paint_brush);
		assertEquals(View.VISIBLE, brush.getVisibility());
		assertEquals(R.drawable.brush_green, shadowOf(brush.getDrawable()).getCreatedFromResId());
		// splash2 plays at once, but the colour name is absent right after the tap and present
		// only after an 800 ms real sleep.
		assertTrue(mSounds.played("splash2"));
		assertFalse(mSounds.played("green"));
		Thread.sleep(800);
		assertTrue(mSounds.played("green"));
		// Advancing the looper another 300 ms must leave the brush hidden.
		PickColorActivityTest.idle(300);
		assertEquals(View.GONE, brush.getVisibility());
		ImageView splash = (ImageView) mActivity.findViewById(R.id.splash);
		assertEquals(R.drawable.splash_green, shadowOf(splash.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void flingsStepThroughTheColoursAndWrapAround() {
		// The expected brushes show that the first fling left gives red, a fling right from red
		// gives black, and left again returns to red.
		fling(mActivity, -1);
		assertBrush(R.drawable.brush_red);
		fling(mActivity, 1);
		assertBrush(R.drawable.brush_black);
		fling(mActivity, -1);
		assertBrush(R.drawable.brush_red);
	}

	@Test
	public void leavingDropsThePendingColourName() throws Exception {
		// A right fling plays splash2 and schedules the next colour's name; pausing before the 800
		// ms pass must drop it, so white is never heard.
		fling(mActivity, 1);
		mController.pause();
		Thread.sleep(800);
		assertTrue(mSounds.played("splash2"));
		assertFalse(mSounds.played("white"));
	}

	/** A fling across the splash: -1 to the left, 1 to the right. */
	public static void fling(Activity activity, int direction) {
		// Builds one gesture: a down at (240, 200) and three events 10 ms apart, each 40 px
		// further along, the last an up. For direction 1 the up lands at x 360 while y never
		// changes, so the velocity is purely horizontal.
		long time = SystemClock.uptimeMillis();
		float x = 240;
		float y = 200;
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10,
					i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + direction * 40 * i, y, 0));
		}
	}

	private void assertBrush(int drawable) {
		// Compares the resource id the shadow recorded when the drawable was created, not the
		// drawable objects.
		ImageView brush = (ImageView) mActivity.findViewById(R.id.paint_brush);
		assertEquals(drawable, shadowOf(brush.getDrawable()).getCreatedFromResId());
	}
}
