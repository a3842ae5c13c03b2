/*
 * Shows a list of chat sessions in the adapter's like-voice mode, filled by a SessionListManager
 * that reports back through the HomeSessionCallback methods. initData creates the manager and
 * registers two event subscribers. onContentViewBound then finds the list and the empty-view stub,
 * and initEvents builds the adapter and starts loading the hidden sessions, so the adapter and
 * layout manager exist only after initEvents. Taps open the chat route, ignore taps delete a
 * session, and bus events remove or update rows; after most changes refreshEmptyView toggles a
 * placeholder. onDestroy detaches the manager and unregisters both subscribers.
 */
package com.talvetra.vchat.module_im.likevoice.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.TextEvent;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.res.R;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.event.SessionEvent;
import com.talvetra.vchat.module_im.dispatch.subscriber.ImConnectionSubscriber;
import com.talvetra.vchat.module_im.dispatch.subscriber.ImHeartbeatSubscriber;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.home.adapter.SessionAdapter;
import com.talvetra.vchat.module_im.home.presenter.SessionListManager;
import com.talvetra.vchat.module_im.home.view.HomeSessionCallback;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;
import com.talvetra.vchat.satistics.log.MakeFriendsLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Most HomeSessionCallback methods are left empty here; only showSessions, showSessionItems and
 * updateSessionIds change the list.
 */
public class LikeVoiceMsgSessionFragment extends BaseFragment implements HomeSessionCallback {

    private RecyclerView sessionRecyclerView;
    /**
     * Stub for the empty placeholder; it is inflated at most once, by refreshEmptyView, which
     * keeps the resulting view in emptyTextView.
     */
    private ViewStub emptyViewStub;

    private SessionAdapter sessionAdapter;
    /**
     * Created in initEvents; showSessionItems and updateSessionIds read its visible range and
     * return early while it is still null.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Created in initData if absent and set to null in onDestroy after detachView.
     */
    private SessionListManager sessionPresenter;

    /**
     * Null until the stub is first inflated; afterwards it is only switched between VISIBLE and
     * GONE.
     */
    private TextView emptyTextView;

    /**
     * Set at the end of initEvents, so a second call returns before the layout manager, adapter
     * and listeners are rebuilt or sessions are loaded again.
     */
    private boolean initialized = false;

    /**
     * Only released in onDestroy, where it is removed as a lifecycle observer and dismissed.
     */
    private HAlertDialog dialog;

    @Override
    public void initArguments(Bundle args) {

    }

    @Override
    public void initData() {
        // When the PatchProxy lookup reports the call as supported, the body is skipped; most
        // methods below open with the same guard, each with its own number.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37012, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // An existing manager is reused, so a repeated initData only sets the view again and
        // registers the subscribers again.
        if (sessionPresenter == null){
            sessionPresenter = new SessionListManager();
        }
        sessionPresenter.setView(this);
        // Event delivery starts here and is undone by the unregister calls in onDestroy.
        sessionEventSubscriber.register();
        blackListSubscriber.register();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_like_voice_msg_session;
    }

