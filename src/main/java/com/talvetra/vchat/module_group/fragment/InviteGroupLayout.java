/*
 * Shows the current user's groups in a list and lets each one be invited into the room the user is
 * in, or opened as a group chat. The layout inflates once, on first attach, and then builds two
 * presenters and the adapter: sharePresenter loads groups into onUserGroupListLoaded and
 * showGroups, and joinRoomPresenter sends invites whose results come back through
 * onInviteCancelled. Attaching binds both presenters and registers a group event subscriber.
 * Detaching unbinds and unregisters them. Setters that touch the adapter, such as
 * setShowBottomLine, need inflateLayout to have run first.
 */
package com.talvetra.vchat.module_group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.GroupIdEvent;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.adapter.GroupInviteAdapter;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;
import com.talvetra.vchat.module_group.callback.InviteJoinRoomCallback;
import com.talvetra.vchat.module_group.listener.RoomEventListener;
import com.talvetra.vchat.module_group.presenter.InviteJoinRoomPresenter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.ChatroomEventLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both presenters, so it must implement every callback of GroupView and
 * InviteJoinRoomCallback; the callbacks this screen does not use are left empty.
 */
public class InviteGroupLayout extends RelativeLayout implements GroupView, InviteJoinRoomCallback {
    /**
     * Each method begins with PatchProxy.proxy using this field and a method id; when that reports
     * isSupported, the method returns at once and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Guards inflateLayout, so a view that is detached and attached again does not add a second
     * copy of the layout or build new presenters.
     */
    private boolean inflated = false;
    private GroupCreatShareInvitePresenter sharePresenter;
    private InviteJoinRoomPresenter joinRoomPresenter;
    private GroupInviteAdapter adapter;
    /**
     * Passed unchanged into the chat route bundle; it is null if setSource is never called.
     */
    private String source;

    // 实例级订阅者，收到群事件时重新加载群列表
    private RoomEventListener eventSubscriber = new RoomEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(GroupIdEvent groupIdEvent) {
            if (PatchProxy.proxy(new Object[]{groupIdEvent}, this, changeQuickRedirect, false, 32122, new Class[]{GroupIdEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // The listener is registered only in onAttachedToWindow, after inflateLayout has
            // created sharePresenter, so any non-null event can reload the list.
            if (groupIdEvent != null) {
                sharePresenter.loadUserGroupList();
            }
        }
    };

    /**
     * Read by both item-click listeners at click time; setCanNavigate also uses it to show or hide
     * the invite button.
     */
    private boolean canNavigate = true;
    private FrameLayout groupRootLayout;

    public InviteGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once. On later calls inflated is already true, so it returns without touching the
     * views.
     */
    public void inflateLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32106, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (inflated) {
            return;
        }
        inflated = true;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the view has no layout params; the explicit MATCH_PARENT
        // params make it fill this RelativeLayout.
        View view = inflater.inflate(R.layout.fragment_invite_group, null, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        addView(view);

        // Order matters: bindViews needs the view added above, and setupRecycler uses the views
        // and the adapter and presenter created by the two calls before it.
        bindViews();
        createPresenters();
        setupRecycler();
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32107, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // findViewById searches this layout's children, so these lookups only succeed after
        // addView above.
        groupRootLayout = findViewById(R.id.invite_group_root_layout);
        recyclerView = findViewById(R.id.rlv_invite_friend);
        emptyView = findViewById(R.id.tv_no_data);   // 空布局
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The pull gesture starts disabled, so the refresh listener set in setupRecycler fires
        // from a swipe only once something enables it again.
        swipeRefreshLayout.setEnabled(false);
    }

    public void setGroupRootPaddingTop(int top) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(top)}, this, changeQuickRedirect, false, 32108, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Before inflation groupRootLayout is null and the call does nothing; afterwards only the
        // top padding changes and the other three sides are kept.
        if (groupRootLayout != null){
            groupRootLayout.setPadding(groupRootLayout.getPaddingLeft(),top,groupRootLayout.getPaddingRight(),groupRootLayout.getPaddingBottom());
        }
    }

