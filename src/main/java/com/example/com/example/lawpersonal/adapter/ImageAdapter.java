/*
 * Feeds a banner carousel from a list of maps, one map per banner. When there are two or more
 * banners it reports a huge item count and maps each position back into the list with a remainder,
 * so the banners appear to loop without end. Each row loads the banner's "img" path behind a fixed
 * host prefix. A tap reads the locally stored record through SqlToolsVip at that moment. A
 * logged-in user is sent to MineLawyerContentActivity with the banner's "url" value, and anyone
 * else is sent to the login screen.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.activity.AccountLoginActivity;
import com.example.com.example.lawpersonal.activity.MineLawyerContentActivity;
import com.example.com.example.lawpersonal.btmap.ImageLoader;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;

import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Each map is one banner; getView reads "img" for the picture and the click reads "url".
	 */
	private List<HashMap<String, String>> data;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Queried on every click rather than once, so a login or logout after the adapter is built is
	 * seen by the next tap.
	 */
	private SqlToolsVip sqlToolsVip=new SqlToolsVip();

	/**
	 * Picks how the host and the image path are joined; a null value throws in getView because
	 * equals is called on it.
	 */
	private String Tag;
	public ImageAdapter(Context context, List<HashMap<String, String>> data,String Tag) {
		mContext = context;
		this.data = data;
		this.Tag=Tag;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader();

	}

	@Override
	public int getCount() {
		// With one banner the count is 1 so it does not repeat; with zero banners it is 0, so
		// getView never divides by zero in position % data.size().
		if(data.size()==0){
			return 0;
		}
		if(data.size()!=1){
			// Position 12 with 5 banners shows banner 12 % 5 = 2, so scrolling keeps cycling
			// through the list.
			return Integer.MAX_VALUE;//无限大
		}else{
			return 1;
		}
		
	}


	@Override
	public Object getItem(int position) {
		// Returns the raw position boxed, not the banner map; callers needing the data must apply
		// the same remainder themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holde holde;
		
		// The holder is built only when a row is first inflated, so findViewById is not repeated
		// for recycled views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
			holde = new Holde();
			holde.imageView = (ImageView) convertView
					.findViewById(R.id.imgView);
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		
		
		
          // Tag "1" inserts a slash between host and path (img "a.jpg" becomes host + "/a.jpg");
          // any other tag expects the stored path to start with its own slash.
          if(Tag.equals("1")){
        	  mImageLoader.display("http://app.legal-portal.example/" + data
						.get(position % data.size()).get("img"), holde.imageView);
          }else{
        	  mImageLoader.display("http://app.legal-portal.example" + data
						.get(position % data.size()).get("img"), holde.imageView);
          }
		
          
          /**
           * 点击轮播图事件
           */
           convertView.setOnClickListener(new View.OnClickListener() {
			
			// A new listener is set on every getView call, so a recycled view drops the old one
			// and uses the current position.
			@Override
			public void onClick(View arg0) {
				//判断如果有用户ID登陆
				if(sqlToolsVip.QueryVip(mContext).get("userid")!=null){
					// Reached only when the stored record has a non-null "userid"; the same
					// remainder index picks the banner whose "url" is passed under the extra name
					// "uid".
					Intent intent=new Intent();
					intent.putExtra("uid", data.get(position % data.size()).get("url"));
					intent.setClass(mContext, MineLawyerContentActivity.class);
					mContext.startActivity(intent);
				}else{
					
					// Without a stored user id the tap only opens the login screen and carries no
					// banner data.
					mContext.startActivity(new Intent(mContext, AccountLoginActivity.class));	
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Caches the one ImageView of the banner layout on the row view's tag.
	 */
	class Holde {
		
		ImageView imageView;

	}

}
