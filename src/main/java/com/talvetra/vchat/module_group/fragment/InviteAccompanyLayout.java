/*
 * Shows a paged, selectable list of companion profiles from which the user invites people into a
 * group or the current room. Attaching the view inflates the layout once, creates the presenters
 * and adapter, and registers its event-bus listeners and presenter views; detaching undoes each
 * registration. CompanionPresenter.loadRank fills the list 50 rows at a time, and onRankLoaded
 * uses loadingRank to decide whether a page replaces the list or is appended. Per-row invites go
 * through InviteJoinRoomPresenter, while the bound action button sends a group invite through
 * GroupCreatShareInvitePresenter. Selection state stays in step with other screens through
 * numbered CountEvent, PayloadEvent, IndexEvent and GroupInviteEvent posts.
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
import com.talvetra.vchat.module_group.callback.CompanionResponseCallback;
import com.talvetra.vchat.module_group.callback.InviteJoinRoomCallback;
import com.talvetra.vchat.module_group.presenter.CompanionPresenter;
import com.talvetra.vchat.module_group.presenter.InviteJoinRoomPresenter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.ChatroomEventLog;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class InviteAccompanyLayout extends RelativeLayout implements EventListener2, GroupView, InviteMemberAdapter.InviteListener, CompanionResponseCallback, InviteJoinRoomCallback {
    /**
     * Static field handed to every PatchProxy.proxy check below; when a check reports the call as
     * supported, the method returns at once without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private InviteMemberAdapter adapter;
    RecyclerView rankList;

    SwipeRefreshLayout refreshLayout;
    TextView emptyView;

    /**
     * Start index of the next page to request; it is reset to 0 on every reload and grows by 50
     * after each response that carries data, so it stays a multiple of 50.
     */
    private int offset;
    /**
     * Names registered with EventTransmitter on attach; any of them reaching onEvent reloads the
     * first page.
     */
    private String[] eventNames = {"event_update_invite_data"};
    private CompanionPresenter companionPresenter;
    private String chatUserId;
    private String chatNickName;
    /**
     * Passed unchanged to every loadRank call, so setSource must run before the first load for the
     * value to take effect.
     */
    private String source;
    /**
     * True means the next rank response replaces the whole list; onNearEnd clears it so the
     * following response is appended instead.
     */
    private boolean loadingRank;
    private boolean allLoaded; //是否全部加载完成
    /**
     * When non-empty, per-row invites target this id through requestJoinRoom and invited markers
     * are reapplied after each page; when null or empty, invites go to the current room.
     */
    public String groupId = null;
    private CountEventListener refreshListener = new CountEventListener() {
        @Override
        public void onEventMainThread(CountEvent baseEvent) {
            if (PatchProxy.proxy(new Object[]{baseEvent}, this, changeQuickRedirect, false, 32060, new Class[]{CountEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(baseEvent);
            if (baseEvent != null) {
                // Only a count of exactly 88 triggers the refresh; a null count is checked first
                // because unboxing it in the comparison would throw.
                if (baseEvent.getCount() != null && baseEvent.getCount() == 88) {
                    if (adapter != null) adapter.refreshSelectionFromRoom();
                }
            }
        }
    };
    private boolean initialized = false;
    private PayloadEventListener memberListListener = new PayloadEventListener() {
        @Override
        public void onEventMainThread(PayloadEvent payloadEvent) {
            if (PatchProxy.proxy(new Object[]{payloadEvent}, this, changeQuickRedirect, false, 32062, new Class[]{PayloadEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(payloadEvent);
            if (payloadEvent != null && payloadEvent.getIndex() != null) {
                if (payloadEvent.getIndex() == 99) {
                    // The payload is cast without a check, so whoever posts index 99 must send an
                    // ArrayList.
                    ArrayList data = (ArrayList) payloadEvent.getPayload();
                    if (adapter != null) {
                        adapter.markSelected(data);
                    }
                }
            }
        }
    };

    private GroupCreatShareInvitePresenter groupPresenter;
    /**
     * Cached by markInvitedMembers so onRankLoaded can reapply the same marks after a page
     * replaces or extends the list.
     */
    private List<String> invitedIds = null;
    private List<String> pendingIds = null;
    private HolderEventListener inviteSentListener = new HolderEventListener() {
        @Override
        public void onEventMainThread(GroupInviteEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32064, new Class[]{GroupInviteEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(event);
            if (event == null) return;
            // Only accepted invites mark the user; events whose accepted flag is false, including
            // those posted by this layout's own invite callbacks, are ignored here.
            if (!event.getAccepted()) return;
            if (TextUtils.isEmpty(event.getInviteUserid())) return;
            if (adapter == null) return;
            adapter.selectUser(event.getInviteUserid());
        }
    };
    private IndexEventListener removeListener = new IndexEventListener() {
        @Override
        public void onEventMainThread(IndexEvent indexEvent) {
            if (PatchProxy.proxy(new Object[]{indexEvent}, this, changeQuickRedirect, false, 32066, new Class[]{IndexEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(indexEvent);
            if (indexEvent != null && indexEvent.getIndex() != null) {
                if (indexEvent.getIndex() == 99) {
                    // Answers an index-99 request by publishing the current selected profiles
                    // under payload index 88.
                    if (adapter != null)
                        EventBusUtil.postEvent(new PayloadEvent(88, adapter.getSelectedProfiles()));
                }
            }
        }
    };
    private InviteJoinRoomPresenter joinRoomPresenter;

    public InviteAccompanyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteAccompanyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSource(String source){
        this.source = source;
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32038, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Guards against a second inflate, because onAttachedToWindow calls this on every attach.
        if (initialized) return;
        initialized = true;
        // Inflated with no parent and then given -1 by -1 (match parent) params so it fills this
        // RelativeLayout once added.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_invite_accompany, null,false);
        inflate.setLayoutParams(new LayoutParams(-1,-1));
        this.addView(inflate);
        bindViews();
        createPresenters();
        setupRecyclerView();
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32039, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.rankList = (RecyclerView) this.findViewById(R.id.rlv_invite_rank);
        this.emptyView = (TextView) this.findViewById(R.id.tv_no_data);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);
        // Disables the swipe gesture; the spinner is still shown and hidden from code through
        // setRefreshing.
        refreshLayout.setEnabled(false);
    }

    private void createPresenters() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32040, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.companionPresenter = new CompanionPresenter();
        this.groupPresenter = new GroupCreatShareInvitePresenter();
        this.joinRoomPresenter = new InviteJoinRoomPresenter();
        // The adapter is created here, so any adapter access made before initView finds it null;
        // most callers check for that.
        adapter = new InviteMemberAdapter(this);
        // Looked up lazily each time the adapter asks, so the hosting activity is resolved at use
        // time rather than at creation.
        adapter.groupIdProvider = () -> resolveGroupId();
        adapter.setSourceTag("accompany");
        adapter.setMemberClickListener(new InviteMemberAdapter.MemberClickListener() {
            @Override
            public void memberClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32069, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A member tap is broadcast as CountEvent 99 rather than handled locally.
                EventBusUtil.postEvent(new CountEvent(99));
            }
        });
        adapter.setShowCompanionTime(true);
    }

    private String resolveGroupId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32059, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Activity activity = ContextKt.findActivity(getContext());
        // Any host activity that does not implement GroupKeyProvider yields null, and the adapter
        // then gets no group key.
        return activity instanceof GroupKeyProvider ? ((GroupKeyProvider) activity).getGroupKey() : null;
    }

    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32041, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RecyclerView.ItemAnimator itemAnimator = this.rankList.getItemAnimator();
        if (itemAnimator != null) {
            // Zero durations make the frequent item changes from selection updates redraw at once
            // without animation.
            itemAnimator.setAddDuration(0L);
            itemAnimator.setChangeDuration(0L);
            itemAnimator.setMoveDuration(0L);
            itemAnimator.setRemoveDuration(0L);
        }
        this.rankList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.rankList.addOnScrollListener(scrollListener);
        this.rankList.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32070, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                refreshData();
            }
        });
    }

    public void refreshData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32042, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Offline, nothing is requested and the spinner is cleared, so the current list stays as
        // it was.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            this.loadingRank = true;
            this.allLoaded = false;
            if (this.companionPresenter != null) {
                this.offset = 0;
                // Offset, loadingRank and allLoaded are reset together so the response replaces
                // the list and paging restarts; for example the first reply moves offset from 0 to
                // 50.
                this.companionPresenter.loadRank(0, 50, source);
            }
        } else {
            ToastUtil.show(R.string.bbc_msg_error_network);
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(false);
            }
        }
    }

    public void reloadMembers(boolean clear, List<String> ids) {
        if (PatchProxy.proxy(new Object[]{(byte) (clear ? 1 : 0), ids}, this, changeQuickRedirect, false, 32043, new Class[]{Boolean.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.adapter != null) {
            // Member ids reach the adapter before the reload so the fresh first page is drawn
            // against them.
            this.adapter.setGroupMembers(clear, ids);
        }
        if (this.refreshLayout != null) {
            // The spinner is shown before the network check; the offline branch hides it again.
            this.refreshLayout.setRefreshing(true);
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            this.loadingRank = true;
            this.allLoaded = false;
            this.offset = 0;
            this.companionPresenter.loadRank(0, 50, source);
        } else {
            ToastUtil.show(R.string.bbc_msg_error_network);
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(false);
            }
        }
    }

    public void bindInviteButton(TextView btnInvite, String userId, String userName) {
        if (PatchProxy.proxy(new Object[]{btnInvite, userId, userName}, this, changeQuickRedirect, false, 32044, new Class[]{TextView.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored so onInviteResult can open the chat with this user after a group invite succeeds;
        // the click handler itself uses the captured parameters.
        chatUserId = userId;
        chatNickName = userName;
        if (btnInvite != null) {
            btnInvite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32071, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return;
                    }
                    // With an empty user id the click does nothing and is not logged.
                    if (!TextUtils.isEmpty(userId)) {
                        // A non-null selection, even an empty array, sends a group invite; null
                        // falls through to leaving or opening the chat.
                        String[] selectedUserIds = adapter.getSelectedUserIds();
                        if (selectedUserIds != null) {
                            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                                JsonArray jsonArray = new JsonArray();
                                // The JSON array holds only the chat user's id; the selected ids
                                // travel as a separate argument.
                                jsonArray.add(userId);
                                groupPresenter.inviteToGroup(jsonArray.toString(), null, selectedUserIds);
                            } else {
                                ToastUtil.show("请检查你的网络");
                            }
                        } else if (TextUtils.isEmpty(userName)) {
                            // Without a nick name no chat screen is opened; only the plain event
                            // is posted.
                            EventBusUtil.postEvent(new PlainEvent());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key_4_user_nick_name", userName);
                            bundle.putString("bundle_key_4_user_id", userId);
                            bundle.putBoolean("bundle_key_4_is_group", true);
                            bundle.putString("bundle_key_4_source", "native_group_chat");
                            ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                            EventBusUtil.postEvent(new PlainEvent());
                        }
                        // Logs true only when at least one user was selected, and tags the entry
                        // "tab" when a nick name was supplied, otherwise "room".
                        GroupLog.instance.logEnterGroup((selectedUserIds != null && selectedUserIds.length > 0), !TextUtils.isEmpty(userName) ? "tab" : "room");
                    }
                }
            });
            if (adapter != null) {
                // Hands the button to the adapter, which can then change its state as the
                // selection changes.
                adapter.setActionButton(btnInvite);
            }
        }
    }

    LastVisibleItemScrollListener scrollListener = new LastVisibleItemScrollListener() {
        @Override
        public void onNearEnd() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32068, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onNearEnd();
            // Page loading is skipped while the refresh indicator is visible, so a scroll to the
            // end does not race a first-page reload.
            boolean refreshing = false;
            int childCount = refreshLayout.getChildCount();
            int i = 0;
            // Only the first ImageView child (the refresh indicator) decides whether a refresh is showing
            while (true) {
                if (i < childCount) {
                    View childAt = refreshLayout.getChildAt(i);
                    if (!(childAt instanceof ImageView)) {
                        i++;
                        continue;
                    }
                    if (childAt.getVisibility() == 0) {
                        refreshing = true;
                    }
                }
                break;
            }

            if (refreshing) return;
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                // Once the last page has arrived, reaching the end adds a footer instead of
                // requesting again.
                if (allLoaded) {
                    if (adapter != null)
                        adapter.addFooter();
                    onLoadingFinished();
                } else {
                    // Requests the page after those already shown, for example offset 50 after the
                    // first reply.
                    companionPresenter.loadRank(offset, 50, source);
                }
            } else {
                ToastUtil.show(R.string.bbc_msg_error_network);
            }
            // Cleared after the request call in every case that got past the refresh check, so the
            // next response is appended instead of replacing the list.
            loadingRank = false;
        }
    };
    /**
     * Any transmitted event_update_invite_data reloads from the first page. loadingRank is set
     * and allLoaded cleared here, so the page replaces the list and later pages load again.
     */
    @Override
    public void onEvent(String eventName, Object data) {
        if (PatchProxy.proxy(new Object[]{eventName, data}, this, changeQuickRedirect, false, 32045, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        offset = 0;
        loadingRank = true;
        allLoaded = false;
        companionPresenter.loadRank(offset, 50, source);
    }

    @Override
    public void onRankLoaded(VchatResponse<RankResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32046, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // The spinner stops on every outcome, including errors and a null response.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);

        if (response != null) {
            if (response.isOk()) {

                RankResponse rankResponse = response.getData();
                if (rankResponse != null) {
                    if (loadingRank) {
                        // The current selection is read before the list is replaced and handed
                        // back, so picks survive a reload.
                        List<BaseProfileNoCompanionResponse.Profile> lastSelects = adapter.getSelectedProfiles();
                        showMembers(rankResponse.lists, lastSelects);
                        loadingRank = true;
                        if (this.offset == 0) { //首次上报
                            // Logged only for the first page, with 1 when the adapter holds any
                            // items after showMembers and 0 when it holds none.
                            ChatroomEventLog.INSTANCE.logInviteFriendsListShow(6, adapter.getItemCount() <= 0 ? 0 : 1);
                        }
                    } else {
                        // A remain of 0 marks paging finished, so later scrolls to the end add the
                        // footer instead of loading.
                        if (rankResponse.remain == 0) {
                            allLoaded = true;
                            adapter.appendProfiles(rankResponse.lists);
                            adapter.addFooter();
                        } else {
                            adapter.appendProfiles(rankResponse.lists);
                        }
                        // Every appended page posts IndexEvent 88 so listeners can pick up the
                        // longer list.
                        EventBusUtil.postEvent(new IndexEvent(88));
                    }
                    // Advances by the page size rather than the number of rows received; for
                    // example two replies take offset from 0 to 100.
                    this.offset += 50;
                }
                if (!TextUtils.isEmpty(this.groupId)) {
                    // Runs for failed-data replies too (isOk with null data), reapplying the
                    // cached invited and pending ids.
                    markInvitedMembers(invitedIds, pendingIds);
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("服务器错误!");
        }
    }

    @Override
    public void onRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32047, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void inviteMember(BaseProfileNoCompanionResponse.Profile profile) {
        if (PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 32048, new Class[]{BaseProfileNoCompanionResponse.Profile.class}, Void.TYPE).isSupported) {
            return;
        }
        ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(6);
        if (!TextUtils.isEmpty(this.groupId)) {
            // Inside a group the invite uses the group id; otherwise it targets the room id held
            // by RoomStateManager.
            this.joinRoomPresenter.requestJoinRoom(groupId, profile.userid, "native_accompany");
        } else {
            this.joinRoomPresenter.inviteToRoom(RoomStateManager.getInstance().roomId, profile.userid, "native_accompany");
        }
    }

    @Override
    public void onInviteSent(VchatResponse<InviteJoinRoomResponse> response, String userId) {
        if (PatchProxy.proxy(new Object[]{response, userId}, this, changeQuickRedirect, false, 32049, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            int errorCode = response.getEc();
            String errorMessage = response.getEm();
            // Success here is judged by an error code of 0, while onInviteReceived uses isOk.
            if (errorCode == 0) {
                adapter.selectUser(userId);
                // Other screens learn of the invite through GroupInviteEvent; this layout's own
                // listener ignores it because its accepted flag is false.
                EventBusUtil.postEvent(new GroupInviteEvent(false, userId));
            } else if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.show(errorMessage);
            }
        }
    }

    @Override
    public void onInviteReceived(VchatResponse<InviteJoinRoomResponse> response, String userId) {
        if (PatchProxy.proxy(new Object[]{response, userId}, this, changeQuickRedirect, false, 32050, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null && response.isOk()) {
            adapter.selectUser(userId);
            EventBusUtil.postEvent(new GroupInviteEvent(false, userId));
            if (!TextUtils.isEmpty(this.groupId)) {
                // The extra TextEvent is posted only in the group case.
                EventBusUtil.postEvent(new TextEvent(userId));
            }
            ToastUtil.show("已发送邀请");
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32051, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Runs before the presenters are attached, because initView creates them; on later
        // attaches it returns at once.
        initView();
        EventTransmitter.INSTANCE.register(this.eventNames, this);
        if (refreshListener != null)
            refreshListener.register();

        if (memberListListener != null)
            memberListListener.register();

        if (inviteSentListener != null)
            inviteSentListener.register();

        if (removeListener != null)
            removeListener.register();
        if (joinRoomPresenter != null)
            this.joinRoomPresenter.attachView(this);

        if (companionPresenter != null) {
            this.companionPresenter.attachView(this);
        }

        if (groupPresenter != null)
            this.groupPresenter.attachView(this);

    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32052, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each listener and presenter view attached in onAttachedToWindow is released here, so
        // reattaching registers them again without duplicates.
        super.onDetachedFromWindow();
        if (refreshListener != null) {
            refreshListener.unregister();
        }
        if (memberListListener != null) {
            memberListListener.unregister();
        }
        if (inviteSentListener != null) {
            inviteSentListener.unregister();
        }
        if (removeListener != null)
            removeListener.unregister();

        if (companionPresenter != null)
            companionPresenter.detachView();

        if (groupPresenter != null) {
            groupPresenter.detachView();
        }
        if (joinRoomPresenter != null)
            joinRoomPresenter.detachView();
        // The EventTransmitter registration is made on every attach and is removed on every
        // detach.
        EventTransmitter.INSTANCE.unregister(eventNames, this);
    }

    public void showMembers(List<BaseProfileNoCompanionResponse.Profile> list, List<BaseProfileNoCompanionResponse.Profile> lastSelects) {
        if (PatchProxy.proxy(new Object[]{list, lastSelects}, this, changeQuickRedirect, false, 32053, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty or null page only shows the empty view; the adapter keeps its old rows.
        if (list == null || list.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            adapter.setProfilesWithSelected(list, lastSelects);
            this.refreshLayout.setRefreshing(false);
        }
    }

    public void resetInviteButtons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.adapter != null) {
            // Clears the adapter's selection first, then resets button state on rows currently
            // laid out; rows off screen are left to rebinding.
            this.adapter.clearSelection();
        }
        if (rankList == null) return;
        for (int i = 0; i < rankList.getChildCount(); i++) {
            View item = rankList.getChildAt(i);
            TextView btnInvite = item.findViewById(R.id.tv_relation_button);
            // Only selected buttons are touched, getting back the default label and unselected
            // state.
            if (btnInvite != null && btnInvite.isSelected()) {
                btnInvite.setText("邀请");
                btnInvite.setSelected(false);
            }
        }
    }

    /**
     * Group-list, error and creation results from the group presenter need no action in this
     * layout, so these bodies are empty.
     */
    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> response) {

    }

    @Override
    public void showError(String message) {

    }


    @Override
    public void onGroupCreated(String text, VchatResponse<VchatGroupInfo> response) {

    }

    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response) {

    }

    /**
     * Handles the reply to the group invite sent from bindInviteButton.
     */
    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32056, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.isOk()) {
                ToastUtil.show("邀请已发送，对方同意后即加入群聊");
                // Uses the nick name and id stored by bindInviteButton, so that method must have
                // run for the chat screen to open.
                if (!TextUtils.isEmpty(this.chatNickName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_4_user_nick_name", this.chatNickName);
                    bundle.putString("bundle_key_4_user_id", this.chatUserId);
                    bundle.putBoolean("bundle_key_4_is_group", true);
                    bundle.putString("bundle_key_4_source", "native_group_chat");
                    ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                }
                // Posted on every successful reply, whether or not a chat screen was opened.
                EventBusUtil.postEvent(new PlainEvent());
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("服务器错误");
        }
    }

    public boolean handleBackPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32057, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) return (boolean) proxy.result;
        if (adapter == null) return false;
        // Both branches and the fallthrough give false, so back presses are never consumed here.
        if (adapter.hasProfiles()) {
            return false;
        }
        return false;
    }

    public void markInvitedMembers(List<String> invited, List<String> pending) {
        if (PatchProxy.proxy(new Object[]{invited, pending}, this, changeQuickRedirect, false, 32058, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        InviteAccompanyLayout inviteAccompanyLayout;
        boolean dirty = false;
        // The lists are stored even when the adapter is missing, so a later page load can still
        // apply them.
        this.invitedIds = invited;
        this.pendingIds = pending;
        if (this.invitedIds != null && !this.invitedIds.isEmpty() && adapter != null) {
            for (String userId : this.invitedIds) {
                // Each invited id is selected without an immediate redraw; a true return means at
                // least one row changed.
                if (adapter.selectByUserId(userId, false)) {
                    dirty = true;
                }
            }
        }
        if (this.pendingIds == null || this.pendingIds.isEmpty() || adapter == null) {
            inviteAccompanyLayout = this;
        } else {
            boolean changed = dirty;
            for (String userId : this.pendingIds) {
                // Keeps changed true once any call reports a change, so one final redraw covers
                // both loops.
                changed = adapter.markGroupMember(userId, false) ? true : changed;
            }
            inviteAccompanyLayout = this;
            dirty = changed;
        }
        // A single notifyDataSetChanged runs only if some adapter call reported a change, for
        // example one invited id found and no pending ones.
        if (dirty && inviteAccompanyLayout.adapter != null) {
            inviteAccompanyLayout.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Friend lists, cancelled invites, room members and companion removal are not handled by this
     * layout.
     */
    @Override
    public void onFriendListLoaded(VchatResponse<FriendListResponse> response) {

    }

    @Override
    public void onInviteCancelled(VchatResponse<InviteJoinRoomResponse> response, String userId) {

    }

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response) {

    }

    @Override
    public void onCompanionRemoved(VchatResponse<CompanionRemoveResponse> response) {

    }

    @Override
    public void showLoading() {
        // Forwards to showLoading5, whose body is empty, so no loading indicator is shown from
        // here.
        showLoading5();
    }

    @Override
    public void showLoading5() {

    }

    /**
     * Called by onNearEnd once all pages are loaded; it has no body.
     */
    @Override
    public void onLoadingFinished() {

    }
}
