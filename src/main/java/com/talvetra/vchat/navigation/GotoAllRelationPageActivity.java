/*
 * Opens a Flutter relation page chosen by the "relationType" in the "prm" JSON extra: type "3"
 * shows the CP relational atlas page, and any other value shows the all-relations page. The target
 * user defaults to the caller. The page opens full screen through "/app/flutter" or as a 604 dp
 * sheet over the current FragmentActivity.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoAllRelationPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        String remoteId = "";
        String relationType = "";
        boolean isFullScreen = false;

        try {
            JSONObject input = new JSONObject(extraParams.get("prm") == null ? "" : extraParams.get("prm"));

            // getString and getBoolean throw when a key is absent, so the three reads depend on
            // each other. With no remoteId, relationType stays empty and isFullScreen stays false,
            // which gives a sheet on the all-relations page.
            remoteId = TextFormatUtils.isBlank(input.getString("remoteId")) ? "" :
                    input.getString("remoteId");

            relationType = TextFormatUtils.isBlank(input.getString("relationType")) ? "" :
                    input.getString("relationType");

            isFullScreen = input.getBoolean("isFullScreen");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        // The same page name goes into the bundle and, in the sheet case, to the helper service,
        // so both paths show the same page.
        String originUrl = relationType.equals("3") ? "cp_relational_atlas_page" : "hz_relational_all_relational_page";
        data.putString("url", originUrl);

        HashMap<String, Object> map = new HashMap<>();
        map.put("remoteId", TextFormatUtils.isBlank(remoteId) ? AccountHelper.getSelfUserId() : remoteId);
        map.put("relationType", relationType);
        map.put("isFullScreen", isFullScreen);
        map.put("userId", AccountHelper.getSelfUserId());

        data.putSerializable("url_param", map);
        data.putString("flutterview_transparency_mode", "transparent");

        if(isFullScreen){
            ARouter.getInstance().build("/app/flutter")
                    .with(data)
                    .navigation();
        }else {
            Activity activity = ContextKt.findActivity(context);
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                ServiceManager.mFlutterServiceHelperService.onActivityAttached(fragmentActivity);
                // Unlike the full-screen branch, the sheet opens only when the context resolves to
                // a FragmentActivity; otherwise no navigation happens.
                ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs(fragmentActivity
                        , DensityUtil.dpToPx(604.0F)
                        , true
                        , originUrl
                        , data);
            }
        }
    }
}
