/*
 * Shows one image, decoded from the file path in the img extra, full screen. Tapping the image
 * closes the screen.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.com.example.lawpersonal.R;

/**
 * 聊天中的图片大图；extra img 为本地图片路径，点一下关闭
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		ImageView img = (ImageView) findViewById(R.id.img);
		// decodeFile is called without options, so the image loads at full resolution. It returns
		// null for a path it cannot decode, which leaves the view empty.
		img.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("img")));
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
