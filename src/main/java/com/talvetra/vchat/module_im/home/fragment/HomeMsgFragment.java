/*
 * Shows the chat session list of this tab. SessionListManager loads sessions and answers through
 * the HomeSessionCallback methods, which push them into SessionAdapter, while taps, long presses
 * and ignore clicks on rows open a chat or delete the session. initEvents uses the manager that
 * initData creates and the list view that onContentViewBound finds, so those two must run before
 * it. Most public methods are called from outside and return early until the adapter exists.
 * Unread counts are cleared in the adapter at once and in VchatMessageCache on ThreadDispatcher's
 * executor, and the unread total is broadcast afterwards.
 */
package com.talvetra.vchat.module_im.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.feeling.TodayFeelingEditDialog;
import com.talvetra.vchat.module_im.home.adapter.SessionAdapter;
import com.talvetra.vchat.module_im.home.presenter.SessionListManager;
import com.talvetra.vchat.module_im.home.view.HomeSessionCallback;
import com.talvetra.vchat.module_im.home.view.SessionSortWithUnreadPopup;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The messages tab of the message page: the session list that SessionListManager loads, shown
 * with SessionAdapter. HomeMsgContainerFragment hosts it and forwards its menu actions (clear
 * unread, sort, feeling status, challenge session) and the user, group and settled-room updates
 * here.
 */
public class HomeMsgFragment extends BaseFragment implements HomeSessionCallback {

    /**
     * Argument keys written by newInstance and read back by initArguments, so both sides must use
     * the same names.
     */
    private static final String KEY_IS_HOME = "isHome";
    private static final String KEY_DISPLAY_MODE = "displayMode";
    private static final String KEY_ALT_FLAG = "altFlag";

    private RecyclerView sessionRecyclerView;
    private LinearLayoutManager layoutManager;
    private SessionAdapter sessionAdapter;
    private SessionListManager presenter;
    private SessionSortWithUnreadPopup sortPopup;
    /**
     * Same default as initArguments uses, so a fragment made without arguments and one whose
     * arguments lack the key end up alike.
     */
    private boolean isHome = true;
    private String displayMode;
    /**
     * Kept equal to the default passed to args.getInt in initArguments, for the same reason as
     * isHome.
     */
    private int altFlag = 97;
    /**
     * Set at the end of initEvents; it stops a second setup and keeps postNotifyRefresh from
     * loading before the adapter exists.
     */
    private boolean initialized = false;

    /**
     * The values go into the arguments Bundle, not into fields, so they are still there when the
     * system re-creates the fragment; initData reads them back.
     */
    public static HomeMsgFragment newInstance(boolean isHome, String displayMode, int altFlag) {
        HomeMsgFragment fragment = new HomeMsgFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_HOME, isHome);
        args.putString(KEY_DISPLAY_MODE, displayMode);
        args.putInt(KEY_ALT_FLAG, altFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_msg;
    }

    @Override
    public void initArguments(Bundle args) {
        // With no arguments the fields keep their declared defaults.
        if (args != null) {
            isHome = args.getBoolean(KEY_IS_HOME, true);
            displayMode = args.getString(KEY_DISPLAY_MODE);
            altFlag = args.getInt(KEY_ALT_FLAG, 97);
        }
    }

    @Override
    public void initData() {
        initArguments(getArguments());
        // The manager is kept across repeated initData calls, but setView runs every time so it
        // always points at this fragment.
        if (presenter == null) {
            presenter = new SessionListManager();
        }
        presenter.setView(this);
    }

    @Override
    public void onContentViewBound(View contentView) {
        super.onContentViewBound(contentView);
        // initEvents calls setLayoutManager on this view, so the content view must be bound first.
        sessionRecyclerView = contentView.findViewById(R.id.chat_session_recycler_view);
    }

