/*
 * Closes the room gift panel and opens a Lua-rendered lucky-gift page as a fragment over the
 * current activity. gotoAction first dismisses the panel found by findGiftPanelWindowV2Dialog. It
 * then resolves the hosting FragmentActivity, reads the target user id from the gift panel state,
 * and attaches a MuaFragment whose script URL carries that id.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.mln.fragment.MuaFragment;
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class GotoGoodLuckGiftPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58912, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        BbcGiftPanelWindowV2 mGiftPanelWindowV2 = this.findGiftPanelWindowV2Dialog(context);
        // Dismissal happens even when a later step ends early, e.g. when no room member is set.
        // isAdded skips a fragment that is no longer attached, and the state-loss variant lets the
        // dismissal go through after state is saved.
        if (mGiftPanelWindowV2 != null && mGiftPanelWindowV2.isAdded()) {
            mGiftPanelWindowV2.dismissAllowingStateLoss();
        }

        // Unlike findGiftPanelWindowV2Dialog, which needs the context itself to be an
        // AppCompatActivity, this step resolves the activity through findActivity.
        Activity activity = com.talvetra.vchat.bb.common.dimen.ContextKt.findActivity(context);
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)activity;
            RoomMemberInfo roomMember = GiftPanelState.INSTANCE.getRoomMember();
            String userId = roomMember == null ? null : roomMember.userid;
            // A missing member or an empty user id ends the call without opening anything.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            Bundle params = new Bundle();
            // The user id is appended as-is as the last query parameter of the script URL.
            params.putString("LUA_URL", "https://h5.example/fep/app/app-lua/app-lua/v-/1.x/sources/luck_home.lua?bid=1003671&userId=" + userId);
            MuaFragment muaFragment = new MuaFragment();
            muaFragment.setArguments(params);
            // Attaches the fragment at a height of 654 dp under the tag "luck_home.lua".
            muaFragment.attachFragment(fragmentActivity, DensityUtil.dp2px(654F), true, "luck_home.lua");
        }
    }

    /**
     * Looks up the gift panel by fragment tag in the activity's support fragment manager. The tag
     * comes from the gift window service, with "RoomGiftPanelWindowV2" used when that is null or
     * empty. A context that is not an AppCompatActivity gives null.
     */
    private BbcGiftPanelWindowV2 findGiftPanelWindowV2Dialog(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 58913, new Class[]{Context.class}, BbcGiftPanelWindowV2.class);
        if (result.isSupported) {
            return (BbcGiftPanelWindowV2) result.result;
        } else {
            if (context instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity)context;
                return (BbcGiftPanelWindowV2)activity.getSupportFragmentManager().findFragmentByTag(TextFormatUtils.isNullOrEmpty(ServiceManager.bbcRoomGiftWindowService.getGiftPanelTag()) ? "RoomGiftPanelWindowV2" : ServiceManager.bbcRoomGiftWindowService.getGiftPanelTag());
            }
            return null;
        }
    }
}
