/*
 * Opens the new relation application Flutter page full screen through ARouter. gotoAction reads
 * innersource and remoteId from the prm JSON, keeping each empty when missing or blank. It adds a
 * constant isIntroduce of 1 to the url_param map.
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

public class GotoRelationsApplyNewPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58951, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        String innersource = "";
        String remoteId = "";
        try {
            // A null or malformed prm is caught as a JSONException, and both strings stay empty.
            JSONObject obj = new JSONObject(params.get("prm") == null ? "" : params.get("prm"));
            if (obj.has("innersource") && !TextFormatUtils.isBlank(obj.getString("innersource"))) {
                innersource = obj.getString("innersource");
            }
            if (obj.has("remoteId") && !TextFormatUtils.isBlank(obj.getString("remoteId"))) {
                remoteId = obj.getString("remoteId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "apply_relation_new_page");
        HashMap hashMap = new HashMap();
        hashMap.put("innersource", innersource);
        // There is no fallback to the user's own id here, so a blank or missing remoteId reaches
        // the page as an empty string.
        hashMap.put("remoteId", remoteId);
        // Autoboxed to Integer 1 on every call; no prm key can change it.
        hashMap.put("isIntroduce", 1);
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
