/*
 * Finds the name of the current process and remembers it in a static field after the first
 * non-empty result. It tries, in order, the platform API on Android P and later, the process's
 * /proc cmdline file, and the ActivityManager list of running processes. An empty string means
 * every step failed or the context was null; it is not cached, so the next call tries again.
 */
package com.talvetra.cosmos.storage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessNames {
    private static AtomicBoolean initFlag;
    private static volatile String processNameCache;
    private static volatile String cachedProcessName;

    /**
     * 获取当前进程的名称
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName))
            return cachedProcessName;

        int pid = android.os.Process.myPid();
        // A null context or a non-positive pid skips every lookup.
        if (context != null && pid > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return cachedProcessName = Application.getProcessName();
            }
            // Only the first 128 bytes are read, so a longer name comes back cut to that length.
            byte[] buffer = new byte[128];
            try {
                try (FileInputStream fis = new FileInputStream("/proc/" + pid + "/cmdline")) {
                    int n = fis.read(buffer);
                    if (n > 0) {
                        // cmdline 以 '\0' 结尾，截断到第一个非正字节
                        for (int i = 0; i < n; i++)
                            if (buffer[i] <= 0 || buffer[i] > 127) {
                                // For the bytes com.app:push followed by a zero byte, n stops at
                                // 12 and the name is com.app:push; a zero first byte gives an
                                // empty name, returned without trying ActivityManager.
                                n = i;
                                break;
                            }
                        String name = new String(buffer, 0, n);
                        return cachedProcessName = name;
                    }
                }
            } catch (Exception ex) {
            }

            // A missing or unreadable cmdline file falls through to this lookup.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                Log.e("dev", "getCurrentProcessName: !!!!!!!!!!!1");
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    ActivityManager.RunningAppProcessInfo myProcess = null;
                    // Any exception while scanning leaves myProcess null, so the method returns an
                    // empty string.
                    try {
                        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                            if (process.pid == pid) {
                                myProcess = process;
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // An entry without a name counts as not found.
                    if (myProcess != null && !TextUtils.isEmpty(myProcess.processName)) {
                        return cachedProcessName = myProcess.processName;
                    }
                }
            }
        }
        return "";
    }
}
