/*
 * Runs a color-picking game in which four jellyfish images rise into four columns, a spoken
 * question names the color of one of them, and a tap on the matching image counts as a correct
 * answer. onResume and each correct answer post showNextTask on the shared Handler. onTouchEvent
 * finds the tapped image through getTouchedView, whose hit test depends on the animations that
 * startAnimation and the answer animations leave on each view. Once five correct answers have been
 * counted, an image screen opens instead of the next task.
 */
package com.selvolix.colors;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import zok.android.colors.ru.R;

public class PickColorActivity extends BaseActivity {

	/**
	 * Also the delay before the next task, so the fly-away animation ends first.
	 */
	private static final int CORRECT_ANSWER_ANIMATION_DURATION = 1000;

	private static final int COLOR_VIEWS_COUNT = 4;

	private static final int SLEEP_TIME = 500;

	private static final List<String> FIRST_SET = Arrays.asList("black", "blue", "green",
			"yellow");

	private static final Random RANDOM = new Random();

	/**
	 * Target color of the current task; while getNewRandomColor runs it still holds the previous
	 * target, so the same color is never asked twice in a row.
	 */
	private String mColor;
	/**
	 * The four image views in column order, filled once by initViews; each view's tag holds the
	 * color it currently shows.
	 */
	private List<ImageView> mColorViews = new ArrayList<ImageView>();
	private Handler mHandler;
	private String mPickedColor;
	private SoundManager mSoundManager;

