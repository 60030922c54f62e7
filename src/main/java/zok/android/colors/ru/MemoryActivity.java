/*
 * Plays a pairs-matching game on a grid whose size, such as "4x3", is kept under "memory_size".
 * newGame builds the grid and gives each cell one color from a shuffled list that holds each color
 * twice. Clicks pass through a small state machine in mFirstOpened and mSecondOpened. A matching
 * pair fades out and adds to the removed count. When every cell is removed, a reward screen opens,
 * and its result starts a new game. Voice on/off is loaded in onResume and saved in onPause, and
 * menu toggles change only the field in between.
 */
package zok.android.colors.ru;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemoryActivity extends BaseActivity implements View.OnClickListener {

	private static final int NEW_GAME_MENU_ITEM_ID = Menu.FIRST;

	private static final String VOICE_ENABLED_KEY = "voice_enabled";
	private static final int VOICE_MENU_ITEM_ID = Menu.FIRST+1;

	private static final int PADDING = 5;
	
	/**
	 * This is a private copy, because selectColors shuffles it in place and the shared list must
	 * not be changed.
	 */
	private List<String> mColors = new ArrayList<String>(COLORS);
	
	private LinearLayout mContainer;
	
	private int mRows;
	private int mCols;
	
	/**
	 * This goes up by one per faded cell, so by two per matched pair.
	 */
	private int mRemovedCellsCounter;

	private ImageView mFirstOpened;
	private ImageView mSecondOpened;
	
	private Handler mHandler;
	private SoundManager mSoundManager;

	private SharedPreferences mPreferences;
	private boolean mVoiceEnabled;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memory);
		
		findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("memory_bg"));
		
		mContainer = (LinearLayout) findViewById(R.id.container);
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mHandler = new Handler();
		mSoundManager = SoundManager.getInstance(this);
		
		newGame();
		mSoundManager.playSound("match_the_colors");
	}
	@Override
	protected void onResume() {
		super.onResume();
		mVoiceEnabled = mPreferences.getBoolean(VOICE_ENABLED_KEY, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Editor editor = mPreferences.edit();
		
		editor.putBoolean(VOICE_ENABLED_KEY, mVoiceEnabled);
		editor.commit();
	}

	public void onClick(View v) {
		ImageView block = (ImageView) v;
		String color = v.getTag().toString();
		
		// With no block open, the tap opens it and says its color.
		if (mFirstOpened == null) {
			mFirstOpened = block;
			open(block);
			play(color);
		} else if (mSecondOpened == null) {
			// A second tap on the same block is ignored. Blocks are told apart by the row-major id
			// set in newGame.
			if (mFirstOpened.getId() != block.getId()) {
				mSecondOpened = block;
				open(block);
				checkOpened();
			}
		} else {
			// Two blocks are still open only after a mismatch, because a match clears both fields.
			// The next tap closes that pair and opens the tapped block as the new first. A block
			// of the old pair closes and then reopens.
			close(mFirstOpened);
			close(mSecondOpened);
			mSecondOpened = null;
			mFirstOpened = block;
			open(mFirstOpened);
			play(color);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The voice item is added first, so onPrepareOptionsMenu can find it at index 0. Its empty
		// title is filled there before each display.
		menu.add(0, VOICE_MENU_ITEM_ID, 0, "");
		menu.add(0, NEW_GAME_MENU_ITEM_ID, 0, "Новая Игра");
		
		Menu size = menu.addSubMenu("Размер Поля");
		size.add("3x2");
		size.add("4x3");
		size.add("4x4");
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(0).setTitle((mVoiceEnabled ? "Выключить" : "Включить") + " Голос");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == NEW_GAME_MENU_ITEM_ID) {
			newGame();
			return true;
		}
		
		if (item.getItemId() == VOICE_MENU_ITEM_ID) {
			// The title offers the opposite of the current state, so an "enable" title means voice
			// is off now and selecting it turns voice on.
			mVoiceEnabled = item.getTitle().toString().startsWith("Включить");
			return true;
		}
		
		String title = item.getTitle().toString();
		
		// Size submenu items have no ids set, so they are recognized by a single-digit "NxM"
		// title. The size is saved before newGame reads it back.
		if (title.matches("\\dx\\d")) {
			Editor editor = mPreferences.edit();
			editor.putString("memory_size", title);
			editor.commit();
			newGame();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including Back from the reward screen, starts a fresh game on the grid that
		// onGameOver emptied.
		newGame();
	}
	
	private void newGame() {
		mSecondOpened = null;
		mFirstOpened = null;
		mRemovedCellsCounter = 0;
		
		String size = mPreferences.getString("memory_size", "4x3");
		
		// A malformed stored size would throw here. Only the default and the menu's own titles are
		// ever written.
		mRows = Integer.parseInt(size.split("x")[0]);
		mCols = Integer.parseInt(size.split("x")[1]);
		
		mContainer.setOnClickListener(null);
		mContainer.removeAllViews();
		
		List<String> colors = selectColors();
		
		LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.setMargins(2, 2, 2, 2);
		
		for (int i = 0; i < mRows; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(cellLayoutParams);
			
			for (int j = 0; j < mCols; j++) {
				LinearLayout cell = new LinearLayout(this);
				
				cell.setLayoutParams(cellLayoutParams);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(PADDING, PADDING, PADDING, PADDING);
				
				ImageView img = new ImageView(this);
				
				// The id doubles as the index into the colors list in row-major order. In a 4x3
				// grid, row 2, column 1 gets id 2 * 3 + 1 = 7.
				img.setId(i * mCols + j);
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
		// A 4x3 grid needs 12 / 2 = 6 colors, and each is then added twice. The ten-color list
		// limits the grid to 20 cells.
		List<String> selectedColors = mColors.subList(0, mRows * mCols / 2);
		List<String> result = new ArrayList<String>();
		// The result copies the subList view, so shuffling the result leaves mColors as it is.
		result.addAll(selectedColors);
		result.addAll(selectedColors);
		Collections.shuffle(result);
		return result;
	}

	private void checkOpened() {
		if (!mFirstOpened.getTag().equals(mSecondOpened.getTag())) {
			// On a mismatch only the second color is said. Both blocks stay open until the next
			// tap.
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
				// The 1 s delay lets the last pair's fade and the correct-answer sound finish
				// before the board is cleared.
				mHandler.postDelayed(new Runnable() {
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
		// Without this, a faded block could still be tapped and matched again. fillAfter keeps it
		// invisible while it keeps its place, so the grid does not shift.
		v.setOnClickListener(null);
		AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(500);
		fadeAnimation.setFillAfter(true);
		v.startAnimation(fadeAnimation);
	}

	private void open(ImageView v) {
		// The open face is the drawable "block_" + color, found by name.
		v.setImageResource(getDrawableResource("block_" + v.getTag()));
	}

	private void play(String key) {
		if (mVoiceEnabled) {
			mSoundManager.playSound(key);
		}
	}

	private void close(ImageView v) {
		v.setImageResource(R.drawable.block);
	}

}
