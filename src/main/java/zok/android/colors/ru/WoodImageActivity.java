/*
 * Shows one animal picture each time it resumes, plays a bell, and on the first touch plays the
 * bell again and closes.
 */
package zok.android.colors.ru;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WoodImageActivity extends BaseActivity {

    private static List<Integer> RESOURCES = Arrays.asList(R.drawable.animal_1, R.drawable.animal_2,
                                                    R.drawable.animal_3, R.drawable.animal_4, R.drawable.animal_5,
                                                    R.drawable.animal_6, R.drawable.animal_7, R.drawable.animal_8,
                                                    R.drawable.animal_9, R.drawable.animal_10, R.drawable.animal_11);

    static {
        // Shuffled once when the class loads, so every instance in the process walks the same
        // random order.
        Collections.shuffle(RESOURCES);
    }

    /**
     * Static, so the position carries over between visits; onResume advances it and wraps with the
     * list size, e.g. 10 goes to 0 with eleven pictures.
     */
    private static int mIndex = 0;

    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wood_image);

        findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("memory_bg"));
        mImageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImageView.setImageResource(RESOURCES.get(mIndex));
        mIndex = (mIndex + 1) % RESOURCES.size();
        playSound();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            playSound();
            // Any finger-down closes the screen, wherever it lands.
            finish();

            return true;
        }
        return false;
    }

    private void playSound() {
        SoundManager.getInstance(this).playSound("magic_bell");
    }
}
