/*
 * Shows each string of an array handed in through setDatas, one per row, reusing the offered view
 * when there is one. The array is kept by reference, and a null array counts as zero rows.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

/**
 * 地区选择右列:空列表,setDatas 给出该省的区县后显示
 */
public class TestAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] datas;

	public TestAdapter2(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Passing null empties the list at the next refresh.
	 */
	public void setDatas(String[] datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// For example, before any setDatas call this returns 0 and no row is bound.
		return datas == null ? 0 : datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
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
		((TextView) convertView.findViewById(R.id.text)).setText(datas[position]);
		return convertView;
	}
}
