/*
 * Stand-in for the Umeng update SDK (not served in this API): there is no update server here, so
 * asking for an update finds none.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
