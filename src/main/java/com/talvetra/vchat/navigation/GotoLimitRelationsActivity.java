/*
 * Opens the limit-relation selection Flutter page as a half-screen sheet through
 * "/app/flutter_half_screen". Three optional strings, innersource, remoteId and userId, are read
 * from the JSON in params under "prm". A presentation height derived from the screen height is
 * sent along with them.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoLimitRelationsActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58928,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // All three default to empty and are replaced only by non-blank values. A missing or
        // invalid prm throws JSONException before any lookup, so all three stay empty.
        String remoteId = "";
        String innerSource = "";
        String userId = "";
        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String)params.get("prm"));
            if (jsonObject.has("innersource")) {
                String desTemp = jsonObject.getString("innersource");
                if(!TextFormatUtils.isBlank(desTemp)) {
                    innerSource = jsonObject.getString("innersource");
                }
            }

            if(jsonObject.has("remoteId")) {
                String remoteIdTemp = jsonObject.getString("remoteId");
                if(!TextFormatUtils.isBlank(remoteIdTemp)) {
                    remoteId = jsonObject.getString("remoteId");
                }
            }

            if(jsonObject.has("userId")) {
                String userIdTemp = jsonObject.getString("userId");
                if(!TextFormatUtils.isBlank(userIdTemp)) {
                    userId = jsonObject.getString("userId");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", "limit_relation_selected_page");
        HashMap<String, Object> map = new HashMap<>();
        map.put("innersource",innerSource);
        // Takes 70% of the screen height reported by DeviceInfo and converts it with
        // DensityUtil.dpToPx. For a height of 800, the input to the conversion is 560. The result
        // is stored in the map as a boxed Float.
        float height = (float)DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(),DeviceInfo.INSTANCE.getScreenHeight()*0.7f);
        map.put("presentHeight",height );
        map.put("remoteId",remoteId);
        map.put("userId",userId);
        bundle.putSerializable("url_param", map);
        bundle.putString("flutterview_transparency_mode", "transparent");
        // Uses the half-screen route rather than the "/app/flutter" route that the full-page
        // handlers here use.
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }
}
