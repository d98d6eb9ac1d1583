/*
 * Shows a picture full screen, with an animated move in from its place on the previous screen and
 * back out again. The image bytes, start position and size come in through the intent, so
 * getIntentInfo must run before getImageview. getImageview scales the bitmap to the screen width
 * and passes it, with the start geometry, to MyImageView for transformIn. On back, the view
 * animates out and the activity finishes only when that transform reports it has completed.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.view.MyImageView;

public class ZoomActivity extends Activity {
	private MyImageView dragImageView;
	private Bitmap bitmap;
	/**
	 * Start position and size of the picture on the launching screen; width and height fall back
	 * to the decoded bitmap's size when those extras are absent.
	 */
	private int locationX;
	private int locationY;
	private int width;
	private int height;
	private int state_height;
	private ViewTreeObserver viewTreeObserver;
	private int window_width;
	private int window_height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagemain);
		getIntentInfo();
		getImageview();
	}

	private void getImageview() {
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		dragImageView = (MyImageView) findViewById(R.id.div_main);

		dragImageView.setImageBitmap(getBitmap(bitmap, window_width, window_height));

		dragImageView.setOriginalInfo(width, height, locationX, locationY);
		dragImageView.transformIn();
		dragImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dragImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dragImageView.setmActivity(this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.i("sysout", "onGlobalLayout");
				// Repeats on each layout until the status bar height is known: the top of the
				// visible frame gives that height, and the image view is told the usable height
				// below it.
				if (state_height == 0) {
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top; // 获取状态栏高度
					dragImageView.setScreen_H(window_height - state_height); // 屏幕可用高度
					dragImageView.setScreen_W(window_width);
				}
			}
		});
	}

	private void getIntentInfo() {
		Intent _Intent = this.getIntent();
		byte[] bis = _Intent.getByteArrayExtra("bitmap");
		bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		locationX = _Intent.getIntExtra("locationX", 0);
		locationY = _Intent.getIntExtra("locationY", 0);
		width = _Intent.getIntExtra("width", bitmap.getWidth());
		height = _Intent.getIntExtra("height", bitmap.getHeight());
	}

	private Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHight) {
		// 获取这个图片的宽和高
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Using one factor for both axes keeps the aspect ratio and fills the width: a 540 by 300
		// bitmap on a 1080-wide screen gets scale 2.0 and becomes 1080 by 600.
		float scale = (float) screenWidth / w;
		float f = (float) screenHight / h;
		matrix.postScale(scale, scale);
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return b;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity stays open until this listener sees the
		// out-transform complete and calls finish.
		dragImageView.setOnTransformListener(new MyImageView.TransformListener() {
			@Override
			public void onTransformComplete(int mode) {
				if (mode == MyImageView.STATE_TRANSFORM_OUT) {
					finish();
				}
			}
		});
		dragImageView.doScale();// 缩放
		dragImageView.transformOut();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			// 去除window 窗口切换时的动画
			overridePendingTransition(0, 0);
		}
	}
}
