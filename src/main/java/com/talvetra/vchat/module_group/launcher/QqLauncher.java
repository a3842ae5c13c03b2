/*
 * Starts a fixed app's launcher activity from the calling Activity, showing a toast and returning
 * false when the start fails.
 */
package com.talvetra.vchat.module_group.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talvetra.vchat.framework.util.ToastUtil;

public class QqLauncher {
    

    /**
     * 打开qq
     */
    public static boolean openQq(Context context) {
        // Passes the target package, its splash activity and the message shown if launching fails.
        return launchComponent(context,
                "com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.SplashActivity",
                "您的QQ版本过低或您当前未安装QQ,请安装最新版QQ后再试");

    }

    private static boolean launchComponent(Context context, String packageName, String className, String msg) {
        // Any exception, such as no matching activity or a context that is not an Activity (the
        // cast below), shows msg and returns false.
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(packageName, className);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            ((Activity) context).startActivityForResult(intent, 0);
            return true;
        } catch (Exception e) {
            ToastUtil.show(msg);
        }
        return false;
    }

}
