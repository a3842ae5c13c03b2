/*
 * Gives Lua scripts share actions, fan notifications, invite bookkeeping, a recent-user list and
 * the app version code, each forwarded to an app singleton. The constructor keeps the Globals and
 * the Context taken from the LuaViewManager behind them, and release() drops both. getRecentlyList
 * builds maps with the keys userId, avatar, sex and name. It builds them either at once from the
 * home room profiles or later from sessions a presenter delivers. It hands them to the Lua
 * callback only while the Globals are still alive.
 */
package com.talvetra.vchat.mln.lua.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.fun.ud.UDArray;
import com.talvetra.mls.LuaViewManager;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.thridparty.wechat.VchatShareWXType;
import com.talvetra.vchat.app.common.ActivityStack;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.session.UserSession;
import com.talvetra.vchat.chat.common.util.ListUtil;
import com.talvetra.vchat.mln.share.ShareHelper;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.module_group.presenter.BasePresenter2;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.widget.popupwindow.InviteJoinApiHelper;
import com.talvetra.vchat.module_room.widget.popupwindow.InviteSecretKeyDialog;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomInviteTextProvider;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

@LuaClass
public class UDShareBridge {
    /**
     * Used to build the UDArray results and checked before each callback; null once release() has
     * run.
     */
    protected Globals globals;
    protected Context context;

    public UDShareBridge(Globals globals, LuaValue[] init) {
        this.globals = globals;
        // Assumes the Globals' Java user data is a LuaViewManager; any other type makes this cast
        // throw.
        Context context = ((LuaViewManager) globals.getJavaUserdata()).context;
        this.context = context;
    }

    /**
     * After this, the Globals checks in getRecentlyList and sendUserList skip every callback.
     */
    public void release() {
        this.globals = null;
        this.context = null;
    }

    @LuaBridge
    public void shareVxCircle() {
        // The same status text serves as both the title and the content of the circle share.
        String inviteStr = RoomInviteTextProvider.INSTANCE.getStatusTextWithOwner();
        ShareHelper.INSTANCE.shareToWx(VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS, inviteStr, inviteStr);
    }

    @LuaBridge
    public void shareVxFriend() {
        // A friend share sends the invite text as the title and the activity status as the
        // content.
        String title = RoomInviteTextProvider.INSTANCE.getInviteText();
        String content = RoomInviteTextProvider.INSTANCE.getActivityStatusText();
        ShareHelper.INSTANCE.shareToWx(VchatShareWXType.SHARE_2_SESSION, title, content);
    }

    @LuaBridge
    public void shareQQ() {
        ShareHelper.INSTANCE.shareToQq();
    }

    @LuaBridge
    public void shareQQZone() {
        ShareHelper.INSTANCE.shareToQzone();
    }

    @LuaBridge
    public void copySecret() {
        // The dialog needs an Activity, so when the stack has no top activity nothing is shown.
        Activity activity = ActivityStack.INSTANCE.getTopActivity();
        if (activity != null) {
            new InviteSecretKeyDialog(activity).show();
        }
    }

    @LuaBridge
    public void roomFans() {
        // roomFans sends the room owner's id with "1", while noticeFans sends the own user id with
        // "0"; both use the current room id.
        InviteJoinApiHelper.INSTANCE.informFans(RoomMemberManager.getInstance().getOwnerUserId(), RoomStateManager.getInstance().roomId, "1");
    }

    @LuaBridge
    public void noticeFans() {
        InviteJoinApiHelper.INSTANCE.informFans(AccountHelper.getSelfUserId(), RoomStateManager.getInstance().roomId, "0");
    }

    @LuaBridge
    public boolean hasSendInRoom(String remoteId) {
        // remoteId is null when the Lua caller passed no string, as the wrapper converts only
        // strings.
        return InviteCache.INSTANCE.isInvited(remoteId);
    }

    @LuaBridge
    public void markInviteUserWithRoomId(String remoteId, String roomId) {
        // Pairs the user with a room; hasSendInRoom later checks by remoteId alone.
        InviteCache.INSTANCE.add(remoteId, roomId);
    }

