/*
 * Opens the room level page as a transparent page 522dp tall through the helper service. Optional
 * roomId, ownerId and innersource values are read from the JSON in the "prm" query entry, and a
 * blank value is ignored. A missing room id falls back to the current room, and a missing owner id
 * falls back to the room's owner member. Any room gift panel that is showing is closed before the
 * page opens.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2;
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
 * 跳转房间等级页
 */
public class GotoRoomLevelPageActivity implements BaseGotoNavigationHandler {


    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        String offerRoom = "";
        String ownerId = "";
        String innerSouces = "";
        try {
            // A missing "prm" becomes the empty string, which the JSON parser rejects with
            // JSONException. The catch then leaves all three values empty, so the defaults below
            // apply.
            JSONObject roomParam = new JSONObject(queryMap.get("prm") == null ? "" : queryMap.get("prm"));
            if (roomParam.has("roomId") && !TextFormatUtils.isBlank(roomParam.getString("roomId"))) {
                offerRoom = roomParam.getString("roomId");
            }
            if (roomParam.has("ownerId") && !TextFormatUtils.isBlank(roomParam.getString("ownerId"))) {
                ownerId = roomParam.getString("ownerId");
            }
            if(roomParam.has("innersource")  && !TextFormatUtils.isBlank(roomParam.getString("innersource"))){
                innerSouces = roomParam.getString("innersource");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs before the activity check, so the gift panel can be closed even when no page opens
        // afterwards.
        BbcGiftPanelWindowV2 giftPanel = findGiftPanelWindowV2Dialog(context);
        // isAdded keeps dismissal to a panel that is attached. dismissAllowingStateLoss also works
        // after the activity has saved its state.
        if(giftPanel!=null&&giftPanel.isAdded()){
            giftPanel.dismissAllowingStateLoss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "RoomLevelMainPage");
        HashMap<String, Object> stringHashMap = new HashMap<>();

        stringHashMap.put("roomId", TextFormatUtils.isBlank(offerRoom) ? RoomStateManager.getInstance().roomId : offerRoom);
        // A blank ownerId uses the owner member's userid, or "" when the room has no owner member.
        stringHashMap.put("ownerId", TextFormatUtils.isBlank(ownerId) ? RoomMemberManager.getInstance().ownerMember == null ? "" : RoomMemberManager.getInstance().ownerMember.userid : ownerId);
        // innersource has no fallback and is sent as "" when absent.
        stringHashMap.put("innersource", innerSouces);

        bundle.putSerializable("url_param", stringHashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");

        // When the context does not resolve to a FragmentActivity, nothing opens and no error is
        // reported.
        Activity activity = ContextUtils.findActivity(context);
        if (activity instanceof FragmentActivity) {
            // The helper service is attached to this activity before it is asked to open the page
            // on it.
            ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) activity);

            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs(((FragmentActivity) activity), DensityUtil.dpToPx(522.0F), true, "RoomLevelMainPage", bundle);
        }
    }

    /**
     * Finds the gift panel fragment by tag. The tag is "RoomGiftPanelWindowV2" unless the gift
     * window service returns a non-empty tag of its own.
     */
    private BbcGiftPanelWindowV2 findGiftPanelWindowV2Dialog(Context context) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String tag = "RoomGiftPanelWindowV2";
            if (!TextFormatUtils.isNullOrEmpty(ServiceManager.bbcRoomGiftWindowService.getGiftPanelTag())) {
                tag = ServiceManager.bbcRoomGiftWindowService.getGiftPanelTag();
            }
            BbcGiftPanelWindowV2 giftPanelWindowV2Dialog = (BbcGiftPanelWindowV2) fragmentManager.findFragmentByTag(tag);
            return giftPanelWindowV2Dialog;
        }
        // Returns null for any context that is not an AppCompatActivity, and findFragmentByTag
        // also gives null when no fragment has the tag.
        return null;
    }
}
