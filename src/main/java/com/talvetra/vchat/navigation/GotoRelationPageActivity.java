/*
 * Opens the relational v2 main Flutter page full screen through ARouter. It forwards every key of
 * the prm JSON object unchanged in url_param and adds the current user's id.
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

public class GotoRelationPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58945, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "relational_v2_main_page");
        HashMap hashMap = new HashMap();
        try {
            // fastjson parses prm into a Map whose entries are copied as they are. If parsing
            // fails or yields nothing, the exception is caught and the map starts empty.
            hashMap.putAll(JSON.parseObject(params.get("prm"), Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put after the copy, so a userId supplied in prm is always overwritten by the signed-in
        // account's id.
        hashMap.put("userId", AccountHelper.getSelfUserId());
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
