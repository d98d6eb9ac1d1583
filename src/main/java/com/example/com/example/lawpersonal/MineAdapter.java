/*
 * Supplies list rows that each show a title, a content string and a background image. Row position
 * indexes both the map list and the parallel image resource array. Row views are reused through a
 * tag-held holder, so findViewById runs only when a row is first inflated.
 */
package com.example.com.example.lawpersonal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class MineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, String>> data;
	/**
	 * Replaced by the constructor; it must have at least as many entries as data, or getView fails
	 * for the later rows.
	 */
	private int[] img = new int[] {  };

	public MineAdapter(Context context, List<HashMap<String, String>> data,
			int[] img) {
		this.context = context;
		this.data = data;
		this.img = img;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holde holde = null;
		// A null convertView means a fresh row: it is inflated and its holder is stored as the
		// tag; otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView =inflater.inflate(R.layout.mine_item, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView.findViewById(R.id.remark);
			holde.textView2 = (TextView) convertView.findViewById(R.id.tv2);
			holde.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holde);
		}else {
			holde = (Holde) convertView.getTag();
		}
		holde.textView1.setText(data.get(position).get("title"));
		holde.textView2.setText(data.get(position).get("content"));
		// For example, position 2 takes the "title" and "content" of the third map and img[2].
		holde.imageView.setBackgroundResource(img[position]);
		return convertView;
	}
	class Holde{
		TextView textView1,textView2;
		ImageView imageView;
	}

}
