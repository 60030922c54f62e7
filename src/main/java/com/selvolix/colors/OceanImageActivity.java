/*
 * Reward screen that shows one fish picture per visit, plays a bell sound and closes on the first
 * touch. The 23 image ids are shuffled once when the class loads. The static index then walks
 * through that order across successive visits and wraps back to the start.
 */
package com.selvolix.colors;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zok.android.colors.ru.R;

public class OceanImageActivity extends BaseActivity {
	private static List<Integer> RESOURCES = Arrays.asList(
			R.drawable.fish_1,
			R.drawable.fish_2,
			R.drawable.fish_3,
			R.drawable.fish_4,
			R.drawable.fish_5,
			R.drawable.fish_6,
			R.drawable.fish_7,
			R.drawable.fish_8,
			R.drawable.fish_9,
			R.drawable.fish_10,
			R.drawable.fish_11,
			R.drawable.fish_12,
			R.drawable.fish_14,
			R.drawable.fish_15,
			R.drawable.fish_17,
			R.drawable.fish_18,
			R.drawable.fish_19,
			R.drawable.fish_20,
			R.drawable.fish_21,
			R.drawable.fish_23,
			R.drawable.fish_24,
			R.drawable.fish_28,
			R.drawable.fish_29);
	private static int mIndex = 0;
	private ImageView mImageView;
	static {
		Collections.shuffle(RESOURCES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocean_image);
		mImageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The image is chosen in onResume, so each return to the screen also moves on to the next
		// image.
		mImageView.setImageResource(RESOURCES.get(mIndex));
		mIndex = (mIndex + 1) % RESOURCES.size();
		SoundManager.getInstance(this).play("magic_bell");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only ACTION_DOWN closes the screen; any other action reports the event as unhandled.
			finish();
			return true;
		} else {
			return false;
		}
	}
}
