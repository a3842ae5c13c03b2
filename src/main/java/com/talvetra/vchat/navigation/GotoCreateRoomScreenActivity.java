/*
 * Handles a navigation action by opening the same room-creation route,
 * /room_module/create/activity/v3, ignoring the parameters and callback.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoCreateRoomScreenActivity implements BaseGotoNavigationHandler {
    /**
     * Robust hot-patch hook, null until a patch is loaded.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        // If a patch supports this method it has already run, so returning avoids a second
        // navigation.
        if (PatchProxy.proxy(new Object[]{context, hashMap, callback}, this, changeQuickRedirect, false, 58876, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        ARouter.getInstance().build("/room_module/create/activity/v3").navigation();
    }

}
