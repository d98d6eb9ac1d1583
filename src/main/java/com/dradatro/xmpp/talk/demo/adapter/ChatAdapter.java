/*
 * Binds a list of chat message bodies to rows of a ListView, placing each on the local user's side
 * or the other party's side depending on whether its sender equals the XMPP user id kept in shared
 * preferences. For every row getView picks widgets from the message type: types 1 and 3 show text,
 * type 3 adds voice playback, and type 2 shows a picture. Text whose first field matches a known
 * tag becomes a centred notice, some with an action link. A time header appears when the gap to
 * the previous message is large enough. One MediaPlayer, created in setMsgList, is shared by all
 * voice rows, so setMsgList must run before the list asks for its count.
 */
package com.dradatro.xmpp.talk.demo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.activity.ImageShower;
import com.example.com.example.lawpersonal.activity.MineMoneyActivity;
import com.example.com.example.lawpersonal.activity.MineServeEvaluate;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip2;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dradatro.xmpp.talk.demo.TimeUtil;
import com.dradatro.xmpp.talk.demo.util.ExpressionUtil;
import com.pridenix.xmpp.element.Body;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.LogUtil;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.FinalBitmap;

public class ChatAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Messages shown in list order; getView positions index straight into it, and the time header
	 * compares each entry with the one before it.
	 */
	private ArrayList<Body> msgList;
	private FinalBitmap fb = null;
	private String uid;
	/**
	 * Passed unchanged to ExpressionUtil.getExpressionString, together with
	 * ExpressionUtil.zhengze, whenever message content is converted.
	 */
	private Map<String, String> map;
	private BitmapUtils bitmapUtils;
	private SqlToolsVip2 sqlToolsVip2=new SqlToolsVip2();
	private SqlToolsVip sqlToolsVip=new SqlToolsVip();
	/**
	 * Public and static so other code can read it after binding; a row tagged lsdtssf001 sets it
	 * to its own fifth field when the list holds a matching message.
	 */
	public static String order_num="0";
	/**
	 * One player shared by every voice row, so starting a clip in one row stops the clip of any
	 * other.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Position of the row whose clip was last started or stopped. As an int field it starts at 0,
	 * so the first tap on row 0 takes the "same row, not playing" branch.
	 */
	private int mediaPlayer_num;
	/**
	 * Reassigned on every getView, so it refers to the animation drawable of the row bound last.
	 */
	private AnimationDrawable frameAnimation;
	/**
	 * Both image loaders are created once here and reused for every row; uid is stored as given.
	 */
	public ChatAdapter(Context context, Map<String, String> map,String uid) {
		this.context = context;
		this.map = map;
		this.uid=uid;
		bitmapUtils=new BitmapUtils(context);
		fb = FinalBitmap.create(context);
	}

	/**
	 * Must run before the adapter is attached, because getCount, getView and the voice listeners
	 * all read msgList and this player. The list reference is stored as passed, so later changes
	 * to that list appear after notifyDataSetChanged.
	 */
	public void setMsgList(ArrayList<Body> msgList) {
		this.msgList = msgList;
		mediaPlayer = new MediaPlayer();
	}

	@Override
	public int getCount() {
		// Throws if setMsgList has not been called, since msgList starts null.
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up only for a new row; a recycled row reuses the holder stored in
		// its tag, so every visibility below must be set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item, null);
			holder = new ViewHolder();
			holder.rel_yuying = (RelativeLayout) convertView.findViewById(R.id.rel_yuying);
			holder.rel_yuying2 = (RelativeLayout) convertView.findViewById(R.id.rel_yuying2);
			holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.rel2);
			holder.rel3 = (RelativeLayout) convertView.findViewById(R.id.rel3);
			holder.time1 = (TextView) convertView.findViewById(R.id.time1);
			holder.time2 = (TextView) convertView.findViewById(R.id.time2);
			holder.name1 = (TextView) convertView.findViewById(R.id.name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.tvIn = (TextView) convertView.findViewById(R.id.tv2);
			holder.tvOut = (TextView) convertView.findViewById(R.id.tv1);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv10);
			holder.xitong = (TextView) convertView.findViewById(R.id.xitong);
			holder.xitong2 = (TextView) convertView.findViewById(R.id.xitong2);
			holder.lijigoumai = (TextView) convertView.findViewById(R.id.lijigoumai);
			holder.ivIn = (ImageView) convertView.findViewById(R.id.iv2);
			holder.ivOut = (ImageView) convertView.findViewById(R.id.iv1);
			holder.picIn = (ImageView) convertView.findViewById(R.id.pic2);
			holder.picOut = (ImageView) convertView.findViewById(R.id.pic1);
			holder.dProgressBar= (ImageView) convertView.findViewById(R.id.dProgressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Gives the progress image the frame-animation background on every bind; the drawable is
		// only fetched here, not started.
		holder.dProgressBar.setBackgroundResource(R.anim.myframeanimation);
        frameAnimation = (AnimationDrawable)holder.dProgressBar.getBackground();
        
		// A message whose sender equals the stored XMPP user id is laid out in rel1 with the In
		// views; every other message goes to rel2 with the Out views.
		if (msgList.get(position).getMessageFrom().equals(SharedPreferenceUtil.getString(context, Constants.XMPP_USER_ID))) {
			holder.tvOut.setVisibility(View.GONE);
			holder.ivOut.setVisibility(View.GONE);
			holder.picOut.setVisibility(View.GONE);
			
			holder.rel1.setVisibility(View.VISIBLE);
			holder.rel2.setVisibility(View.GONE);
			holder.ivIn.setVisibility(View.VISIBLE);
			holder.rel3.setVisibility(View.GONE);
			// Types 1 and 3 share this text path; type 3 also gets the voice controls further
			// down.
			if (1 == msgList.get(position).getMessageType()
					|| 3 == msgList.get(position).getMessageType()) {
				
				holder.rel_yuying.setVisibility(View.GONE);
					holder.tvIn.setVisibility(View.VISIBLE);
					holder.picIn.setVisibility(View.GONE);
					// Converts the content with the expression rules, then splits on both '|' and
					// ','. For example, 'tag|a,b' gives ['tag','a','b']; only the first field
					// picks a notice on this side.
					SpannableString spannableString = ExpressionUtil.getExpressionString(context, msgList.get(position).getContent(), ExpressionUtil.zhengze, map);
				
					String[] arr = spannableString.toString().replace("|", ",").split(",");
					// A known tag hides the bubble and shows a centred notice in rel3 with a fixed
					// text; any other first field keeps the normal bubble.
					if (arr[0].equals("grdgmfw001")) {
				
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel1.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.GONE);
						holder.lijigoumai.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.VISIBLE);
						holder.xitong2.setText("在线咨询服务购买成功");
					} else if (arr[0].equals("grdtjsrls002")) {
					
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel1.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.GONE);
						holder.lijigoumai.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.VISIBLE);
						holder.xitong2.setText("提示：法律顾问聘用邀请已发送，等待律师确认");
					} else if (arr[0].equals("grdjsdh003")) {
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel1.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.GONE);
						holder.lijigoumai.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.VISIBLE);
						// Builds the notice from two string resources placed around the
						// recipient's name.
						holder.xitong2.setText(context.getString(R.string.xttx4)+msgList.get(position).getNameto()+context.getString(R.string.lsqr2));
					}else if (arr[0].equals("grdgxjc004")) {
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel1.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.GONE);
						holder.lijigoumai.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.VISIBLE);
						holder.xitong2.setText("您已成功解雇该律师为法律顾问");
					}
					
					holder.tvIn.setText(spannableString);
				
				// True only when the type is 3.
				if (1 != msgList.get(position).getMessageType()
						&& 3 == msgList.get(position).getMessageType()) {
					
					try {
						getVoiceLength(Integer.parseInt(msgList.get(position).getFileSize()));
					} catch (Exception e) {
					}
					// Shows the stored voice time with a fixed '.0s' suffix, replacing the text
					// set above.
					holder.tvIn.setText(msgList.get(position).getVoiceTime()+".0s");
					holder.rel_yuying.setVisibility(View.VISIBLE);
					
					
					// Playback logic for the shared player. A tap on the row whose clip is playing
					// stops it. Any other tap resets the player, loads this row's file from
					// getFilePath, prepares it synchronously and starts it. Every branch records
					// this position in mediaPlayer_num. An IOException while loading is only
					// printed, and the player is left unstarted.
					holder.rel_yuying.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if (mediaPlayer.isPlaying()&&(mediaPlayer_num==position)) {
								mediaPlayer.stop();
								mediaPlayer_num=position;
							}else if (!mediaPlayer.isPlaying()&&(mediaPlayer_num==position)) {
								mediaPlayer.reset();
								try {
									mediaPlayer.setDataSource(context, Uri.fromFile(new File(msgList.get(position).getFilePath())));
							    
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mediaPlayer_num=position;
							}else if (mediaPlayer.isPlaying()&&(mediaPlayer_num!=position)) {
								mediaPlayer.stop();
								mediaPlayer.reset();
								try {
									mediaPlayer.setDataSource(context, Uri.fromFile(new File(msgList.get(position).getFilePath())));
								
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mediaPlayer_num=position;
							}else {
								try {
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.setDataSource(context, Uri.fromFile(new File(msgList.get(position).getFilePath())));
							
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mediaPlayer_num=position;
							}
						}
					});
					
				}
			} else if (2 == msgList.get(position).getMessageType()) {
				// Pictures load from the file path through FinalBitmap, and a tap opens
				// ImageShower with the same path under the "img" extra.
				holder.rel_yuying.setVisibility(View.GONE);
				holder.tvIn.setVisibility(View.GONE);
				holder.picIn.setVisibility(View.VISIBLE);
				fb.display(holder.picIn, msgList.get(position).getFilePath());
				
				holder.picIn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageShower.class);
						intent.putExtra("img", msgList.get(position).getFilePath());
						context.startActivity(intent);
					}
				});
			}
			// Send time is in seconds and is scaled to milliseconds here. With a four-digit year,
			// characters 5 to 15 of 'yyyy-MM-dd HH:mm:ss' give 'MM-dd HH:mm'.
			holder.time2.setText(getYearMonthDayHourMinuteSecond(msgList.get(position).getSendTime()*1000L).substring(5,16));
			
			
			// If the stored record's id is "1", the sender name from the message is shown;
			// otherwise the nickname from that record is shown, which queries the record a second
			// time.
			if (sqlToolsVip.QueryVip(context).get("id").equals("1")) {
				holder.name2.setText(msgList.get(position).getNamefrom());
			}else{
				holder.name2.setText(sqlToolsVip.QueryVip(context).get("nickname"));
			}
			
			
			// Both overrides only delegate, so how the avatar is drawn comes entirely from
			// RoundBitmapLoadCallBack.
			RoundBitmapLoadCallBack<ImageView> callback = new RoundBitmapLoadCallBack<ImageView>() {  
			    
				@Override  
				public void onLoadStarted(ImageView container, String uri,  
				        BitmapDisplayConfig config) {  
				    super.onLoadStarted(container, uri, config);  
				}  
			  
				@Override  
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,  
				        BitmapDisplayConfig config, BitmapLoadFrom from) {  
				    super.onLoadCompleted(container, uri, bitmap, config, from);  
				}  
			  
			};  
			// The own-side avatar always comes from SqlToolsVip2's stored photo, not from the
			// message.
			bitmapUtils.display(holder.ivIn,sqlToolsVip2.QueryVip(context).get("photo"),null,callback);
			
		} else {
			
			holder.tvIn.setVisibility(View.GONE);
			holder.ivIn.setVisibility(View.GONE);
			holder.picIn.setVisibility(View.GONE);
			holder.rel1.setVisibility(View.GONE);
			holder.rel2.setVisibility(View.VISIBLE);
			holder.ivOut.setVisibility(View.VISIBLE);
			holder.rel3.setVisibility(View.GONE);
			if (1 == msgList.get(position).getMessageType()
					|| 3 == msgList.get(position).getMessageType()) {
				
				holder.rel_yuying2.setVisibility(View.GONE);
					holder.tvOut.setVisibility(View.VISIBLE);
					holder.picOut.setVisibility(View.GONE);
					SpannableString spannableString = ExpressionUtil.getExpressionString(context, msgList.get(position).getContent(), ExpressionUtil.zhengze, map);
				
					String[] arr = spannableString.toString().replace("|", ",").split(",");
					// For this tag, arr[1] is used as the amount in the notice and payment extra,
					// and arr[4] as the order number. The content therefore needs at least five
					// fields, or these reads throw.
					if (arr[0].equals("lsdtssf001")) {
						// Scans the whole list for messages tagged lsdtssf001 or grdgmfw001, and
						// each match overwrites the link's visibility, so the last match in list
						// order decides. The link stays visible only if this row's send time is
						// not earlier than that match's; the 0.000001 lets equal times count.
						// Example: this row at 100 with a later-listed match at 200 ends hidden.
						for (int i = 0; i < msgList.size(); i++) {
							spannableString = ExpressionUtil.getExpressionString(context, msgList.get(i).getContent(), ExpressionUtil.zhengze, map);
							String[] arr2=spannableString.toString().replace("|", ",").split(",");
						if (arr2[0].equals("lsdtssf001")||arr2[0].equals("grdgmfw001")) {
							if (msgList.get(position).getSendTime()+0.000001>msgList.get(i).getSendTime()) {
								holder.lijigoumai.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
								holder.lijigoumai.setVisibility(View.VISIBLE);
							}else {
								holder.lijigoumai.setVisibility(View.GONE);
							}
							order_num=arr[4];
						}
						}
						// The payment link opens MineMoneyActivity with the amount, the sender
						// name joined to a string resource, and this row's order number.
						holder.lijigoumai.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent3=new Intent(context,MineMoneyActivity.class);
								intent3.putExtra("yuan", arr[1]);
								intent3.putExtra("name", msgList.get(position).getNamefrom()+context.getString(R.string.lvszxzx));
								intent3.putExtra("order_num", arr[4]);
								context.startActivity(intent3);
							}
						});
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel2.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.VISIBLE);
						holder.lijigoumai.setText(context.getString(R.string.ljgm));
						holder.xitong.setText("请支付"+arr[1]+"元费用,付费后可得到更详尽的解答");
					} else if (arr[0].equals("lsdjswt002")) {
						// Same last-match-wins scan as above, over messages tagged lsdjswt002 or
						// grdjsdh003.
						for (int i = 0; i < msgList.size(); i++) {
							spannableString = ExpressionUtil.getExpressionString(context, msgList.get(i).getContent(), ExpressionUtil.zhengze, map);
							String[] arr2=spannableString.toString().replace("|", ",").split(",");
						  if (arr2[0].equals("lsdjswt002")||arr2[0].equals("grdjsdh003")) {
							  if (msgList.get(position).getSendTime()+0.000001>msgList.get(i).getSendTime()) {
								holder.lijigoumai.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
								holder.lijigoumai.setVisibility(View.VISIBLE);
							}else {
								holder.lijigoumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
								holder.lijigoumai.setVisibility(View.GONE);
							}
						}
					   }
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel2.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.VISIBLE);
						// Sets underline after the loop, replacing any strike-through flag the
						// loop set.
						holder.lijigoumai.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
						holder.lijigoumai.setText(context.getString(R.string.qrjs));
						holder.xitong.setText(context.getString(R.string.myjd));
						
						// Opens MineServeEvaluate with the sender's name, id and avatar URL.
						holder.lijigoumai.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent3=new Intent(context,MineServeEvaluate.class);
								intent3.putExtra("name", msgList.get(position).getNamefrom());
								intent3.putExtra("lawer_id", msgList.get(position).getMessageFrom());
								intent3.putExtra("img", msgList.get(position).getSendUserHeaderImg());
								context.startActivity(intent3);
							}
						});
						
					}else if (arr[0].equals("lsdsrls003")) {
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel2.setVisibility(View.GONE);
						holder.lijigoumai.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.VISIBLE);
						holder.xitong2.setText("提示："+msgList.get(position).getNamefrom()+context.getString(R.string.xttxyty));
					}else if (arr[0].equals("lsdjcgx004")) {
						holder.rel3.setVisibility(View.VISIBLE);
						holder.rel2.setVisibility(View.GONE);
						holder.lijigoumai.setVisibility(View.GONE);
						holder.xitong.setVisibility(View.GONE);
						holder.xitong2.setVisibility(View.VISIBLE);
						holder.xitong2.setText("提示：您的法律顾问已辞职，请尽快聘用其他律师");
					}
					holder.tvOut.setText(spannableString);
				
				// Again true only for type 3.
				if (1 != msgList.get(position).getMessageType()
						&& 3 == msgList.get(position).getMessageType()) {
					String sp="";
					try {
						// A file size that fails to parse is swallowed and leaves sp empty.
						sp = getVoiceLength(Integer.parseInt(msgList.get(position).getFileSize()));
					} catch (Exception e) {
					}
					// Appends the space padding from getVoiceLength, then the raw file size and a
					// double quote.
					holder.tvOut.append(" "+sp+msgList.get(position).getFileSize()+"\"");
					
					
					holder.rel_yuying2.setVisibility(View.VISIBLE);
					// Same playback logic as on the own side, sharing the one player and the
					// position field.
					holder.rel_yuying2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mediaPlayer.isPlaying()&&(mediaPlayer_num==position)) {
								mediaPlayer.stop();
								mediaPlayer_num=position;
							}else if (!mediaPlayer.isPlaying()&&(mediaPlayer_num==position)) {
								mediaPlayer.reset();
								try {
									mediaPlayer.setDataSource(context, Uri.fromFile(new File(msgList.get(position).getFilePath())));
							
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mediaPlayer_num=position;
								
							}else if (mediaPlayer.isPlaying()&&(mediaPlayer_num!=position)) {
								mediaPlayer.stop();
								mediaPlayer.reset();
								try {
									mediaPlayer.setDataSource(context, Uri.fromFile(new File(msgList.get(position).getFilePath())));
								
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mediaPlayer_num=position;
								
							}else {
								try {
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.setDataSource(context, Uri.fromFile(new File(msgList.get(position).getFilePath())));
							
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mediaPlayer_num=position;
								
							}
						}
					});
					
					
					// Replaces the whole text, including the appended padding, with the voice time
					// and '.0s'.
					holder.tvOut.setText(msgList.get(position).getVoiceTime()+".0s");
				}
			} else if (2 == msgList.get(position).getMessageType()) {
				holder.rel_yuying2.setVisibility(View.GONE);
				holder.tvOut.setVisibility(View.GONE);
				
				holder.picOut.setVisibility(View.VISIBLE);
				// Writes the picture path to both LogUtil and standard output before loading it.
				LogUtil.i("chat adapter "+msgList.get(position).getFilePath());
				System.out.println(msgList.get(position).getFilePath());
				fb.display(holder.picOut, msgList.get(position).getFilePath());
				holder.picOut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageShower.class);
						intent.putExtra("img", msgList.get(position).getFilePath());
						context.startActivity(intent);
					}
				});
			}
			holder.time1.setText(getYearMonthDayHourMinuteSecond(msgList.get(position).getSendTime()*1000L).substring(5,16));
			// On this side the name and avatar both come from the message itself.
			holder.name1.setText(msgList.get(position).getNamefrom());
			
			
			RoundBitmapLoadCallBack<ImageView> callback = new RoundBitmapLoadCallBack<ImageView>() {  
			    
				@Override  
				public void onLoadStarted(ImageView container, String uri,  
				        BitmapDisplayConfig config) {  
				    super.onLoadStarted(container, uri, config);  
				}  
			  
				@Override  
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,  
				        BitmapDisplayConfig config, BitmapLoadFrom from) {  
				    super.onLoadCompleted(container, uri, bitmap, config, from);  
				}  
			  
			};  
			bitmapUtils.display(holder.ivOut, msgList.get(position).getSendUserHeaderImg(),null,callback);
		}
		
		// The first row always shows a full time header. Later rows show one only when
		// TimeUtil.getTimeSpace of the previous and current send times exceeds 300000, so a run of
		// close messages shares one header.
		if (position == 0) {
			holder.tvTime.setText(TimeUtil.parseTimestampToDateStrForMill(msgList.get(position).getSendTime() * 1000L + ""));
			holder.tvTime.setVisibility(View.VISIBLE);
		} else {
			long spacingTime = TimeUtil.getTimeSpace(msgList.get(position - 1).getSendTime() + "", msgList.get(position).getSendTime() + "");
			if (spacingTime > 300000) {
				holder.tvTime.setText(TimeUtil.parseTimestampToDateStrForMill(msgList.get(position).getSendTime() * 1000L + ""));
				holder.tvTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Returns a run of spaces that grows with the value. Values of 1 or below give an empty
	 * string, and 2 to 10 give one fewer space than the value, so 10 gives nine. Each band of ten
	 * above 10, up to the one above 50, maps to its own longer fixed run.
	 */
	private String getVoiceLength(int time) {
		String sp ="";
		if (time>50) {
			sp="                   ";
		}else if(time>40) {
			sp="                 ";
		}else if(time>30) {
			sp="               ";
		}else if (time>20) {
			sp="             ";
		}else if (time>10) {
			sp="           ";
		}else {
			switch (time) {
			case 2:
				sp=" ";
				break;
			case 3:
				sp="  ";
				break;
				
			case 4:
				sp="   ";
				break;
			case 5:
				sp="    ";
				break;
			case 6:
				sp="     ";
				break;
			case 7:
				sp="      ";
				break;
			case 8:
				sp="       ";
				break;
			case 9:
				sp="        ";
				break;
			case 10:
				sp="         ";
				break;

			default:
				break;
			}
		}
		return sp;
	}
	
	
	
	
	
	
	/**
	 * Formats a millisecond instant as 'yyyy-MM-dd HH:mm:ss' in the fixed GMT+8 zone, whatever the
	 * device zone is. Each part below ten gets one leading zero; for example, hour 7 becomes '07'
	 * while hour 14 stays '14'.
	 */
	public String getYearMonthDayHourMinuteSecond(long timeMillis) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(timeMillis);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so Calendar.MONTH 2 becomes month 3 and then '03'.
		int month = (calendar.get(Calendar.MONTH) + 1);
		String mToMonth;
		if (String.valueOf(month).length() == 1) {
			mToMonth = "0" + month;
		} else {
			mToMonth = String.valueOf(month);
		}
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String dToDay;
		if (String.valueOf(day).length() == 1) {
			dToDay = "0" + day;
		} else {
			dToDay = String.valueOf(day);
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hToHour;
		if (String.valueOf(hour).length() == 1) {
			hToHour = "0" + hour;
		} else {
			hToHour = String.valueOf(hour);
		}
		int minute = calendar.get(Calendar.MINUTE);
		String mToMinute;
		if (String.valueOf(minute).length() == 1) {
			mToMinute = "0" + minute;
		} else {
			mToMinute = String.valueOf(minute);
		}
		int second = calendar.get(Calendar.SECOND);
		String sToSecond;
		if (String.valueOf(second).length() == 1) {
			sToSecond = "0" + second;
		} else {
			sToSecond = String.valueOf(second);
		}
		return year + "-" + mToMonth + "-" + dToDay + " " + hToHour + ":" + mToMinute + ":" + sToSecond;
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		RelativeLayout rel1;
		RelativeLayout rel2;
		RelativeLayout rel_yuying;
		RelativeLayout rel_yuying2;
		RelativeLayout rel3;
		TextView time1;
		TextView time2;
		TextView name1;
		TextView name2;
		TextView tvIn;
		TextView tvOut;
		TextView tvTime;
		TextView xitong;
		TextView xitong2;
		TextView lijigoumai;
		ImageView dProgressBar ;
		ImageView ivIn;
		ImageView ivOut;
		ImageView picIn;
		ImageView picOut;

	}
}
