/*
 * Binds a list of string maps to lawyer cards, one per row, reading "username", "lawfirm" and
 * "photo". The caller's list is held by reference, so changes show after the adapter is notified.
 * getView reuses an offered view and its tag holder when there is one; otherwise it inflates the
 * row and caches the image view and two text views. The text is set directly. The photo URL goes
 * to the BitmapUtils made in the constructor, with a RoundBitmapLoadCallBack subclass that
 * overrides nothing.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The featured lawyers strip of the lawyer home: photo, name and law firm of each lawyer.
 */
public class LawyerChiefAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> data;
	private BitmapUtils bitmapUtils;

	public LawyerChiefAdapter(Context context, List<HashMap<String, String>> data) {
		this.data = data;
		// One BitmapUtils per adapter; every row's image load goes through this instance.
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holde holde;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lawyer_chief_item, null);
			holde = new Holde();
			holde.imageView = (ImageView) convertView.findViewById(R.id.img);
			holde.textView1 = (TextView) convertView.findViewById(R.id.name);
			holde.textView2 = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holde);
		} else {
			// A recycled view brings its holder along, so no findViewById lookups are repeated.
			holde = (Holde) convertView.getTag();
		}
		holde.textView1.setText(data.get(position).get("username"));
		holde.textView2.setText(data.get(position).get("lawfirm"));
		// Every bind, fresh or recycled, requests the current row's photo URL, and no display
		// config is passed.
		bitmapUtils.display(holde.imageView, data.get(position).get("photo"), null,
				new RoundBitmapLoadCallBack<ImageView>() {
				});
		return convertView;
	}

	class Holde {
		ImageView imageView;
		TextView textView1;
		TextView textView2;
	}
}
