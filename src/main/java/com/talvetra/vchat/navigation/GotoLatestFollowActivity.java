/*
 * Handles one navigation action by opening, through ARouter, the notification detail screen of the
 * IM module, with no extras. A loaded Robust patch may handle the call instead.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata
public final class GotoLatestFollowActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context,
                           HashMap<String, String> params, ResultCallback callback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58927,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // Each segment of this path must match the target's registered path exactly; a mismatch
        // leaves ARouter with no destination to open.
        ARouter.getInstance().build("/im_module/notify/detail_activity").navigation();
    }
}
