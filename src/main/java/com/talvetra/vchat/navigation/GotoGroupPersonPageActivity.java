/*
 * Opens the group chat personal page in the full-screen Flutter container. remoteId, justOwner and
 * source come from the "prm" JSON, with defaults of empty, 0 and 0. They are passed as page
 * arguments together with the signed-in user's id.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoGroupPersonPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void gotoAction(Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58917, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            String remoteId = "";
            int justOwner = 0;
            int source = 0;

            try {
                // A missing "prm" throws on the empty string, and every default is kept.
                JSONObject jsonObject = new JSONObject(stringStringHashMap.get("prm") == null ? "" : stringStringHashMap.get("prm"));
                if (jsonObject.has("remoteId")) {
                    if (!com.talvetra.vchat.framework.util.TextFormatUtils.isBlank(jsonObject.getString("remoteId"))) {
                        remoteId = jsonObject.getString("remoteId");
                    }
                }

                if (jsonObject.has("justOwner")) {
                    // getInt throws for non-numeric values. Fields read before the failure keep
                    // their parsed values and later ones keep their defaults, e.g. a bad justOwner
                    // leaves source at 0.
                    justOwner = jsonObject.getInt("justOwner");
                }

                if (jsonObject.has("source")) {
                    source = jsonObject.getInt("source");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle params = new Bundle();
            params.putString("url", "group_chat_personal_page");
            Map<String, Object> fansGroupMainPageParams = new HashMap();
            fansGroupMainPageParams.put("userId", AccountHelper.getSelfUserId());
            fansGroupMainPageParams.put("remoteId", remoteId);
            // source and justOwner are passed as integers, not strings.
            fansGroupMainPageParams.put("source", source);
            fansGroupMainPageParams.put("justOwner", justOwner);
            params.putSerializable("url_param", (Serializable) fansGroupMainPageParams);
            params.putString("flutterview_transparency_mode", "transparent");
            ARouter.getInstance().build("/app/flutter").with(params).navigation();

        }
    }
}
