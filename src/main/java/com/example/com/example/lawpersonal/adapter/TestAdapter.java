package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

/**
 * 地区选择左列:省份名称,setSelectedPosition 设置的一行显示为选中(调用方随后刷新)
 */
public class TestAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] data;
	/**
	 * -1 matches no index, so nothing is selected at first.
	 */
	private int selectedPosition = -1;

	public TestAdapter(Context context, String[] data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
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
		text.setText(data[position]);
		// Clearing the state on the other rows removes a mark left on a recycled view.
		text.setSelected(position == selectedPosition);
		return convertView;
	}
}
