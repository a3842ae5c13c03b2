/*
 * Opens the group chat square Flutter page through the "/app/flutter" route. It reads an optional
 * remoteId from the JSON string in params under "prm". It then packs the page name, the current
 * user's id and that remoteId into a Bundle. The ResultCallback is never invoked.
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

public class GotoGroupSquarePageActivity implements BaseGotoNavigationHandler{
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58918,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // Stays empty unless prm holds a non-blank remoteId. A missing prm becomes "", which
        // JSONObject rejects with a JSONException, so the page still opens with an empty remoteId.
        String remoteId = "";
        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String)params.get("prm"));
            if (jsonObject.has("remoteId")) {
                String remoteIdTemp = jsonObject.getString("remoteId");
                if(!TextFormatUtils.isBlank(remoteIdTemp)) {
                    remoteId = jsonObject.getString("remoteId");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", "group_chat_square_page");
        HashMap<String, Object> map = new HashMap<>();
        // url_param carries the arguments the Flutter page receives. userId always comes from
        // AccountHelper.getSelfUserId(), never from prm.
        map.put("userId", AccountHelper.getSelfUserId());
        map.put("remoteId", remoteId);
        bundle.putSerializable("url_param", map);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
