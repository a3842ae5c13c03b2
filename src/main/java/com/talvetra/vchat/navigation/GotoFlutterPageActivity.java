/*
 * Opens any Flutter page named in the "prm" JSON. gotoAction extracts pageName and isFullScreen
 * and copies every top-level key of "prm" into the page arguments. If the known page list exists
 * and lacks the page, it shows a toast and opens nothing. Otherwise it adds user, screen,
 * young-mode and current-room values, then routes to the full-screen or half-screen container.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.flutterbridge.FlutterBridge;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoFlutterPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58911, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            String pageName = "";
            boolean isFullScreen = false;
            Map<String, Object> params = new HashMap();

            try {
                // When "prm" is missing, the constructor throws on the empty string. pageName then
                // stays empty, isFullScreen stays false and no "prm" keys are copied.
                JSONObject jsonObject = new JSONObject(stringStringHashMap.get("prm") == null ? "" : stringStringHashMap.get("prm"));
                if (jsonObject.has("pageName")) {
                    if (!com.talvetra.vchat.framework.util.TextFormatUtils.isBlank(jsonObject.getString("pageName"))) {
                        pageName = jsonObject.getString("pageName");
                    }
                }

                if (jsonObject.has("isFullScreen")) {
                    // A failing getBoolean also skips the copy on the next lines, because both
                    // steps sit in the same try.
                    isFullScreen = jsonObject.getBoolean("isFullScreen");
                }

                // Parses the same text again with fastjson into a plain map, so all of its
                // top-level keys become page arguments alongside the extracted ones.
                Map<String, Object> map = JSON.parseObject(stringStringHashMap.get("prm"), Map.class);
                params.putAll(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null or empty pageList disables this check. A non-empty list must contain
            // pageName, including an empty pageName; otherwise a toast asks the user to upgrade
            // and nothing opens.
            if (FlutterBridge.pageList != null && !FlutterBridge.pageList.isEmpty() && !FlutterBridge.pageList.contains(pageName)) {
                ToastUtil.show("当前版本不支持此功能，请升级到最新版本！！");
            } else {
                // These puts come after putAll, so they overwrite any same-named keys sent in
                // "prm".
                params.put("userId", com.meldatra.login.api.AccountHelper.getSelfUserId());
                params.put("screenHeight", (float) DeviceInfo.INSTANCE.pxToDp(DeviceInfo.INSTANCE.getScreenHeight()));
                // Sent as the string "1" or "0", not as a boolean.
                params.put("youngMode", VchatCloundConfig.INSTANCE.isYoungModeActive() ? "1" : "0");
                String roomMode;
                // Room values are added only while a room id is set; outside a room the page gets
                // none of these keys.
                if (!TextFormatUtils.isNullOrEmpty(RoomStateManager.getInstance().roomId)) {
                    if (RoomMemberManager.getInstance().ownerMember != null) {
                        params.put("ower_id", RoomMemberManager.getInstance().ownerMember.userid);
                    }

                    params.put("room_mod", RoomStateManager.getInstance().getRoomModeName());
                    params.put("room_type", RoomStateManager.getInstance().isCustomMode() ? 1 : 0);
                    // Layout values 14 and 10 map to "accompany"; every other layout maps to
                    // "talk".
                    if (RoomStateManager.getInstance().roomResponse.profile.layout == 14 || RoomStateManager.getInstance().roomResponse.profile.layout == 10) {
                        roomMode = "accompany";
                    } else {
                        roomMode = "talk";
                    }
                    params.put("roomMode", roomMode);
                }

                Bundle flutterPageIntentData = new Bundle();
                flutterPageIntentData.putString("url", pageName);
                flutterPageIntentData.putSerializable("url_param", (Serializable) params);
                flutterPageIntentData.putString("flutterview_transparency_mode", "transparent");
                if (isFullScreen) {
                    ARouter.getInstance().build("/app/flutter").with(flutterPageIntentData).navigation();
                } else {
                    ARouter.getInstance().build("/app/flutter_half_screen").with(flutterPageIntentData).navigation();
                }

            }
        }
    }
}
