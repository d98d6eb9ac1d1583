/*
 * Shows the "name" of each map in a list handed in through setDatas, which replaces any earlier
 * list rather than copying it. getCount treats a null list as empty, so the adapter can be
 * attached before any data arrives. getItem and getView index the list directly at the given
 * position.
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
 * Right list of a two-level picker: empty until setDatas gives it the rows, then each row's "name".
 */
public class ListTestAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> datas;

	public ListTestAdapter2(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference; the new rows appear only after the adapter is notified.
	 */
	public void setDatas(List<HashMap<String, String>> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Null means no rows, for example before setDatas is first called.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_chuzu_choose_rightitem, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(datas.get(position).get("name"));
		return convertView;
	}
}
