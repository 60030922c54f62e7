/*
 * Runs the start menu, which opens the three game screens and a store search. It counts launches
 * and the days since the first run in default shared preferences, and it uses them to ask for a
 * store rating once. onCreate must assign mPreferences before increaseRunCount runs and before
 * onResume reads it. The first-run time is stored lazily, on the first rating check, so day
 * counting starts from the first resume and not from install.
 */
package zok.android.colors.ru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Date;

public class HomeActivity extends BaseActivity {

	private SharedPreferences mPreferences;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("main_bg"));

        registerListener(R.id.learning_colors, LearningColorsActivity.class);
        registerListener(R.id.pick_color, PickColorActivity.class);
        registerListener(R.id.memory, MemoryActivity.class);

        findViewById(R.id.more_games).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Intellijoy")));
			}
		});
        
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SoundManager.getInstance(this);
        // This runs once per onCreate, so the count goes up each time the activity is created, and
        // not on every return to the menu.
        increaseRunCount();
        
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		checkForRatingRequest();
	}

	/**
	 * Each button starts its activity in the same way, so one helper wires the button id to the
	 * activity class.
	 */
	private void registerListener(int viewId, final Class<? extends Activity> klass) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, klass));
			}
		});
	}
	
	private void increaseRunCount() {
		Editor editor = mPreferences.edit();
		
		editor.putInt("runCount", getRunCount() + 1);
		editor.commit();
	}

	/**
	 * The first call stores the current time and returns 0. Later calls return whole days elapsed,
	 * with integer division by 86,400,000 ms rounding down, so 3.5 days gives 3.
	 */
	public long getDaysCountSinceFirstRun() {
		long firstRunTimestamp = mPreferences.getLong("firstRunTimestamp", 0);
		long daysCount = 0;
		if (firstRunTimestamp == 0) {
			Editor editor = mPreferences.edit();
			editor.putLong("firstRunTimestamp", new Date().getTime());
			editor.commit();
		} else {
			daysCount = (new Date().getTime() - firstRunTimestamp) / (1000 * 60 * 60 * 24);
		}
		return daysCount;
	}

	private void showRatingRequestDialog() {
		DialogInterface.OnClickListener rateClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zok.android.colors.ru")));
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.like_this_app)
				.setMessage(getString(R.string.please_rate))
				.setPositiveButton(getString(R.string.rate_it), rateClickListener)
				.setNegativeButton(R.string.no_thanks, null).show();
	}

	private int getRunCount() {
		return mPreferences.getInt("runCount", 0);
	}

	private void checkForRatingRequest() {
		if(mPreferences.getBoolean("ratingRequestShown", false)) {
			return;
		}
		// Both tests are strict: at least 3 whole days since the first check, and at least 5
		// launches.
		if(getDaysCountSinceFirstRun() > 2 && getRunCount() > 4) {
			Editor editor = mPreferences.edit();
			// The flag is saved before the dialog is shown, so the request never appears again,
			// even if the user chooses "no thanks" or leaves the dialog unanswered.
			editor.putBoolean("ratingRequestShown", true);
			editor.commit();
			showRatingRequestDialog();
		}
	}
	
}
