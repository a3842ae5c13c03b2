/*
 * Clears the token held by SessionManager when this navigation action runs; no page is opened and
 * the parameters are not read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.api.service.SessionManager;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata
public final class GotoCustomerService implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        // If a Robust patch supports this method it has already run, so the token is not cleared a
        // second time.
        if (PatchProxy.proxy(new Object[]{context, hashMap, callback}, this, changeQuickRedirect, false, 58879, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        SessionManager.INSTANCE.clearToken();
    }

}
