/*
 * Turns a device angle, posted as message 888 with the degrees in arg1, into a landscape or
 * reverse-landscape request on the held activity. It acts only while the system auto-rotate
 * setting is on; other messages pass straight to the base Handler.
 */
package com.fenvovio.eatblock;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

public class ChangeOrientationHandler extends Handler {//屏幕监听

    private Activity activity;

    public ChangeOrientationHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {
            // The setting reads 1 when auto-rotate is on; the default of 0 means a missing setting
            // blocks every switch.
            int isrotation = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            boolean isFocous = false;
            if (isrotation == 1) {
                isFocous = true;
            }
            if (!isFocous) {
                return;
            } else {
                int orientation = msg.arg1;
                // For example, 90 gives reverse landscape and 270 gives landscape, while 180, the
                // bands below 45 and above 315, and the exact values 45, 135, 225 and 315 leave
                // the orientation unchanged.
                if (orientation > 45 && orientation < 135) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    if (orientation > 135 && orientation < 225) {
                        // 此角度不切换方向
                    } else if (orientation > 225 && orientation < 315) {
                        //切换横屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        }
        super.handleMessage(msg);
    }
}
