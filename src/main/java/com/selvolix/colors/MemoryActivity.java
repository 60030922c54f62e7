/*
 * Memory matching game. A grid of face-down blocks hides each chosen color twice, and the player
 * opens two blocks at a time to find pairs. onClick drives a small state machine held in
 * mFirstOpened and mSecondOpened, and checkOpened removes and counts matches. Once every cell is
 * removed, WoodImageActivity is started for a result, and its return starts a new game. The grid
 * size and the voice option live in the default shared preferences, and the size is read again at
 * each new game.
 */
package com.selvolix.colors;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zok.android.colors.ru.R;

public class MemoryActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String VOICE_ENABLED_KEY = "voice_enabled";
	private static final int NEW_GAME_MENU_ITEM_ID = 1;
	private static final int VOICE_MENU_ITEM_ID = 2;
	private static final int PADDING = 5;
	/**
	 * Together with mSecondOpened: both null means no block is open, only this one set means one
	 * block is open, and both set means a mismatched pair is still showing.
	 */
	private ImageView mFirstOpened;
	private ImageView mSecondOpened;
	private LinearLayout mContainer;
	private Handler mHandler;
	/**
	 * Grows by two for each matched pair; the game ends when it equals mRows * mCols.
	 */
	private int mRemovedCellsCounter;
	private SharedPreferences mPreferences;
	private boolean mVoiceEnabled;
	private int mCols;
	private int mRows;
	/**
	 * A private copy of COLORS, so shuffling it leaves the shared list untouched.
	 */
	private List<String> mColors = new ArrayList<String>(COLORS);
	private SoundManager mSoundManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.memory);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mHandler = new Handler();
        mSoundManager = SoundManager.getInstance(this);
        newGame();
        mSoundManager.play("match_the_colors");
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Voice defaults to on; onPause writes the current value back.
        mVoiceEnabled = mPreferences.getBoolean(VOICE_ENABLED_KEY, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(VOICE_ENABLED_KEY, mVoiceEnabled);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		ImageView block = (ImageView) v;
		String color = v.getTag().toString();
		if (mFirstOpened == null) {
			mFirstOpened = block;
			open(block);
			play(color);
		} else if (mSecondOpened == null) {
			// Ids are grid positions, so tapping the block that is already open is ignored.
			if (mFirstOpened.getId() != block.getId()) {
				mSecondOpened = block;
				open(block);
				checkOpened();
			}
		} else {
			// Third tap after a mismatch: both shown blocks turn face down and the tapped block
			// becomes the new first one.
			close(mFirstOpened);
			close(mSecondOpened);
			mSecondOpened = null;
			mFirstOpened = block;
			open(block);
			play(color);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, VOICE_MENU_ITEM_ID, 0, "");
		menu.add(0, NEW_GAME_MENU_ITEM_ID, 0, R.string.new_game);
        SubMenu size = menu.addSubMenu(R.string.field_size);
        size.add("3x2");
        size.add("3x4");
        size.add("4x4");
        size.add("4x5");
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Relies on the voice item being the first one added in onCreateOptionsMenu; its title
		// names the action a tap will take.
		menu.getItem(0).setTitle(mVoiceEnabled ? R.string.disable_voice : R.string.enable_voice);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == NEW_GAME_MENU_ITEM_ID) {
			newGame();
		} else if (item.getItemId() == VOICE_MENU_ITEM_ID) {
			// The title still names the action offered, so a title starting with Enable means the
			// user has just turned voice on.
			mVoiceEnabled = item.getTitle().toString().startsWith("Enable");
		} else {
			String s = item.getTitle().toString();
			// Only the size submenu titles, such as 4x5, match one digit, x, one digit; the chosen
			// size is saved and a new game begins.
			if (s.matches("\\dx\\d")) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString("memory_size", s);
				editor.commit();
				newGame();
			} else {
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		newGame();
	}
	
	private void newGame() {
		mFirstOpened = null;
		mSecondOpened = null;
		mRemovedCellsCounter = 0;
		String size = mPreferences.getString("memory_size", "3x4");
		// The first number is rows and the second is columns: 3x4 gives 3 rows of 4, 12 blocks in
		// all.
		mRows = Integer.parseInt(size.split("x")[0]);
		mCols = Integer.parseInt(size.split("x")[1]);
		mContainer.removeAllViews();
		mContainer.setOnClickListener(null);
		List<String> colors = selectColors();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.setMargins(2, 2, 2, 2);
		for (int i = 0; i < mRows; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(layoutParams);
			for (int j = 0; j < mCols; j++) {
				LinearLayout cell = new LinearLayout(this);
				cell.setLayoutParams(layoutParams);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(PADDING, PADDING, PADDING, PADDING);
				ImageView img = new ImageView(this);
				// The id also serves as the index into the shuffled color list, which has mRows *
				// mCols entries.
				img.setId(mCols * i + j);
				img.setLayoutParams(imageLayoutParams);
				img.setTag(colors.get(img.getId()));
				img.setImageResource(R.drawable.block);
				img.setAdjustViewBounds(true);
				img.setOnClickListener(this);
				cell.addView(img);
				row.addView(cell);
			}
			mContainer.addView(row);
		}
	}

	private List<String> selectColors() {
		Collections.shuffle(mColors);
		// Takes half as many distinct colors as there are cells and adds each one twice before
		// shuffling again: 4x5 takes all 10 of COLORS, and 3x2 takes 3.
		List<String> selectedColors = mColors.subList(0, mRows * mCols / 2);
		List<String> result = new ArrayList<String>();
		result.addAll(selectedColors);
		result.addAll(selectedColors);
		Collections.shuffle(result);
		return result;
	}

	private void checkOpened() {
		if (!mFirstOpened.getTag().equals(mSecondOpened.getTag())) {
			// On a mismatch both blocks stay open until the next tap, and only the second color is
			// spoken.
			play(mSecondOpened.getTag().toString());
		} else {
			remove(mFirstOpened);
			remove(mSecondOpened);
			mFirstOpened = null;
			mSecondOpened = null;
			if (mVoiceEnabled) {
				mSoundManager.playCorrectAnswer();
			}
			if (isGameOver()) {
				// Waits one second so the 500 ms fade of the last pair finishes before the grid is
				// cleared.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onGameOver();
					}
				}, 1000);
			}
		}
	}

	private void onGameOver() {
		mContainer.removeAllViews();
		startActivityForResult(new Intent(this, WoodImageActivity.class), 0);
	}

	private boolean isGameOver() {
		return mRemovedCellsCounter == mRows * mCols;
	}

	private void remove(ImageView v) {
		mRemovedCellsCounter++;
		v.setOnClickListener(null);
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		// Fill-after keeps the block invisible while it stays in the layout, so the grid does not
		// shift, and with its listener cleared it can't be tapped again.
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	private void open(ImageView v) {
		v.setImageResource(getDrawableResource("block_" + v.getTag()));
	}

	private void play(String key) {
		if (mVoiceEnabled) {
			mSoundManager.play(key);
		}
	}

	private void close(ImageView v) {
		v.setImageResource(R.drawable.block);
	}
}