    public void setShowBottomLine(boolean isShow){
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32109, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // adapter is created in inflateLayout, so this must be called after the view has been
        // attached or inflated.
        adapter.setShowDivider(isShow);
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Inflation happens here on first attach, and setupRecycler inside it already requests the
        // group list before the presenters are attached below.
        inflateLayout();

        if (sharePresenter != null) {
            sharePresenter.attachView(this);
        }
        
        if (joinRoomPresenter != null) {
            joinRoomPresenter.attachView(this);
        }
        
        // 注册事件
        eventSubscriber.register();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32111, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // 解绑事件
        if (eventSubscriber != null) {
            eventSubscriber.unregister();
        }
        if (sharePresenter != null) {
            sharePresenter.detachView();
        }
        
        if (joinRoomPresenter != null) {
            joinRoomPresenter.detachView();
        }
    }

    /**
     * Called only from inflateLayout, so each layout holds one pair of presenters and one adapter
     * for its whole life.
     */
    private void createPresenters() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32112, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sharePresenter = new GroupCreatShareInvitePresenter();
        joinRoomPresenter = new InviteJoinRoomPresenter();
        adapter = new GroupInviteAdapter();
    }

    private void setupRecycler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32113, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // adapter 已在 createPresenters 中创建，这里仅设置监听和布局
        adapter.setListener(new GroupInviteAdapter.OnItemActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onInviteClick(String groupId) {
                if (PatchProxy.proxy(new Object[]{groupId}, this, changeQuickRedirect, false, 32124, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Logs with the same code 7 that showGroups uses for its list-show events.
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(7);
                // The clicked group's id goes in as the only entry of the id list, and the room id
                // is read from RoomStateManager when the click happens.
                List<String> userIds = new ArrayList<>();
                userIds.add(groupId);
                joinRoomPresenter.inviteUsersToRoom(RoomStateManager.getInstance().roomId, null, userIds, "native_group_chat");
            }

            @Override
            public void onItemClick(GroupProfileResponse group) {
                if (PatchProxy.proxy(new Object[]{group}, this, changeQuickRedirect, false, 32125, new Class[]{GroupProfileResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (group != null && !canNavigate) {
                    // Both the id and the name must be non-empty; otherwise the click is ignored
                    // and no route is built.
                    if (!TextUtils.isEmpty(group.getGroupId()) && !TextUtils.isEmpty(group.getGroupName())){
                        Bundle args = new Bundle();
                        args.putString("bundle_key_4_user_nick_name", group.getGroupName());
                        args.putString("bundle_key_4_user_id", group.getGroupId());
                        args.putBoolean("bundle_key_4_is_group", true);
                        args.putSerializable("bundle_key_4_group_info", group);
                        args.putString("bundle_key_4_source", source);
                        ARouter.getInstance().build("/im_module/chat").with(args).navigation();
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // A refresh callback only reloads the list through refreshData; the spinner is stopped
        // later by the load callbacks.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        sharePresenter.loadUserGroupList();
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stops the spinner so a failed request does not leave it running.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void showGroups(List<GroupProfileResponse> groups) {
        if (PatchProxy.proxy(new Object[]{groups}, this, changeQuickRedirect, false, 32117, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both a null and an empty list count as empty: the event is logged with 0 and the empty
        // text is shown. A non-empty list hides it and logs 1.
        if (groups == null || groups.isEmpty()) {
            ChatroomEventLog.INSTANCE.logInviteFriendsListShow(7, 0);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
            ChatroomEventLog.INSTANCE.logInviteFriendsListShow(7, 1);
        }
        // The list is passed to the adapter in both branches, so an empty result replaces any rows
        // left from an earlier load.
        adapter.setGroups(groups);

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoading() {
        // Delegates to showLoading5, which is empty, so no loading indicator is shown.
        showLoading5();
    }

    @Override
    public void showLoading5() {

    }

    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32118, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (swipeRefreshLayout != null) {
            // Stops the spinner first, so it stops on every response, including error responses
            // and null ones.
            swipeRefreshLayout.setRefreshing(false);
        }
        if (response != null) {
            // An error code of 0 means success. For example, ec 0 with a null data or group list
            // changes nothing, and the previous rows stay on screen.
            if (response.getEc() == 0) {
                GroupNewListResponse groupResponse = response.getData();
                if (groupResponse != null) {
                    List<GroupProfileResponse> groups = groupResponse.getGroupList();
                    if (groups != null) {
                        showGroups(groups);
                    }
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    /**
     * A public entry point for reloading. Before inflation sharePresenter is null and this does
     * nothing.
     */
    public void reloadGroups() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32119, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (sharePresenter != null) {
            sharePresenter.loadUserGroupList();
        }
    }

    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> groups) {

    }

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> members) {

    }

    @Override
    public void onInviteSent(VchatResponse<InviteJoinRoomResponse> response, String roomId) {

    }

    @Override
    public void onInviteCancelled(VchatResponse<InviteJoinRoomResponse> response, String roomId) {
        if (PatchProxy.proxy(new Object[]{response, roomId}, this, changeQuickRedirect, false, 32120, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // On an OK response the adapter is told to select the entry for roomId, and the toast text
        // depends on whether roomId is empty.
        if (response != null && response.isOk()){
            // 更新适配器中的状态
            if (adapter != null) {
                adapter.selectGroup(roomId);
            }
            if (!TextUtils.isEmpty(roomId)){
                ToastUtil.show("已发送邀请");
            } else{
                ToastUtil.show("邀请消息发送成功");
            }
        } else if (response != null && !TextUtils.isEmpty(response.getEm())){
            ToastUtil.show(response.getEm());
        }
    }

    // 处理返回事件
    public boolean handleBack() {
        // When a redirect handles the call, its Boolean result is returned in place of the body
        // below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32121, new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean)patchProxyResult.result).booleanValue();
        }
        // Clears any selection in the list, then returns false so the caller still handles the
        // back press itself.
        if (adapter != null) {
            adapter.clearSelection();
        }
        return false;
    }

    @Override
    public void onInviteReceived(VchatResponse<InviteJoinRoomResponse> response, String roomId) {

    }

    @Override
    public void onGroupCreated(String groupId, VchatResponse<VchatGroupInfo> response) {

    }

    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> response) {

    }

    public void setCanNavigate(boolean canNavigate) {
        if (PatchProxy.proxy(new Object[]{new Byte(canNavigate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32115, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The stored flag changes first, so both the new listener and any earlier listener read
        // the new value at click time.
        this.canNavigate = canNavigate;
        // 重新设置适配器的监听器
        if (adapter != null) {
            adapter.setShowInviteButton(canNavigate);
            
            // Replaces the listener set in setupRecycler. This one sends the same invite but does
            // not log the invite-click event.
            adapter.setListener(new GroupInviteAdapter.OnItemActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onInviteClick(String groupId) {
                    if (PatchProxy.proxy(new Object[]{groupId}, this, changeQuickRedirect, false, 32126, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    List<String> userIds = new ArrayList<>();
                    userIds.add(groupId);
                    joinRoomPresenter.inviteUsersToRoom(RoomStateManager.getInstance().roomId, null, userIds, "native_group_chat");
                }

                @Override
                public void onItemClick(GroupProfileResponse group) {
                    if (PatchProxy.proxy(new Object[]{group}, this, changeQuickRedirect, false, 32127, new Class[]{GroupProfileResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (group != null && !canNavigate) {
                        if (!TextUtils.isEmpty(group.getGroupId()) && !TextUtils.isEmpty(group.getGroupName())){
                            Bundle args = new Bundle();
                            args.putString("bundle_key_4_user_nick_name", group.getGroupName());
                            args.putString("bundle_key_4_user_id", group.getGroupId());
                            args.putBoolean("bundle_key_4_is_group", true);
                            args.putSerializable("bundle_key_4_group_info", group);
                            args.putString("bundle_key_4_source", source);
                            ARouter.getInstance().build("/im_module/chat").with(args).navigation();
                        }
                    }
                }
            });
            
            if (recyclerView != null) {
                // Setting the layout manager and the adapter again makes the list rebind its rows,
                // so the invite-button change shows on rows already on screen.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
            }
        }
        
        // 重新加载群组数据
        if (sharePresenter != null) {
            // Runs even before inflation when its null check allows it, and after inflation it
            // always reloads the list.
            sharePresenter.loadUserGroupList();
        }
    }


    public void refreshData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32114, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Offline, no request is made: a network error toast is shown and the spinner stops here,
        // because no load callback will arrive.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (sharePresenter != null) {
                sharePresenter.loadUserGroupList();
            }
        } else {
            ToastUtil.show(R.string.bbc_msg_error_network);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

}
