/*
 * Handles one navigation action by opening, through ARouter, the screen registered at the hidden
 * interview list path; a loaded Robust patch can take over the call instead.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoHideInterviewListActivity implements  BaseGotoNavigationHandler{
    /**
     * The Robust runtime sets this when a patch for this class is loaded; while it is null, the
     * method body below runs unchanged.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58920,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        ARouter.getInstance().build("/app/hide_interview").navigation();
    }
}
