/*
 * Fills mine_item rows from one map and one image resource per position, like the gong-aware
 * variant but without the first-row rel10 handling. The tag passed in decides whether the bottom
 * action area is visible and which label it shows. Views are reused through a holder kept on the
 * row's tag.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

import java.util.HashMap;
import java.util.List;

public class MineAdapter3 extends BaseAdapter{

	/**
	 * Overwritten by the constructor; it needs at least as many entries as data, because getView
	 * indexes it by position.
	 */
	private int[] img=new int[]{};

	private List<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * "1" and "2" show the action area with labels "点击购买" ("click to buy") and "找律师" ("find a
	 * lawyer"), "4" hides it, and any other value leaves it unchanged.
	 */
	private String tag;
	public MineAdapter3(Context context,List<HashMap<String, String>> data,int[] img,String tag){
		this.context=context;
		this.data=data;
		this.img=img;
		this.tag=tag;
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_item, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView
					.findViewById(R.id.remark);
			holde.textView2 = (TextView) convertView
					.findViewById(R.id.tv22);
			holde.textView3 = (TextView) convertView
					.findViewById(R.id.tv3);
			holde.imageView = (ImageView) convertView
					.findViewById(R.id.img);
			holde.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			// rel10 is found and cached, but getView never changes its visibility.
			holde.rel10=(RelativeLayout)convertView.findViewById(R.id.rel10);
			
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		
		holde.textView1.setText(data.get(position).get("title"));
		
		holde.textView2.setText(data.get(position).get("content"));
		// A shorter img array throws ArrayIndexOutOfBoundsException at this index.
		holde.imageView.setBackgroundResource(img[position]);
		
		//tag 1是按钮 2 是律师 3跟4不需要底部点击
		if(tag.equals("1")){
			// Unlike tag "2" in MineAdapter, no branch here replaces the "content" text.
			holde.lin1.setVisibility(View.VISIBLE);
			holde.textView3.setVisibility(View.VISIBLE);
			holde.textView3.setText("点击购买");
		}else if(tag.equals("2")){
			holde.lin1.setVisibility(View.VISIBLE);
			holde.textView3.setVisibility(View.VISIBLE);
			holde.textView3.setText("找律师");
		}else if(tag.equals("4")){
			// Only lin1 is hidden, so textView3 keeps whatever visibility the layout or a recycled
			// row gave it.
			holde.lin1.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	/**
	 * Caches the six row views shared with the mine_item layout.
	 */
	class Holde {

		ImageView imageView;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		LinearLayout lin1;
		RelativeLayout rel10;
	}
}
