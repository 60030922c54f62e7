/*
 * Shows one animal picture per visit with a bell sound, and closes on the first finger-down after
 * playing the bell again. The picture list is shuffled once when the class is loaded, and a static
 * index walks through it across visits.
 */
package com.selvolix.colors;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zok.android.colors.ru.R;

public class WoodImageActivity extends BaseActivity {

	private static List<Integer> RESOURCES = Arrays.asList(R.drawable.animal_1,
			R.drawable.animal_3, R.drawable.animal_5, R.drawable.animal_9,
			R.drawable.animal_10, R.drawable.animal_12, R.drawable.animal_14,
			R.drawable.animal_16, R.drawable.animal_17, R.drawable.animal_18,
			R.drawable.animal_20, R.drawable.animal_21, R.drawable.animal_22);

	/**
	 * Shared by every instance, so each visit continues where the last one stopped.
	 */
	private static int mIndex = 0;

	static {
		Collections.shuffle(RESOURCES);
	}
	
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wood_image);
		mImageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mImageView.setImageResource(RESOURCES.get(mIndex));
		// Wraps to 0 after the thirteenth picture, so the same shuffled order then repeats.
		mIndex = (mIndex + 1) % RESOURCES.size();
		playSound();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		playSound();
		finish();
		return true;
	}

	private void playSound() {
		SoundManager.getInstance(this).play("magic_bell");
	}
}
