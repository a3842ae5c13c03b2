/*
 * Opens the "hz_room_settle_apply" page through the "/app/flutter" route with a transparent view.
 * Its arguments are a room id and an owner id, each optional in the JSON of the "prm" query entry,
 * plus the caller's own user id.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转 入驻申请页
 */
public class GotoRoomSettleApplyActivity implements BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        String roomId = "";
        String ownerId = "";
        try {
            // A missing "prm" becomes "", which fails to parse, so both ids stay empty and take
            // the defaults below.
            JSONObject roomParam = new JSONObject(queryMap.get("prm") == null ? "" : queryMap.get("prm"));
            if (roomParam.has("roomId") && !TextFormatUtils.isBlank(roomParam.getString("roomId"))) {
                roomId = roomParam.getString("roomId");
            }
            if (roomParam.has("ownerId") && !TextFormatUtils.isBlank(roomParam.getString("ownerId"))) {
                ownerId = roomParam.getString("ownerId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "hz_room_settle_apply");
        HashMap<String, Object> stringHashMap = new HashMap<>();

        // A blank roomId means the current room.
        stringHashMap.put("roomId", TextFormatUtils.isBlank(roomId) ? RoomStateManager.getInstance().roomId : roomId);
        stringHashMap.put("userId", AccountHelper.getSelfUserId());
        // A blank ownerId takes the owner member's userid, or "" when there is none.
        stringHashMap.put("ownerId", TextFormatUtils.isBlank(ownerId) ? RoomMemberManager.getInstance().ownerMember == null ? "" : RoomMemberManager.getInstance().ownerMember.userid : ownerId);

        bundle.putSerializable("url_param", stringHashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");

       // Navigates without the given context and never calls the callback.
       ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
