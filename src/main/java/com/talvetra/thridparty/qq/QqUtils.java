/*
 * Static QQ helpers: a stored app id, and a check for whether a QQ client can be launched on the
 * device.
 */
package com.talvetra.thridparty.qq;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * QQ分享相关功能的工具类
 */
public class QqUtils {
    private static String appId;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setAppId(String appId) {
        QqUtils.appId = appId;
    }

    public static boolean isQqInstalled(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13192, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null context is treated as installed, so the check passes.
        if (context == null) {
            // 无环境，默认返回true
            return true;
        }
        PackageManager packageManager = context.getPackageManager();

        try {
            // The full QQ package is checked first, then the lite one. A launch intent for either
            // means installed, and an exception on one lookup is printed before the next is tried.
            if (packageManager.getLaunchIntentForPackage("com.tencent.mobileqq") != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (packageManager.getLaunchIntentForPackage("com.tencent.qqlite") != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when neither package yields a launch intent.
        return false;
    }
}
