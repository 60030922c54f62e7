/*
 * Base activity for the game screens. It sends the hardware volume keys to the music stream and
 * asks SoundManager to autoPause whenever a screen pauses. It also looks up drawable resource ids
 * by name through reflection on R.drawable, optionally adding a screen-size suffix to the name.
 */
package com.selvolix.colors;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import zok.android.colors.ru.R;

public class BaseActivity extends Activity {

	private static final int FWVGA_HEIGHT = 569;
	private static final int HVGA_WIDTH = 480;

	public static final List<String> COLORS = 
		Arrays.asList("red", "orange", "yellow", "green", "blue", "purple", "pink", "brown", "white", "black");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys on these screens then adjust STREAM_MUSIC rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.getInstance(this).autoPause();
	}

	private String getDrawableResolutionSuffix() {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int maxDimension = Math.max(metrics.heightPixels, metrics.widthPixels);
		String suffix = "_800x480";
		// The choice rests on the longer screen side: 569 gives _854x480, any value up to 480
		// (such as a 480x320 screen) gives _480x320, and every other size falls back to _800x480.
		if (maxDimension == FWVGA_HEIGHT) {
			suffix = "_854x480";
		} else if (maxDimension <= HVGA_WIDTH) {
			suffix = "_480x320"; 
		}
		return suffix;
	}

	protected int getDrawableResourceByResolution(String resourceName) {
		return getDrawableResource(resourceName + getDrawableResolutionSuffix());
	}

	protected int getDrawableResource(String resourceName) {
		try {
			// An unknown name throws NoSuchFieldException, which is rethrown unchecked, so a
			// missing drawable crashes the caller.
			Field field = R.drawable.class.getField(resourceName);
			return field.getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
