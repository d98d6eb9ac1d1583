/*
 * Shows the imageview_activity layout and nothing else, with no fields, input handling or
 * requests.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.com.example.lawpersonal.R;

public class ImageviewDActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_activity);
	}
}
