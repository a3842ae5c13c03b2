/*
 * Logs a healer-rank display event, then opens the Flutter page "emotion_treat_list_page" in
 * transparent mode. The optional "innersource" value is taken from the JSON string under the "prm"
 * extra and forwarded, with a gender flag, inside the "url_param" map. The result callback is
 * never invoked.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.satistics.log.RoomEmotionalLogger;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoAccompanyHealerPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {
        // 01. 上报
        RoomEmotionalLogger.INSTANCE.showEmotionalHealerRank();

       // 02. 跳转
        String prm = "";
        try {
            // A missing "prm" becomes an empty string, which org.json rejects with a
            // JSONException. The catch then leaves innersource as the empty string rather than
            // stopping navigation.
            JSONObject input = new JSONObject(extraParams.get("prm") == null ? "" : extraParams.get("prm"));
            if (input.has("innersource") && !TextFormatUtils.isBlank(input.getString("innersource"))) {
                prm = input.getString("innersource");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        data.putString("url", "emotion_treat_list_page");

        HashMap<String, Object> map = new HashMap<>();
        map.put("innersource", prm);

        //是否是男性用户
        map.put("isBoy", "M".equals(AccountHelper.getAccountService().getNickName()) ? 1 : 0);

        data.putSerializable("url_param", map);
        data.putString("flutterview_transparency_mode", "transparent");

        ARouter.getInstance().build("/app/flutter").with(data).navigation();
    }
}
