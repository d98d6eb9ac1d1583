/*
 * Lists the lawyers tied to the user, one map per row, with name, description and a photo loaded
 * through xUtils BitmapUtils. A "status" of "2" gives the row a bordered background; other values
 * use the normal row background. Photos load asynchronously into each row's ImageView through a
 * RoundBitmapLoadCallBack. Rows are recycled through a holder on the view tag.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

public class MineAdapter2 extends BaseAdapter{

	/**
	 * Each map supplies "status", "lawer_name", "lawer_describe" and "photo".
	 */
	private List<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One loader per adapter, created with the adapter's context and shared by every row.
	 */
	private BitmapUtils bitmapUtils;


	public MineAdapter2(Context context,List<HashMap<String, String>> data){
		this.context=context;
		this.data=data;
		
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so the row's map is reached only through the data list.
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
			convertView = inflater.inflate(R.layout.mine_item2, null);
			holde = new Holde();
			holde.textView1 = (TextView) convertView
					.findViewById(R.id.remark);
			holde.textView2 = (TextView) convertView
					.findViewById(R.id.tv22);
			
			holde.imageView = (ImageView) convertView
					.findViewById(R.id.img);
			holde.lin1 = (RelativeLayout) convertView.findViewById(R.id.lin1);
			
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		
		// Status "2" sets the border and any other status puts back the row's own background, so a
		// recycled row keeps no border; a missing "status" throws.
		if(data.get(position).get("status").equals("2")){
			holde.lin1.setBackgroundResource(R.drawable.layout_border6);
		}else {
			holde.lin1.setBackgroundResource(R.drawable.mine_row);
		}
		
		// Missing name or description values reach setText as null.
		holde.textView1.setText(data.get(position).get("lawer_name"));
		
		holde.textView2.setText(data.get(position).get("lawer_describe"));
		
		
		// Both overrides only call super, so loading behaves exactly as RoundBitmapLoadCallBack
		// does; a new callback is built for each getView call.
		RoundBitmapLoadCallBack<ImageView> callBack = new RoundBitmapLoadCallBack<ImageView>() {

		    @Override
		    public void onLoadStarted(ImageView imageView, String uri, BitmapDisplayConfig config) {
		        super.onLoadStarted(imageView, uri, config);
		    }

		    @Override
		    public void onLoadCompleted(ImageView imageView, String uri, 
		    		Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
		        super.onLoadCompleted(imageView, uri, bitmap, config, from);
		    }
		};
		
		// Passes a null display config along with the "photo" address; the image is set later by
		// the callback, not before this method returns.
		bitmapUtils.display(holde.imageView,data.get(position).get("photo"),null, callBack);
		return convertView;
	}

	/**
	 * Caches the row views; lin1 is a RelativeLayout even though the field name suggests
	 * otherwise.
	 */
	class Holde {

		ImageView imageView;
		TextView textView1;
		TextView textView2;
		RelativeLayout lin1;

	}
}
