/*
 * Home menu screen. Three buttons each start a game activity through one shared click-listener
 * helper, and a fourth opens a market search. When an activation request returns, the screen
 * either records an activated flag in the default shared preferences or closes.
 */
package com.selvolix.colors;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import zok.android.colors.ru.R;

public class HomeActivity extends BaseActivity {

	private static final String ACTIVATED_KEY = "activated";
	private static final int ACTIVATION_REQUEST_CODE = 2;
	private SharedPreferences mPreferences;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        registerListener(R.id.learning_colors, LearningColorsActivity.class);
        registerListener(R.id.pick_color, PickColorActivity.class);
        registerListener(R.id.memory, MemoryActivity.class);
        findViewById(R.id.more_games).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a market search URI through ACTION_VIEW; if no installed app handles the
				// market scheme, startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
			}
		});
        // The returned instance is discarded, so this line matters only for what getInstance
        // itself does.
        SoundManager.getInstance(this);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result for request code 2 stores activated=true. Any other result, or any
    	// other request code, finishes this screen.
    	if (requestCode == ACTIVATION_REQUEST_CODE && resultCode == RESULT_OK) {
    		SharedPreferences.Editor editor = mPreferences.edit();
    		editor.putBoolean(ACTIVATED_KEY, true);
    		editor.commit();
    	} else {
    		finish();
    	}
	}

	/**
	 * cls is final so the anonymous listener can capture it; each click starts a new instance of
	 * that activity.
	 */
	private void registerListener(int id, final Class<? extends Activity> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		startActivity(new Intent(HomeActivity.this, cls));
        	}
        });
	}
    
}
