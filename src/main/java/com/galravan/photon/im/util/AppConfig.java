package com.galravan.photon.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * The IM client's application context, app id and process name, set by PhotonIMClient's init.
 */
public class AppConfig {
    private static Context context;
    private static String appId;
    private static String processName;

    public static void init(Context ctx) {
        // Prefers the application context, so the static field never holds an activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    /** The name of this process, or "" when it cannot be read. */
    public static String getProcessName() {
        // Looked up once. The first result is cached even when it is "".
        if (processName != null) {
            return processName;
        }
        String name = "";
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses may return null; the name then stays "".
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    // Matches this process by pid, since the list can include other processes of
                    // the app.
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        processName = name;
        return name;
    }
}