    @Override
    public void onContentViewBound(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 37013, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onContentViewBound(contentView);
        // Only looks up views; initEvents later attaches the layout manager and adapter to this
        // list.
        sessionRecyclerView = (RecyclerView) contentView.findViewById(R.id.chat_session_recycler_view);
        emptyViewStub = (ViewStub) contentView.findViewById(R.id.chat_session_empty_layout);
    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37014, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (initialized){
            return;
        }
        // The back arrow finishes the hosting activity through onBackClicked.
        contentView.findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        layoutManager = new LinearLayoutManager(getContext());
        sessionRecyclerView.setLayoutManager(layoutManager);
        // Zeroing every animation duration makes inserts, removals, moves and in-place updates
        // show at once.
        RecyclerView.ItemAnimator animator = sessionRecyclerView.getItemAnimator();
        if (animator != null){
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            animator.setAddDuration(0);
        }
        sessionAdapter = new SessionAdapter();
        // Like-voice mode is set before the adapter is attached to the list.
        sessionAdapter.setLikeVoiceMode(true);
        sessionAdapter.setItemListener(new SessionAdapter.SessionItemListener() {
            @Override
            public void onSessionAvatarClick(View v, VchatSession s) {

            }

            @Override
            public void onItemClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37026, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Logs the tap with the chat label; the ignore path uses the same call with the
                // ignore label.
                MakeFriendsLog.INSTANCE.logClickChatFoldSessionButton("chat");
                // The tapped view carries its session as its tag.
                VchatSession session = (VchatSession) v.getTag();

                Bundle bundle = new Bundle();
                // The chat screen is keyed by the real session id; a fake id is added only when it
                // is non-empty.
                bundle.putString("bundle_key_4_user_id", session.getRealSessionId());
                String fakeSessionId = session.getFakeSessionId();
                if (!TextUtils.isEmpty(fakeSessionId)){
                    bundle.putString("bundle_key_4_fake_user_id", fakeSessionId);
                }
                // Type 2 sessions are treated as groups: the group name, when present, and the
                // group flag are sent, with no spam check.
                if (session.getSessionType() == 2) {
                    VchatGroup g = session.getGroup();
                    if (g != null) {
                        bundle.putString("bundle_key_4_user_nick_name", g.getName());
                    }
                    bundle.putBoolean("bundle_key_4_is_group", true);
                } else {
                    // For other types the user fields are sent only when a user is loaded, and a
                    // user with is_spam equal to 1 gets a toast and no navigation. With no user,
                    // the chat opens with only the ids, source and flag.
                    if (session.getUser() != null) {
                        if(session.getUser().getIs_spam() == 1){
                            ToastUtil.INSTANCE.show("用户帐号异常");
                            return;
                        }
                        bundle.putString("bundle_key_4_user_nick_name", session.getUser().getPsName());
                        bundle.putString("bundle_key_4_gender", session.getUser().getSex());
                        bundle.putString("bundle_key_4_user_portrait_url", session.getUser().getAvatar());
                        bundle.putBoolean("bundle_key_4_is_group", false);
                        bundle.putBoolean("bundle_key_4_show_follow_bar", true);
                    }
                }
                // The source is like_feed for type 4 sessions and like_voice for every other type,
                // groups included.
                if (session.getSessionType() == 4){
                    bundle.putString("bundle_key_4_source", "like_feed");
                }else {
                    bundle.putString("bundle_key_4_source", "like_voice");
                }
                // Every launch from this list sets this flag, whatever the session type.
                bundle.putBoolean("bundle_key_4_from_like_hi", true);

                ARouter.getInstance()
                        .build("/im_module/chat")
                        .with(bundle).navigation();
            }

            @Override
            public void onIgnoreClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37027, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Ignoring a row removes it and deletes it from storage through
                // deleteSessionFromMenu.
                VchatSession session = (VchatSession) v.getTag();
                deleteSessionFromMenu(session);
            }

            @Override
            public boolean onItemLongClick(View view) {
                // Returning false reports long presses as not consumed.
                return false;
            }
        });
        sessionAdapter.setActionListener(new SessionAdapter.SessionActionListener() {
            @Override
            public void onRequestGroupMemberName(VchatSession session, String nameId) {

            }

            @Override
            public void onRequestRoomInfo(VchatSession session) {

            }

            @Override
            public void onRequestUserInfo(VchatSession session) {
                // Fills in missing group or user data for a row the adapter asked about; once
                // onDestroy has cleared the manager, requests are dropped.
                if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37029, new Class[]{VchatSession.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (sessionPresenter == null){
                    return;
                }
                // Groups come from getGroupForSession and users from getUserForSession with true
                // as its second argument; the row is redrawn only when the lookup returns a value,
                // so a null result leaves it unchanged.
                if (session.getSessionType() == 2) {
                    VchatGroup vchatGroup = sessionPresenter.getGroupForSession(session);
                    if (vchatGroup != null) {
                        session.setGroup(vchatGroup);
                        sessionAdapter.updateSession(session);
                    }
                } else {
                    VchatUser vchatUser = sessionPresenter.getUserForSession(session,true);
                    if (vchatUser != null) {
                        session.setUser(vchatUser);
                        sessionAdapter.updateSession(session);
                    }
                }
            }
        });
        sessionRecyclerView.setAdapter(sessionAdapter);
        // Loading starts only after the adapter and layout manager exist, since the show and
        // update callbacks below use both.
        sessionPresenter.loadHiddenSessions();
        initialized = true;
    }

    private void onBackClicked(View v){
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37020, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // When the interceptor rejects the tap, nothing happens.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        // getActivity returns null once the fragment is detached, and finishing is then skipped.
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void showTopBanners(VchatResponse<MsgTopBannerResponse> top1, VchatResponse<MsgTopBannerResponse> rest3) {
        //no banner here, do nothing.
    }

    @Override
    public void showSessionItems(List<SessionListManager.SessionUserPair> sessionUserPair) {
        // Refreshes rows from a batch of session and user pairs; a null or empty batch, or a call
        // before initEvents, does nothing.
        if (PatchProxy.proxy(new Object[]{sessionUserPair}, this, changeQuickRedirect, false, 37015, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (sessionUserPair == null || sessionUserPair.isEmpty()) {
            return;
        }
        if (layoutManager == null || sessionAdapter == null) {
            return;
        }

        // Indexes pairs by session id; pairs without a session or id are skipped, and a later pair
        // with the same id replaces an earlier one.
        Map<String, SessionListManager.SessionUserPair> sessionUserPairMap = new HashMap<>();
        for (SessionListManager.SessionUserPair pair : sessionUserPair){
            if (pair == null || pair.session == null || pair.session.getSessionId() == null){
                continue;
            }
            sessionUserPairMap.put(pair.session.getSessionId(), pair);
        }
        // Only rows between the first and last visible positions are matched first. For example,
        // with rows 3 to 7 on screen, a pair for the row at 5 is handled in this loop, while pairs
        // for rows off screen stay in the map for the second loop.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // check if any session has become spam user
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            VchatSession session = sessionAdapter.getSession(i);
            if (session != null){
                // remove takes the pair out of the map, so each visible match is handled once and
                // never reaches the second loop.
                SessionListManager.SessionUserPair pair = sessionUserPairMap.remove(session.getSessionId());
                if (pair != null && pair.session != null) {
                    // The pair's session, not the row's own object, is what gets dropped or
                    // written into the row.
                    if (pair.session.isSpamUser()) {
                        // these items will be removed entirely.
                        VchatMessageCache.sessionRemove(pair.session.getSessionId(), "remove by spam user 7");
                        sessionAdapter.dropSession(pair.session);
                    } else {
                        // non spam user, can be updated in place
                        sessionAdapter.updateSessionInPlace(pair.session);
                    }
                }
            }
        }
        // Leftover pairs belong to rows off screen or not in the list; only spam ones are acted
        // on, and non-spam leftovers cause no change here.
        for (Map.Entry<String, SessionListManager.SessionUserPair> e : sessionUserPairMap.entrySet()){
            SessionListManager.SessionUserPair pair = e.getValue();
            if (pair != null && pair.session != null && pair.session.isSpamUser()) {
                VchatMessageCache.sessionRemove(pair.session.getSessionId(), "remove by spam user 8");
                sessionAdapter.dropSession(pair.session);
            }
        }
        // The map is local, so clearing it only releases the entries early.
        sessionUserPairMap.clear();
    }

    @Override
    public void showSessions(List<VchatSession> vchatSessions) {
        if (PatchProxy.proxy(new Object[]{vchatSessions}, this, changeQuickRedirect, false, 37016, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list leaves the rows as they are, but the unread count is still sent and the
        // empty view still refreshed.
        if (vchatSessions != null) {
            sessionAdapter.updateSessions(vchatSessions);
        }
        VchatMessageCache.sendUnreadCountMessage();
        refreshEmptyView();
    }

    @Override
    public void showExtSessions(List<VchatExtSession> vchatSessions) {
        //no ext sessions here, do nothing.
    }

    @Override
    public void updateSessionIds(HashSet<String> sessionIds) {
        // Same two passes as showSessionItems, but by id only: sessions already in the adapter are
        // checked again rather than replaced.
        if (PatchProxy.proxy(new Object[]{sessionIds}, this, changeQuickRedirect, false, 37017, new Class[]{HashSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty set, or a call before initEvents, does nothing.
        if (sessionIds == null || sessionIds.isEmpty()) {
            return;
        }
        if (layoutManager == null || sessionAdapter == null) {
            return;
        }
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // check if any session has become spam user
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            VchatSession item = sessionAdapter.getSession(i);
            // remove returns true only for ids in the set and takes them out of it, so matched
            // visible ids skip the second loop; the caller's set is changed by this.
            if (item != null && sessionIds.remove(item.getSessionId())) {
                if (item.isSpamUser()) {
                    // these items will be removed entirely.
                    VchatMessageCache.sessionRemove(item.getSessionId(), "remove by spam user 9");
                    sessionAdapter.dropSession(item);
                } else {
                    // non spam user, can be updated in place
                    sessionAdapter.updateSessionInPlace(item);
                }
            }
        }
        // The remaining ids are looked up across the whole adapter; ids not in it and non-spam
        // sessions are skipped.
        for (String id : sessionIds) {
            VchatSession s = sessionAdapter.getSessionById(id);
            if (s != null && s.isSpamUser()) {
                VchatMessageCache.sessionRemove(s.getSessionId(), "remove by spam user 10");
                sessionAdapter.dropSession(s);
            }
        }
    }

    @Override
    public void removeSession(VchatSession session) {
        //no session for removing here.
    }

    @Override
    public void onToggleTopResult(VchatSession session, VchatResponse<ToggleTopSessionResponse> result) {

    }

    @Override
    public void onLoadFinished(boolean refresh, VchatResponse<Object> response) {

    }

    @Override
    public void showSessionList(SessionListManager.SessionLoadResult result) {

    }

    @Override
    public void onTopBannerUpdated(VchatResponse<MsgTopBannerResponse> response) {

    }

    @Override
    public void onTopBannerRefreshed(VchatResponse<MsgTopBannerResponse> response) {

    }

    @Override
    public void onRoomSettleChanged(VchatSession session, RoomSettleSessionChangeInfo info) {

    }

    private void refreshEmptyView(){
        // Checks the adapter's count after each change: with no items the placeholder is shown,
        // otherwise hidden. Before initEvents the adapter is null and the else branch runs, hiding
        // the placeholder if one exists.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37018, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // show if no sessions
        if (sessionAdapter != null && sessionAdapter.getItemCount() == 0){
            if (emptyTextView == null){
                // A ViewStub cannot be inflated twice, so only the first empty state inflates it;
                // later empty states set VISIBLE on the kept view.
                emptyTextView = (TextView) emptyViewStub.inflate();
                emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bbc_empty_like_voice_session, 0, 0);

                // Two lines are built as one spannable: the first at 0.89 of the text size in
                // black, then a newline, then the second at 0.67 in the 40 percent black color.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("还没有获得喜欢");
                // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at a span's end outside it, so the
                // newline and second line do not take the first line's size or color.
                builder.setSpan(new RelativeSizeSpan(0.89f), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("\n");
                // Marks where the second line starts, right after the newline.
                int startIndex = builder.length();
                builder.append("试试发布交友动态、上传声音");
                builder.setSpan(new RelativeSizeSpan(0.67f), startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(),
                                R.color.color_40_percent_000000)),
                        startIndex, builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                emptyTextView.setTypeface(Typeface.DEFAULT);
                emptyTextView.setText(builder);
            }else {
                emptyTextView.setVisibility(View.VISIBLE);
            }
        }else {
            if (emptyTextView != null){
                emptyTextView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Read by the PatchProxy guards of this fragment and its inner listeners; being static, it is
     * shared by all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Handles session events by id; the BaseEvent overload casts the event to SessionEvent and
     * passes it to the typed method.
     */
    private ImHeartbeatSubscriber sessionEventSubscriber = new  ImHeartbeatSubscriber()
    {
        @Override
        public void onEventMainThread(BaseEvent event) {
            if (PatchProxy.proxy(new Object[] { event }, this, changeQuickRedirect, false, 37025, new Class[] { BaseEvent.class }, Void.TYPE).isSupported) {
                return;
            }        onEventMainThread((SessionEvent) event);
        }

        public void onEventMainThread(SessionEvent sessionEvent) {
            if (PatchProxy.proxy(new Object[]{sessionEvent}, this, changeQuickRedirect, false, 37024, new Class[]{SessionEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Events without an id are ignored; an id not listed falls through the switch and only
            // refreshes the empty view.
            if (sessionEvent == null || sessionEvent.getSessionId() == null) {
                return;
            }
            switch (sessionEvent.getSessionId()) {
                case "chat_session_clear": {
                    VchatSession s = sessionEvent.getSession();
                    if (s == null) {
                        return;
                    }
                    // With no last message left, the session is removed from the list and deleted
                    // with its messages; otherwise only the row's last message is replaced and
                    // redrawn.
                    if (s.getLastMessage() == null) {
                        // find the actual session, not the copy
                        VchatSession actual = sessionAdapter.getSessionById(s.getSessionId());
                        if (actual != null){
                            sessionAdapter.removeSession(actual);
                            sessionPresenter.deleteSessionAsync(actual);
                            sessionPresenter.deleteSessionMessages(actual, "lv last message");
                        }
                    } else {
                        VchatSession actual = sessionAdapter.getSessionById(s.getSessionId());
                        if (actual != null){
                            actual.setLastMessage(s.getLastMessage());
                            sessionAdapter.updateSession(actual);
                        }
                    }
                    break;
                }
                case "chat_session_hi_type":
                    VchatSession session = sessionEvent.getSession();
                    if (session == null) {
                        return;
                    }
                    // The manager updates the communication state first, then the row is redrawn
                    // from the event's session.
                    sessionPresenter.updateCommunicateState(session);
                    if (sessionAdapter != null){
                        sessionAdapter.updateSession(session);
                    }
                    break;
                // A session whose hi type changed leaves this list: the row is found by id and
                // removed, but nothing is deleted from storage.
                case "chat_session_hi_type_change": {
                    session = sessionEvent.getSession();
                    if (session == null) {
                        return;
                    }
                    String sessionId = session.getSessionId();
                    session = sessionAdapter.getSessionById(sessionId);
                    sessionAdapter.removeSession(session);
                    break;
                }
            }
            // Reached after any handled or unlisted id; the early returns for a null session skip
            // it.
            refreshEmptyView();
        }
    };
    /**
     * On a text event carrying a user id, removes that user's row, deletes the stored session and
     * its messages, and refreshes the placeholder.
     */
    private ImConnectionSubscriber blackListSubscriber = new ImConnectionSubscriber() {

        @Override
        public void onEventMainThread(BaseEvent baseEvent) {
            if (PatchProxy.proxy(new Object[] { baseEvent }, this, changeQuickRedirect, false, 37023, new Class[] { BaseEvent.class }, Void.TYPE).isSupported) {
                return;
            }
            // Casts the event to TextEvent and passes it to the typed handler below.
            onEventMainThread((TextEvent) baseEvent);
        }

        public void onEventMainThread(TextEvent textEvent) {
            if (PatchProxy.proxy(new Object[] { textEvent }, this, changeQuickRedirect, false, 37022, new Class[] { TextEvent.class }, Void.TYPE).isSupported) {
                return;
            }
            // The base subscriber handles the event before the list is changed.
            super.onEventMainThread(textEvent);
            if (textEvent != null && !TextUtils.isEmpty(textEvent.getText())) {
                // The row is matched by user id, not session id; a user with no row here ends the
                // handler.
                VchatSession session = sessionAdapter.getSessionByUserId(textEvent.getText());
                if (session == null) {
                    return;
                }
                sessionAdapter.removeSession(session);
                sessionPresenter.deleteSessionAsync(session);
                sessionPresenter.deleteSessionMessages(session, "lv black list");
                refreshEmptyView();
            }
        }
    };
    private void deleteSessionFromMenu(VchatSession session){
        // Used by the ignore button: logs the tap, removes the row, deletes the session and its
        // messages through the manager, posts chat_session_hi_type_deleted with the session on the
        // event bus, then refreshes the placeholder.
        if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37028, new Class[]{VchatSession.class}, Void.TYPE).isSupported) {
            return;
        }
        MakeFriendsLog.INSTANCE.logClickChatFoldSessionButton("ignore");
        sessionAdapter.removeSession(session);
        sessionPresenter.deleteSessionAsync(session);
        sessionPresenter.deleteSessionMessages(session, "lv delete menu");
        EventBusUtil.postEvent(new SessionEvent("chat_session_hi_type_deleted", session));
        refreshEmptyView();
    }
    @Override
    public void onDestroy() {
        // Releases the dialog, detaches and drops the manager, then unregisters both subscribers,
        // checking each field for null through a local copy.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37019, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        if (dialog != null) {
            getLifecycle().removeObserver(dialog);
            dialog.dismiss();
            dialog = null;
        }
        SessionListManager presenter = sessionPresenter;
        if (presenter != null){
            presenter.detachView();
            // From here on, onRequestUserInfo sees null and returns.
            sessionPresenter = null;
        }
        ImConnectionSubscriber blackList = blackListSubscriber;
        if (blackList != null){
            blackList.unregister();
        }
        ImHeartbeatSubscriber sessionEvents = sessionEventSubscriber;
        if (sessionEvents != null){
            sessionEvents.unregister();
        }
    }

    @Override
    public void refreshData() {

    }

}
