/*
 * Opens the "/profile/my_decorate" page and passes a widgetType read from the JSON in params under
 * "prm" when one is present.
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

public class GotoMyDecorateActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58930,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }

        Bundle bundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String)params.get("prm"));

            // getString throws JSONException when widgetType is absent, and the catch then leaves
            // the Bundle empty. The same happens for a missing or invalid prm or a blank
            // widgetType, and the page still opens without the extra.
            if (!TextFormatUtils.isBlank(jsonObject.getString("widgetType"))){
                bundle.putString("widgetType",jsonObject.getString("widgetType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ARouter.getInstance().build("/profile/my_decorate").with(bundle).navigation();
    }
}
