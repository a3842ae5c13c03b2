/*
 * Opens the apply records Flutter page full screen through ARouter. gotoAction reads remoteId,
 * selectedIndex and selectedTab from the prm JSON and replaces a blank remoteId with the signed-in
 * user's id. It passes all three in url_param.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoRelationRecordsPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58949, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        String remoteId = "";
        int selectedIndex = 0;
        int selectedTab = 0;
        try {
            // A null or malformed prm throws JSONException, so remoteId falls back to the user's
            // own id and both indexes stay 0.
            JSONObject obj = new JSONObject(params.get("prm") == null ? "" : params.get("prm"));
            if (obj.has("remoteId") && !TextFormatUtils.isBlank(obj.getString("remoteId"))) {
                remoteId = obj.getString("remoteId");
            }
            if (obj.has("selectedIndex")) {
                // getInt throws on a non-numeric value like "x" but accepts "1". A throw here also
                // skips reading selectedTab, which then stays 0.
                selectedIndex = obj.getInt("selectedIndex");
            }
            if (obj.has("selectedTab")) {
                selectedTab = obj.getInt("selectedTab");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "apply_records_page");
        HashMap hashMap = new HashMap();
        // The fallback runs before the map is built, so the page receives a blank remoteId only if
        // getSelfUserId itself is blank.
        if (TextFormatUtils.isBlank(remoteId)) {
            remoteId = AccountHelper.getSelfUserId();
        }
        hashMap.put("remoteId", remoteId);
        hashMap.put("selectedTab", Integer.valueOf(selectedTab));
        hashMap.put("selectedIndex", Integer.valueOf(selectedIndex));
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
