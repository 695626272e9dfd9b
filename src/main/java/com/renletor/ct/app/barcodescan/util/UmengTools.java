/*
 * Reads online config parameters through MobclickAgent and combines them with values stored by
 * BaseApplication. Boolean checks count only the trimmed text "true" as set. The caching string
 * getters save a usable remote value locally, then always return the stored value or def.
 */
package com.renletor.ct.app.barcodescan.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.renletor.ct.app.barcodescan.BaseApplication;

public class UmengTools {

	/**
	 * 获取Umeng的Boolean值
	 */
	public static boolean getBoolean(Context context,String umengkey,String localkey,boolean def){
		// Sticky flag: once true is saved locally the remote value is no longer read, so a later
		// remote "false" cannot clear it.
		if(!BaseApplication.getApp().getBoolean(localkey, def)){
			String flag=MobclickAgent.getConfigParams(context, umengkey);
			if(!TextUtils.isEmpty(flag)&&flag.trim().equals("true")){
				BaseApplication.getApp().saveBoolean(localkey, true);
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}

	}
	
	public static String getHttpString(Context context,String umengkey,String localkey,String def){
		String url=MobclickAgent.getConfigParams(context, umengkey);
		if(!TextUtils.isEmpty(url)&&url.startsWith("http://")){
			BaseApplication.getApp().saveString(localkey, url);
		}
		url=BaseApplication.getApp().getString(localkey, def);
		return url;
	}
	
	public static String getUserAgent(Context context,String umengkey,String localkey,String def){
		String url=MobclickAgent.getConfigParams(context, umengkey);
		if(!TextUtils.isEmpty(url)){
			BaseApplication.getApp().saveString(localkey, url);
		}
		url=BaseApplication.getApp().getString(localkey, def);
		return url;
	}
	
	public static boolean getBoolean(Context context,String umengkey){
		String flag=MobclickAgent.getConfigParams(context, umengkey);
		if(!TextUtils.isEmpty(flag)&&flag.trim().equals("true")){
			return true;
		}else{
			return false;
		}
	}
	
}
