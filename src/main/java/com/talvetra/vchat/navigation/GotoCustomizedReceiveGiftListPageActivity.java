/*
 * Opens the customized gift receive list page in a Flutter container. It reads optional options
 * from the JSON in the "prm" entry and packs them into a bundle with the signed-in user's id and a
 * computed panel height. The isFullScreen option then chooses between the full-screen and
 * half-screen Flutter routes. The context and callback arguments are not read.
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

public class GotoCustomizedReceiveGiftListPageActivity implements BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback
            resultCallback) {
        String remoteId="";
        boolean isFullScreen=false;
        try {
            // A missing "prm" becomes an empty string, which is not a JSON object, so the
            // constructor throws and both defaults stay: an empty remoteId and half screen.
            JSONObject param = new JSONObject(stringHashMap.get("prm") == null ? "" : stringHashMap.get("prm"));
            if (param.has("isFullScreen")){
                // isFullScreen is read before remoteId, so a value that getBoolean rejects throws
                // here and also skips the remoteId read.
                isFullScreen=param.getBoolean("isFullScreen");
            }
            if(param.has("remoteId") && !TextFormatUtils.isBlank(param.getString("remoteId"))){
                remoteId=param.getString("remoteId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "customized_gift_receive_list_page");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", AccountHelper.getSelfUserId());
        params.put("remoteId", remoteId);
        params.put("isFullScreen", isFullScreen);
        // The height argument is the screen height minus 250 dp converted by dpToPx. For example,
        // if getScreenHeight returns 2000 and dpToPx returns 750, the argument is 1250. The height
        // is added on both routes, including full screen.
        params.put("presentHeight",(float)DensityUtil.getPresentHeight(DeviceInfo.INSTANCE.getAppContext2(),DeviceInfo.INSTANCE.getScreenHeight()-DeviceInfo.INSTANCE.dpToPx(250.0F)));
        bundle.putSerializable("url_param",params);
        bundle.putString("flutterview_transparency_mode","transparent");
        if(isFullScreen)
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
        else
            ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }
}
