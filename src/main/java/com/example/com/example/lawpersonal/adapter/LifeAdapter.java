/*
 * Binds maps of objects to information rows, casting "name", "content" and "thumbnail" to String.
 * Rows reuse recycled views through a holder kept in the view tag. A row whose thumbnail is null
 * or empty hides its image view. Otherwise the view is made visible again and the thumbnail is
 * loaded through BitmapUtils, with a callback that sets the bitmap on success and a default
 * drawable on failure.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

/**
 * 生活资讯列表：标题、简介，有缩略图的行显示缩略图。
 * 保留调用者的集合，调用者往里追加后通知刷新。
 */
public class LifeAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> data;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public LifeAdapter(Context context, List<HashMap<String, Object>> data) {
		this.data = data;
		// One loader per adapter serves every row's thumbnail.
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
			convertView = inflater.inflate(R.layout.scenic_item_list, null);
			holde = new Holde();
			holde.title = (TextView) convertView.findViewById(R.id.title);
			holde.content = (TextView) convertView.findViewById(R.id.content);
			holde.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		// A value that is not a String, such as a number, throws ClassCastException here; a
		// missing key gives null, which the cast allows.
		holde.title.setText((String) data.get(position).get("name"));
		holde.content.setText((String) data.get(position).get("content"));
		String thumbnail = (String) data.get(position).get("thumbnail");
		// Both branches set visibility because a recycled view may come from a row in the other
		// state. Without the VISIBLE call, a row with a thumbnail that reuses a view from a row
		// without one would stay hidden.
		if (thumbnail == null || thumbnail.equals("")) {
			holde.img.setVisibility(View.GONE);
		} else {
			holde.img.setVisibility(View.VISIBLE);
			bitmapUtils.display(holde.img, thumbnail, null, new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// The loaded bitmap is put straight onto the container image view.
					container.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// A failed load shows the default picture instead of leaving the image empty.
					container.setImageResource(R.drawable.morentupian);
				}
			});
		}
		return convertView;
	}

	class Holde {
		TextView title, content;
		ImageView img;
	}
}
