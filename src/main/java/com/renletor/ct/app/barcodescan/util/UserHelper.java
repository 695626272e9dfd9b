/*
 * A single static exit flag shared across the process, false until set; ExitTimerTask sets it back
 * to false.
 */
package com.renletor.ct.app.barcodescan.util;

/**
 *  点击两次退出应用
 */
public class UserHelper {

    private static Boolean isExit = false;

    public static Boolean getIsExit() {
        return isExit;
    }

    public static void setIsExit(Boolean isExit) {
        UserHelper.isExit = isExit;
    }

}
