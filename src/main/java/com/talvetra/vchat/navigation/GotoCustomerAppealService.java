/*
 * Takes a token from the navigation parameters and stores it in SessionManager; no page is opened.
 * The "prm" string is parsed by GotoDispatcher.parseParams into a map, and its "token" entry
 * becomes the session token.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.api.service.SessionManager;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.util.GotoDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class GotoCustomerAppealService implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        // Skip the body when a Robust patch has already handled the call.
        if (PatchProxy.proxy(new Object[]{context, hashMap, callback}, this, changeQuickRedirect, false, 58878, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        String prm;
        // A null map or missing "prm" is turned into an empty string before parsing, so
        // parseParams never receives null.
        Map<?, ?> params = GotoDispatcher.INSTANCE.parseParams((hashMap == null || (prm=hashMap.get("prm")) == null) ? "" : prm);
        // The cast expects a String; a token of another type in the parsed map would throw
        // ClassCastException here.
        String token = (String) params.get("token");
        // A missing token stores "" rather than null; e.g. prm without a "token" entry sets the
        // session token to the empty string.
        SessionManager.INSTANCE.setToken(token != null ? token : "");
    }

}
