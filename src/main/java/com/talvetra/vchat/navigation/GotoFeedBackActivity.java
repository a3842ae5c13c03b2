/*
 * Opens the feedback page through the router and ignores the context, the map and the callback.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoFeedBackActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> maps, ResultCallback callback) {
        // Returns early when an installed patch has handled the call; otherwise the method
        // navigates with no extras.
        if (PatchProxy.proxy(new Object[]{context, maps, callback}, this, changeQuickRedirect, false, 58901, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        ARouter.getInstance().build("/app/feed/back").navigation();
    }
}
