/*
 * Reports a potential-star event for the room held by RoomStateManager. The JSON in params under
 * "prm" is flattened into a map, and the current room id is added to it. The map is handed to
 * RoomPotentialStarPresenter.reportStar only when RoomStateManager reports a room id.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.module_room.presenter.RoomPotentialStarPresenter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoHandlePotentialStarJoinRoom implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback callback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58919,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // If prm is missing or is not valid JSON, the exception skips the whole copy. The map then
        // stays empty and is still reported when a room id exists.
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String) params.get("prm"));
            // Put into the JSON before the copy, so the current room id replaces any roomId sent
            // in prm.
            jsonObject.put("roomId",RoomStateManager.getInstance().roomId);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (RoomStateManager.getInstance().hasRoomId())
            new RoomPotentialStarPresenter().reportStar(map);
    }
}
