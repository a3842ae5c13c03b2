/*
 * Thin wrappers over MDLog at error, info, warn and debug level, plus stack traces. Calls without
 * a tag use "Log4Cam", and the int-returning methods return 0 whatever happens.
 */
package com.core.glcore.support;

import com.galravan.mdlog.MDLog;

public class LogUtil {

    public static int logError(String msg) {
        MDLog.e("Log4Cam",msg);
        return 0;
    }

    public static int logErrorWithTag(String tag,String msg){
        MDLog.e(tag,msg);
        return 0;
    }
    public static int logInfo(String msg){
        MDLog.i("Log4Cam",msg);
        return 0;
    }
    public static int logWarn(String tag,String msg){
        MDLog.w(tag,msg);
        return 0;
    }
    public static int logDebug(String tag,String msg){
        MDLog.d(tag,msg);
        return 0;
    }

    public static void logStackTrace(Throwable throwable) {
        MDLog.printErrStackTrace("Log4Cam",throwable);
    }
}
