/*
 * Loads named sounds from raw resources into one SoundPool and plays them by name. A single shared
 * instance is created on the first getInstance call. It preloads fixed sounds, twelve
 * correct-answer clips, and the color and question clips for each entry of BaseActivity.COLORS.
 * Other sounds are added on demand. Names map to pool ids in mSoundPoolMap.
 */
package zok.android.colors.ru;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

public class SoundManager {

    private static final int CORRENT_ANSWERS_COUNT = 12;
    /**
     * The singleton keeps the application Context of the first caller for its whole lifetime.
     */
    private static SoundManager mInstance;

    private SoundPool mSoundPool;
    /**
     * Maps a raw resource name to the id that SoundPool returned when loading it.
     */
    private HashMap<String, Integer> mSoundPoolMap;
    private static final Random RANDOM = new Random();
    private Context mContext;

    private SoundManager(Context context) {
        mSoundPoolMap = new HashMap<String, Integer>();
        mContext = context.getApplicationContext();
        // Up to four sounds can play at once on the music stream.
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
                // Finds the resource id by reflection on the R.raw field of the same name; each
                // name is loaded at most once, and an unknown name throws a RuntimeException.
                addSound(key, R.raw.class.getField(key).getInt(null));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void playSound(String key) {
        float volume = 0.99f;

        // The key must have been added first, because an unknown key gives null, which cannot
        // unbox to a sound id; the sound plays at volume 0.99 on both sides, priority 1, with no
        // loop and at normal rate.
        mSoundPool.play(mSoundPoolMap.get(key), volume, volume, 1, 0, 1.0f);
    }

    public void playCorrectAnswer() {
        // nextInt(12) + 1 yields 1 to 12, matching the correct1 to correct12 clips loaded in the
        // constructor.
        playSound("correct" + (RANDOM.nextInt(CORRENT_ANSWERS_COUNT) + 1));
    }
}
