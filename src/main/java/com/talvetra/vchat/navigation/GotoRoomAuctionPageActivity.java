/*
 * Opens the auction dialog as a transparent half-screen page named "auction_started_dialog". The
 * arguments in "url_param" are the caller's user id, the room id, a role string and a JSON list of
 * the members now on mic, ordered by seat number. A host or room owner gets the dialog at once.
 * Anyone else gets it only after the server reports a running auction, or when that request fails.
 * finishCurrentActivity closes the top screen only when it is this same dialog, so it undoes
 * gotoAction.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvetra.vchat.activity.VchatFlutterHalfScreenActivity;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.AuctionStatus;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 跳转拍卖页
 */
public class GotoRoomAuctionPageActivity implements BaseGotoNavigationHandler {

    /**
     * Ignores queryMap and callback, because every argument comes from the room and account
     * singletons. The page may open later, inside a network callback, rather than before this
     * method returns.
     */
    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "auction_started_dialog");
        JsonArray jsonArray = new JsonArray();
        // When the manager has no on-mic list, userList is sent as the empty array "[]".
        if (RoomMemberManager.getInstance().getOnMicList() != null) {
            // Sorting a copy leaves the order of the manager's own list unchanged.
            List<RoomMemberInfo> list = new ArrayList<>(RoomMemberManager.getInstance().getOnMicList());
            Collections.sort(list, new Comparator<RoomMemberInfo>() {
                @Override
                public int compare(RoomMemberInfo o1, RoomMemberInfo o2) {
                    // Sorts in ascending seat order, so members on seats 3, 1 and 2 are sent in
                    // the order 1, 2, 3.
                    return Integer.compare(o1.mic.number, o2.mic.number);
                }
            });
            // Each member becomes one object with participantId, avatar and name, and the objects
            // keep the sorted seat order.
            for (RoomMemberInfo info : list) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("participantId", info.userid);
                jsonObject.addProperty("avatar", info.avatar);
                jsonObject.addProperty("name", info.name);
                jsonArray.add(jsonObject);
            }
        }
        HashMap<String, Object> stringHashMap = new HashMap<>();
        stringHashMap.put("userId", AccountHelper.getSelfUserId());
        stringHashMap.put("roomId", RoomStateManager.getInstance().roomId);
        stringHashMap.put("isFullScreen", false);
        // Only the host or room owner is sent as "host"; everyone else gets an empty role.
        stringHashMap.put("userRole", RoomMemberManager.getInstance().isSelfHostOrRoomOwner() ? "host" : "");
        // The list is passed as JSON text, not as a structured value, for example
        // [{"participantId":"…","avatar":"…","name":"…"}].
        stringHashMap.put("userList", jsonArray.toString());

        bundle.putSerializable("url_param", stringHashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        // The host or room owner opens the dialog at once; the others first ask the server
        // whether an auction is running.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
        } else {
            // The request is bound to whichever activity is on top at this moment. The bundle
            // built above is captured and reused if the callback later opens the page.
            NetRequests.subscribe3(ActivityTracker.INSTANCE.getTopActivity(), ServiceLocator.instance.createDefaultService(RoomApi.class).getCurrentAuction(RoomStateManager.getInstance().roomId, true), new ResponseCallback<AuctionStatus>() {
                @Override
                public void onSuccess(VchatResponse<AuctionStatus> response) {
                    // When the response is not ok or no auction is running, nothing opens and the
                    // caller is not told.
                    if (response.isOk() && response.getData().getInAuction()) {
                        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A failed lookup still opens the dialog, so a network error never hides it.
                    ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
                }
            });
        }
    }

    /**
     * Closes the top activity only when both checks pass: it must be a
     * VchatFlutterHalfScreenActivity, and its "url" extra must be "auction_started_dialog".
     */
    public static void finishCurrentActivity () {
        if (ActivityTracker.INSTANCE.getTopActivity().getClass() == VchatFlutterHalfScreenActivity.class
                && ActivityTracker.INSTANCE.getTopActivity().getIntent().getExtras().getString("url").equals("auction_started_dialog")) {
            ActivityTracker.INSTANCE.getTopActivity().finish();
        }
    }
}
