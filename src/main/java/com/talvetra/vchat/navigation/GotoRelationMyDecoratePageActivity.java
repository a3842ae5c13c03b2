/*
 * Opens the relation decorate Flutter page as a full page through ARouter. gotoAction pulls
 * innersource, remoteId and tabIndex from the prm JSON, puts them into the url_param map of a
 * Bundle and navigates to /app/flutter. It adds no current-user id and leaves a blank remoteId
 * empty.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoRelationMyDecoratePageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        // A patch reported as supported by Robust replaces the whole body.
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58944, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        String innersource = "";
        String remoteId = "";
        int tabIndex = 0;
        try {
            // A null or malformed prm throws JSONException here, leaving innersource and remoteId
            // empty and tabIndex 0.
            JSONObject obj = new JSONObject(params.get("prm") == null ? "" : params.get("prm"));
            if (obj.has("innersource") && !TextFormatUtils.isBlank(obj.getString("innersource"))) {
                innersource = obj.getString("innersource");
            }
            if (obj.has("remoteId") && !TextFormatUtils.isBlank(obj.getString("remoteId"))) {
                remoteId = obj.getString("remoteId");
            }
            if (obj.has("tabIndex")) {
                // optInt never throws: a non-numeric value such as "abc" gives 0, while the string
                // "2" is coerced to 2.
                tabIndex = obj.optInt("tabIndex");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "relation_my_decorate_page");
        HashMap hashMap = new HashMap();
        hashMap.put("innersource", innersource);
        hashMap.put("remoteId", remoteId);
        // Boxed to Integer, so the map mixes String and Integer values.
        hashMap.put("tabIndex", Integer.valueOf(tabIndex));
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        // Always opens full screen; there is no panel path and context is not used.
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
