/*
 * Color learning screen. A two-column grid of thumbnails, one for each entry in COLORS, shows a
 * color when tapped, and a horizontal fling anywhere steps to the previous or next color. Showing
 * a color sets mCurrentColor, runs a short brush rotation and plays sounds. The full splash image
 * is swapped in only when the rotation ends, using mCurrentColor as it is at that moment.
 */
package com.selvolix.colors;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zok.android.colors.ru.R;

public class LearningColorsActivity extends BaseActivity implements View.OnClickListener {
	private SoundManager mSoundManager;
	/**
	 * Null until the first color is shown; read by the fling handlers and by the brush animation's
	 * end callback.
	 */
	private String mCurrentColor;
	private ImageView mSplash;
	private GestureDetector mGestureDetector;
	private LinearLayout mContainer;
	private ImageView mBrush;
	private Animation mBrushAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_colors);
		mSplash = (ImageView) findViewById(R.id.splash);
		mContainer = (LinearLayout) findViewById(R.id.thumbnails_container);
		mBrush = (ImageView) findViewById(R.id.paint_brush);
		mBrushAnimation = createBrushAnimation();
		mSoundManager = SoundManager.getInstance(this);
		fillContainer();
		mGestureDetector = new GestureDetector(createGestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector before normal dispatch, so a fling is seen even
		// when it starts on a clickable thumbnail.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		showSplash(v.getTag().toString());
	}

	private void fillContainer() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		// Two thumbnails per row, so the 10 colors give 5 rows; with an odd count the integer
		// division would leave out the last color.
		for (int i = 0; i < COLORS.size() / 2; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(layoutParams);
			row.addView(createThumbnail(COLORS.get(i * 2)));
			row.addView(createThumbnail(COLORS.get(i * 2 + 1)));
			mContainer.addView(row);
		}
	}

	private void showSplash(int delta) {
		// Adding the list size keeps the sum non-negative before the modulo. From red (0), delta
		// -1 gives (0-1+10)%10 = 9, black. Before any color is shown, indexOf returns -1, so a
		// left fling lands on red and a right fling on white.
		int index = (COLORS.indexOf(mCurrentColor) + delta + COLORS.size()) % COLORS.size();
		showSplash(COLORS.get(index));
	}

	private void showSplash(final String color) {
		mCurrentColor = color;
		mBrush.setImageResource(getDrawableResource("brush_" + color));
		mBrush.setVisibility(View.VISIBLE);
		mBrush.startAnimation(mBrushAnimation);
		mSoundManager.playSequence("splash2", color, 500);
	}

	private OnGestureListener createGestureListener() {
		return new OnGestureListener() {
			@Override
			protected void onRightFling() {
				showSplash(-1);
			}
			@Override
			protected void onLeftFling() {
				showSplash(1);
			}
			
		};
	}

	private ImageView createThumbnail(String color) {
		ImageView img = new ImageView(this); 
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		layoutParams.setMargins(1, 1, 1, 1);
		img.setLayoutParams(layoutParams);
		img.setAdjustViewBounds(true);
		img.setBackgroundResource(R.drawable.thumbnail_bg);
		img.setPadding(10, 10, 10, 10);
		img.setImageResource(getDrawableResource("splash_thumb_" + color));
		// The tag holds the color name that onClick reads back.
		img.setTag(color); 
		img.setOnClickListener(this);
		return img;
	}

	private Animation createBrushAnimation() {
		Animation result = new RotateAnimation(0f, 100f);
		result.setDuration(200);
		result.setInterpolator(new AccelerateInterpolator(2));
		result.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads mCurrentColor when the animation ends, so a newer tap during the 200 ms
				// rotation decides which splash appears.
				mBrush.setVisibility(View.GONE);
				String name = "splash_" + mCurrentColor;
				mSplash.setImageResource(getDrawableResource(name));
			}
		});
		return result;
	}
}
