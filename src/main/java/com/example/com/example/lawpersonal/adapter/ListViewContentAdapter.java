/*
 * Shows service items, one map per row, with a title, a price line and an introduction. The price
 * line wraps either a fixed wording or the row's "current_price" between two resource strings.
 * Which one is used depends on whether the title equals the zxzx resource string. Views are reused
 * through a holder stored on the row tag.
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

import java.util.HashMap;
import java.util.List;

public class ListViewContentAdapter extends BaseAdapter{



	/**
	 * Each map provides "title", "current_price" and "introduction".
	 */
	private List<HashMap<String, String>> data;

	
	private LayoutInflater inflater;
	private String uid;

	
	private Context context;

	

	/**
	 * The uid argument is stored but getView does not read it.
	 */
	public ListViewContentAdapter(Context context,List<HashMap<String, String>> data,String uid){
		this.context=context;
		this.data=data;
		this.uid=uid;
		
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than the row's map.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holde holde;

		// Lookups happen only on first inflation; a recycled view brings its holder back through
		// getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_content_item, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView
					.findViewById(R.id.title);
			holde.textView2 = (TextView) convertView
					.findViewById(R.id.money);
			holde.textView3 = (TextView) convertView
					.findViewById(R.id.content);
			holde.imageView=(ImageView) convertView.findViewById(R.id.img2);
			
			
			
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		
		holde.textView1.setText(data.get(position).get("title"));
		
		
		// A missing "title" throws here, since equals is called on the value itself.
		if(data.get(position).get("title").equals(context.getString(R.string.zxzx))){
			// Rows whose title matches the zxzx resource show the fixed quandoushiqian wording
			// instead of a number.
			holde.textView2.setText(context.getString(R.string.money)+context.getString(R.string.quandoushiqian)+context.getString(R.string.money2));
		}else{
			// The price sits between the money and money2 strings; a missing "current_price" shows
			// as "null".
			holde.textView2.setText(context.getString(R.string.money)+data.get(position).get("current_price")+context.getString(R.string.money2));
		}
		
		
		holde.textView3.setText(data.get(position).get("introduction"));
		
		return convertView;
	}

	/**
	 * Caches the row views; imageView is found but getView does not set it.
	 */
	class Holde {

		ImageView imageView;
		TextView textView1;
		TextView textView2;
		TextView textView3;

	}

}
