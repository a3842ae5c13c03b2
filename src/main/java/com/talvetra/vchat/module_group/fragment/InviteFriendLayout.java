/*
 * Shows a pageable, selectable list of people to invite: either friends fetched from the server in
 * pages of 50, or, in local-recent mode, profiles built from chat sessions. It sends room, group
 * or group-chat invites for them. The view inflates and wires itself on first attach, registers
 * four subscribers, an EventTransmitter listener and its presenters, and undoes all of them on
 * detach. Friend pages flow from CompanionPresenter into onFriendListLoaded, where the shared
 * loading, offset and noMoreData fields decide whether a page replaces or extends the adapter's
 * list. Invite results come back through callback methods that mark the user selected in
 * InviteMemberAdapter and post events so other subscribers can mirror the selection.
 */
package com.talvetra.vchat.module_group.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.talvetra.base.EventListener2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.group.activity.GroupKeyProvider;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.bb.common.session.UserSession;
import com.talvetra.vchat.bb.common.user.UserProfile;
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.adapter.InviteMemberAdapter;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;
import com.talvetra.vchat.module_group.event.CountEvent;
import com.talvetra.vchat.module_group.event.GroupInviteEvent;
import com.talvetra.vchat.module_group.event.IndexEvent;
import com.talvetra.vchat.module_group.event.PayloadEvent;
import com.talvetra.vchat.module_group.event.PlainEvent;
import com.talvetra.vchat.module_group.event.TextEvent;
import com.talvetra.vchat.module_group.listener.CountEventListener;
import com.talvetra.vchat.module_group.listener.HolderEventListener;
import com.talvetra.vchat.module_group.listener.IndexEventListener;
import com.talvetra.vchat.module_group.listener.PayloadEventListener;
import com.talvetra.vchat.module_group.callback.ChatSessionListView;
import com.talvetra.vchat.module_group.callback.CompanionResponseCallback;
import com.talvetra.vchat.module_group.callback.InviteJoinRoomCallback;
import com.talvetra.vchat.module_group.presenter.BasePresenter2;
import com.talvetra.vchat.module_group.presenter.CompanionPresenter;
import com.talvetra.vchat.module_group.presenter.InviteJoinRoomPresenter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.ChatroomEventLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several presenter callback interfaces at once; only some are acted on, and the rest
 * are empty methods near the bottom. setLocalRecently and setOnLocalRecentlyDataLoader must be
 * called before the view is attached, because initPresenters and bindListeners read them once
 * during the single initView pass.
 */
public class InviteFriendLayout extends RelativeLayout implements EventListener2, GroupView, InviteMemberAdapter.InviteListener,ChatSessionListView, CompanionResponseCallback, InviteJoinRoomCallback{
    /**
     * Every method first passes its arguments to PatchProxy.proxy with this field. When the result
     * reports isSupported, the method returns at once (with result.result if it returns a value),
     * and none of its body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    RecyclerView recyclerView;
    TextView noDataView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public InviteMemberAdapter adapter;
    /**
     * When true, the list is fed by LocalRecentlyDataLoader and showChatSessionListView instead of
     * server friend pages. refreshData, loadInviteData, onEvent and the scroll listener then skip
     * server paging.
     */
    private boolean localRecently;
    private LocalRecentlyDataLoader localRecentlyDataLoader;
    /**
     * Set from outside; this view only hands itself to it on attach and detaches it on detach, and
     * never creates it.
     */
    public BasePresenter2 presenter;
    /**
     * A non-empty groupId switches inviteMember from room invites to requestJoinRoom, and changes
     * the success toast and the TextEvent posted in the invite callbacks.
     */
    public String groupId;
    private String targetUserId;
    private String targetNickName;

    private GroupCreatShareInvitePresenter groupSharePresenter;
    private CompanionPresenter companionPresenter;
    private InviteJoinRoomPresenter inviteJoinRoomPresenter;
    /**
     * Start index of the next friend page. It is reset to 0 on refresh and advanced by 50 after
     * each response with data, so the second page is requested as offset "50", count "50".
     */
    private int offset;
    /**
     * While true, the next friend-list response replaces the list instead of appending to it; the
     * refresh paths set it and only onNearEnd clears it.
     */
    private boolean loading;
    /**
     * Set once an appended page reports remain 0; after that, scrolling to the end adds a footer
     * instead of sending a request.
     */
    private boolean noMoreData;

