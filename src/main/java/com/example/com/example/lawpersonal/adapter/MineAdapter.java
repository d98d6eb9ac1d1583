/*
 * Fills the mine_item rows from one map and one image resource per position. The tag chosen at
 * construction decides whether the bottom action area is shown and what its label says. Tag "2"
 * also swaps the row text for a fixed advisory message. When gong is 1, the rel10 block appears
 * only on the first row.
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

public class MineAdapter extends BaseAdapter{

	/**
	 * Replaced in the constructor; its length must be at least data.size(), since getView reads
	 * img[position].
	 */
	private int[] img=new int[]{};

	private List<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * "1" and "2" show the action bar with different labels, "4" hides it, and other values leave
	 * its visibility unchanged.
	 */
	private String tag;
	/**
	 * Only the value 1 changes rel10; any other value leaves it as inflated or as last set on a
	 * recycled row.
	 */
	private int  gong;
	public MineAdapter(Context context,List<HashMap<String, String>> data,int[] img,String tag,int gong){
		this.context=context;
		this.data=data;
		this.img=img;
		this.tag=tag;
		this.gong=gong;
		inflater = LayoutInflater.from(context);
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
			holde.rel10=(RelativeLayout)convertView.findViewById(R.id.rel10);
			
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		
		holde.textView1.setText(data.get(position).get("title"));
		
		holde.textView2.setText(data.get(position).get("content"));
		// Throws ArrayIndexOutOfBoundsException when img is shorter than the data list.
		holde.imageView.setBackgroundResource(img[position]);
		
		//tag 1是按钮 2 是律师 3跟4不需要底部点击
		if(tag.equals("1")){
			// Labelled "点击购买" ("click to buy").
			holde.lin1.setVisibility(View.VISIBLE);
			holde.textView3.setVisibility(View.VISIBLE);
			holde.textView3.setText("点击购买");
		}else if(tag.equals("2")){
			holde.lin1.setVisibility(View.VISIBLE);
			holde.textView3.setVisibility(View.VISIBLE);
			holde.textView3.setText("找律师");
			// Overwrites the "content" text set a few lines above for every row in tag "2" mode.
			holde.textView2.setText("你已经购买了常年法律顾问服务,请挑选合适的律师,加入自己的法律顾问团");
			
		}else if(tag.equals("4")){
			// Only lin1 is hidden; textView3 keeps its visibility.
			holde.lin1.setVisibility(View.GONE);
		}
		
		//gong为1时只有第一行显示rel10
		if(gong==1){
			
		// Both branches set visibility, so a recycled first row and later rows each end up in the
		// right state.
		if(position==0){
			holde.rel10.setVisibility(View.VISIBLE);
			
		}else{
			holde.rel10.setVisibility(View.GONE);
		}
		}
		return convertView;
	}

	/**
	 * Caches every view getView touches, including the two layout blocks toggled by tag and gong.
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
