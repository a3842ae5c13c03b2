/*
 * Opens the Flutter "backyard_auction_page" through the half-screen route. Values from the JSON in
 * the "prm" extra (source, remoteId, relationId and isRob) are combined with the caller's id and
 * the current room id into the "url_param" map.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoBackyardAuctionActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        int source = 1;
        String remoteId = "";
        String relationId = "";
        boolean isRob = false;
        try {
            // Each key is optional and has a default: source 1, empty strings, and isRob false. A
            // missing or unparsable prm leaves all the defaults, and a wrongly typed value stops
            // the reads that come after it.
            JSONObject input = new JSONObject(extraParams.get("prm") == null ? "" : extraParams.get("prm"));
            if (input.has("source")) {
                source = input.getInt("source");
            }
            remoteId = input.has("remoteId") ? input.getString("remoteId") : "";
            relationId = input.has("relationId") ? input.getString("relationId") : "";
            isRob = input.has("isRob") ? input.getBoolean("isRob") : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        data.putString("url", "backyard_auction_page");

        HashMap<String, Object> map = new HashMap<>();

        map.put("userId", AccountHelper.getSelfUserId());

        // The room id comes from the shared room state at the moment of the call, so it reflects
        // whichever room is current then.
        map.put("roomId", RoomStateManager.getInstance().roomId);

        map.put("source", source);

        map.put("relationId", relationId);

        map.put("isRob", isRob);

        map.put("remoteId", remoteId);

        data.putSerializable("url_param", map);
        data.putString("flutterview_transparency_mode", "transparent");

        ARouter.getInstance().build("/app/flutter_half_screen")
                .with(data)
                .navigation();
    }
}
