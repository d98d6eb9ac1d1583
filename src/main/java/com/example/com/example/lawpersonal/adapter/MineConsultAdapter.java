/*
 * Lists the user's consultations, one map per row, each showing a date and a title. The date comes
 * from "pubtime" in seconds, formatted by TimeUtlis and cut to its first ten characters. Views are
 * reused through a holder on the row tag.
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
import com.example.com.example.lawpersonal.utlis.TimeUtlis;

import java.util.HashMap;
import java.util.List;

public class MineConsultAdapter extends BaseAdapter{

	/**
	 * Each map must hold "pubtime" and "title".
	 */
	private List<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private Context context;


	public MineConsultAdapter(Context context,List<HashMap<String, String>> data){
		this.context=context;
		this.data=data;
		
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so the row data is reached only through the list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holde holde;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_consult_item, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView
					.findViewById(R.id.text);
			holde.textView2 = (TextView) convertView
					.findViewById(R.id.text2);
			
			
			holde.imageView = (ImageView) convertView
					.findViewById(R.id.img);
			
	
			
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		// A missing or non-numeric "pubtime" throws NumberFormatException here.
		long pubtime=Long.parseLong(data.get(position).get("pubtime"));
		// Seconds are scaled to milliseconds, the first 10 formatted characters are kept, and "日"
		// ("day") is appended; a shorter formatted string makes substring throw.
		holde.textView1.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(pubtime*1000).substring(0,10)+"日");
		
		holde.textView2.setText(data.get(position).get("title"));
		
		return convertView;
	}

	/**
	 * imageView is cached but getView does not set it.
	 */
	class Holde {

		ImageView imageView;
		TextView textView1;
		TextView textView2;

	}
}
