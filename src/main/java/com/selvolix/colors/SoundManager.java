/*
 * Loads named sound clips into one shared SoundPool and plays them by name. Clips are looked up by
 * name as raw resources and loaded at most once each. Every play that pauses bumps a counter,
 * which lets playSequence drop its delayed second clip if another sound has started in the
 * meantime.
 */
package com.selvolix.colors;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Random;

import zok.android.colors.ru.R;

public class SoundManager {

	private static final int CORRENT_ANSWERS_COUNT = 12;

	private static SoundManager mInstance;

	private SoundPool mSoundPool;

	// sound ids in the pool, by raw resource name
	private HashMap<String, Integer> mSoundPoolMap = new HashMap<String, Integer>();
	/**
	 * Only the most recent stream is tracked, so autoPause can stop only that one.
	 */
	private int mStreamId;
	private Context mContext;

	private static final Random RANDOM = new Random();

	/** Create a new SoundManager */
	private SoundManager(Context context) {
		mContext = context.getApplicationContext();
		// At most four clips sound at once.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		addSound("splash2");
		addSound("magic_bell");
		addSound("match_the_colors");
		addSoundForCorrectAnswers();
		addColorsStuff();
	}

	private void addSoundForCorrectAnswers() {
		for (int i = 1; i <= CORRENT_ANSWERS_COUNT; i++) {
			addSound("correct" + i);
		}
	}

	private void addColorsStuff() {
		for (String color : BaseActivity.COLORS) {
			addSound(color);
			addSound("question_" + color + "_1");
			addSound("question_" + color + "_2");
		}
	}

	/**
	 * Only the application context of the first context passed is kept. It is used for every
	 * later load.
	 */
	public static SoundManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SoundManager(context);
		}
		return mInstance;
	}

	private void addSound(String key, int id) {
		mSoundPoolMap.put(key, mSoundPool.load(mContext, id, 1));
	}

	void addSound(String key) {
		try {
			if (!mSoundPoolMap.containsKey(key)) {
				// Resolves the name to the matching raw resource by reflection; a name with no
				// such resource raises a RuntimeException.
				int id = R.raw.class.getField(key).getInt(null);
				addSound(key, id);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void play(String name) {
		play(name, true);
	}

	public synchronized void play(String name, boolean pause) {
		if (pause) {
			autoPause();
		}
		doPlay(name);
	}

	public synchronized void autoPause() {
		// Every pausing play changes mState, which is what cancels a pending second clip in
		// playSequence.
		mState++;
		if (mSoundPool != null) {
			mSoundPool.pause(mStreamId);
		}
	}

	private void doPlay(String name) {
		if (mSoundPoolMap.containsKey(name)) {
			mStreamId = mSoundPool.play(mSoundPoolMap.get(name), 0.99f, 0.99f, 1, 0,
					1f);
		} else {
			Log.e("SoundManager", "++++++++++++ Cannot find audio for " + name);
		}
	}

	private int mState;

	public synchronized void playSequence(String name1, final String name2, final long delay) {
		play(name1);
		// Captured after play(name1) has already bumped mState, so only a later play changes it.
		final int state = mState;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				synchronized (SoundManager.this) {
					// If any pausing play ran during the delay, e.g. a new tap 1000 ms into a 2100
					// ms wait, the second clip is dropped.
					if (state == mState) {
						play(name2);
					}
				}
			}
		}).start();
	}

	public void playCorrectAnswer() {
		play("correct" + (RANDOM.nextInt(CORRENT_ANSWERS_COUNT) + 1));
	}
}
