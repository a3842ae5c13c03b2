/*
 * Opens the first-recharge page in the half-screen Flutter container. It reads tab and innersource
 * from the "prm" JSON, adds the user id and the screen height in dp, and always uses the
 * half-screen route.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoFirstRechargePageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58910, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle params = new Bundle();
        int tab = 1;
        int innerSource = 0;
        try {
            String prm = stringStringHashMap.get("prm");
            // A missing "prm" is replaced with "{}" so parsing succeeds and the defaults (tab 1,
            // innersource 0) remain.
            JSONObject jsonObject = new JSONObject(prm != null ? prm : "{}");
            if (jsonObject.has("tab")) {
                // getInt throws when a value is not numeric, and the catch keeps whatever was read
                // before the failure. A bad "innersource" therefore still leaves an already-parsed
                // tab in place.
                tab = jsonObject.getInt("tab");
            }

            if (jsonObject.has("innersource")) {
                innerSource = jsonObject.getInt("innersource");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.putString("url", "recharge_first_page");
        Map<String, Object> fansGroupMainPageParams = new HashMap();
        fansGroupMainPageParams.put("userId", AccountHelper.getSelfUserId());
        fansGroupMainPageParams.put("tab", tab);
        fansGroupMainPageParams.put("innersource", innerSource);
        // The screen height is converted from pixels to dp and cast to float before boxing, so the
        // page receives a Float.
        fansGroupMainPageParams.put("presentHeight", (float) DensityUtil.px2dp(DeviceInfo.INSTANCE.getAppContext2(), DeviceInfo.INSTANCE.getScreenHeight()));
        params.putSerializable("url_param", (Serializable) fansGroupMainPageParams);
        params.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter_half_screen").with(params).navigation();
    }
}
