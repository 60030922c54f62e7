/*
 * Plays MemoryActivity and WoodImageActivity through Robolectric: opening blocks, matching pairs,
 * the options menu, finishing a board and the reward picture. The board helper reads the grid as a
 * map from colour tag to that colour's two blocks. Tests use it to pick matching or mismatched
 * blocks, and it also asserts the grid shape after each deal. The menu helper builds a fresh
 * RoboMenu on every call, so titles reflect the activity's current state.
 */
package com.selvolix.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zok.android.colors.ru.R;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {

	private ActivityController<MemoryActivity> mController;
	private MemoryActivity mActivity;
	private Sounds mSounds;

	@Before
	public void setUp() throws Exception {
		// Sounds is created before the activity is built, unlike the other activity tests, so the
		// prompt played on start stays recorded.
		mSounds = new Sounds(SoundManager.getInstance(RuntimeEnvironment.getApplication()));
		mController = Robolectric.buildActivity(MemoryActivity.class).setup();
		mActivity = mController.get();
	}

	@Test
	public void tapsOpenBlocksSayColoursAndMatchingPairsFadeOut() throws Exception {
		assertTrue(mSounds.played("match_the_colors"));
		// The default board is 3 rows of 4, which is 12 blocks holding 6 colour pairs.
		Map<String, List<ImageView>> pairs = board(mActivity, 3, 4);
		assertEquals(6, pairs.size());
		List<String> colors = new ArrayList<String>(pairs.keySet());
		ImageView first = pairs.get(colors.get(0)).get(0);
		ImageView second = pairs.get(colors.get(1)).get(0);
		ImageView third = pairs.get(colors.get(2)).get(0);
		first.performClick();
		assertOpen(first);
		assertTrue(mSounds.played(colors.get(0)));
		// Tapping the open block again leaves it open; the later assertClosed shows that first and
		// second were both still open when third was tapped.
		first.performClick();
		second.performClick();
		assertOpen(second);
		assertTrue(mSounds.played(colors.get(1)));
		// With two unmatched blocks open, a third tap closes both and opens only the new block.
		third.performClick();
		assertClosed(first);
		assertClosed(second);
		assertOpen(third);
		// Tapping third's partner completes a pair: both blocks get fill-after animations, so they
		// stay in their end state, and a correct sound plays.
		pairs.get(colors.get(2)).get(1).performClick();
		assertTrue(third.getAnimation().getFillAfter());
		assertTrue(pairs.get(colors.get(2)).get(1).getAnimation().getFillAfter());
		assertTrue(mSounds.playedCorrect());
	}

	@Test
	public void menuSwitchesVoiceDealsNewGamesAndSetsTheFieldSize() throws Exception {
		RoboMenu menu = menu(mActivity);
		assertEquals("Disable voice", menu.getItem(0).getTitle());
		mActivity.onOptionsItemSelected(menu.getItem(0));
		// The voice toggle is read back after a pause and resume, so the setting must survive that
		// cycle.
		mController.pause().resume();
		assertEquals("Enable voice", menu(mActivity).getItem(0).getTitle());
		mSounds.clear();
		ImageView block = board(mActivity, 3, 4).values().iterator().next().get(0);
		block.performClick();
		// With voice off, opening a block must not play its colour's name.
		assertFalse(mSounds.played(block.getTag().toString()));
		// Item id 1 deals a new game, after which every block of the 3x4 board is closed again.
		mActivity.onOptionsItemSelected(menu.findItem(1));
		for (List<ImageView> pair : board(mActivity, 3, 4).values()) {
			assertClosed(pair.get(0));
			assertClosed(pair.get(1));
		}
		String[] sizes = {"3x2", "3x4", "4x4", "4x5"};
		// Each size comes from the third item's submenu. Its title must be stored under
		// memory_size, and the board is checked with rows and columns parsed from the title; for
		// example, 4x5 gives 4 rows of 5. The parse reads single digits only.
		for (int i = 0; i < sizes.length; i++) {
			MenuItem size = menu.getItem(2).getSubMenu().getItem(i);
			assertEquals(sizes[i], size.getTitle());
			mActivity.onOptionsItemSelected(size);
			assertEquals(sizes[i], PreferenceManager.getDefaultSharedPreferences(mActivity)
					.getString("memory_size", null));
			board(mActivity, sizes[i].charAt(0) - '0', sizes[i].charAt(2) - '0');
		}
	}

	@Test
	public void lastPairClearsTheBoardOpensTheWoodAndComingBackDealsANewGame() {
		// Opening both blocks of every pair in turn clears the board; idling 1000 ms lets the
		// container empty and the wood screen start.
		for (List<ImageView> pair : board(mActivity, 3, 4).values()) {
			pair.get(0).performClick();
			pair.get(1).performClick();
		}
		PickColorActivityTest.idle(1000);
		assertEquals(0, ((ViewGroup) mActivity.findViewById(R.id.container)).getChildCount());
		assertEquals(WoodImageActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		// Returning a result from the wood screen must deal a fresh, fully closed 3x4 board.
		shadowOf(mActivity).receiveResult(new Intent(mActivity, WoodImageActivity.class),
				Activity.RESULT_OK, null);
		board(mActivity, 3, 4);
	}

	@Test
	public void woodPictureShowsTheNextAnimalRingsAndClosesOnATouch() throws Exception {
		Activity first = Robolectric.setupActivity(WoodImageActivity.class);
		Activity second = Robolectric.setupActivity(WoodImageActivity.class);
		assertTrue(mSounds.played("magic_bell"));
		// Two picture screens opened one after the other must show different animals.
		assertNotEquals(picture(first), picture(second));
		mSounds.clear();
		PickColorActivityTest.touch(second, -1);
		assertTrue(mSounds.played("magic_bell"));
		assertTrue(second.isFinishing());
	}

	/** The drawable that a picture screen shows. */
	public static int picture(Activity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		// Yields the resource id the shown drawable was created from, which the tests compare with
		// R.drawable fields.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	public static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// Runs both create and prepare, so state-dependent titles such as the voice toggle read as
		// the activity would show them.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The closed blocks of a rows x cols board, by colour: each colour holds one pair. */
	public static Map<String, List<ImageView>> board(Activity activity, int rows, int cols) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		// Asserts the shape, that every block is closed and that each colour tag appears exactly
		// twice; a colour with one or three blocks fails.
		assertEquals(rows, container.getChildCount());
		Map<String, List<ImageView>> result = new HashMap<String, List<ImageView>>();
		for (int i = 0; i < rows; i++) {
			ViewGroup row = (ViewGroup) container.getChildAt(i);
			assertEquals(cols, row.getChildCount());
			for (int j = 0; j < cols; j++) {
				// Each cell is a ViewGroup whose first child is the block image.
				ImageView block = (ImageView) ((ViewGroup) row.getChildAt(j)).getChildAt(0);
				assertClosed(block);
				String color = block.getTag().toString();
				if (!result.containsKey(color)) {
					result.put(color, new ArrayList<ImageView>());
				}
				result.get(color).add(block);
			}
		}
		for (List<ImageView> pair : result.values()) {
			assertEquals(2, pair.size());
		}
		return result;
	}

	static void assertClosed(ImageView block) {
		assertEquals(R.drawable.block, shadowOf(block.getDrawable()).getCreatedFromResId());
	}

	private static void assertOpen(ImageView block) throws Exception {
		// Looks up the drawable named block_ plus the tag by reflection on R.drawable, so an
		// unknown colour fails with NoSuchFieldException.
		assertEquals(R.drawable.class.getField("block_" + block.getTag()).getInt(null),
				shadowOf(block.getDrawable()).getCreatedFromResId());
	}
}