    @Override
    public void initEvents() {
        // A second run would build a new adapter and start another load, so it returns.
        if (initialized) {
            return;
        }
        layoutManager = new LinearLayoutManager(getContext());
        sessionRecyclerView.setLayoutManager(layoutManager);
        sessionAdapter = new SessionAdapter();
        sessionAdapter.setItemListener(new SessionAdapter.SessionItemListener() {
            @Override
            public void onItemClick(View view) {
                // Rows carry their session as the view tag; a tag of any other type is ignored.
                if (view.getTag() instanceof VchatSession) {
                    openChat((VchatSession) view.getTag());
                }
            }

            @Override
            public void onSessionAvatarClick(View view, VchatSession data) {
                openChat(data);
            }

            @Override
            public boolean onItemLongClick(View view) {
                // Returning false leaves the long press unconsumed when the row has no session or
                // the fragment is detached, because the confirm dialog needs a context.
                if (!(view.getTag() instanceof VchatSession) || getContext() == null) {
                    return false;
                }
                confirmDeleteSession((VchatSession) view.getTag());
                return true;
            }

            @Override
            public void onIgnoreClick(View view) {
                if (view.getTag() instanceof VchatSession) {
                    // Unlike a long press, the ignore click deletes at once, with no confirm
                    // dialog.
                    deleteSession((VchatSession) view.getTag());
                }
            }
        });
        sessionRecyclerView.setAdapter(sessionAdapter);
        // Set before the first load, so reloads through postNotifyRefresh are allowed from now on.
        initialized = true;
        // The first load passes false; every later reload from postNotifyRefresh passes true.
        presenter.loadSessionList(false);
        presenter.refreshTopSessions();
    }

    @Override
    public void refreshData() {
        postNotifyRefresh();
    }

    /** Reloads the session list from the local store. */
    public void postNotifyRefresh() {
        // Calls made before initEvents, or after onDestroy has dropped the manager, are ignored.
        if (presenter != null && initialized) {
            presenter.loadSessionList(true);
        }
    }

    public void onTabSelected() {
        postNotifyRefresh();
    }

