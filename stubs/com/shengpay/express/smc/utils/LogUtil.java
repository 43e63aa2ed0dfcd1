package com.shengpay.express.smc.utils;

import android.util.Log;

/** Plain stand-in for the express pay SDK's log helper. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
