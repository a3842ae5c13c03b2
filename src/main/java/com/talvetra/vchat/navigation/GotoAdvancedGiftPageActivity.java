/*
 * Opens the Flutter "advanced_gift_page" through the half-screen route. Every key of the JSON in
 * the "prm" extra is copied into the "url_param" map, and then "userId" and a gift "category" are
 * written over it.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoAdvancedGiftPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        HashMap<String, Object> map = new HashMap<>();

        boolean isFullScreen = true;
        try {
            JSONObject input = new JSONObject(extraParams.get("prm") == null ? "" : extraParams.get("prm"));
            if (input.has("isFullScreen")) {
                isFullScreen = input.getBoolean("isFullScreen");
            }

            String prm = extraParams.get("prm");

            // This copy runs only after org.json has parsed the same string, so a missing or
            // malformed prm skips it and the map holds just userId and category.
            map.putAll(JSON.parseObject(prm, Map.class));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        map.put("userId", AccountHelper.getSelfUserId());

        Bundle data = new Bundle();
        data.putString("url", "advanced_gift_page");

        // The category follows the current room: the super-room category in custom mode and the
        // normal-room category otherwise. Because it is put after the copy, it replaces any
        // category that came from prm.
        map.put("category", RoomStateManager.getInstance().isCustomMode() ?
                GiftCategoryEnum.CATEGORY_FOR_SUPER_ROOM.getValue() :
                GiftCategoryEnum.CATEGORY_FOR_NORMAL_ROOM.getValue());

        data.putSerializable("url_param", map);
        data.putString("flutterview_transparency_mode", "transparent");

        ARouter.getInstance().build("/app/flutter_half_screen")
                .with(data)
                .navigation();
    }
}
