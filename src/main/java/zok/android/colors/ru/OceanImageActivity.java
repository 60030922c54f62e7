/*
 * Shows one sea creature on a sea background each time the screen resumes, and plays a bell sound.
 * A tap anywhere closes it. The image list is shuffled once per process at class load, and the
 * static mIndex steps through it across instances. So every image shows once before any repeats,
 * though the order differs between runs.
 */
package zok.android.colors.ru;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OceanImageActivity extends BaseActivity {

	private static List<Integer> RESOURCES = Arrays.asList(
			R.drawable.fish_1,
			R.drawable.fish_2,
			R.drawable.fish_3,
			R.drawable.fish_4,
			R.drawable.fish_5,
			R.drawable.fish_6,
			R.drawable.fish_7,
			R.drawable.fish_30,
			R.drawable.fish_31,
			R.drawable.fish_32,
			R.drawable.fish_33,
			R.drawable.fish_34,
			R.drawable.fish_35,
			R.drawable.fish_36,
			R.drawable.fish_37,
			R.drawable.lobster_1,
			R.drawable.lobster_2
			);
	
	static {
		// Arrays.asList gives a fixed-size list that still supports set, so it can be shuffled in
		// place.
		Collections.shuffle(RESOURCES);
	}

	private static int mIndex = 0;
	
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocean_image);
		
		findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("bg_sea"));
		
		mImageView = (ImageView) findViewById(R.id.image);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mImageView.setImageResource(RESOURCES.get(mIndex));
		// The index wraps after the 17th image back to 0, repeating the same shuffled order.
		mIndex = (mIndex + 1) % RESOURCES.size();
		
		SoundManager.getInstance(this).playSound("magic_bell");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press finishes the activity. Other touch actions return false and are left
		// unhandled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		
		return false;
	}

}
