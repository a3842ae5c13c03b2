package com.talvetra.vchat.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AppMarketUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 打开应用市场
     * @param context
     * @param mPackageName
     */
    public static void openAppMarket(Context context, String mPackageName) {
        if (PatchProxy.isSupport(new Object[]{context, mPackageName}, null, changeQuickRedirect, true, 62623, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, mPackageName}, null, changeQuickRedirect, true, 62623, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + mPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because the context may be an application or other non-activity context, and
            // starting an activity from one of those without a new task fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ToastUtil.INSTANCE.showCenterToast("您的手机没有安装Android应用市场");
        }

    }
}
