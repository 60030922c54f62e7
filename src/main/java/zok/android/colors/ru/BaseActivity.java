/*
 * Holds the setup every screen in the app shares: the volume keys control the media stream, and
 * drawables are found by name at run time. The screen-size helpers build a drawable name from a
 * prefix and a suffix picked from the screen's longest side, so each screen can ask for one
 * background by prefix.
 */
package zok.android.colors.ru;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;

public class BaseActivity extends Activity {

	public static final List<String> COLORS = Arrays.asList("red", "orange", "yellow", "green", "blue", "purple", "pink", "brown", "white", "black");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	private String getDrawableResolutionSuffix() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The longest side is used so that portrait and landscape give the same suffix.
		int longestSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
		
		// Only an exact match of 569 picks "_854x480". Any other longest side above 480 falls to
		// "_800x480". A screen of 480x320 has a longest side of 480, which is not above 480, so it
		// gets "_480x320".
		if (longestSize == FWVGA_HEIGHT) {
			return "_854x480";
		} else if (longestSize > HVGA_WIDTH) {
			return "_800x480";
		} else {
			return "_480x320";
		}
	}
	
	private static final int FWVGA_HEIGHT = 569;
	private static final int HVGA_WIDTH = 480;
	
	protected int getDrawableResourceByResolution(String prefix) {
		return getDrawableResource(prefix + getDrawableResolutionSuffix());
	}
	
	// Looks up the drawable id by its field name in R.drawable
	protected int getDrawableResource(String resourceName) {
		// Any lookup failure, such as a name with no matching field, is rethrown unchecked, so a
		// missing drawable crashes at once instead of showing nothing.
		try {
			return R.drawable.class.getField(resourceName).getInt(null);
			
		} catch (Exception e) {
			throw new RuntimeException(e);
			
		}
	}
	
}
