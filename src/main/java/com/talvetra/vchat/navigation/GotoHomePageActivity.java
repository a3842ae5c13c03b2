/*
 * Opens the home screen through the "/app/home" route on a chosen tab. The tab index comes from
 * the "tof" field of the JSON in params under "prm" and is passed as a string. Two flags go with
 * it, one marking the launch as coming from a push and one selecting the new home.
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

public class GotoHomePageActivity implements  BaseGotoNavigationHandler{
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58921,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // Default tab. It is kept when prm is absent or not JSON, when it lacks tof, or when tof
        // fails TextFormatUtils.isBlank. For example, prm {"tof":"3"} yields "3".
        String index = "1";
        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String)params.get("prm"));
            if (jsonObject.has("tof")) {
                String tof = jsonObject.getString("tof");
                if (!TextFormatUtils.isBlank(tof)) {
                    index = jsonObject.getString("tof");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_page_index", index);
        bundle.putBoolean("bundle_key_4_from_push", true);
        bundle.putBoolean("bundle_key_4_is_new_home", true);
        ARouter.getInstance().build("/app/home").with(bundle).navigation();
    }

}
