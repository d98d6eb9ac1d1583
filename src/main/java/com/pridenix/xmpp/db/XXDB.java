/*
 * Stores and reads chat records through a FinalDb database whose name is the XMPP user id saved in
 * shared preferences. getInstance returns one shared XXDB but clears the cached FinalDb on every
 * call. The next data call then reopens the database for whichever user id is stored at that
 * moment. Each data method creates the FinalDb lazily from the Context it is given when none is
 * cached, then hands its arguments straight to the matching FinalDb call.
 */
package com.pridenix.xmpp.db;

import android.content.Context;

import com.pridenix.xmpp.element.Body;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class XXDB {
	private static XXDB xxdb = null;
	private static FinalDb fb = null;
	
	/**
	 * Callers should fetch the instance through this method after the stored user id changes; a
	 * FinalDb created earlier would otherwise stay bound to the previous user's database name.
	 */
	public static XXDB getInstance(){
		if(xxdb == null){
			xxdb = new XXDB();
		}
		// drop the cached db so it is reopened for the current user
		fb = null;
		return xxdb;
	}
	
	public void saveChatMsg(Context mContext,Object obj){
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		fb.save(obj);
	}
	
	public <T> ArrayList<T> findAll(Context mContext,Class<T> clazz) {
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		return (ArrayList<T>) fb.findAll(clazz);
	}
	
	public <T> ArrayList<T> findAllByWhere(Context mContext,Class<T> clazz,String strWhere) {
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		return (ArrayList<T>) fb.findAllByWhere(clazz, strWhere);
	}
	
	public <T> ArrayList<T> findAllBySql(Context mContext,Class<T> clazz,String sql) {
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		return (ArrayList<T>) fb.findAllBySql(clazz, sql);
	}
	
	
	public void deleteChatMsg(Context mContext,Class<?> claszz,String strWhere){
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		fb.deleteByWhere(claszz, strWhere);
	}
	
	public void updateChatMsg(Context mContext,Object obj,String jid){
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		// escape quotes so the jid cannot break out of the literal
		fb.update(obj,"jid='"+String.valueOf(jid).replace("'", "''")+"'");
	}
	
	public void updateBody(Context mContext,Body body){
		if(fb == null){
			fb = FinalDb.create(mContext, SharedPreferenceUtil.getString(mContext, Constants.XMPP_USER_ID),true);
		}
		fb.update(body);
	}
	
	
	
	
}
