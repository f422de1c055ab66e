/*
 * Shows one image full screen over black, animating between the thumbnail's screen rectangle from
 * the extras and the full view. onCreate builds the ImageView in code and starts the load. It then
 * waits for the first pre-draw, when the view has a size and position, to run zoom(true). A tap
 * runs zoom(false) and finishes after the same duration.
 */
package com.cydavio.company.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cydavio.company.ui.base.BaseActivity;

/**
 * 全屏查看图片(extra "url")。extra "locationX"/"locationY"/"width"/"height"是缩略图在屏幕上的位置和大小，
 * 打开时从缩略图处放大到全屏，点击后缩回并关闭。
 */
public class SpaceImageDetailActivity extends BaseActivity {

	private static final int DURATION = 300;

	private ImageView imageView;
	private int locationX, locationY, width, height;
	private boolean closing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Missing extras default to 0, and zoom treats a zero width or height as no thumbnail. In
		// that case the page opens and closes without animation.
		locationX = intent.getIntExtra("locationX", 0);
		locationY = intent.getIntExtra("locationY", 0);
		width = intent.getIntExtra("width", 0);
		height = intent.getIntExtra("height", 0);

		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		finalBitmap.display(imageView, intent.getStringExtra("url"));

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself, so the zoom-in runs on the first frame only, not on
				// every redraw.
				imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				Animation zoomIn = zoom(true);
				if (zoomIn != null) {
					imageView.startAnimation(zoomIn);
				}
				return true;
			}
		});
	}

	/**
	 * 缩略图区域与全屏之间的缩放动画；没有缩略图信息时返回null
	 *
	 * @param in true 从缩略图放大到全屏，false 从全屏缩回缩略图
	 */
	private Animation zoom(boolean in) {
		if (width <= 0 || height <= 0 || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
			return null;
		}
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		// Example: a 200x150 thumbnail at (40, 300), shown in a 1080x1920 view placed at (0, 0),
		// gives scaleX 0.185, scaleY 0.078, dx 40 and dy 300.
		float scaleX = (float) width / imageView.getWidth();
		float scaleY = (float) height / imageView.getHeight();
		float dx = locationX - location[0];
		float dy = locationY - location[1];

		// 先以左上角为原点缩放，再平移到缩略图的位置
		AnimationSet set = new AnimationSet(true);
		if (in) {
			set.addAnimation(new ScaleAnimation(scaleX, 1f, scaleY, 1f));
			set.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
		} else {
			set.addAnimation(new ScaleAnimation(1f, scaleX, 1f, scaleY));
			set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
		}
		set.setDuration(DURATION);
		// fillAfter keeps the last frame, so after zoom-out the image stays at thumbnail size
		// until the activity is gone instead of snapping back to full screen.
		set.setFillAfter(true);
		return set;
	}

	private void close() {
		// The flag keeps repeated taps during zoom-out from starting a second animation or a
		// second delayed finish.
		if (closing) {
			return;
		}
		closing = true;
		Animation zoomOut = zoom(false);
		if (zoomOut == null) {
			finish();
			return;
		}
		imageView.startAnimation(zoomOut);
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, DURATION);
	}

	@Override
	public void finish() {
		super.finish();
		// 打开时关掉了切换动画，关闭时也不要
		overridePendingTransition(0, 0);
	}
}