    public void setLocalRecently(boolean localRecently){
        this.localRecently =localRecently;
    }

    public void setOnLocalRecentlyDataLoader(LocalRecentlyDataLoader loader){
        localRecentlyDataLoader=loader;
    }

    public InviteFriendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteFriendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Guards initView so that reattaching the view, which calls initView again from
     * onAttachedToWindow, does not inflate a second copy.
     */
    private boolean initialized = false;

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32072, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (initialized) return;
        initialized = true;
        // Inflating without a parent drops the root's layout params, so MATCH_PARENT params are
        // set explicitly before the root is added.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_invite_friend, null, false);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(root);
        // findViews must follow addView because it looks the children up on this layout.
        // initPresenters must precede bindListeners, which puts the adapter it creates on the
        // RecyclerView.
        findViews();
        initPresenters();
        bindListeners();
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32073, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        recyclerView = (RecyclerView) findViewById(R.id.rlv_invite_friend);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
    }

    private void initPresenters() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32074, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        companionPresenter = new CompanionPresenter();
        groupSharePresenter = new GroupCreatShareInvitePresenter();
        inviteJoinRoomPresenter = new InviteJoinRoomPresenter();
        adapter = new InviteMemberAdapter(this);
        // The provider is a lambda, so the group key is read from the hosting activity each time
        // the adapter asks, not once here.
        adapter.groupIdProvider = () -> {
            return getGroupIdFromActivity();
        };
        // In local-recent mode the loader gets its first hook with the adapter already built, and
        // the "friend" source tag is not set.
        if(localRecently && localRecentlyDataLoader!=null){
            localRecentlyDataLoader.onLayoutCreated(this);
        }else{
            adapter.setSourceTag("friend");
        }
        // Each member click in the adapter posts CountEvent(88) through postCountEvent; this
        // layout's own CountEvent subscriber acts only on count 99, so it ignores this one.
        adapter.setMemberClickListener(()->{
            postCountEvent();
        });
    }

    /**
     * Returns null when the activity found from the context is not a GroupKeyProvider.
     */
    private String getGroupIdFromActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32094, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Activity activity = ContextKt.findActivity(getContext());
        if (activity instanceof GroupKeyProvider) {
            return ((GroupKeyProvider) activity).getGroupKey();
        }
        return null;
    }

    private static void postCountEvent() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32093, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventBusUtil.postEvent(new CountEvent(88));
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32075, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Zero durations make adds, changes, moves and removals, such as selection updates and
        // appended pages, apply without animation.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        // In local-recent mode the loader takes over once the adapter is on the RecyclerView, and
        // no refresh listener is installed here.
        if(localRecently && localRecentlyDataLoader!=null){
            localRecentlyDataLoader.onLayoutReady(this);
        }else{
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onRefresh() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32104, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    refreshData();
                }
            });
        }
    }

    /**
     * Fires when scrolling nears the last item. It requests the next page of 50 from offset, or
     * shows the footer once noMoreData is set.
     */
    LastVisibleItemScrollListener loadMoreListener = new LastVisibleItemScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onNearEnd() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32103, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onNearEnd();
            // the first ImageView child is the refresh spinner; skip while it is visible
            boolean show2 = false;
            int count = swipeRefreshLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = swipeRefreshLayout.getChildAt(i);
                if (child instanceof ImageView) {
                    show2 = child.getVisibility() == View.VISIBLE;
                    break;
                }
            }
            // While the spinner is showing, this returns before the network check and leaves
            // loading untouched, so the pending refresh response still replaces the list.
            if (show2) return;
            if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
                ToastUtil.show(R.string.bbc_msg_error_network);
            } else {
                if(noMoreData){
                    if (adapter != null) {
                        adapter.addFooter();
                    }
                    // onLoadingFinished is empty in this class, so this branch only adds the
                    // footer.
                    onLoadingFinished();
                }else if (!localRecently) {
                    // Requests the next 50 entries starting at offset; nothing is requested in
                    // local-recent mode, which has no server paging.
                    companionPresenter.loadFriendList(String.valueOf(offset), String.valueOf(50));
                }
            }
            // Cleared after the request is issued, so the page that arrives from it is appended in
            // onFriendListLoaded; it is also cleared when no request was made.
            loading = false;
        }
    };

    /**
     * Pull-to-refresh entry. It reloads from offset 0 with loading set, so the first page replaces
     * the list; without network it only toasts and stops the spinner. In local-recent mode the
     * loader's onRefreshRequested handles it instead.
     */
    public void refreshData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32076, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(localRecently && localRecentlyDataLoader!=null){
            localRecentlyDataLoader.onRefreshRequested(this);
            return;
        }

        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            loading = true;
            noMoreData = false;
            if (companionPresenter != null) {
                offset = 0;
                companionPresenter.loadFriendList(String.valueOf(offset), String.valueOf(50));
            }
        } else {
            ToastUtil.show(R.string.bbc_msg_error_network);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Does nothing in local-recent mode. Otherwise it gives the adapter the group members and the
     * random flag before loading, shows the spinner, then loads the first page the same way
     * refreshData does.
     */
    public void loadInviteData(boolean random, List<String> groupMembers) {
        if (PatchProxy.proxy(new Object[]{new Byte(random ? (byte) 1 : (byte) 0), groupMembers}, this, changeQuickRedirect, false, 32077, new Class[]{Boolean.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if(localRecently) return;

        if (adapter != null) {
            adapter.setGroupMembers(random, groupMembers);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            loading = true;
            noMoreData = false;
            if (companionPresenter != null) {
                offset = 0;
                companionPresenter.loadFriendList(String.valueOf(offset), String.valueOf(50));
            }
        } else {
            ToastUtil.show(R.string.bbc_msg_error_network);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Stores the target even when actionButton is null, because onInviteResult later reads
     * targetNickName and targetUserId.
     */
    public void bindInviteButton(TextView actionButton, String targetUserId, String targetNickName) {
        if (PatchProxy.proxy(new Object[]{actionButton, targetUserId, targetNickName}, this, changeQuickRedirect, false, 32078, new Class[]{TextView.class, String.class, String.class}, Void.TYPE).isSupported)
            return;
        this.targetUserId = targetUserId;
        this.targetNickName = targetNickName;
        if (actionButton == null)
            return;
        actionButton.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // Clicks that DoubleClickInterceptor rejects as repeats are ignored.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32105, new Class[]{View.class}, Void.TYPE).isSupported
                        || !DoubleClickInterceptor.isNoDoubleClick(v))
                    return;
                if (TextUtils.isEmpty(targetUserId) || adapter == null) {
                    return;
                }
                // When getSelectedUserIds returns an array, the target is invited to the group
                // with those ids. A null array instead opens the chat with the target, if a
                // nickname is bound, and posts PlainEvent.
                String[] uids = adapter.getSelectedUserIds();
                if (uids != null) {
                    if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                        // The target id goes into a one-element JSON array, so a target "123" is
                        // sent as ["123"], with the selected ids passed separately as uids.
                        JsonArray array = new JsonArray();
                        array.add(targetUserId);
                        groupSharePresenter.inviteToGroup(array.toString(), null, uids);
                    } else {
                        ToastUtil.show("请检查你的网络");
                    }
                } else {
                    if (!TextUtils.isEmpty(targetNickName)) {
                        // 启动聊天页面
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_4_user_nick_name", targetNickName);
                        bundle.putString("bundle_key_4_user_id", targetUserId);
                        bundle.putBoolean("bundle_key_4_is_group", true);
                        bundle.putString("bundle_key_4_source", "native_group_chat");
                        // Opens the chat screen through ARouter with the target flagged as a group
                        // and the source "native_group_chat".
                        ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                    }
                    EventBusUtil.postEvent(new PlainEvent());
                }
            }
        });
        if (adapter != null) {
            adapter.setActionButton(actionButton);
        }
    }

    /**
     * Event names registered with EventTransmitter on attach and removed on detach; onEvent
     * receives them.
     */
    private String[] eventNames = new String[]{"event_update_invite_data"};

    /**
     * An "event_update_invite_data" event reloads the first page from offset "0". It resets
     * offset and sets the loading flag so the page replaces the list.
     */
    @Override
    public void onEvent(String name, Object data) {
        if (PatchProxy.proxy(new Object[]{name, data}, this, changeQuickRedirect, false, 32079, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Local-recent mode has no server pages, so the event is ignored there.
        if(localRecently) return;
        loading = true;
        noMoreData = false;
        offset = 0;
        companionPresenter.loadFriendList("0", String.valueOf(50));
    }

    /**
     * Handles each friend page from CompanionPresenter. The spinner stops before the null check,
     * so even a null response ends refreshing. With loading set, the page replaces the list and
     * keeps the adapter's currently selected profiles selected. Otherwise the page is appended,
     * and remain 0 marks the end and adds the footer.
     */
    @Override
    public void onFriendListLoaded(VchatResponse<FriendListResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32080, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (response == null) {
            ToastUtil.show("服务器错误!");
            return;
        }
        if (response.isOk()) {
            FriendListResponse result = response.getData();
            if (result != null) {
                if (loading) {
                    List<BaseProfileNoCompanionResponse.Profile> profiles = adapter.getSelectedProfiles();
                    updateProfileList(result.lists, profiles);
                    // loading stays true after a replace, so until onNearEnd clears it, any later
                    // response also replaces the list.
                    loading = true;
                } else {
                    if (result.remain == 0) {
                        noMoreData = true;
                        adapter.appendProfiles(result.lists);
                        adapter.addFooter();
                    } else {
                        adapter.appendProfiles(result.lists);
                    }
                    // This layout's own IndexEvent subscriber acts only on index 88, so it does
                    // not react to this 99.
                    EventBusUtil.postEvent(new IndexEvent(99));
                }
                // offset advances by the page size whenever data arrives, whether the page
                // replaced or extended the list; with null data it stays put.
                offset += 50;
            }
        } else if (!TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    /**
     * Only stops the spinner; loading, offset and noMoreData keep their values.
     */
    @Override
    public void onRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called by the adapter for one profile. A non-empty groupId sends requestJoinRoom with source
     * "native_accompany". Otherwise it sends an invite to the room id held by RoomStateManager,
     * tagged "recent" in local-recent mode and "native_friend" otherwise.
     */
    @Override
    public void inviteMember(BaseProfileNoCompanionResponse.Profile profile) {
        if (PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 32082, new Class[]{BaseProfileNoCompanionResponse.Profile.class}, Void.TYPE).isSupported) {
            return;
        }

        ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(1);

        if(!TextUtils.isEmpty(groupId)){
            inviteJoinRoomPresenter.requestJoinRoom(groupId,profile.userid,"native_accompany");
        }else{
            if(localRecently){
                inviteJoinRoomPresenter.inviteToRoom(RoomStateManager.getInstance().roomId,profile.userid,
                        "recent");
            }else{
                inviteJoinRoomPresenter.inviteToRoom(RoomStateManager.getInstance().roomId,profile.userid,
                        "native_friend");
            }
        }
    }

    /**
     * Success here means an error code of 0. The user is marked selected, then GroupInviteEvent is
     * posted twice, accepted true and false; this layout's subscriber skips the accepted one and
     * selects the user again from the other. With a groupId it also posts TextEvent with the user
     * id.
     */
    @Override
    public void onInviteSent(VchatResponse<InviteJoinRoomResponse> response, String profileId) {
        if (PatchProxy.proxy(new Object[]{response, profileId}, this, changeQuickRedirect, false, 32083, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.getEc() == 0) {
                adapter.selectUser(profileId);
                EventBusUtil.postEvent(new GroupInviteEvent(true, profileId));
                EventBusUtil.postEvent(new GroupInviteEvent(false, profileId));
                if(!TextUtils.isEmpty(groupId)){
                    ToastUtil.show("已发送邀请");
                    EventBusUtil.postEvent(new TextEvent(profileId));
                }
                else ToastUtil.show("邀请消息发送成功");
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    /**
     * Same handling as onInviteSent, except that success is read from isOk instead of an error
     * code of 0.
     */
    @Override
    public void onInviteReceived(VchatResponse<InviteJoinRoomResponse> response, String profileId) {
        if (PatchProxy.proxy(new Object[]{response, profileId}, this, changeQuickRedirect, false, 32084, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null && response.isOk()) {
            adapter.selectUser(profileId);
            EventBusUtil.postEvent(new GroupInviteEvent(true, profileId));
            EventBusUtil.postEvent(new GroupInviteEvent(false, profileId));
            if(!TextUtils.isEmpty(groupId)){
                ToastUtil.show("已发送邀请");
                EventBusUtil.postEvent(new TextEvent(profileId));
            }
            else ToastUtil.show("邀请消息发送成功");
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    /**
     * Registers the EventTransmitter listener and the four subscribers, then attaches the
     * presenters. Each step has a matching removal in onDetachedFromWindow. initView does its work
     * only on the first attach.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32085, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        initView();
        EventTransmitter.INSTANCE.register(eventNames, this);
        inviteDataSubscriber.register();
        inviteStateSubscriber.register();
        groupListSubscriber.register();
        inviteEventSubscriber.register();
        if (inviteJoinRoomPresenter != null) {
            inviteJoinRoomPresenter.attachView(this);
        }
        if (presenter != null) {
            presenter.setView(this);
        }
        if (companionPresenter != null) {
            companionPresenter.attachView(this);
        }
        if (groupSharePresenter != null) {
            groupSharePresenter.attachView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32086, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Undoes every registration made in onAttachedToWindow. The adapter and its loaded data
        // stay, and nothing in attach loads, so reattaching shows the old list without a reload.
        if (inviteDataSubscriber != null) {
            inviteDataSubscriber.unregister();
        }
        if (inviteStateSubscriber != null) {
            inviteStateSubscriber.unregister();
        }
        if (groupListSubscriber != null) {
            groupListSubscriber.unregister();
        }
        if (inviteEventSubscriber != null) {
            inviteEventSubscriber.unregister();
        }
        if (companionPresenter != null) {
            companionPresenter.detachView();
        }
        if (groupSharePresenter != null) {
            groupSharePresenter.detachView();
        }
        if (inviteJoinRoomPresenter != null) {
            inviteJoinRoomPresenter.detachView();
        }
        if (presenter != null) {
            presenter.detachView();
        }
        EventTransmitter.INSTANCE.unregister(eventNames, this);
    }

    /**
     * Replaces the adapter's list with list and marks the profiles in selected; local sessions
     * call it with selected null. A null or empty list leaves the adapter unchanged, shows the
     * empty view (with its local-recent text in that mode) and does not stop the spinner.
     */
    public void updateProfileList(List<BaseProfileNoCompanionResponse.Profile> list, List<BaseProfileNoCompanionResponse.Profile> selected) {
        if (PatchProxy.proxy(new Object[]{list, selected}, this, changeQuickRedirect, false, 32087, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            ChatroomEventLog.INSTANCE.logInviteFriendsListShow(1,1);

            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.setProfilesWithSelected(list, selected);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // The second logging argument is 1 when the list has entries and 0 when it is empty.
            ChatroomEventLog.INSTANCE.logInviteFriendsListShow(1,0);
            if(localRecently){
                if(noDataView!=null) noDataView.setText("最近聊天暂时为空!");
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles an InviteJoinGroupResponse. On success it opens the chat with the bound target when
     * a nickname is set and posts PlainEvent, the same steps the button takes when
     * getSelectedUserIds returns null.
     */
    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32090, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }

        if (response != null) {
            if (response.isOk()) {
                ToastUtil.show("邀请已发送，对方同意后即加入群聊");
                if (!TextUtils.isEmpty(targetNickName)) {
                    // 启动聊天页面
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_4_user_nick_name", targetNickName);
                    bundle.putString("bundle_key_4_user_id", targetUserId);
                    bundle.putBoolean("bundle_key_4_is_group", true);
                    bundle.putString("bundle_key_4_source", "native_group_chat");
                    ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                }
                EventBusUtil.postEvent(new PlainEvent());
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("服务器错误");
        }
    }

    /**
     * Clears the adapter's selection and returns false unless a patch supplies another result.
     */
    public boolean clearSelection() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32091, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        return false;
    }

    /**
     * Acts only in local-recent mode and ignores null or empty session lists, leaving the current
     * list in place. Each usable session becomes a profile whose userid is the session id, with
     * name, avatar and sex taken from its user.
     */
    @Override
    public void showChatSessionListView(List<UserSession> sessions) {
        if (PatchProxy.proxy(new Object[]{sessions}, this, changeQuickRedirect, false, 32092, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if(localRecently) {
            if (sessions == null) return;
            if (sessions.isEmpty()) return;

            List<BaseProfileNoCompanionResponse.Profile> profiles = new ArrayList<>();
            for (UserSession session : sessions) {
                if (session == null) continue;
                UserProfile userProfile = session.getUser();
                if (userProfile == null) continue;
                if (TextUtils.isEmpty(session.getSessionId())) continue;

                // The id list is read again for every session; when it is null, sessions "10000"
                // and "10001" are excluded instead.
                List<String> cList = VchatCloundConfig.INSTANCE.getCustomerServiceUserIds();
                if (cList == null) {
                    cList = new ArrayList<>();
                    cList.add("10000");
                    cList.add("10001");
                }
                if (cList.contains(session.getSessionId())) continue;

                BaseProfileNoCompanionResponse.Profile profile = new BaseProfileNoCompanionResponse.Profile();
                profile.userid = session.getSessionId();
                profile.name = userProfile.getName();
                profile.avatar = userProfile.getAvatar();
                profile.sex = userProfile.getSex();
                profiles.add(profile);
            }
            // Lists of up to 100 profiles pass whole; longer ones are cut with subList(0, 99), so
            // 150 profiles show only the first 99.
            if (profiles.size() <= 100) {
                updateProfileList(profiles, null);
            } else {
                updateProfileList(profiles.subList(0, 99), null);
            }
        }
    }

    /**
     * This callback and the others down to showError do nothing in this view.
     */
    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> response) {}

    public void onGroupMessage(String message) {}

    @Override
    public void onGroupCreated(String groupId, VchatResponse<VchatGroupInfo> response) {}

    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response) {}

    @Override
    public void onInviteCancelled(VchatResponse<InviteJoinRoomResponse> response, String profileId) {}

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response) {}

    @Override
    public void onCompanionRemoved(VchatResponse<CompanionRemoveResponse> response) {}

    @Override
    public void onRankLoaded(VchatResponse<RankResponse> response) {}

    public void initFloatingListener() {}

    @Override
    public void onLoadingFinished() {}

    @Override
    public void showLoading() {}

    @Override
    public void showLoading5() {}

    @Override
    public void showError(String message) {}

    /**
     * Hooks used in local-recent mode, in call order: onLayoutCreated from initPresenters once the
     * adapter exists, onLayoutReady from bindListeners once the adapter is on the RecyclerView,
     * and onRefreshRequested from refreshData. They run only when a loader was set before
     * initView.
     */
    public interface LocalRecentlyDataLoader{
        void onLayoutCreated(InviteFriendLayout layout);
        void onLayoutReady(InviteFriendLayout layout);
        void onRefreshRequested(InviteFriendLayout layout);
    }

    /**
     * Reacts only to CountEvent count 99, by having the adapter refresh its selection from the
     * room; the 88 posted by postCountEvent is ignored here.
     */
    private CountEventListener inviteDataSubscriber = new CountEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(CountEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32095, new Class[]{CountEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(event);
            if (event == null || event.getCount() == null) {
                return;
            }
            if (event.getCount() == 99 && adapter != null) {
                adapter.refreshSelectionFromRoom();
            }
        }
    };

    /**
     * Selects the invited user for a GroupInviteEvent whose accepted flag is false and whose
     * invite user id is non-empty; accepted events are skipped.
     */
    private HolderEventListener inviteStateSubscriber = new HolderEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(GroupInviteEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32097, new Class[]{GroupInviteEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(event);
            if (event == null) {
                return;
            }
            if (event.getAccepted()) {
                return;
            }
            if (TextUtils.isEmpty(event.getInviteUserid())) {
                return;
            }
            if (adapter == null) return;
            adapter.selectUser(event.getInviteUserid());
        }
    };

    /**
     * On PayloadEvent index 99, marks the payload profiles selected in the adapter; the payload
     * for that index must be an ArrayList of profiles, or the cast fails.
     */
    private PayloadEventListener groupListSubscriber = new PayloadEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(PayloadEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32099, new Class[]{PayloadEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(event);
            if (event == null || event.getIndex() == null) {
                return;
            }
            if (event.getIndex() == 99) {
                ArrayList<BaseProfileNoCompanionResponse.Profile> payload = (ArrayList<BaseProfileNoCompanionResponse.Profile>) event.getPayload();
                if (adapter != null) {
                    adapter.markSelected(payload);
                }
            }
        }
    };

    /**
     * On IndexEvent index 88, posts the adapter's selected profiles as PayloadEvent(99), which
     * groupListSubscriber in this layout then receives and marks as selected.
     */
    private IndexEventListener inviteEventSubscriber = new IndexEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(IndexEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32101, new Class[]{IndexEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(event);
            if (event == null || event.getIndex() == null) return;
            if (event.getIndex() == 88) {
                if (adapter != null) {
                    EventBusUtil.postEvent(new PayloadEvent(99, adapter.getSelectedProfiles()));
                }
            }
        }
    };
}
