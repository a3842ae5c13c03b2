/*
 * Chooses and opens a fans group page for a remote user based on the server's fans group info.
 * Options from "prm" (remoteId, source, origin and type) are copied into final locals so the
 * anonymous response callback can capture them. The callback fills the shared bundle and adds the
 * signed-in user's id. Type 2 goes to the full-screen Flutter container and any other type to the
 * half-screen one. Both the success and failure callbacks navigate, so a page opens whether the
 * request succeeds or fails.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.api.service.GroupInfoService;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.entity.FansGroupInfo;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoFansGroupJoinPagePageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback
            resultCallback) {
        String remoteId="";
        int type=1;
        int origin=1;
        String source="";
        try {
            // A missing "prm" makes parsing fail, which leaves remoteId and source empty and type
            // and origin at 1.
            JSONObject param = new JSONObject(stringHashMap.get("prm") == null ? "" : stringHashMap.get("prm"));
            if(param.has("remoteId") && !TextFormatUtils.isBlank(param.getString("remoteId"))){
                remoteId=param.getString("remoteId");
            }
            if(param.has("source") && !TextFormatUtils.isBlank(param.getString("source"))){
                source=param.getString("source");
            }
            if(param.has("origin")){
                // optInt returns the fallback of 1 instead of throwing when the value cannot be
                // read as a number, so a bad origin or type cannot abort the parse.
                origin=param.optInt("origin",1);
            }
            if(param.has("type")){
                type=param.optInt("type",1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        String finalRemoteId = remoteId;
        String finalSource = source;
        int finalOrigin = origin;
        int finalType = type;
        NetRequests.subscribe2(ServiceLocator.instance.createDefaultService(GroupInfoService.class).getFansGroupInfo(remoteId),new ResponseCallback<FansGroupInfo>() {
            @Override
            public void onSuccess(VchatResponse<FansGroupInfo> response) {
                String url;
                // An ok response with gift info leads to a join page, and the fair variant is
                // chosen when the cloud config reports it open. An ok response without gift info
                // leads to the main page. A non-ok response falls back to the plain join page.
                if(response.isOk()){
                    if(response.getData().giftInfo!=null){
                        if(VchatCloundConfig.INSTANCE.isFairOpen()){
                            url="fans_group_join_page_fair";
                        }else {
                            url="fans_group_join_page";
                        }
                    }else{
                        url="fans_group_main_page";
                    }
                }else{
                    url="fans_group_join_page";
                }
                bundle.putString("url", url);
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", AccountHelper.getSelfUserId());
                params.put("remoteId", finalRemoteId);
                params.put("source", finalSource);
                params.put("origin", finalOrigin);
                // For example, type 2 gives isFullScreen true and the full-screen route below.
                // Type 1 or 3 gives false and the half-screen route.
                params.put("isFullScreen",finalType== 2);
                bundle.putSerializable("url_param",params);
                bundle.putString("flutterview_transparency_mode","transparent");
                if(finalType==2)
                    ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
                else
                    ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
            }
            @Override
            public void onFailure(String e) {
                // On failure the plain join page is used, and the fair variant is never
                // considered.
                bundle.putString("url", "fans_group_join_page");
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", AccountHelper.getSelfUserId());
                params.put("remoteId", finalRemoteId);
                params.put("source", finalSource);
                params.put("origin", finalOrigin);
                params.put("isFullScreen",finalType== 2);
                bundle.putSerializable("url_param",params);
                bundle.putString("flutterview_transparency_mode","transparent");
                if(finalType==2)
                    ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
                else
                    ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
            }
        });
    }
}
