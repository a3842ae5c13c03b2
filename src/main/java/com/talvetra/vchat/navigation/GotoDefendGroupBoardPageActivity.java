/*
 * Opens the defend group board page in a Flutter container. Options from the JSON in "prm"
 * override the defaults: source 1, style 0, tab 0 and half screen. They are sent with the
 * signed-in user's id as url_param, and isFullScreen chooses the full-screen or half-screen route.
 * Only the half-screen case carries a computed panel height.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoDefendGroupBoardPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback
            resultCallback) {
        String remoteId="";
        int source=1;
        int style=0;
        boolean isFullScreen=false;
        int defaultTab=0;
        try {
            // A missing "prm" makes parsing fail. A key whose value getInt or getBoolean rejects
            // also throws, and every key read after it keeps its default, because the reads run in
            // the order shown.
            JSONObject param = new JSONObject(stringHashMap.get("prm") == null ? "" : stringHashMap.get("prm"));
            if(param.has("remoteId") && !TextFormatUtils.isBlank(param.getString("remoteId"))){
                remoteId=param.getString("remoteId");
            }
            if(param.has("source")){
                source=param.getInt("source");
            }
            if(param.has("style")){
                style=param.getInt("style");
            }
            if(param.has("defaultTab")){
                defaultTab=param.getInt("defaultTab");
            }
            if(param.has("isFullScreen")){
                isFullScreen=param.getBoolean("isFullScreen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean finalIsFullScreen = isFullScreen;
        Bundle bundle = new Bundle();
        bundle.putString("url", "defend_group_board_page");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", AccountHelper.getSelfUserId());
        params.put("source", source);
        params.put("remoteId", remoteId);
        params.put("style", style);
        params.put("defaultTab", defaultTab);
        params.put("isFullScreen", isFullScreen);
        if(!finalIsFullScreen)
            params.put("presentHeight",(float)DensityUtil.getPresentHeight(DeviceInfo.INSTANCE.getAppContext2(),DeviceInfo.INSTANCE.getScreenHeight()*0.7f));
        bundle.putSerializable("url_param",params);
        bundle.putString("flutterview_transparency_mode","transparent");
        // The same flag chooses the route, so the isFullScreen value sent to the Flutter page
        // matches the container it opens in.
        ARouter.getInstance().build(finalIsFullScreen ? "/app/flutter" : "/app/flutter_half_screen").with(bundle).navigation();
    }
}
