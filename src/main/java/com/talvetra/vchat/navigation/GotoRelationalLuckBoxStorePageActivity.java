/*
 * Opens the relational luck box store Flutter page full screen through ARouter. It copies every
 * key of the prm JSON object into url_param and then sets userId to the current account.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public class GotoRelationalLuckBoxStorePageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58950, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "relational_luck_box_store_page");
        HashMap hashMap = new HashMap();
        try {
            // When prm is null or not valid JSON, the exception is swallowed and the page gets
            // only userId.
            hashMap.putAll(JSON.parseObject(params.get("prm"), Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put last, so it takes precedence over any userId inside prm.
        hashMap.put("userId", AccountHelper.getSelfUserId());
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
