/*
 * Binds a list of string maps to contract rows, reading "title" and "dateline" from the map at
 * each position. It keeps the caller's list by reference. A row is inflated only when no recycled
 * view is given, and its two text views are cached in a holder set as the view's tag. The date
 * goes through Long.parseLong, so each map needs a numeric "dateline" or the bind throws.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.utlis.TimeUtlis;

import java.util.HashMap;
import java.util.List;

/**
 * Contract rows: title and date.
 */
public class LawyerLawListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> data;

	public LawyerLawListViewAdapter(Context context, List<HashMap<String, String>> data) {
		this.data = data;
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
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holde holde;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lawyer_listview_item, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView.findViewById(R.id.title);
			holde.textView2 = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holde);
		} else {
			// Recycled views carry their holder as the tag set in the branch above.
			holde = (Holde) convertView.getTag();
		}
		holde.textView1.setText(data.get(position).get("title"));
		// "dateline" is in seconds; the date part of it is shown.
		holde.textView2.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(
				Long.parseLong(data.get(position).get("dateline")) * 1000).substring(0, 10));
		return convertView;
	}

	class Holde {
		TextView textView1;
		TextView textView2;
	}
}
