/*
 * Handles a navigation action by opening the page registered under the ARouter path
 * /app/black/list, without reading any of the passed parameters.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

//黑名单列表
public class GotoBlackListActivity implements BaseGotoNavigationHandler {
    /**
     * Robust hot-patch hook; while no patch is installed it stays null and the guard below falls
     * through to the normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
@Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        // If an installed patch claims this method, it has already run inside proxy(), so the
        // original navigation is skipped to avoid running twice.
        if(PatchProxy.proxy(new Object[]{context,hashMap,callback},this, changeQuickRedirect,false,58865,new Class[]{Context.class,HashMap.class,ResultCallback.class},Void.TYPE).isSupported){
            return;
        }

        ARouter.getInstance().build("/app/black/list").navigation();

    }

}
