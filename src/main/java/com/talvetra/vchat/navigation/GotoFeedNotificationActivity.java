/*
 * Opens the feed notification page through the router without any extras; none of the parameters
 * are read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public final class GotoFeedNotificationActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @Override
    public void gotoAction(Context context, HashMap<String, String> maps, ResultCallback callback) {
        // When an installed patch reports the call as supported, it replaces this method and the
        // navigation below is skipped.
        if (PatchProxy.proxy(new Object[]{context, maps, callback}, this, changeQuickRedirect, false, 58902, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        ARouter.getInstance().build("/feed/notification").navigation();
    }
}
