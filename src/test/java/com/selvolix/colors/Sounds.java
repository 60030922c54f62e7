/*
 * Wraps the SoundPool shadow inside a SoundManager so tests can ask, by raw resource name, whether
 * a sound played. The pool is read by reflection from a field named mSoundPool, so any manager
 * class declaring that field works. Both SoundManager classes used by the tests pass through it.
 */
package com.selvolix.colors;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import zok.android.colors.ru.R;

/** Reads what a SoundManager of either version played, through Robolectric's SoundPool shadow. */
public final class Sounds {

	private final ShadowSoundPool mPool;

	/** The manager is a singleton that outlives each test: what it played before is forgotten. */
	public Sounds(Object soundManager) throws Exception {
		// getDeclaredField searches only the exact class, so a field inherited from a superclass
		// would throw NoSuchFieldException.
		Field field = soundManager.getClass().getDeclaredField("mSoundPool");
		field.setAccessible(true);
		mPool = shadowOf((SoundPool) field.get(soundManager));
		mPool.clearPlayed();
	}

	public boolean played(String name) throws Exception {
		// Maps the name to its R.raw id by reflection; an unknown name throws NoSuchFieldException
		// instead of returning false.
		return mPool.wasResourcePlayed(R.raw.class.getField(name).getInt(null));
	}

	/** Whether one of the correct answer sounds, correct1 to correct12, played. */
	public boolean playedCorrect() throws Exception {
		for (int i = 1; i <= 12; i++) {
			if (played("correct" + i)) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		mPool.clearPlayed();
	}
}
