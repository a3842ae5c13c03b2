/*
 * Foreground check that scans the running tasks reported by ActivityManager for one that belongs
 * wholly to the calling app.
 */
package com.talvetra.vchat.module_im.versionupdate;

import android.app.ActivityManager;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TaskUtils
{

    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isAppInForeground(Context context)
    {
        PatchProxyResult patchproxyresult = PatchProxy.proxy(new Object[] {
            context
        }, null, changeQuickRedirect, true, 38147, new Class[] {
            android.content.Context.class
        }, Boolean.TYPE);
        if (patchproxyresult.isSupported)
        {
            return ((Boolean)patchproxyresult.result).booleanValue();
        }
        ActivityManager activitymanager = (ActivityManager)context.getSystemService("activity");
        // Looks at up to 100 tasks; "activity" is the system service name for ActivityManager.
        for (ActivityManager.RunningTaskInfo runningtaskinfo : activitymanager.getRunningTasks(100))
        {
            // Both the top and the base activity must belong to this package, so a task started by
            // this app that now shows another app's activity does not count.
            if (runningtaskinfo.topActivity.getPackageName().equals(context.getPackageName()) && runningtaskinfo.baseActivity.getPackageName().equals(context.getPackageName()))
            {
                return true;
            }
        }

        return false;
    }
}
