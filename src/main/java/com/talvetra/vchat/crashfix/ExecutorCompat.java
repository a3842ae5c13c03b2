/*
 * Decides whether to wrap an executor in SafeExecutor by comparing the current process name with
 * the package name plus ":remote". wrap asks getProcessName, which reads the name once through
 * readProcessName and keeps it in a static field for later calls. readProcessName tries the
 * platform API or reflection, then the process's /proc cmdline file, and returns an empty string
 * if all of these fail.
 */
package com.talvetra.vchat.crashfix;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class ExecutorCompat {
    /**
     * Filled on first use and never cleared. An empty result is cached too, since only null
     * triggers a read. Not synchronized, so concurrent first calls may each read the name.
     */
    private static String cachedProcessName;
    public static ChangeQuickRedirect changeQuickRedirect;

    // Only wraps the executor on API 29 inside the ":remote" process.
    public static Executor wrap(Context context, Executor executor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, executor}, null, changeQuickRedirect, true, 21302, new Class[]{Context.class, Executor.class}, Executor.class);
        if (result.isSupported) {
            return (Executor) result.result;
        }
        // For a package named com.example this is "com.example:remote".
        String remoteProcess = context.getPackageName() + ":remote";
        // The API level is checked first, so the process name is never looked up on other
        // versions.
        if (Build.VERSION.SDK_INT != 29 || !remoteProcess.equals(getProcessName())) {
            return executor;
        }
        return new SafeExecutor(executor);
    }

    private static String getProcessName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21303, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (cachedProcessName == null) {
            cachedProcessName = readProcessName(Process.myPid());
        }
        return cachedProcessName;
    }

    private static String readProcessName(int pid) {
        String processName;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(pid)}, null, changeQuickRedirect, true, 21304, new Class[]{Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String processName2 = "";
        try {
            // Application.getProcessName exists from API 28; older versions use the hidden
            // ActivityThread.currentProcessName method through reflection instead.
            if (Build.VERSION.SDK_INT >= 28) {
                processName2 = Application.getProcessName();
            } else {
                try {
                    Method myProcessNameMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
                    myProcessNameMethod.setAccessible(true);
                    Object result = myProcessNameMethod.invoke(null, new Object[0]);
                    // A null or non-string result counts as unknown and leads to the /proc
                    // fallback.
                    if (result instanceof String) {
                        processName = (String) result;
                    } else {
                        processName = "";
                    }
                    processName2 = processName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (!TextUtils.isEmpty(processName2)) {
            return processName2;
        }
        // Fall back to reading the command line of the process.
        byte[] buffer = new byte[128];
        FileInputStream accessFile = null;
        try {
            accessFile = new FileInputStream("/proc/" + pid + "/cmdline");
            int len = accessFile.read(buffer);
            if (len > 0) {
                int byteIndex = 0;
                // Scans for the first byte outside 1 to 127, which stops at the NUL ending the
                // first argument or at any non-ASCII byte; e.g. "com.example:remote\0..." gives
                // len 18.
                while (true) {
                    if (byteIndex >= len) {
                        break;
                    } else if ((buffer[byteIndex] & 0xff) <= 128 && buffer[byteIndex] > 0) {
                        byteIndex++;
                    } else {
                        len = byteIndex;
                        break;
                    }
                }
                // Decoded with the default charset; only ASCII bytes remain, so the text is
                // unchanged.
                processName = new String(buffer, 0, len);
            } else {
                // Nothing was read, so the earlier empty result is returned.
                processName = processName2;
            }
            return processName;
        } catch (Exception e5) {
            e5.printStackTrace();
            // A missing or unreadable file also returns the earlier empty result.
            return processName2;
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }
}
