/*
 * Opens the Flutter "achievement_main_page" for a user read from the JSON in the "prm" extra. The
 * parsed values (remoteId, source and isFullScreen) feed a "url_param" map. In full screen the
 * page goes through the "/app/flutter" route; otherwise it is shown as a sheet over the current
 * FragmentActivity via the Flutter helper service.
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

public class GotoAchievementPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        String prm = "";
        boolean isFullScreen = true;
        int source = 1;
        try {

            // Keys are read in the order remoteId, source, isFullScreen. A parse or type error
            // stops the remaining reads, so the later values keep their defaults of source 1 and
            // full screen.
            JSONObject input = new JSONObject(extraParams.get("prm") == null ? "" : extraParams.get("prm"));
            if (input.has("remoteId") && !TextFormatUtils.isBlank(input.getString("remoteId"))) {
                prm = input.getString("remoteId");
            }
            if (input.has("source")) {
                source = input.getInt("source");
            }
            if (input.has("isFullScreen")) {
                isFullScreen = input.getBoolean("isFullScreen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        boolean isMyRoom = AccountHelper.getSelfUserId().equals(prm);

        Bundle data = new Bundle();
        data.putString("url", "achievement_main_page");

        HashMap<String, Object> map = new HashMap<>();

        // A blank remoteId falls back to the current user's id, so the page then shows the
        // caller's own achievements.
        map.put("remoteId", TextFormatUtils.isBlank(prm) ? AccountHelper.getSelfUserId() : prm);

        map.put("isFullScreen", isFullScreen);

        map.put("userId", AccountHelper.getSelfUserId());

        map.put("source", source);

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
                // The sheet is 604 dp tall when remoteId equals the current user's id and 482 dp
                // otherwise, including when remoteId was blank. A context that is not a
                // FragmentActivity opens nothing.
                ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs(fragmentActivity
                        , DensityUtil.dpToPx(isMyRoom ? 604.0F : 482.0F)
                        , true
                        , "achievement_main_page"
                        , data);
            }
        }

    }
}