    /**
     * The clear-unread icon of the page: asks first, then marks every session read.
     */
    @Override
    public void showLoadingDialog() {
        // The dialog needs a context, so nothing happens while detached; the sessions are marked
        // read only from the positive button.
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage("清除所有未读消息？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> markAllSessionsRead())
                .show();
    }

    /**
     * "Ignore unread" of the feeling menu: every session of the list is marked read, in the store
     * on the worker thread and in the list at once.
     */
    public void markAllSessionsRead() {
        if (sessionAdapter == null) {
            return;
        }
        // The ids are gathered before the adapter's counts are cleared, because afterwards no row
        // would count as unread. Example: rows with counts 2, 0 and 5 give two ids.
        List<String> unreadIds = new ArrayList<>();
        for (int i = 0; i < sessionAdapter.getItemCount(); i++) {
            VchatSession session = sessionAdapter.getSession(i);
            // Null rows and rows without a session id are skipped, since the store reset is keyed
            // by id.
            if (session != null && session.getUnReadCount() > 0 && !TextUtils.isEmpty(session.getSessionId())) {
                unreadIds.add(session.getSessionId());
            }
        }
        // The list changes at once on the main thread; the store catches up on the executor.
        sessionAdapter.clearUnreadCounts();
        // The lambda captures its own id list, so later changes to the adapter do not alter what
        // is reset.
        ThreadDispatcher.executor.execute(() -> {
            for (String id : unreadIds) {
                VchatMessageCache.getInstance().resetSessionUnReadSync(id);
            }
            // Sent once, after every reset, so listeners see the total only when the store has
            // been fully cleared.
            VchatMessageCache.sendUnreadCountMessageSync(true);
        });
    }

    /** The sort menu of the page; a new sort order re-sorts the list. */
    public void showPopupMenu(ImageView anchor) {
        // A second tap while the popup is open does nothing, so at most one popup is shown at a
        // time.
        if (getActivity() == null || (sortPopup != null && sortPopup.isShowing())) {
            return;
        }
        // A new popup is built on each opening; the field keeps the latest so onDestroy can
        // dismiss it.
        sortPopup = SessionSortWithUnreadPopup.Companion.create(getActivity(), false, tag -> null);
        sortPopup.setSortListener(() -> {
            if (sessionAdapter != null) {
                sessionAdapter.reloadSessions();
            }
        });
        sortPopup.showAsDropDown(anchor);
    }

    /** The today-feeling dialog; a chosen feeling is sent to the server. */
    public void showTodayFeelingDialog() {
        if (getActivity() == null) {
            return;
        }
        TodayFeelingEditDialog dialog = new TodayFeelingEditDialog();
        dialog.setOnItemClickListener(isHappy -> {
            // After onDestroy the manager is null and the chosen feeling is dropped.
            if (presenter != null) {
                presenter.reportHappyFeedback(isHappy);
            }
        });
        dialog.show(getChildFragmentManager(), "TodayFeelingEditDialog");
    }

    /** Puts the newest challenge session of the store into the list. */
    public void addChallengeSession() {
        if (sessionAdapter == null) {
            return;
        }
        // The store is read on the executor; the adapter change is posted to the list view so that
        // it runs on the main thread.
        ThreadDispatcher.executor.execute(() -> {
            VchatSession session = VchatMessageCache.getChallengeMessage();
            // With no challenge session in the store, or no list view, the list stays as it is.
            if (session == null || sessionRecyclerView == null) {
                return;
            }
            // The flag marks the row so that deleteChallengeSession can find and remove it later.
            session.isChallenge = true;
            sessionRecyclerView.post(() -> sessionAdapter.updateSession(session));
        });
    }

    public void deleteChallengeSession() {
        if (sessionAdapter == null) {
            return;
        }
        // Walks from the last row down, so removing a row never shifts a row still to be visited.
        // Example: with rows 0 to 3 and row 3 removed, the loop goes on at row 2, which is
        // unchanged.
        for (int i = sessionAdapter.getItemCount() - 1; i >= 0; i--) {
            VchatSession session = sessionAdapter.getSession(i);
            if (session != null && session.isChallenge) {
                sessionAdapter.removeSession(session);
            }
        }
    }

    /** The profiles of the first maxCount user sessions, newest first, for sharing. */
    public List<BaseProfileNoCompanionResponse.Profile> getShareProfiles(int maxCount) {
        // The result is an empty list, never null, while the adapter is not yet made.
        List<BaseProfileNoCompanionResponse.Profile> profiles = new ArrayList<>();
        if (sessionAdapter == null) {
            return profiles;
        }
        // Stops once maxCount profiles are gathered, so a maxCount of 0 or less gives an empty
        // list; rows are visited in the adapter's order.
        for (int i = 0; i < sessionAdapter.getItemCount() && profiles.size() < maxCount; i++) {
            VchatSession session = sessionAdapter.getSession(i);
            // Only sessions of type 1 give a user here; null rows and other types yield none.
            VchatUser user = session == null || session.getSessionType() != 1 ? null : session.getUser();
            // Rows with getOffical() equal to 1, or with no user id, are skipped and do not count
            // toward maxCount.
            if (user == null || user.getOffical() == 1 || TextUtils.isEmpty(user.getUserId())) {
                continue;
            }
            BaseProfileNoCompanionResponse.Profile profile = new BaseProfileNoCompanionResponse.Profile();
            profile.userid = user.getUserId();
            profile.name = user.getName();
            profile.avatar = user.getAvatar();
            profile.sex = user.getSex();
            profile.age = user.getAge();
            profile.ps_name = user.getPsName();
            profiles.add(profile);
        }
        return profiles;
    }

    public void updateUsers(List<VchatUser> users) {
        if (sessionAdapter == null || users == null) {
            return;
        }
        for (VchatUser user : users) {
            // A null entry, or a user with no session in the list, is skipped.
            VchatSession session = user == null ? null : sessionAdapter.getSessionByUserId(user.getUserId());
            if (session != null) {
                // The adapter's own session object gets the new user before its row is redrawn.
                session.setUser(user);
                sessionAdapter.updateSession(session);
            }
        }
    }

    public void updateGroupSession(VchatGroup group) {
        if (sessionAdapter != null && group != null) {
            sessionAdapter.updateGroup(group);
        }
    }

    public void updateSettleRoomSessions(RoomSettleSessionChangeInfo info) {
        if (sessionAdapter == null || info == null) {
            return;
        }
        // Each of the three lists may be null and is then skipped. Updates and additions both go
        // through updateRoomSession, and deletions run last, so a session found in both the added
        // and the deleted lists ends up removed.
        if (info.getUpdatedMySettleRoomSessionList() != null) {
            for (VchatSession session : info.getUpdatedMySettleRoomSessionList()) {
                sessionAdapter.updateRoomSession(session);
            }
        }
        if (info.getAddedMySettleRoomSessionList() != null) {
            for (VchatSession session : info.getAddedMySettleRoomSessionList()) {
                sessionAdapter.updateRoomSession(session);
            }
        }
        if (info.getDeletedMySettleRoomSessionList() != null) {
            for (VchatSession session : info.getDeletedMySettleRoomSessionList()) {
                sessionAdapter.removeRoomSession(session);
            }
        }
    }

    private void openChat(VchatSession session) {
        // A session with no real session id cannot be opened.
        if (session == null || TextUtils.isEmpty(session.getRealSessionId())) {
            return;
        }
        // Only types 1 and 2 open a chat; type 2 goes as a group, type 1 with its user's fields.
        if (session.getSessionType() != 1 && session.getSessionType() != 2) {
            return;
        }
        Bundle bundle = new Bundle();
        // The chat is keyed by getRealSessionId, not by getSessionId.
        bundle.putString("bundle_key_4_user_id", session.getRealSessionId());
        boolean group = session.getSessionType() == 2;
        bundle.putBoolean("bundle_key_4_is_group", group);
        // Name, gender and portrait are added only when the group or user object is there; the id,
        // the group flag and the source are sent in every case.
        if (group && session.getGroup() != null) {
            bundle.putString("bundle_key_4_user_nick_name", session.getGroup().getName());
        } else if (!group && session.getUser() != null) {
            VchatUser user = session.getUser();
            bundle.putString("bundle_key_4_user_nick_name", user.getPsName());
            bundle.putString("bundle_key_4_gender", user.getSex());
            bundle.putString("bundle_key_4_user_portrait_url", user.getAvatar());
        }
        bundle.putString("bundle_key_4_source", "session_list");
        // Opens the chat page through ARouter with the bundle built above.
        ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
    }

    private void confirmDeleteSession(VchatSession session) {
        // Reached only from the long-click handler, which has already checked that getContext() is
        // not null.
        new AlertDialog.Builder(getContext())
                .setMessage("删除该会话？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> deleteSession(session))
                .show();
    }

    private void deleteSession(VchatSession session) {
        if (sessionAdapter == null || presenter == null || session == null) {
            return;
        }
        // The row goes first so the list updates at once; then the manager deletes the session and
        // its messages, and the unread total is sent again.
        sessionAdapter.removeSession(session);
        presenter.deleteSessionAsync(session);
        presenter.deleteSessionMessages(session, "home msg delete");
        VchatMessageCache.sendUnreadCountMessage();
    }

    @Override
    public void showSessionList(SessionListManager.SessionLoadResult result) {
        if (result == null || sessionAdapter == null) {
            return;
        }
        // The result's list is copied so that appending the extras leaves it unchanged; a null
        // list becomes an empty one.
        List<VchatSession> sessions = result.sessions == null ? new ArrayList<>() : new ArrayList<>(result.sessions);
        // The notify, visitor, collapse and challenge sessions are appended in this fixed order
        // after the regular ones, and null ones are skipped. Example: 5 sessions with only a
        // visitor and a challenge session give 7 sessions for updateSessions.
        VchatSession[] extras = {result.notifySession, result.visitorSession, result.collapseSession, result.challengeSession};
        for (VchatSession extra : extras) {
            if (extra != null) {
                sessions.add(extra);
            }
        }
        sessionAdapter.updateSessions(sessions);
        // The unread total is sent after the adapter holds the new list.
        VchatMessageCache.sendUnreadCountMessage();
    }

    @Override
    public void showSessions(List<VchatSession> sessions) {
        if (sessions != null && sessionAdapter != null) {
            sessionAdapter.updateSessions(sessions);
        }
    }

    @Override
    public void showSessionItems(List<SessionListManager.SessionUserPair> items) {
        if (items == null || sessionAdapter == null) {
            return;
        }
        // Keyed by session id, so a session listed twice is handled once and the last pair wins.
        // Example: pairs A1, B, A2 leave A2 and B.
        Map<String, SessionListManager.SessionUserPair> byId = new HashMap<>();
        for (SessionListManager.SessionUserPair pair : items) {
            if (pair != null && pair.session != null && pair.session.getSessionId() != null) {
                byId.put(pair.session.getSessionId(), pair);
            }
        }
        for (SessionListManager.SessionUserPair pair : byId.values()) {
            // Spam-user sessions are removed from the store and dropped from the list, not
            // updated.
            if (pair.session.isSpamUser()) {
                VchatMessageCache.sessionRemove(pair.session.getSessionId(), "remove by spam user home");
                sessionAdapter.dropSession(pair.session);
            } else {
                // A pair without a user keeps the user the session already has.
                if (pair.user != null) {
                    pair.session.setUser(pair.user);
                }
                sessionAdapter.updateSessionInPlace(pair.session);
            }
        }
    }

    @Override
    public void showExtSessions(List<VchatExtSession> sessions) {
        if (sessionAdapter != null && sessions != null) {
            sessionAdapter.updateTopSessions(sessions);
        }
    }

    @Override
    public void removeSession(VchatSession session) {
        if (sessionAdapter != null && session != null) {
            sessionAdapter.removeSession(session);
        }
    }

    @Override
    public void updateSessionIds(HashSet<String> ids) {
        if (ids == null || sessionAdapter == null) {
            return;
        }
        // Ids not in the list are skipped; the adapter's own session object is updated or dropped,
        // the same way showSessionItems does it.
        for (String id : ids) {
            VchatSession session = sessionAdapter.getSessionById(id);
            if (session == null) {
                continue;
            }
            if (session.isSpamUser()) {
                VchatMessageCache.sessionRemove(id, "remove by spam user home");
                sessionAdapter.dropSession(session);
            } else {
                sessionAdapter.updateSessionInPlace(session);
            }
        }
    }

    @Override
    public void onRoomSettleChanged(VchatSession session, RoomSettleSessionChangeInfo info) {
        if (sessionAdapter != null && session != null) {
            sessionAdapter.updateRoomSession(session);
        }
    }

    @Override
    public void onToggleTopResult(VchatSession session, VchatResponse<ToggleTopSessionResponse> result) {
        // The row's top state changes only on an ok answer, and its value comes from the session's
        // isTopSessionStatus, not from the response.
        if (sessionAdapter != null && session != null && result != null && result.isOk()) {
            sessionAdapter.setSessionTop(session.getSessionId(), session.isTopSessionStatus());
        }
    }

    @Override
    public void showTopBanners(VchatResponse<MsgTopBannerResponse> first, VchatResponse<MsgTopBannerResponse> second) {
        // The banner belongs to HomeMsgContainerFragment.
    }

    @Override
    public void onTopBannerUpdated(VchatResponse<MsgTopBannerResponse> result) {
    }

    @Override
    public void onTopBannerRefreshed(VchatResponse<MsgTopBannerResponse> result) {
    }

    @Override
    public void onLoadFinished(boolean refresh, VchatResponse<Object> result) {
        // The feeling result reaches HomeMsgContainerFragment through its ResponseEvent.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sort popup is dismissed so that it does not stay on screen after the fragment is
        // gone.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        // The view is detached before the field is cleared; afterwards the null manager makes
        // postNotifyRefresh, deleteSession and the feeling callback do nothing.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
