/*
 * Timer task that sets UserHelper's shared exit flag back to false when it fires after its
 * scheduled delay.
 */
package com.renletor.ct.app.barcodescan.util;

import java.util.TimerTask;

/**
 * 点击一次退出后，将退出标记重置为false
 */
public class ExitTimerTask extends TimerTask {

    @Override
    public void run() {
        UserHelper.setIsExit(false);
    }
}