	/**
	 * True from a correct answer until the next task starts, so taps are ignored while the images
	 * fly away.
	 */
	private boolean mTaskFinished;
	/**
	 * Only the first COLOR_VIEWS_COUNT entries are shown in a task; the rest wait to be shuffled
	 * in.
	 */
	private List<String> mColors;
	/**
	 * Starts at 0, so the first tap is never treated as too soon.
	 */
	private long mLastTouchTime;
	private int mCorrectAnswersCounter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_color);
		mHandler = new Handler();
		mSoundManager = SoundManager.getInstance(this);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Waits SLEEP_TIME after every resume before the first task appears.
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
		// Drops a pending task or image screen. onResume starts a new
		// task, and the next correct answer opens a dropped screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	protected void showNextTask() {
		mTaskFinished = false;
		int index;
		if (mColors == null) {
			initColors();
			// The first task always uses the first question variant and the fixed starting colors.
			index = 1;
		} else {
			// Shuffling the whole list lets any four colors reach the shown slots.
			Collections.shuffle(mColors);
			if (RANDOM.nextBoolean()) {
				index = 1;
			} else {
				index = 2;
			}
		}

		mPickedColor = null;
		mColor = getNewRandomColor();
		for (int i = 0; i < COLOR_VIEWS_COUNT; i++) {
			ImageView view = mColorViews.get(i);
			String color = mColors.get(i);
			// Preloads the "found" clip for each shown color so a wrong tap can name it.
			mSoundManager.addSound("found_" + color);
			view.setImageResource(getDrawableResource("jellyfish_" + color));
			view.setTag(color);
			startAnimation(view);
		}
		// Plays e.g. "question_blue_2" for target blue and variant 2.
		mSoundManager.play("question_" + mColor + "_" + index);
		mSoundManager.addSound("need_" + mColor);
	}

	/**
	 * Builds the list with FIRST_SET in front and the other COLORS entries after it in their
	 * original order, so the first task shows exactly black, blue, green and yellow.
	 */
	private void initColors() {
		ArrayList<String> tail = new ArrayList<String>(COLORS);
		tail.removeAll(FIRST_SET);
		mColors = new ArrayList<String>();
		mColors.addAll(FIRST_SET);
		mColors.addAll(tail);
	}

	/**
	 * Draws only from the four shown positions, so the target is always on screen; on the first
	 * task mColor is null and any draw is accepted.
	 */
	private String getNewRandomColor() {
		String result;
		do {
			result = mColors.get(RANDOM.nextInt(COLOR_VIEWS_COUNT));
		} while (result.equals(mColor));
		return result;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Ignores everything but a finger-down, any touch within SLEEP_TIME of the last tap on an
		// image, and taps after the task was solved.
		if (event.getAction() != MotionEvent.ACTION_DOWN || isSleepingNow()
				|| mTaskFinished) {
			return false;
		}

		ImageView view = getTouchedView(event);
		if (view != null) {
			// Recorded only when an image is hit, so a tap on empty space does not start the
			// pause.
			mLastTouchTime = System.currentTimeMillis();
			mPickedColor = (String) view.getTag();
			if (mColor.equals(mPickedColor)) {
				onCorrectAnswer();
			} else {
				onIncorrectAnswer(view);
			}

		}
		return super.onTouchEvent(event);
	}

	private boolean isSleepingNow() {
		return System.currentTimeMillis() - mLastTouchTime < SLEEP_TIME;
	}

	private void onIncorrectAnswer(ImageView view) {
		// Names the tapped color, then after 2100 ms repeats which color is needed, unless another
		// sound starts before then.
		mSoundManager.playSequence("found_" + view.getTag(), "need_" + mColor, 2100);
		animateIncorrectAnswer(view);
	}

	private void onCorrectAnswer() {
		mTaskFinished = true;
		mCorrectAnswersCounter++;
		animateCorrectAnswer();
		mSoundManager.playCorrectAnswer();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mCorrectAnswersCounter >= 5) {
					startImageActivity();
					// Reset after the launch, so the next round of five starts at zero.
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
		view.setVisibility(View.VISIBLE);
		// A random duration from 1500 up to 3500 ms makes the four images rise out of step.
		final int duration = (int) (1500d + 2000d * RANDOM.nextDouble());
		// Starts the view above its own top edge by its height plus its top offset, i.e. outside
		// its column, and brings it down to its laid-out spot.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, -(view.getTop() + view.getHeight()),
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(new AnimationListenerAdapter() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// After arriving, the view bobs 100 px up and back forever, at the speed it
				// arrived with.
				Animation moveAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.ABSOLUTE, -100);
				moveAnimation.setDuration(duration);
				moveAnimation.setRepeatCount(Animation.INFINITE);
				moveAnimation.setRepeatMode(Animation.REVERSE);
				view.startAnimation(moveAnimation);
			}
		});
		view.startAnimation(animation);
	}

	private void animateIncorrectAnswer(View view) {
		TranslateAnimation oldAnimation = (TranslateAnimation) view.getAnimation();
		// Starts from the view's current vertical offset as a fraction of its height and sinks it
		// to 0.7 of its height below its spot; fill-after keeps it there and keeps this animation
		// as the one getTouchedView reads.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, oldAnimation.getDy()
						/ view.getHeight(),
				TranslateAnimation.RELATIVE_TO_SELF, 0.7f);
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(animation);
	}

	private void animateCorrectAnswer() {
		for (View view : mColorViews) {
			TranslateAnimation oldAnimation = (TranslateAnimation) view.getAnimation();

			// Each view flies up from its current offset to above its column, accelerating, over
			// the same duration as the delay before the next task.
			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, oldAnimation.getDy()
							/ view.getHeight(), TranslateAnimation.ABSOLUTE,
					-(view.getTop() + view.getHeight()));
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setFillAfter(true);
			animation.setDuration(CORRECT_ANSWER_ANIMATION_DURATION);
			view.startAnimation(animation);
		}
	}

	/**
	 * Finds the color view under the touch point, shifting each hit rect by
	 * the current offset of its {@link TranslateAnimation}.
	 */
	private ImageView getTouchedView(MotionEvent event) {
		for (ImageView view : mColorViews) {
			Rect hitRect = new Rect();
			view.getHitRect(hitRect);
			View parent = (View) view.getParent();
			// Hit rects are relative to the column, while touch points are relative to the root,
			// hence the parent offset.
			hitRect.offset(parent.getLeft(), parent.getTop());
			// A view runs no animation before the first task and is skipped. Otherwise its offset
			// moves the hit rect along with the drawn image.
			TranslateAnimation animation = (TranslateAnimation) view.getAnimation();
			if (animation == null) {
				continue;
			}
			hitRect.offset((int) animation.getDx(), (int) animation.getDy());
			if (hitRect.contains((int) event.getX(), (int) event.getY())) {
				return view;
			}
		}
		return null;
	}

	private void initViews() {
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Four equal-weight columns, each holding one bottom-aligned image that stays invisible
		// until the first task starts its animation.
		for (int i = 0; i < COLOR_VIEWS_COUNT; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1));
			linearLayout.setGravity(Gravity.BOTTOM);
			ImageView img = createColorImg();
			img.setVisibility(View.INVISIBLE);
			linearLayout.addView(img);
			root.addView(linearLayout);
			mColorViews.add(img);
		}
	}

	private ImageView createColorImg() {
		ImageView img = new ImageView(this);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Lets the image scale its bounds to the drawable's aspect ratio.
		img.setAdjustViewBounds(true);
		return img;
	}

}
