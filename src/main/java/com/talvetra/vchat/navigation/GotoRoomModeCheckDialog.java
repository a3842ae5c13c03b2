/*
 * Opens the "hz_room_template_open_page" page, 611dp tall, as a transparent page through the
 * helper service. It passes the current room id, the owner's id and a roomMode read from the JSON
 * in the "prm" query entry. The page opens only when the context resolves to a FragmentActivity.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.ContextUtils;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转开启或关闭房间模式
 */
public class GotoRoomModeCheckDialog implements BaseGotoNavigationHandler {


    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        String roomMode = "";
        String roomModeName = "";
        String onwerId = "";
        try {
            // Defaulting to "{}" lets a missing "prm" parse as an empty object, so roomMode just
            // stays "".
            JSONObject roomParam = new JSONObject(queryMap.get("prm") != null ? queryMap.get("prm") : "{}");
            if (roomParam.has("roomMode") && !TextFormatUtils.isBlank(roomParam.getString("roomMode"))) {
                roomMode = roomParam.getString("roomMode");
            }
            if (roomParam.has("roomModeName") && !TextFormatUtils.isBlank(roomParam.getString("roomModeName"))) {
                roomModeName = roomParam.getString("roomModeName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "hz_room_template_open_page");
        HashMap<String, Object> stringHashMap = new HashMap<>();

        // The room id always comes from the current room state, never from "prm".
        stringHashMap.put("roomId", RoomStateManager.getInstance().roomId);
        // When the room has no owner member, this falls back to onwerId, which nothing above
        // assigns, so it is "".
        stringHashMap.put("ownerId", RoomMemberManager.getInstance().ownerMember != null ? RoomMemberManager.getInstance().ownerMember.userid : onwerId);

        // A blank or absent roomMode in "prm" is sent as "".
        stringHashMap.put("roomMode", roomMode);

        bundle.putSerializable("url_param", stringHashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");

        Activity activity = ContextUtils.findActivity(context);
        if (activity instanceof FragmentActivity) {
            ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) activity);
            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs(((FragmentActivity) activity), DensityUtil.dpToPx(611.0F), true, "hz_room_template_open_page", bundle);
        }
    }
}
