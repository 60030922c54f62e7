/*
 * Teaches color names. Thumbnails for the shared color list fill two rows, and a tap on one, or a
 * horizontal fling anywhere, picks a color. Picking a color sets a brush image in that color and
 * rotates it. When the rotation ends, the brush is hidden and the large splash for the current
 * color is shown. A splash sound plays at once, and the color's name sound plays 500 ms later.
 * mCurrentColor links a pick to the animation's end and is the base for fling steps.
 */
package zok.android.colors.ru;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolix.colors.AnimationListenerAdapter;
import com.selvolix.colors.OnGestureListener;

import java.util.List;

public class LearningColorsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBrush;
	private ImageView mSplash;
	private LinearLayout mRow1;
	private LinearLayout mRow2;
	
	private String mCurrentColor;
	private Handler mHandler;
	private Animation mBrushAnimation;
	private GestureDetector mGestureDetector;
	private SoundManager mSoundManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_colors);
		
		findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("bg_room"));
		
		mSplash = (ImageView) findViewById(R.id.splash);
		mRow1 = (LinearLayout) findViewById(R.id.row_1);
		mRow2 = (LinearLayout) findViewById(R.id.row_2);
		mBrush = (ImageView) findViewById(R.id.paint_brush);
		mBrushAnimation = createBrushAnimation();
		mSoundManager = SoundManager.getInstance(this);
		
		// With ten colors, size / 2 is 5, so each row gets five thumbnails. An odd count would put
		// the extra one in the second row.
		fillRow(mRow1, COLORS.subList(0, COLORS.size() / 2));
		fillRow(mRow2, COLORS.subList(COLORS.size() / 2, COLORS.size()));
		
		mGestureDetector = new GestureDetector(createGestureListener());
		mHandler = new Handler();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch, so a fling is seen even
		// when it starts on a thumbnail that handles clicks.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public void onClick(View v) {
		// The tag is the color name set in createThumbnail.
		showSplash(v.getTag().toString());
	}

	private void fillRow(LinearLayout row, List<String> colors) {
		for (String color : colors) {
			row.addView(createThumbnail(color));
		}
	}
	
	private void showSplash(int offset) {
		// Adding the list size keeps the value non-negative before the modulo. Before any pick,
		// mCurrentColor is null and indexOf returns -1. A right fling then gives (-1 - 1 + 10) %
		// 10 = 8, "white", and a left fling gives (-1 + 1 + 10) % 10 = 0, "red".
		int index = (COLORS.indexOf(mCurrentColor) + offset + COLORS.size()) % COLORS.size();
		showSplash(COLORS.get(index));
	}
	
	private void showSplash(final String color) {
		
		mCurrentColor = color;
		// The name "paint_brush_" + color must exist as a drawable, or getDrawableResource throws.
		mBrush.setImageResource(getDrawableResource("paint_brush_" + color));
		mSoundManager.playSound("splash2");
		
		mBrush.setVisibility(View.VISIBLE);
		// One Animation object serves every pick. A new pick during a running rotation restarts
		// it, and the end handler shows whatever color is current at that moment.
		mBrush.startAnimation(mBrushAnimation);
		
		// The runnable keeps the color it was posted with, so quick picks each say their own name,
		// even when mCurrentColor has already moved on.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mSoundManager.playSound(color);
			}
		}, 500);
	}
	
	private OnGestureListener createGestureListener() {
		return new OnGestureListener() {
			protected void onRightFling() {
				showSplash(-1);
			}
			protected void onLeftFling() {
				showSplash(1);
			}
		};
	}
	
	private ImageView createThumbnail(String color) {
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(1, 1, 1, 1);
		img.setLayoutParams(layoutParams);
		img.setAdjustViewBounds(true);
		img.setBackgroundResource(R.drawable.thumbnail_bg);
		img.setPadding(10, 10, 10, 10);
		img.setImageResource(getDrawableResource("splash_thumb_" + color));
		img.setTag(color);
		img.setOnClickListener(this);
		return img;
	}

	private Animation createBrushAnimation() {
		// The two-argument constructor pivots on the view's top-left corner and turns it from 0 to
		// 100 degrees.
		RotateAnimation result = new RotateAnimation(0, 100);
		result.setDuration(200);
		
		result.setInterpolator(new AccelerateInterpolator(2));
		
		result.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mBrush.setVisibility(View.GONE);
				// mCurrentColor is read at the end of the animation and not when it starts.
				String name = "splash_" + mCurrentColor;
				mSplash.setImageResource(LearningColorsActivity.this.getDrawableResourceByResolution(name));
			}
		});
		
		return result;
	}
	
}
