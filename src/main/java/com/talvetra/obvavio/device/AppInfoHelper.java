/*
 * Resolves the running app's display label by reading its own PackageInfo and looking up the label
 * resource id in the app's resources. Any exception along the way gives "".
 */
package com.talvetra.obvavio.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvetra.obvavio.tools.MContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AppInfoHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAppName(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12320, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            PackageManager packageManager = MContext.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MContext.getContext().getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource. In
            // that case getString(0) throws Resources.NotFoundException, which the catch turns
            // into "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            return MContext.getContext().getResources().getString(labelRes);
        } catch (Exception e) {
            return "";
        }
    }
}
