/*
 * Opens the favorable list page and forwards each entry of the incoming map as a string extra. A
 * non-null empty map navigates with no bundle; any other map, including null, navigates with a
 * bundle built from its entries.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class GotoFavorableListActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @Override
    public void gotoAction(Context context, HashMap<String, String> maps, ResultCallback callback) {
        // A patch that reports the call as supported has already handled it, so the method returns
        // early.
        if (PatchProxy.proxy(new Object[]{context, maps, callback}, this, changeQuickRedirect, false, 58900, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (maps != null && maps.isEmpty()) {
            ARouter.getInstance().build("/profile/favorable_page").navigation();
        } else {
            // A null map still opens the page with an empty bundle
            Bundle bundle = new Bundle();
            if (maps != null) {
                // Each key and value is copied unchanged; duplicate keys cannot occur because the
                // source is a map.
                for (Map.Entry<String, String> entry : maps.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            ARouter.getInstance().build("/profile/favorable_page").with(bundle).navigation();
        }
    }
}
