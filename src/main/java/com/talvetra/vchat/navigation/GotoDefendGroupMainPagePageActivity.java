/*
 * Decides which defend group page to show for a remote user by asking the server for that user's
 * defend group info. The chosen Flutter page opens in the half-screen container. Options read from
 * "prm" (remoteId, source and origin) are copied into final locals so the anonymous response
 * callback can capture them. The bundle is created before the request and filled only inside
 * whichever callback runs. Navigation happens only after the request returns, whether it succeeds
 * or fails.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.api.service.GroupInfoService;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.entity.DefendGroupInfo;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoDefendGroupMainPagePageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback
            resultCallback) {
        String remoteId="";
        int source=1;
        int origin=1;
        try {
            String prm = stringHashMap.get("prm");
            // The fallback is "{}" rather than an empty string, so a missing "prm" parses as an
            // empty object and the defaults stay without a JSONException.
            JSONObject param = new JSONObject(prm != null ? prm : "{}");
            if(param.has("remoteId") && !TextFormatUtils.isBlank(param.getString("remoteId"))){
                remoteId=param.getString("remoteId");
            }
            if(param.has("source")){
                source=param.getInt("source");
            }
            if(param.has("origin")){
                origin=param.getInt("origin");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // remoteId, source and origin are reassigned above, so they are not effectively final. The
        // anonymous callback can capture only these copies.
        String finalRemoteId = remoteId;
        int finalSource = source;
        int finalOrigin = origin;
        // The request is sent even when remoteId stayed empty.
        NetRequests.subscribe2(ServiceLocator.instance.createDefaultService(GroupInfoService.class).getDefendGroupInfo(remoteId),new ResponseCallback<DefendGroupInfo>() {
            @Override
            public void onSuccess(VchatResponse<DefendGroupInfo> response) {
                String url;
                // Only a successful response whose data reports no guard leads to the join page. A
                // non-ok response falls back to the main page, as a failed request does below.
                if(response.isOk()){
                    if(response.getData().hasGuard){
                        url="defend_group_main_page";
                    }else{
                        url="defend_group_join_page";
                    }
                }else{
                    url="defend_group_main_page";
                }
                bundle.putString("url", url);
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", AccountHelper.getSelfUserId());
                params.put("remoteId", finalRemoteId);
                params.put("source", finalSource);
                params.put("origin", finalOrigin);
                bundle.putSerializable("url_param",params);
                bundle.putString("flutterview_transparency_mode","transparent");
                ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
            }
            @Override
            public void onFailure(String e) {
                // A failed request still navigates, to the main page, with the same parameters as
                // the success path.
                bundle.putString("url", "defend_group_main_page");
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", AccountHelper.getSelfUserId());
                params.put("remoteId", finalRemoteId);
                params.put("source", finalSource);
                params.put("origin", finalOrigin);
                bundle.putSerializable("url_param",params);
                bundle.putString("flutterview_transparency_mode","transparent");
                ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
            }
        });
    }
}
