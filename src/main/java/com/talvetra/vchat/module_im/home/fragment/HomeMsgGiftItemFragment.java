/*
 * Shows a paged, sortable list of users tied to follow or gift relationships, loaded through
 * FollowsPresenter using one shared FollowRequest. Every refresh path resets the request's index
 * to 0, and onFollowersLoaded advances it after each page. initParams builds the request, adapter
 * and presenters from the fragment arguments. bindViews and initViews then wire the outer
 * pull-to-refresh view and the recycler's load-more, issue the first load, and register the
 * refresh broadcast that onDestroy unregisters. onFollowersLoaded fills the adapter, toggles the
 * empty and spam tips, and keeps paging; together with refreshList it drives in-room exposure
 * reports and stats logging through loadState and hasFollowers. Row taps open a profile, a routed
 * page, a chat, or a follow toggle whose result returns through onFollowToggled.
 */
package com.talvetra.vchat.module_im.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder;
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder;
import com.talvetra.vchat.app.common.base.PageNameProvider;
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean;
import com.talvetra.vchat.app.common.event.EventConfig;
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.BroadcastUtil;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.view.GiftChatPanelListener;
import com.talvetra.vchat.bb.common.view.GiftChatUnlockView;
import com.talvetra.vchat.bb.common.widget.ExposableItem;
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView2;
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.event.GroupInviteEvent;
import com.talvetra.vchat.module_group.listener.HolderEventListener;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.module_im.home.adapter.FollowerAdapter;
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase;
import com.talvetra.vchat.module_profile.broadcast.RelationshipRefreshBroadcast;
import com.talvetra.vchat.module_profile.presenter.FollowsPresenter;
import com.talvetra.vchat.module_profile.view.FollowerMessageView;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.adapter.RelationAdapter;
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration;
import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment;
import com.talvetra.vchat.R;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.ChatroomEventLog;
import com.talvetra.vchat.satistics.log.ContactsStatsLogger;
import com.talvetra.vchat.satistics.log.GiftLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeMsgGiftItemFragment extends RelationBaseFragment implements FollowerAdapter.RelationClickListener, ItemClickListener, FollowerMessageView, RelationshipRefreshBroadcast.RefreshListener, BatchFollowView {

    /**
     * Starts as "follows" and is replaced in initParams only when the "currentPageType" argument
     * is non-empty.
     */
    String pageType = "follows";
    private VchatPullToRefreshView2 pullRefreshView;
    private XRecyclerView recyclerView;
    private TextView filterText;
    /**
     * The group highlight and muted id lists are stored by updateHighlightIds. When groupId is
     * set, they are applied again after every successful page load, so newly arrived rows get the
     * same marks.
     */
    private List<String> highlightIds;
    private List<String> mutedIds;
    /**
     * resolveFilter falls back to this value when neither the host activity nor the parent
     * fragment implements PageNameProvider.
     */
    String defaultFilter = "normal";
    private FollowerAdapter adapter;
    private FollowsPresenter presenter;
    private ImFollowTogglePresenter togglePresenter;
    private FollowRequest request;
    private FollowToggleRequest toggleRequest;
    /**
     * Number of rows requested per page. Pull refresh and load-more set request.count back to this
     * value, which undoes the widened count that the gift event reload uses.
     */
    int pageSize = 100;
    /**
     * The row and adapter position captured by toggleFollow. The gift panel's send listener in
     * onMessageCheckSent later flips this entity to "chat" and updates it at this position.
     */
    private FollowerEntity pendingEntity;
    private int pendingPosition;
    private RelationshipRefreshBroadcast refreshBroadcast;
    /**
     * Set to true only by the gift event reload, and returned by isLoaded.
     */
    private boolean shouldRefresh;
    /**
     * Either "ASC" or "DESC". It is copied into request.order before each refresh and again after
     * each page arrives, so load-more keeps the same order.
     */
    private String sortOrder = "ASC";
    private ViewStub spamTipsStub;
    private ViewStub emptyStub;

    private LinearLayout spamTipsLayout;
    private LinearLayout emptyLayout;

    /**
     * Set when the user closes the spam tips. The refresh paths clear it so the tips may appear
     * again after a reload, while load-more keeps it, so a dismissed tip stays hidden while
     * paging.
     */
    private boolean spamTipsDismissed = false;
    private int loadState = -1;//-1 未进入，1 进入本Fragment，2 已上报曝光
    /**
     * Recomputed on every first-page load and passed unchanged into each stats call in
     * logExposure.
     */
    private int hasFollowers = -1;//-1 未加载 0无人 1有人
    private String dialogTag = null;
    private RecyclerAdapterHolder<RelationAdapter> itemCallback = new RecyclerAdapterHolder<RelationAdapter>() {
    };
    /**
     * Defaults to "follow_me" and is overwritten from the arguments. It selects the adapter mode,
     * the logExposure branch, the getSourceTag mapping and the chat source key.
     */
    private String requestType = "follow_me";
    private String fromSource = "";
    private String tabName;
    private boolean isInvite = false;
    /**
     * Restored in onRestoreState. It decides whether a chat opens through the half-screen route or
     * the full chat route.
     */
    private boolean isSimpleMsg = false;
    /**
     * True only when the argument remoteId is non-empty and equals the signed-in user's id.
     */
    private boolean isSelf = false;
    /**
     * Handed to the adapter in initParams. When it is non-empty, highlight and muted ids are
     * applied again after each load.
     */
    private String groupId = null;

    /**
     * On a profile event, triggers the same auto refresh that refreshWithFilter performs, so the
     * list is reloaded from the first page.
     */
    @AutoInjected
    private FollowEventListener followEventSubscriber = new FollowEventListener() {
        @Override
        public void onEventMainThread(OtherUserProfileEvent event) {
            super.onEventMainThread(event);
            refreshWithFilter();
        }
    };

    @AutoInjected
    private HolderEventListener groupInviteListener = new HolderEventListener() {
        @Override
        public void onEventMainThread(GroupInviteEvent event) {
            super.onEventMainThread(event);
            // Each guard ends quietly. Selection happens only for an accepted invite that has a
            // non-empty user id and an existing adapter.
            if (event == null) {
                return;
            } else if (!event.getAccepted()) {
                return;
            } else if (TextUtils.isEmpty(event.getInviteUserid())) {
                return;
            } else if (adapter == null) {
                return;
            }
            adapter.selectUser(event.getInviteUserid());
        }
    };
    /**
     * A gift-related event reloads the whole list from the top in one request instead of paging it
     * in again.
     */
    @AutoInjected
    private ProfileUpdateBase giftEventSubscriber = new ProfileUpdateBase() {

        @Override
        public void onEventMainThread(EventConfig event) {
            super.onEventMainThread(event);
            if (getMContext() == null || presenter == null) {
                return;
            }
            if (request == null) {
                return;
            }
            // Widens the count so the single reload from index 0 covers every row already paged
            // in, plus one more page. After two pages, index is 200 and count is 100, so the
            // reload asks for 300 rows starting at 0.
            request.count = request.count + request.index;
            request.index = 0;
            request.group = 0;
            request.type = requestType;
            request.order = sortOrder;
            request.filter = resolveFilter();
            spamTipsDismissed = false;
            presenter.loadFollowersOrdered(request);
            // shouldRefresh is set after the load call has been issued, and isLoaded reports it
            // from then on.
            shouldRefresh = true;
            requestFollowers();
        }
    };

    private GiftChatUnlockView giftUnlockView;
    private RoomStatusRecyclerBinder<RelationAdapter> lifecycleHolder;
    AppBarLayout appBar;




    private void requestFollowers() {
    }

    @Override
    public void onItemClick(View itemView, int position, Object data) {
        // The cast requires the adapter to deliver FollowerEntity items; any other type throws
        // ClassCastException here.
        handleItemClick(itemView, position, (FollowerEntity) data);
    }

    @Override
    public void onItemLongClick(View view, int i, Object data) {
        onFollowerSelected(view, i, (FollowerEntity) data);
    }

    /**
     * Only stores the order. The new order reaches the server on the next refresh, which copies
     * sortOrder into the request. Before bindViews, pullRefreshView is null, so both the refresh
     * and the scroll are skipped.
     */
    public void applySortOrder(boolean asc) {
        sortOrder = asc ? "ASC" : "DESC";
        if (pullRefreshView != null) {
            pullRefreshView.autoRefresh(true);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public boolean isSortAscending() {
        return sortOrder.equals("ASC");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Any exception is swallowed. For example, calling this before initParams or bindViews, when
     * adapter or recyclerView is null, simply does nothing.
     */
    public void resetAndScrollToTop() {
        try {
            adapter.refreshSortedList();
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    /**
     * Runs before the views exist. The request, adapter and presenters are created
     * unconditionally, and later methods use them without null checks.
     */
    @Override
    public void initParams() {
        Bundle bundle = getArguments();
        request = new FollowRequest();
        request.count = pageSize;
        request.index = 0;
        // The filter is resolved here and again in initViews, because the host's page name may
        // only be reachable once the fragment is attached.
        request.filter = resolveFilter();
        if (bundle != null) {
            isInvite = bundle.getBoolean("isInvite", false);
            request.remoteId = bundle.getString("remoteId");
            requestType = bundle.getString("requestType");
            String explicitName = bundle.getString("tabName");
            this.tabName = explicitName;

            String explicitPageType = bundle.getString("currentPageType");
            if (!TextFormatUtils.isNullOrEmpty(explicitPageType)) {
                this.pageType = explicitPageType;
            }

            fromSource = bundle.getString("fromSource");
            request.type = requestType;

            // The comparison is made only for a non-empty remoteId, so isSelf stays false when no
            // remote user is given.
            if (!TextFormatUtils.isNullOrEmpty(request.remoteId)) {
                isSelf = request.remoteId.equals(AccountHelper.getSelfUserId());
            }

            groupId = bundle.getString("groupId");
        }
        toggleRequest = new FollowToggleRequest();
        // The adapter is created after the bundle has been read, so it receives the requestType
        // from the arguments rather than the default.
        adapter = new FollowerAdapter(this, 0, requestType);
        adapter.groupId = groupId;
        adapter.setRelationClickListener(this);
        presenter = new FollowsPresenter();
        togglePresenter = new ImFollowTogglePresenter();
        refreshBroadcast = new RelationshipRefreshBroadcast(this);

    }

    /**
     * When both the activity and the parent fragment implement PageNameProvider, the activity's
     * page name wins.
     */
    private String resolveFilter() {
        if (getActivity() instanceof PageNameProvider || getParentFragment() instanceof PageNameProvider) {
            PageNameProvider provider = getActivity() instanceof PageNameProvider
                    ? (PageNameProvider) getActivity() : (PageNameProvider) getParentFragment();
            return provider.getPageName();
        } else {
            return defaultFilter;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_item;
    }

    @Override
    public void bindViews(View parentView) {
        super.bindViews(parentView);
        pullRefreshView = parentView.findViewById(R.id.home_match_top_pull_refresh);
        filterText = parentView.findViewById(R.id.tv_filter);
        recyclerView = parentView.findViewById(R.id.xrv_followers_list);
        spamTipsStub = parentView.findViewById(R.id.spam_tips_layout_view_stub);
        emptyStub = parentView.findViewById(R.id.layout_view_empty_stub);
    }

    @Override
    public void initViews() {

        // Removes decorations from the last index down to the first. This leaves exactly one
        // TopSpaceItemDecoration even when initViews runs again on the same recycler.
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        }
        recyclerView.addItemDecoration(new TopSpaceItemDecoration());
        // Pull-down is handled by the outer pullRefreshView, so the recycler itself only provides
        // load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);

        recyclerView.setAdapter(adapter);

        pullRefreshView.setOnCanRefreshListener(new VchatPullToRefreshView2.OnCanRefreshListener() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // While the app bar is scrolled away from the top, pulling is refused so the
                // gesture scrolls the bar back first.
                if (appBar != null && appBar.getTop() != 0) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        pullRefreshView.setOnRefreshListener(new VchatPullToRefreshView2.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (request == null) {
                    request = new FollowRequest();
                }
                request.index = 0;
                // Unlike the recycler's own refresh below, this resets count to pageSize. That
                // drops any widened count left by a gift event reload.
                request.count = pageSize;
                request.group = 0;
                request.order = sortOrder;
                spamTipsDismissed = false;
                presenter.loadFollowersOrdered(request);
                requestFollowers();
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (request == null) {
                    request = new FollowRequest();
                }
                request.index = 0;
                request.group = 0;
                request.order = sortOrder;
                spamTipsDismissed = false;
                presenter.loadFollowersOrdered(request);
                requestFollowers();
            }

            // Continues from the index that onFollowersLoaded advanced, asking for one page of
            // pageSize rows.
            @Override
            public void onLoadMore() {
                if (request == null) {
                    request = new FollowRequest();
                    request.type = requestType;
                    request.order = sortOrder;
                }
                request.count = pageSize;
                presenter.loadFollowersOrdered(request);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Exposure reporting runs only when scrolling settles, so rows that only pass
                // through the viewport while scrolling are not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportInRoomUsers(HomeMsgGiftItemFragment.this.recyclerView);
                }

            }
        });
        // The views are attached to both presenters before the first load, so the response
        // callbacks have a target.
        presenter.setView(this);
        togglePresenter.setView(this);


        // The first load of the list, starting at index 0 with the current filter and order.
        request.index = 0;
        request.group = 0;
        request.filter = resolveFilter();
        request.order = sortOrder;
        spamTipsDismissed = false;
        // Must be undone in onDestroy. Both calls cast getMContext() to Activity.
        BroadcastUtil.registerReceiver(((Activity) getMContext()),
                "action_4_refresh_relation", refreshBroadcast);
        presenter.loadFollowersOrdered(request);
        requestFollowers();
    }


    /**
     * Collects in-room users among completely visible rows that are not yet exposed, and reports
     * them in one batch.
     */
    private void reportInRoomUsers(XRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int start = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        int end = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        // When no row is completely visible, the positions are -1 and the method returns without
        // reporting anything.
        if ((end < start) || (start < 0)) {
            return;
        }
        List<UserInRoomStatusBean> beans = new ArrayList<>();
        // Walks the attached child views and keeps only those whose adapter position lies in the
        // completely visible range.
        for (int i = 0, size = recyclerView.getChildCount(); i < size; i++) {

            View child = recyclerView.getChildAt(i);


            int position = recyclerView.getChildAdapterPosition(child);
            if ((position < start) || (position > end)) {
                continue;
            }

            if (child instanceof ExposableItem) {
                if (!((ExposableItem) child).isExposed()) {
                    // 有头部时，换算成列表数据的下标
                    if ((recyclerView.getHeaderCount() >= 1) && (position + 1 > recyclerView.getHeaderCount())) {
                        // With one header, adapter position 3 becomes index 2 in the sorted list.
                        // The header itself, at position 0, is left unchanged.
                        position--;
                    }

                    // The bounds check keeps the index inside the adapter's item count before the
                    // sorted list is read.
                    if (adapter != null && position < adapter.getItemCount()) {
                        FollowerEntity entity = adapter.getSortedList().get(position);
                        if (!TextUtils.isEmpty(entity.userid)) {
                            // Only users who are in a room are added. Marking the child exposed
                            // stops later idle scrolls from reporting it again while isExposed
                            // stays true.
                            if (entity.inRoom) {
                                getSourceTag();
                                beans.add(new UserInRoomStatusBean(entity.userid,
                                        "1", "message_contacts_follows", null));
                                ((ExposableItem) child).markExposed();
                            }
                        }
                    }
                }
            }
        }


        // The whole batch is sent in a single call, including when beans is empty.
        UserInRoomStatusUtils.INSTANCE.checkUserInRoomStatusList(beans);
    }

    /**
     * Maps requestType to a stats source label. Types that are not listed map to "".
     */
    private String getSourceTag() {
        switch (requestType) {
            case "follow_me":
            case "receive_all":
            case "receive_week":
                return "message_contacts_followers";
            case "me_follow":
            case "send_all":
                return "message_contacts_follows";
            case "friend":
            case "send_receive_all":
            case "send_receive_week":
            case "qin_mi":
                return "message_contacts_friends";
            case "named":
                return "message_contacts_namedfriends";
            case "visitor":
                return "message_visitors";
            default:
                return "";
        }
    }

    /**
     * Only isSimpleMsg is restored; all other state is rebuilt by initParams and the loads.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isSimpleMsg = savedInstanceState.getBoolean("isSimpleMsg");
        }
    }

    /**
     * Does nothing until a context exists and views are bound. Otherwise it starts the pull view's
     * refresh, which reloads from the first page.
     */
    @Override
    public void refreshWithFilter() {
        if (getMContext() == null || pullRefreshView == null) {
            return;
        }
        pullRefreshView.autoRefresh(true);
    }

    /**
     * Reacts to a shown tip the same way refreshWithFilter does, by starting an auto refresh once
     * the views are bound.
     */
    @Override
    public void onTipShown(String tip) {
        if (getMContext() == null || pullRefreshView == null) {
            return;
        }
        pullRefreshView.autoRefresh(true);
    }

    /**
     * Without a gotoAction, position is taken as one past the sorted-list index, so position 3
     * opens the profile at index 2 and position 0 opens nothing. With a gotoAction, the routing
     * service opens it if that service is present.
     */
    public void handleItemClick(View itemView, int position, FollowerEntity data) {
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.gotoAction)) {
            SortedList<FollowerEntity> list = adapter.getSortedList();
            if (position > 0 && list.size() > position - 1) {
                OtherProfileFeedActivity.Launcher.launchWithFollower(getActivity(), list.get(position - 1), "native_user");
            }
        } else if (ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService.gotoPage(getActivity(), data.gotoAction);
        }
    }

    /**
     * Follow-type rows toggle the follow, and chat-type rows open a chat. Any other callbookType
     * is ignored.
     */
    @Override
    public void onRelationClick(int id, FollowerEntity data) {
        if (data != null) {
            switch (data.callbookType) {
                case "follow_back":
                case "follow":
                    toggleFollow(id, data);
                    break;
                case "chat":
                case "invite_follow_back":
                    // The chat route reads the user's id, name, avatar, signature, relation,
                    // gender and official flag from these keys. The source key carries
                    // requestType.
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_4_user_id", data.userid);
                    bundle.putString("bundle_key_4_user_nick_name", data.getPsName());
                    bundle.putString("bundle_key_4_user_portrait_url", data.avatar);
                    bundle.putString("bundle_key_4_user_sign", data.sign);
                    bundle.putString("bundle_key_4_relation", data.getFixRelation());
                    bundle.putString("bundle_key_4_gender", data.sex);
                    bundle.putInt("bundle_key_4_offical", data.offical);

                    bundle.putString("bundle_key_4_source", requestType);
                    bundle.putBoolean("isSimpleMsg", isSimpleMsg);
                    String path = "/im_module/chat";
                    if (isSimpleMsg) {
                        path = "/im_module/halfscreenchat";
                    }
                    ARouter.getInstance().build(path).with(bundle).navigation();

                    // Logged after navigation is requested, tagged with the current requestType.
                    GiftLog.INSTANCE.showGiftSubtabGotoChat(requestType);
                    break;
            }
        }
    }

    /**
     * Remembers the tapped row for onMessageCheckSent, then sends the toggle with the current room
     * and tag ids from RoomStateManager. The scene is always set to the same value as the source.
     */
    private void toggleFollow(int id, FollowerEntity data) {
        pendingEntity = data;
        pendingPosition = id;
        toggleRequest.remoteid = data.userid;
        toggleRequest.setData(data);
        toggleRequest.roomID = RoomStateManager.getInstance().roomId;
        toggleRequest.roomTagID = RoomStateManager.getInstance().tagId;
        toggleRequest.type = 5;
        toggleRequest.source = "native_user";
        toggleRequest.scene = toggleRequest.source;

        toggleRequest.scenePosition = "friendList";
        togglePresenter.toggleFollow(toggleRequest);
    }

    /**
     * Both spinners are stopped before the message is shown, so neither the pull refresh nor
     * load-more stays stuck.
     */
    @Override
    public void showError(String msg) {
        pullRefreshView.refreshComplete();
        recyclerView.loadMoreComplete();
        ToastUtil.showToast(msg);
    }

    /**
     * Besides stopping the spinners, this also hides the loading view. It uses the fragment
     * context, which must be non-null here.
     */
    @Override
    public void onRequestFailed() {
        pullRefreshView.refreshComplete();
        recyclerView.loadMoreComplete();
        hideLoading();
        ToastUtil.showToast(getMContext().getString(R.string.bbc_server_error));
    }

    @Override
    public void onLoadingFinished() {

    }

    /**
     * A zero error code shows a fixed success toast. Any other code shows the server message only
     * if it is non-empty. The row itself is not changed here, and a null response is ignored.
     */
    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        if (response != null) {
            if (response.getEc() == 0) {
                FollowToggleResponse data = response.getData();

                ToastUtil.showToast("关注成功");
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.showToast(response.getEm());
            }
        }
    }

    /**
     * The main result path. It stops the spinners, merges the page into the adapter, chooses the
     * tips, advances paging and updates the footer.
     */
    @Override
    public void onFollowersLoaded(VchatResponse<FollowerResponse> response) {
        pullRefreshView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (response != null) {
            if (response.isOk() && response.getData() != null) {
                FollowerResponse data = response.getData();

                // The group value from the server is stored in the request and sent back with the
                // next page.
                request.group = data.group;

                // Passes whether this is the first page. That is why the index is advanced only
                // further down, after every index == 0 check.
                adapter.updateData(request.index == 0, data.lists);

                // Once the fragment has been entered (loadState 1 or 2), a first page triggers a
                // visible-row report. Posting it lets the recycler lay out the new rows before
                // positions are read.
                if (loadState != -1 && request.index == 0) {
                    recyclerView.post(() -> postReportVisible());
                }

                if (request.index == 0) {//加载了新的主列表
                    // A null list counts as empty, the same as in the check further down.
                    hasFollowers = ((data.lists == null || data.lists.isEmpty()) ? 0 : 1);
                    // If refreshList ran before any data arrived, the exposure is logged now, and
                    // only once, by moving loadState from 1 to 2.
                    if (loadState == 1) {
                        loadState = 2;
                        logExposure();
                    }
                }

                if (data.lists == null || data.lists.isEmpty()) {
                    // An empty result shows a tip only on the first page; an empty later page
                    // leaves the list as it is. The room list has its own text. Otherwise, a
                    // tabName ending in "送礼" selects the sent-gifts text and any other tab selects
                    // the received-gifts text.
                    if (request.index == 0) {
                        if (requestType.equals("room_send")) {
                            showEmptyTips("还没有人给你的房间送礼\n增加营业时长和上麦人数，让更多人参与互动吧！");
                        } else {
                            if (tabName.endsWith("送礼")) {
                                showEmptyTips("还没有给人送礼\n在房间参与互动，找到让你心动的Ta吧！");
                            } else {
                                showEmptyTips("还没有人给你送礼\n在房间上麦互动，让更多人注意到你吧！");
                            }
                        }
                    }
                } else {
                    hideEmptyTips();
                }

                if (!TextUtils.isEmpty(data.spam_tips)) {
                    showSpamTips(data.spam_tips);
                }

                // The index grows by the requested count, not by the number of rows returned. From
                // 0 with count 100, the next load-more starts at 100.
                request.index = request.index + request.count;
                request.order = sortOrder;
                if (data.remain <= 0) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.setNoMore(false);
                    // When more remain but the adapter shows fewer than 10 items, the next page is
                    // fetched at once. For example, a first page of 6 rows with rows remaining
                    // starts another load from index 100 immediately.
                    if (adapter.getItemCount() < 10) {
                        presenter.loadFollowersOrdered(request);
                    }
                }

                // The footer is hidden while the list is empty, so only the empty tip shows.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setFooterViewVisible(false);
                } else {
                    recyclerView.setFooterViewVisible(true);
                }

                if (!TextUtils.isEmpty(groupId)) {
                    updateHighlightIds(highlightIds, mutedIds);
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.showToast(response.getEm());
                }
                // A failed response stops further load-more and shows any server message. The
                // footer stays visible only if rows are already shown.
                recyclerView.setNoMore(true);
                if (adapter != null && adapter.getItemCount() == 0) {
                    recyclerView.setFooterViewVisible(false);
                } else {
                    recyclerView.setFooterViewVisible(true);
                }
            }
        }
    }

    private void postReportVisible() {
        reportInRoomUsers(recyclerView);
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> data) {

    }

    /**
     * Any previous unlock view is dismissed and destroyed before a new one is attached to the
     * window's decor view. An empty remote id is passed as "".
     */
    @Override
    public void onMessageCheckSent(MessageCheckSendResponse data) {

        if (getActivity() == null) {
            return;
        }

        if (giftUnlockView != null) {
            giftUnlockView.dismiss();
            giftUnlockView.onDestroy();
        }

        giftUnlockView = ServiceManager.giftChatUnLockService.createGiftChatUnlockView((AppCompatActivity) getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), TextFormatUtils.isNullOrEmpty(data.getRemoteId()) ? "" : data.getRemoteId(), data.getSource(), "profile");
        giftUnlockView.bindGiftPanel(data.getGiftPanel());

        giftUnlockView.setSendListener(new GiftChatPanelListener() {
            @Override
            public void onSendSuccess() {
                // After a gift is sent, the row captured by toggleFollow becomes a chat row and is
                // redrawn in place.
                pendingEntity.callbookType = "chat";
                adapter.updateItem(pendingEntity, pendingPosition);
            }
        });
    }

    /**
     * The stub is inflated on first use and the close button is wired then. A dismissal keeps the
     * tips hidden until a refresh clears the flag.
     */
    private void showSpamTips(String tips) {
        if (spamTipsDismissed) {
            return;
        }
        if (spamTipsLayout == null) {
            spamTipsLayout = (LinearLayout) spamTipsStub.inflate();
            spamTipsLayout.findViewById(R.id.spam_tips_close).setOnClickListener(v -> onSpamTipsClosed(v));
            ((TextView) spamTipsLayout.findViewById(R.id.spam_text)).setText(tips);
        }
        spamTipsLayout.setVisibility(View.VISIBLE);
    }

    private void onSpamTipsClosed(View v) {
        // Repeated taps that DoubleClickInterceptor rejects are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        spamTipsDismissed = true;
        spamTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the stub only once, but sets the text on every call, so the room and tab variants
     * can replace each other.
     */
    private void showEmptyTips(String tips) {
        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) emptyStub.inflate();
        }
        ((TextView) emptyLayout.findViewById(R.id.tv_empty)).setText(tips);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyTips() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * lifecycleHolder is null-checked in both onPause and onResume. It is unbound on pause and
     * refreshed on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleHolder != null) {
            lifecycleHolder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHolder != null) {
            lifecycleHolder.refresh();
        }
        // The gift unlock view, if one exists, is resumed along with the fragment.
        if (giftUnlockView != null) {
            giftUnlockView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list presenter is detached so late responses do not reach this fragment. The
        // broadcast registered in initViews is removed here.
        if (presenter != null) {
            presenter.detachView();
        }
        if (giftUnlockView != null) {
            giftUnlockView.onDestroy();
        }
        emptyLayout = null;
        BroadcastUtil.unregisterReceiver((Activity) getMContext(), refreshBroadcast);
        // Dismisses any confirm dialog under dialogTag in the child fragment manager.
        CommonConfirmDialog.dismiss(getChildFragmentManager(), dialogTag);
        if (lifecycleHolder != null) {
            lifecycleHolder.release();
        }
    }

    /**
     * Called by the relationship broadcast. It reloads from index 0 but keeps the current count,
     * so a count widened by a gift reload still applies.
     */
    @Override
    public void onRelationshipRefresh() {
        if (getMContext() == null || presenter == null) {
            return;
        }
        if (request == null) {
            return;
        }
        request.index = 0;
        spamTipsDismissed = false;
        request.order = sortOrder;
        presenter.loadFollowersOrdered(request);
        requestFollowers();
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Uses the overridden getContext, which falls back to AppEnvironment.context when the fragment
     * is detached.
     */
    @Override
    public void onLoadError() {
        ToastUtil.showToast(getContext().getString(R.string.bbc_server_error));
    }

    @Override


    public boolean isLoaded() {
        // Reports true only after a gift event has triggered a full reload.
        return shouldRefresh;
    }

    /**
     * Called when the tab is shown. Before data exists, it sets loadState to 1 and
     * onFollowersLoaded logs later. If data has already loaded, it reports and logs at once and
     * sets 2. At 2, every later call reports and logs again.
     */
    @Override
    public void refreshList() {
        if(loadState!=2) {
            loadState = 1;
            if (hasFollowers > -1) {
                reportInRoomUsers(recyclerView);
                logExposure();
                loadState = 2;
            }
        }else{
            reportInRoomUsers(recyclerView);
            logExposure();
        }
    }

    /**
     * Stores both lists, then applies each id to the adapter with the false flag. The whole list
     * is redrawn only once, and only when at least one call reports a change.
     */
    public void updateHighlightIds(List<String> highlightIds, List<String> mutedIds) {
        this.highlightIds = highlightIds;
        this.mutedIds = mutedIds;

        boolean shouldNotifyDataSetChanged = false;
        if (highlightIds != null && !highlightIds.isEmpty() && adapter != null) {
            for (String id : this.highlightIds) {
                if (adapter.selectUserById(id, false)) {
                    shouldNotifyDataSetChanged = true;
                }
            }
        }
        if (mutedIds != null && !mutedIds.isEmpty() && adapter != null) {
            for (String id : this.mutedIds) {
                if (adapter.markGroupMember(id, false)) {
                    shouldNotifyDataSetChanged = true;
                }
            }
        }
        if (shouldNotifyDataSetChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Sends the show event for the current requestType, with hasFollowers as the empty-or-not
     * flag. Four of the types also log an invite-list event when isInvite is set. Types that are
     * not listed log nothing.
     */
    private void logExposure() {
        switch (requestType) {
            case "follow_me":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(4, hasFollowers);
                }
                ContactsStatsLogger.instance.reportContactsFollowersShow(1, fromSource, hasFollowers);
                break;
            case "receive_all":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(5, hasFollowers);
                }
                ContactsStatsLogger.instance.reportContactsFollowersShow(2, fromSource, hasFollowers);
                break;
            case "receive_week":
                ContactsStatsLogger.instance.reportContactsFollowersShow(3, fromSource, hasFollowers);
                break;
            case "me_follow":
                ContactsStatsLogger.instance.reportContactsFollowsShow(1, fromSource, hasFollowers);
                break;
            case "send_all":
                ContactsStatsLogger.instance.reportContactsFollowsShow(2, fromSource, hasFollowers);
                break;
            case "friend":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(2, hasFollowers);
                }
                ContactsStatsLogger.instance.reportContactsFriendsShow(1, hasFollowers);
                break;
            case "send_receive_all":
                ContactsStatsLogger.instance.reportContactsFriendsShow(2, hasFollowers);
                break;
            case "send_receive_week":
                ContactsStatsLogger.instance.reportContactsFriendsShow(3, hasFollowers);
                break;
            case "qin_mi":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(3, hasFollowers);
                }
                ContactsStatsLogger.instance.reportContactsFriendsShow(4, hasFollowers);
                break;
        }
    }

    /**
     * Falls back to AppEnvironment.context when the fragment has no context. This lets callers
     * such as onLoadError resolve strings after detach, as long as that field is set.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            context = AppEnvironment.context;
        }
        return context;
    }

    public void onFollowerSelected(View itemView, int position, FollowerEntity data) {

    }
}
