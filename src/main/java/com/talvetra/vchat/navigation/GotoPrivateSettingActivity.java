/*
 * Handler that navigates to the ARouter path /app/private/setting with no extras; its arguments
 * are unused.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoPrivateSettingActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> arguments, ResultCallback resultCallback) {
        // A Robust patch reporting support for this call takes over, and the route below is
        // skipped.
        if (PatchProxy.proxy(new Object[]{context, arguments, resultCallback}, this, changeQuickRedirect, false, 58940, new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // No context is handed to navigation(), and resultCallback is never called.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/private/setting").navigation();
    }
}
