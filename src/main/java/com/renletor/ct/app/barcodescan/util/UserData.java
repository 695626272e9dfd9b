/*
 * Holds app settings in static fields shared by all instances and syncs two of them with the
 * private "data" preferences file: getData loads FlASH_FLAG and IS_SHOWIMAGE, and saveData writes
 * them back. setFirst only writes IS_FIRST as false, and nothing here reads it back into the
 * field. Static helpers check for an active network and turn today's date into a yyyyMMdd integer.
 */
package com.renletor.ct.app.barcodescan.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.Time;

public class UserData {

    public static boolean FlASH_FLAG = true;// flash状态
    public static boolean IS_FIRST = true;// 是否是第一次登陆
    public static boolean IS_SHOWIMAGE = true;
    /**
     * Evaluated once when the class loads, using the external storage path at that moment.
     */
    public static String BASE_PATH = Environment.getExternalStorageDirectory()
            + "/TXM/";
    private Context context;

    public UserData(Context context) {
        this.context = context;
    }

    public void saveData() {
        SharedPreferences.Editor sharedata = context
                .getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        sharedata.putBoolean("FlASH_FLAG", FlASH_FLAG);
        sharedata.putBoolean("IS_SHOWIMAGE", IS_SHOWIMAGE);
        // commit writes synchronously and returns only after the save finishes.
        sharedata.commit();
    }

    public void setFirst() {
        SharedPreferences.Editor sharedata = context
                .getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        sharedata.putBoolean("IS_FIRST", false);
        sharedata.commit();
    }

    public void getData() {
        SharedPreferences sharedata = context
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        // Both flags default to true when nothing has been saved yet.
        FlASH_FLAG = sharedata.getBoolean("FlASH_FLAG", true);
        IS_SHOWIMAGE = sharedata.getBoolean("IS_SHOWIMAGE",
                true);

    }

    /**
     * 判断网络连接
     */
    public static boolean hasInternet(Activity activity) {
        boolean flag = true;
        ConnectivityManager manager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Roaming does not change the result; only a null or unavailable active network gives
        // false.
        if (info != null && info.isAvailable()) {
            if (info.isRoaming()) {
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取系统当前日期
     */
    public static int getTime() {
        Time time = new Time("GMT+8");
        time.setToNow();
        // Time.month 从0开始
        String time_key = "" + time.year + paresTime(time.month + 1)
                + paresTime(time.monthDay);
        return Integer.parseInt(time_key);
    }

    public static String paresTime(int s) {
        String time;
        // Pads only values with one character; 12 stays "12", and -5 has two characters so it is
        // left unchanged.
        if (("" + s).length() == 1) {
            time = "0" + s;
        } else {
            time = s + "";
        }
        return time;
    }
}
