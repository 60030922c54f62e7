/*
 * Runs a color-picking game: four jellyfish images in equal columns float upward, a voice asks for
 * one color, and touching the image of that color counts as a correct answer. showNextTask fills
 * the views from mColors, picks a target color and plays the question. onTouchEvent hit-tests the
 * moving images and passes control to onCorrectAnswer or onIncorrectAnswer. These share the target
 * color, the last picked color, the last touch time and a finished flag. A Handler runs the
 * delayed steps: the next task, a spoken reminder, or, after five correct answers, the picture
 * screen.
 */
package zok.android.colors.ru;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolix.colors.AnimationListenerAdapter;
import com.selvolix.colors.TranslateAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PickColorActivity extends BaseActivity {

    /**
     * initColors puts these four colors first, so the first task always shows exactly them, in
     * this order.
     */
    private static final List<String> FIRST_SET =
            Arrays.asList("black", "blue", "green", "yellow");

    private static final int COLOR_VIEWS_COUNT = 4;
    private static final Random RANDOM = new Random();
    private static final int SLEEP_TIME = 500;
    private static final int CORRECT_ANSWER_ANIMATION_DURATION = 1000;

    private Handler mHandler;
    /**
     * Color the current question asks for; getNewRandomColor reads it so that the previous target
     * is not repeated.
     */
    private String mColor;
    /**
     * Color of the last touched image, reset to null for each task; the delayed reminder checks it
     * to learn whether another image was touched since.
     */
    private String mPickedColor;
    private List<ImageView> mColorViews = new ArrayList<ImageView>();
    /**
     * Time of the last touch that hit an image; misses do not update it, so they never start the
     * cooldown.
     */
    private long mLastTouchTime;
    /**
     * All colors in display order; only the first four are shown, one per view.
     */
    private List<String> mColors;
    private int mCorrectAnswersCounter;

    /**
     * Set once the target is found, so touches are ignored until showNextTask opens the next task.
     */
    private boolean mTaskFinished;

    private SoundManager mSoundManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_color);

        mHandler = new Handler();
        mSoundManager = SoundManager.getInstance(this);

        findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("bg_sea"));

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delay lets the screen appear before the first question; it also starts a fresh task
        // when the activity returns from the picture screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextTask();
            }
        }, SLEEP_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending task, reminder or picture screen. onResume starts a new
        // task, and the next correct answer opens a dropped screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void showNextTask() {
        mTaskFinished = false;
        // The first pass always uses question variant 1; later passes pick variant 1 or 2 with
        // equal chance.
        int soundIndex = 1;

        if (mColors == null) {
            initColors();
        } else { // Shuffle only after first pass
            Collections.shuffle(mColors);
            if (!RANDOM.nextBoolean()) {
                soundIndex = 2;
            }
        }

        mPickedColor = null;
        mColor = getNewRandomColor();

        for (int i = 0; i < COLOR_VIEWS_COUNT; i++) {
            ImageView view = mColorViews.get(i);
            String color = mColors.get(i);

            // Loads the sound that names each shown color; SoundManager skips keys it already
            // holds, so a repeated color is not loaded twice.
            mSoundManager.addSound("found_" + color);
            view.setImageResource(getDrawableResource("jellyfish_" + color));
            // The tag is how onTouchEvent and the reminder map a touched view back to its color.
            view.setTag(color);
            startAnimation(view);
        }

        mSoundManager.playSound("question_" + mColor + "_" + soundIndex);
        // Loaded here for the reminder that onIncorrectAnswer plays 2100 ms after a wrong touch.
        mSoundManager.addSound("need_" + mColor);
    }

    /**
     * Builds mColors as FIRST_SET followed by the other entries of COLORS; FIRST_SET entries are
     * removed from the copy so none appears twice.
     */
    private void initColors() {
        List<String> colors = new ArrayList<String>(COLORS);
        colors.removeAll(FIRST_SET);

        mColors = new ArrayList<String>();
        mColors.addAll(FIRST_SET);
        mColors.addAll(colors);
    }

    /**
     * Draws among the four shown colors until the result differs from the previous target, so no
     * color is asked twice in a row; on the first call mColor is null and any draw is accepted.
     */
    private String getNewRandomColor() {
        String color;
        do {
            color = mColors.get(RANDOM.nextInt(COLOR_VIEWS_COUNT));
        } while (color.equals(mColor));

        return color;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Only a finger-down counts, and only if no image was hit in the last SLEEP_TIME ms and
        // the task is still open; otherwise false is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isSleepingNow() && !mTaskFinished) {
            ImageView view = getTouchedView(event);
            if (view != null) {
                mLastTouchTime = System.currentTimeMillis();
                mPickedColor = (String) view.getTag();

                if (mColor.equals(mPickedColor)) {
                    onCorrectAnswer();
                } else {
                    onIncorrectAnswer(view);
                }
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private boolean isSleepingNow() {
        // mLastTouchTime starts at 0, so the first touch always passes; a hit at 1000 ms blocks a
        // touch at 1400 ms, since 1400 - 1000 = 400 < 500.
        return System.currentTimeMillis() - mLastTouchTime < SLEEP_TIME;
    }

    private void onIncorrectAnswer(final ImageView view) {
        // Says the name of the color that was touched.
        mSoundManager.playSound("found_" + view.getTag());

        final int reminderDelay = 2100;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reminder plays only if no other image was touched since and no new task
                // began, because showNextTask resets mPickedColor to null.
                if(view.getTag().equals(mPickedColor)) {
                    mSoundManager.playSound("need_" + mColor);
                }
            }
        }, reminderDelay);

        animateIncorrectAnswer(view);
    }

    private void onCorrectAnswer() {
        // Blocks further touches until showNextTask clears the flag.
        mTaskFinished = true;
        mCorrectAnswersCounter++;

        animateCorrectAnswer();

        mSoundManager.playCorrectAnswer();

        // The delay equals the animation duration, so the next step starts after the images have
        // floated away; on the fifth correct answer the picture screen opens instead, the count
        // restarts, and onResume starts the next task on return.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCorrectAnswersCounter >= 5) {
                    startImageActivity();
                    mCorrectAnswersCounter = 0;
                } else {
                    showNextTask();
                }
            }
        }, CORRECT_ANSWER_ANIMATION_DURATION);

    }

    private void startImageActivity() {
        startActivity(new Intent(this, OceanImageActivity.class));
    }

    private void startAnimation(final View view) {
        // Random duration from 1500 ms up to, but not including, 3500 ms, so the images rise at
        // different speeds.
        final int duration = (int) (1500 + 2000 * RANDOM.nextDouble());

        // The arguments request a vertical move from the layout position to 2.5 view heights above
        // it, measured relative to the view's own size.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,

                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2.5f);

        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After the rise, the image moves between its layout position and 100 pixels above
                // it, reversing each time and repeating forever with the same duration.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,

                        Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, -100F);

                translateAnimation.setDuration(duration);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                view.startAnimation(translateAnimation);
            }
        });

        view.startAnimation(animation);
    }

    private void animateIncorrectAnswer(View view) {
        // Relies on showNextTask having given the view a TranslateAnimation; the current pixel
        // offset becomes a fraction of the view height so the new move starts where the image is
        // now, e.g. dy -300 on a 200-pixel image gives -1.5.
        TranslateAnimation oldAnimation = (TranslateAnimation) view.getAnimation();
        float absoluteY = oldAnimation.getDy();
        float relativeY = absoluteY/view.getHeight();

        // Sinks from there to 0.7 view heights below the layout position and stays there because
        // of fillAfter, over the same 500 ms as the touch cooldown.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, relativeY, Animation.RELATIVE_TO_SELF, 0.7f);

        animation.setFillAfter(true);
        animation.setDuration(SLEEP_TIME);
        animation.setInterpolator(new DecelerateInterpolator());

        view.startAnimation(animation);
    }

    private void animateCorrectAnswer() {
        for(View view : mColorViews) {
            // Each image continues upward from its current offset to 2.5 heights above its layout
            // position, accelerating, and holds there until showNextTask restarts its animation.
            TranslateAnimation oldAnimation = (TranslateAnimation) view.getAnimation();
            float absoluteY = oldAnimation.getDy();
            float relativeY = absoluteY/view.getHeight();

            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, relativeY,
                    Animation.RELATIVE_TO_SELF, -2.5f);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillAfter(true);
            animation.setDuration(CORRECT_ANSWER_ANIMATION_DURATION);
            view.startAnimation(animation);
        }
    }

    private ImageView getTouchedView(MotionEvent event) {
        for (ImageView view : mColorViews) {
            Rect rect = new Rect();
            // getHitRect gives the rectangle relative to the column; adding the column's position
            // moves it into the coordinates the code compares with the touch point.
            view.getHitRect(rect);
            View parent = (View) view.getParent();
            rect.offset(parent.getLeft(), parent.getTop());
            TranslateAnimation animation = (TranslateAnimation) view.getAnimation();
            if (animation == null) {
                // Images without an animation are skipped.
                continue;
            }
            // The layout rectangle does not follow the animation, so the current animated offset
            // is added to test against the place where the image is drawn.
            rect.offset((int) animation.getDx(), (int) animation.getDy());

            if (rect.contains((int) event.getX(), (int) event.getY())) {
                // The first image in column order that contains the point wins; null means the
                // touch missed every image.
                return view;
            }
        }
        return null;
    }

    private void initViews() {
        LinearLayout root = (LinearLayout) findViewById(R.id.root);

        // Creates four equal-weight columns, each with an image aligned to its bottom; list order
        // equals column order, and showNextTask pairs view i with mColors entry i.
        for (int i = 0; i < COLOR_VIEWS_COUNT; i++) {
            LinearLayout linearLayout = createLinearLayout();
            ImageView imageView = createColorImg();
            linearLayout.addView(imageView);
            root.addView(linearLayout);
            mColorViews.add(imageView);
        }
    }

    private LinearLayout createLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.BOTTOM);
        return linearLayout;
    }

    private ImageView createColorImg() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the image's aspect ratio within its wrap-content bounds.
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

}
