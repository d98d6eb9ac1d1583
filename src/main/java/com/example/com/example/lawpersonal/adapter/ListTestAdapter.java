/*
 * Shows the "name" of each map in the caller's list as one text row and marks at most one row as
 * selected. setSelectedPosition only records the index. The mark is applied in getView, so it
 * appears only when rows are bound again. There is no view holder, so each bind looks up the text
 * view with findViewById.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

import java.util.HashMap;
import java.util.List;

/**
 * Left list of a two-level picker: each row's "name"; the row set by setSelectedPosition shows
 * selected (the callers notify afterwards).
 */
public class ListTestAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> data;
	/**
	 * -1 matches no position, so no row is selected until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public ListTestAdapter(Context context, List<HashMap<String, String>> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_chuzu_choose_leftitem, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(data.get(position).get("name"));
		// Setting selected to false on every other row clears a mark that a recycled view may
		// carry from the row that was selected before.
		text.setSelected(position == selectedPosition);
		return convertView;
	}
}
