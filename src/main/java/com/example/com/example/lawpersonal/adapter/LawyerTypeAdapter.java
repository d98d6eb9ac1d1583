/*
 * Builds rows for a list of a lawyer's consultations, one map per row. For each row it turns the
 * numeric "state" code into one of four status strings, adds a reply-count suffix to "num", and
 * formats the "pubtime" seconds value into a date. The list's title goes into the last text field.
 * Views are recycled through a holder kept on each row's tag.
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

public class LawyerTypeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Each map must carry "pubtime", "state", "num" and "title".
	 */
	private List<HashMap<String, String>> data;
	private Context context;
	
	public LawyerTypeAdapter(Context context,List<HashMap<String, String>> data){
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
		// Returns null, so callers cannot get a row's map through the adapter.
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
			convertView = inflater.inflate(R.layout.lawyer_type_item, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView
					.findViewById(R.id.stateTextView);
			holde.textView2 = (TextView) convertView
					.findViewById(R.id.replyTextView);
			holde.textView3 = (TextView) convertView
					.findViewById(R.id.timeTextView);
			holde.textView4 = (TextView) convertView
					.findViewById(R.id.contenTextView);
			
			
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		// The value is in seconds; a missing or non-numeric "pubtime" makes parseLong throw
		// NumberFormatException.
		long pubtime=Long.parseLong(data.get(position).get("pubtime"));
		
		
		// Only codes "0" to "3" set the text; any other code leaves a recycled row showing the
		// previous row's status, and a missing "state" throws on equals.
		if(data.get(position).get("state").equals("0")){
			holde.textView1.setText(context.getString(R.string.djj));
		}else if(data.get(position).get("state").equals("1")){
			holde.textView1.setText(context.getString(R.string.tpz));
		}else if(data.get(position).get("state").equals("2")){
			holde.textView1.setText(context.getString(R.string.yjj));
		}else if(data.get(position).get("state").equals("3")){
			holde.textView1.setText(context.getString(R.string.ygb));
		}
		
		// A missing "num" is concatenated as the text "null" before the suffix.
		holde.textView2.setText(data.get(position).get("num")+context.getString(R.string.thf));
		
		
		// Multiplying by 1000 turns seconds into milliseconds (1500000000 becomes 1500000000000),
		// and substring keeps the first 10 characters of the formatted time, throwing if it is
		// shorter.
		holde.textView3.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(pubtime*1000).substring(0,10));
		holde.textView4.setText(data.get(position).get("title"));
		
		
		return convertView;
	}

	/**
	 * Holds the four text fields; imageView is never looked up here.
	 */
	class Holde {

		ImageView imageView;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		

	}
}