    @LuaBridge
    public void getRecentlyList(LVCallback callback) {
        // The profile branch runs only when the home room service exists and isHomeDataLoading()
        // returns true. Every other case goes to the session presenter below.
        if (ServiceManager.homeRoomPageService != null && ServiceManager.homeRoomPageService.isHomeDataLoading()) {
            List<BaseProfileNoCompanionResponse.Profile> profileList = ServiceManager.homeRoomPageService.getProfiles(10);
            List<Map<String, String>> data = new LinkedList<>();
            for (int i = 0; i < profileList.size(); i++) {
                BaseProfileNoCompanionResponse.Profile profile = profileList.get(i);
                if (profile != null) {
                    // Skips the profile whose userid equals "10605" and any user the message
                    // helper reports a message for. Profiles [A, B with a message, null] give [A].
                    if (TextUtils.equals(profile.userid, "10605") || ServiceManager.vchatMessageHelperService.hasMessage(profile.userid)) {
                        continue;
                    }
                    Map<String, String> item = profileToMap(profile);
                    if (item != null) {
                        data.add(item);
                    }
                }
            }
            UDArray array = new UDArray(globals, data);
            // A missing callback or destroyed Globals means the built array is dropped and Lua
            // gets nothing.
            if (callback != null && globals != null && !globals.isDestroyed()) {
                callback.call(array);
            }
        } else {
            // Fall back to loading the user list from the session presenter
            if (ServiceManager.vchatSessionHelperService != null) {
                BasePresenter2 basePresenter2 = ServiceManager.vchatSessionHelperService.getSessionPresenter();
                if (basePresenter2 != null) {
                    // The lambda runs when the presenter hands sessions to its view, so results
                    // reach Lua through sendUserList rather than from this call.
                    basePresenter2.setView((sessions) -> {
                        sendUserList(callback, basePresenter2, sessions);
                    });
                    basePresenter2.onDestroy();
                }
            }
        }
    }

    /**
     * A null or empty session list yields an empty array for Lua. Otherwise each usable session
     * becomes one map, and the presenter's view is detached after delivery.
     */
    private void sendUserList(final LVCallback callback, final BasePresenter2 basePresenter2, final List sessions) {
        if (ListUtil.isListEmpty(sessions)) {
            UDArray array = new UDArray(globals, new LinkedList<Map<String, String>>());
            if (callback != null && globals != null && !globals.isDestroyed()) {
                callback.call(array);
            }
            return;
        }
        List<Map<String, String>> data = new LinkedList<>();
        for (int i = 0; i < sessions.size(); i++) {
            // Each element must be a UserSession; any other type throws ClassCastException here.
            UserSession session = (UserSession) sessions.get(i);
            if (session == null || session.getUser() == null) {
                continue;
            }
            // Same four keys as profileToMap, so Lua sees one item shape from either source.
            Map<String, String> item = new HashMap<>();
            item.put("userId", safeString(session.getUser().getUserId()));
            item.put("avatar", safeString(session.getUser().getAvatar()));
            item.put("sex", safeString(session.getUser().getSex()));
            item.put("name", safeString(session.getUser().getName()));
            data.add(item);
        }
        UDArray array = new UDArray(globals, data);
        if (callback != null && globals != null && !globals.isDestroyed()) {
            callback.call(array);
        }
        basePresenter2.detachView();
    }

    /**
     * Returns null only for a null profile; the caller leaves such entries out.
     */
    private Map<String, String> profileToMap(BaseProfileNoCompanionResponse.Profile profile) {
        if (profile == null) {
            return null;
        }
        Map<String, String> item = new HashMap<>();
        item.put("userId", safeString(profile.userid));
        item.put("avatar", safeString(profile.avatar));
        item.put("sex", safeString(profile.sex));
        item.put("name", safeString(profile.name));
        return item;
    }

    /**
     * Turns null and "" into "", so no value in the item maps is ever null; a null avatar becomes
     * "".
     */
    private String safeString(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    @LuaBridge
    public int getInnerVersion() {
        // The int version code reaches Lua as a number.
        return DeviceInfo.INSTANCE.getVersionCode();
    }
}
