/*
 * Opens the relations rank Flutter route as a full page through ARouter's /app/flutter path. It
 * passes every prm JSON key in url_param, with userId set to the current account.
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

public class GotoRelationRanksPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58948, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "RelationsRankPage");
        HashMap hashMap = new HashMap();
        try {
            // Failed or absent parsing is caught, leaving only userId in the map.
            hashMap.putAll(JSON.parseObject(params.get("prm"), Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Overrides any userId from prm; no isFullScreen key is added, so only one supplied in prm
        // reaches the page.
        hashMap.put("userId", AccountHelper.getSelfUserId());
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
