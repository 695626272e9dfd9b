/*
 * Builds the current date in the GMT+8 time zone as a yyyyMMdd integer, padding month and day to
 * two digits, and compares it numerically.
 */
package com.renletor.ct.app.barcodescan.util;

import android.text.format.Time;

/**
 * 工具箱
 */
public class Util {

    /**
     * 获取系统当前日期
     * @return 日期大于20131022返回true，否则返回false
     */
    public static boolean isTime() {
        Time time = new Time("GMT+8");
        time.setToNow();
        // Time.month 从0开始
        String time_key = "" + time.year + paresTime(time.month + 1)
                + paresTime(time.monthDay);
        // The padded form sorts like the calendar, so a plain integer comparison works; the
        // threshold day itself returns false.
        if (Integer.parseInt(time_key) > 20131022) {
            return true;
        }
        return false;
    }

    public static String paresTime(int s) {
        String time;
        if (("" + s).length() == 1) {
            time = "0" + s;
        } else {
            time = s + "";
        }
        return time;
    }
}
