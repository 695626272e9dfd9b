/*
 * Stand-in for the Umeng analytics SDK (not served in this API). Only getConfigParams is called:
 * it reads an online parameter from the local store that the SDK's download fills
 * (SharedPreferences "umeng_online_params"); an unset parameter answers "".
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static final String STORE = "umeng_online_params";

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
	}
}
