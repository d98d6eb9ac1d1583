package com.dradatro.xmpp.talk.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.pridenix.xmpp.element.Msg;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter {
  
	private Context context;
	private ArrayList<Msg> msgList;
	private String tag;
	private String lvsID;

	public void setMsgList(ArrayList<Msg> msgData, String unreadCount,String lvsID) {
		this.msgList = msgData;
		tag=unreadCount;
		this.lvsID = lvsID;
		
	}
	
	
	public MsgAdapter(Context context, ArrayList<Msg> msgList) {
		this.context = context;
		
	}
	
	
	@Override
	public int getCount() {
		return (msgList == null || msgList.size() == 0) ? 0 : msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			 
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_list_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv1);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tv2);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv3);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv1);
			holder.ivGo = (TextView) convertView.findViewById(R.id.iv2);
			holder.rel10=(RelativeLayout) convertView.findViewById(R.id.rel10);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(msgList.get(position).getName());
		holder.tvMsg.setText(msgList.get(position).getContent());
		System.out.println(msgList.get(position).getContent().toString());
		holder.tvTime.setText(TimeUtil.parseTimestampToDateStrForMill((Long.parseLong(msgList.get(position)
		.getTime())*1000)+""));
		
		if(tag.equals("0")){
			 holder.rel10.setVisibility(View.GONE);
			 
		 }else{
			 if(position==0){
				 holder.rel10.setVisibility(View.VISIBLE);
				 holder.ivGo.setText(tag);
				
			}else{
				 holder.rel10.setVisibility(View.GONE);
			}
		}
		
		
		

		return convertView;
	}
	

	class ViewHolder {
		ImageView ivHead;
		TextView tvName, tvMsg, tvTime;
		TextView ivGo;
		
		RelativeLayout rel10;
	}

}
