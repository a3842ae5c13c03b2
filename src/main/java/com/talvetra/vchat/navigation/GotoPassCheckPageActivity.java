/*
 * Opens the page named pass_check_page through the /app/flutter route with a transparent view. It
 * pulls an optional innersource value out of the JSON in the prm argument. It then adds the
 * current room id, the room owner's user id and the signed-in user id before navigating.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoPassCheckPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> arguments, ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{context, arguments, resultCallback}, this, changeQuickRedirect, false, 58937, new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // Stays empty unless prm holds an innersource string that isBlank does not reject.
        String flutterInnerSource = "";
        try {
            // A missing or malformed prm makes the JSONObject constructor throw JSONException.
            // That exception is caught below, so navigation still happens with an empty
            // innersource.
            JSONObject jsonObject = new JSONObject(arguments.get("prm") == null ? "" : arguments.get("prm"));
            // Example: prm of {"innersource":"banner"} sets flutterInnerSource to banner, while a
            // value rejected by isBlank leaves it empty.
            if (jsonObject.has("innersource") && !TextFormatUtils.isBlank(jsonObject.getString("innersource"))) {

                flutterInnerSource = jsonObject.getString("innersource");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        Bundle bundle = new Bundle();
        bundle.putString("url", "pass_check_page");
        HashMap<String, String> params = new HashMap<>();
        params.put("innersource", flutterInnerSource);
        // roomId falls back to an empty string when isNullOrEmpty accepts the current room id, and
        // ownerId does so when no owner member is set.
        params.put("roomId", TextFormatUtils.isNullOrEmpty(RoomStateManager.getInstance().roomId) ? "" : RoomStateManager.getInstance().roomId);
        params.put("ownerId", RoomMemberManager.getInstance().ownerMember != null ? RoomMemberManager.getInstance().ownerMember.userid : "");
        params.put("userId", AccountHelper.getCurrentUserId());
        bundle.putSerializable("url_param", params);
        bundle.putString("flutterview_transparency_mode", "transparent");
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/flutter").with(bundle).navigation();


    }
}
