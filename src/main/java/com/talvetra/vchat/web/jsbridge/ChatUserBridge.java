/*
 * Supplies a web bridge with a list of chat users. refreshChatUsers first asks the home message
 * fragment for up to maxCount profiles; if it gets any, it converts them and pushes them to the
 * listener at once. Otherwise the bridge registers itself as the view of the session presenter,
 * and showChatSessionListView later builds profiles from sessions, drops entries without a user or
 * session id and excluded ids, caps them at the stored count and pushes them the same way. The
 * listener and the cap are static, so the last value set applies to every caller.
 */
package com.talvetra.vchat.web.jsbridge;

import android.text.TextUtils;

import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.session.UserSession;
import com.talvetra.vchat.bb.common.user.UserProfile;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.module_group.callback.ChatSessionListView;
import com.talvetra.vchat.module_group.presenter.BasePresenter2;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.service.VchatSessionHelperService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChatUserBridge implements ChatSessionListView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single shared instance; the constructor is private, so all callers share the static listener
     * and cap below.
     */
    public static final ChatUserBridge INSTANCE = new ChatUserBridge();
    private static ChatUserListener chatUserListener;
    /**
     * Cap applied in showChatSessionListView; refreshChatUsers overwrites it on each call, so
     * sessions arriving later are cut to the most recent request.
     */
    private static int maxUserCount = 100;

    private ChatUserBridge() {
    }

    /**
     * Replaces any earlier listener; null silences later pushes, because each push checks the
     * listener first.
     */
    public final void setChatUserListener(ChatUserListener listener) {
        chatUserListener = listener;
    }

    public final void refreshChatUsers(int maxCount) {
        // Robust patch hook: when a loaded patch claims this method, the body below is skipped.
        if (PatchProxy.proxy(new Object[]{new Integer(maxCount)}, this, changeQuickRedirect, false, 63322, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stored before the fetch so the session fallback truncates to the same count as this
        // request.
        maxUserCount = maxCount;

        HomeMsgContainerFragment fragment = HomeTabSwitcher.INSTANCE.getMsgContainerFragment();
        // A missing fragment yields null profiles, which takes the fallback branch just like an
        // empty list.
        List<BaseProfileNoCompanionResponse.Profile> profiles = fragment == null ? null : fragment.getProfileList(maxCount);

        if (profiles != null && !profiles.isEmpty()) {
            List<ChatUserForBridge> userlist = toBridgeList(profiles);
            if (chatUserListener != null) {
                chatUserListener.chatUserJson(userlist);
            }
        } else {
            // Either the service or its presenter may be absent; then nothing is registered and no
            // list is pushed.
            VchatSessionHelperService helperService = ServiceManager.vchatSessionHelperService;
            BasePresenter2 presenter = helperService == null ? null : helperService.getSessionPresenter();

            if (presenter != null) {
                presenter.setView(this);
            }
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    }

    @Override
    public void showChatSessionListView(List<UserSession> sessions) {
        if (PatchProxy.proxy(new Object[]{sessions}, this, changeQuickRedirect, false, 63324, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (sessions == null) {
            return;
        }
        // Null or empty session lists push nothing, so the listener keeps whatever it last
        // received.
        if (sessions.size() == 0) {
            return;
        }
        List<BaseProfileNoCompanionResponse.Profile> profiles = new ArrayList();
        for (UserSession session : sessions) {
            UserProfile profile = session.getUser();
            if (profile == null || TextUtils.isEmpty(session.getSessionId())) {
                continue;
            }
            // Excluded ids come from cloud config; when it gives none, a fixed two-id default list
            // is used instead.
            List<String> customerServiceUserIds = VchatCloundConfig.INSTANCE.getCustomerServiceUserIds();
            if (customerServiceUserIds == null) {
                customerServiceUserIds = new ArrayList();
                customerServiceUserIds.add("10000");
                customerServiceUserIds.add("10001");
            }

            if (customerServiceUserIds.contains(session.getSessionId())) {
                continue;
            }
            BaseProfileNoCompanionResponse.Profile p = new BaseProfileNoCompanionResponse.Profile();
            p.userid = (session.getSessionId());
            p.name = (profile.getName());
            p.avatar = (profile.getAvatar());
            p.sex = (profile.getSex());
            profiles.add(p);
        }

        // Example: with maxUserCount 100 and 130 kept profiles, the else branch sends subList(0,
        // 100), the first 100 in session order.
        if (profiles.size() <= maxUserCount) {
            List<ChatUserForBridge> userlist = toBridgeList(profiles);
            if (chatUserListener != null) {
                chatUserListener.chatUserJson(userlist);
            }
        } else {
            List<BaseProfileNoCompanionResponse.Profile> profileList = profiles.subList(0, maxUserCount);
            List<ChatUserForBridge> userlist = toBridgeList(profileList);
            if (chatUserListener != null) {
                chatUserListener.chatUserJson(userlist);
            }
        }
    }

    /**
     * Copies avatar, sex as gender, name and user id into each ChatUserForBridge and adds a
     * small-size album image URL built from the avatar; null entries are skipped, and null or
     * empty input returns Kotlin's read-only empty list.
     */
    private List<ChatUserForBridge> toBridgeList(List<? extends BaseProfileNoCompanionResponse.Profile> profiles) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{profiles}, this, changeQuickRedirect, false, 63325, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (profiles == null || profiles.isEmpty()) {
            return CollectionsKt.emptyList();
        } else {
            List<ChatUserForBridge> userlist = new ArrayList();

            for (BaseProfileNoCompanionResponse.Profile profile : profiles) {
                if (profile == null) {
                    continue;
                }
                ChatUserForBridge user = new ChatUserForBridge();
                user.setAvatar(profile.avatar);
                user.setGender(profile.sex);
                user.setName(profile.name);
                user.setUserid(profile.userid);
                user.setFullAvatar(UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.SMALL));
                userlist.add(user);
            }
            return userlist;
        }
    }
}
