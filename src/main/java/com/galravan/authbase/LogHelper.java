/*
 * Gates Android info logging: messages print only after open(true), under "OperatorLogin-" plus
 * the caller's tag, for example "OperatorLogin-IAuthAbstract".
 */
package com.galravan.authbase;

import android.util.Log;

public class LogHelper {

    private static final String TAG="OperatorLogin-";

    public static boolean openLog;

    private LogHelper() {

    }

    public static void i(String tag, String msg) {
        if(!openLog){return;}
        Log.i(TAG + tag, msg);
    }

    public static void open(boolean open) {
        openLog = open;
    }
}
