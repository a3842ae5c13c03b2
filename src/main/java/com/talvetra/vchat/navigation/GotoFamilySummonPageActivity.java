/*
 * Opens the family summon page in the half-screen Flutter container and passes the signed-in
 * user's id and a roomId taken from the JSON in "prm".
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoFamilySummonPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback
            resultCallback) {
        String roomId="";
        try {
            JSONObject param = new JSONObject(stringHashMap.get("prm") == null ? "" : stringHashMap.get("prm"));
            // A blank roomId is skipped, and a missing "prm" makes parsing fail. In both cases the
            // page receives an empty roomId rather than no key, and navigation still runs.
            if(param.has("roomId") && !TextFormatUtils.isBlank(param.getString("roomId"))){
                roomId=param.getString("roomId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "hz_family_summon_page");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", AccountHelper.getSelfUserId());
        params.put("roomId", roomId);
        bundle.putSerializable("url_param",params);
        // The transparency mode is set on the bundle itself, not inside url_param.
        bundle.putString("flutterview_transparency_mode","transparent");
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }
}
