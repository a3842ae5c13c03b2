/*
 * Shows one relation list for the current or another user, picked by the requestType argument
 * (followers, followed users, close friends, mutual follows and similar), and lets rows be
 * followed, chatted with, or invited to a room or group. initData builds the FollowRequest and
 * RelationAdapter from the arguments and the host activity, initViews wires the list and starts
 * the first load, and onFollowersLoaded feeds each page into the adapter, advances request.index
 * and chooses the empty or spam tips view. Follow and invite-follow-back clicks store the row in
 * pendingEntity and pendingPosition, so the asynchronous presenter callbacks know which row to
 * rewrite. Page exposure is logged only once both refreshList has run and the first page has
 * arrived, and the lifecycle methods bind, refresh and release the room exposure tracker.
 */
package com.talvetra.vchat.module_profile.view.fragment;


import com.talvetra.vchat.module_profile.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder;
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder;
import com.talvetra.vchat.app.common.base.PageNameProvider;
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean;
import com.talvetra.vchat.app.common.event.EventConfig;
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.BroadcastUtil;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.view.GiftChatPanelListener;
import com.talvetra.vchat.bb.common.view.GiftChatUnlockView;
import com.talvetra.vchat.bb.common.widget.ExposableItem;
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;
import com.talvetra.vchat.feed.activity.FeedPublishActivity;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;
import com.talvetra.vchat.module_group.api.service.GroupInviteApi;
import com.talvetra.vchat.module_group.api.service.RoomInviteApi;
import com.talvetra.vchat.module_group.event.GroupInviteEvent;
import com.talvetra.vchat.module_group.event.TextEvent;
import com.talvetra.vchat.module_group.listener.HolderEventListener;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase;
import com.talvetra.vchat.module_profile.broadcast.RelationshipRefreshBroadcast;
import com.talvetra.vchat.module_profile.presenter.FollowsPresenter;
import com.talvetra.vchat.module_profile.view.FollowerMessageView;
import com.talvetra.vchat.module_profile.view.activity.FollowsRelationV2Activity;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.activity.RemarksActivity;
import com.talvetra.vchat.module_profile.view.activity.WhoSawMeListActivity;
import com.talvetra.vchat.module_profile.view.adapter.RelationAdapter;
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.ChatroomEventLog;
import com.talvetra.vchat.satistics.log.ContactsStatsLogger;
import com.talvetra.vchat.satistics.log.FollowUsersTracker;
import com.talvetra.vchat.satistics.log.SoundEventLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人 列表fragment
 * 关注我的人 列表fragment
 * 铁粉   列表fragment
 * 亲密   列表fragment
 * 互相关注 列表fragment
 */
public class FollowsFragment extends RelationBaseFragment implements ItemClickListener, BatchFollowView,
        RelationshipRefreshBroadcast.RefreshListener, RelationAdapter.OnItemActionListener, FollowerMessageView {

    private XRecyclerView followersList;
    /**
     * Inflated from emptyStub on first use by showEmptyView; null until then, and set back to null
     * in onDestroy.
     */
    private LinearLayout emptyView;
    private ViewStub emptyStub;
    /**
     * Inflated from spamTipsStub the first time showSpamTips runs; stays null if the server never
     * sends spam_tips.
     */
    private LinearLayout spamTipsView;
    private ViewStub spamTipsStub;
    private RelationAdapter adapter;
    private FollowsPresenter presenter;
    private ImFollowTogglePresenter imTogglePresenter;
    /**
     * Paging state shared by every load path: index is the offset of the next page and is advanced
     * by count in onFollowersLoaded, and group is the server cursor copied from each response; the
     * reload paths reset index, and most also reset group, to 0.
     */
    private FollowRequest request;
    /**
     * Reused for every follow toggle; handleToggleFollow overwrites its fields before each call.
     */
    private FollowToggleRequest toggleRequest;
    /**
     * Row waiting on an asynchronous reply from a follow toggle or a message check; only the
     * latest click is kept, so a second click before the first reply points that reply at the
     * newer row.
     */
    private FollowerEntity pendingEntity;
    private int pendingPosition;
    /**
     * Set when the user closes the spam tips; showSpamTips does nothing while it is set, and the
     * reload paths clear it.
     */
    private boolean spamTipsDismissed = false;
    private RelationshipRefreshBroadcast refreshBroadcast;
    /**
     * Set only by refreshWithFilter and onTipShown and reported by isLoaded; the first load from
     * initViews leaves it false.
     */
    private boolean refreshed;
    /**
     * At most one panel is kept: onMessageCheckSent destroys the old one before it creates the
     * next.
     */
    private GiftChatUnlockView giftChatPanel;
    private int loadState = -1;//-1默认 1展示tab 2.加载到数据
    /**
     * Both values are set from the first page of each load in onFollowersLoaded, moved on by
     * refreshList, and hasListData is passed to every exposure logger.
     */
    private int hasListData = -1;//曝光是否有数据 -1:未知 0.没有数据 1.有数据
    private String dialogTag = null;
    private String requestType = "follow_me";//好友类型，用于type请求参数
    private String fromSource = "";
    private boolean isInvite = false;
    private boolean isSelf = false;
    /**
     * Last ids given to refreshItemsByIds, kept so onFollowersLoaded can mark them again on rows
     * from later pages when groupId is set.
     */
    private List<String> userIds;
    private List<String> groupIds;
    private String groupId = null;
    private TextView filterTip;

    private RoomStatusRecyclerBinder<RelationAdapter> exposureTracker;
    /**
     * Listener with no overrides, passed to the room behave service when the exposure tracker is
     * built.
     */
    private RecyclerAdapterHolder<RelationAdapter> exposureListener
            = new RecyclerAdapterHolder<RelationAdapter>() {
    };

    @Override
    public void onItemClick(View view, int position, Object entity) {
        // Adapter callbacks pass the row as an Object; it must be a FollowerEntity or the cast
        // throws.
        handleItemClick(view, position, (FollowerEntity) entity);
    }

    @Override
    public void onItemLongClick(View view, int position, Object entity) {
        handleItemLongClick(view, position, (FollowerEntity) entity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        // The first-page request is built before the arguments are read; its filter comes from
        // resolveFilter, which may still fall back to filterMode's default of normal.
        Bundle args = getArguments();
        request = new FollowRequest();
        request.count = 50;
        request.index = 0;
        request.filter = resolveFilter();

        // Without arguments the defaults stay: requestType follow_me, pageType follows, invite
        // mode off and isSelf false.
        if (args != null) {
            isInvite = args.getBoolean("isInvite");
            request.remoteId = args.getString("remoteId");
            requestType = args.getString("requestType");
            String argsPageType = args.getString("currentPageType");
            // An empty currentPageType keeps the default pageType.
            if (!TextFormatUtils.isNullOrEmpty(argsPageType)) {
                pageType = argsPageType;
            }
            fromSource = args.getString("fromSource");
            request.type = requestType;
            // isSelf stays false when no remoteId is passed, and is true only when remoteId
            // matches the logged-in account.
            if (!TextFormatUtils.isNullOrEmpty(request.remoteId)) {
                isSelf = request.remoteId.equals(AccountHelper.getCurrentUserId());
            }
            groupId = args.getString("groupId");
        }

        toggleRequest = new FollowToggleRequest();
        // The adapter's modes come from resolveRequestPage: visitor lists use group mode, named
        // lists use VIP mode, and invite mode turns on row selection.
        adapter = new RelationAdapter(this, 0, requestType);
        adapter.groupId = groupId;
        adapter.setOnItemActionListener(this);
        adapter.setGroupMode("visitor".equals(resolveRequestPage()));
        adapter.setVipMode("named".equals(resolveRequestPage()));
        adapter.setSelectMode(isInvite);
        presenter = new FollowsPresenter();
        imTogglePresenter = new ImFollowTogglePresenter();
        // The receiver calls onRelationshipRefresh; it is registered in initViews and unregistered
        // in onDestroy.
        refreshBroadcast = new RelationshipRefreshBroadcast(this);
    }

    private String resolveFilter() {
        // The activity's page name is used first. If only the parent fragment provides page
        // names, the parent fragment's page name is used.
        if (getActivity() instanceof PageNameProvider) {
            return ((PageNameProvider) getActivity()).getPageName();
        }
        if (getParentFragment() instanceof PageNameProvider) {
            return ((PageNameProvider) getParentFragment()).getPageName();
        }
        // Reached when neither the activity nor the parent fragment provides a page name;
        // filterMode starts as normal and onTipShown replaces it.
        return filterMode;
    }

    /**
     * Gives the page kind used for the adapter modes and the empty-state text. The host activity
     * takes priority over pageType, so inside WhoSawMeListActivity the result is always visitor,
     * and inside RemarksActivity it is always named.
     */
    private String resolveRequestPage() {
        if (getActivity() instanceof FollowsRelationV2Activity) {
            return ((FollowsRelationV2Activity) getActivity()).getFollowType();
        }
        if (getActivity() instanceof WhoSawMeListActivity) {
            return "visitor";
        }
        if (getActivity() instanceof RemarksActivity) {
            return "named";
        }
        return pageType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_fragment_follows;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        filterTip = view.findViewById(R.id.tv_filter);

        // Only the stubs are looked up here; showSpamTips and showEmptyView inflate their layouts
        // when first needed.
        followersList = (XRecyclerView) view.findViewById(R.id.xrv_followers_list);
        spamTipsStub = (ViewStub) view.findViewById(R.id.spam_tips_layout_view_stub);
        emptyStub = (ViewStub) view.findViewById(R.id.layout_view_empty_stub);
    }

    @Override
    public void initViews() {
        followersList.setLayoutManager(new LinearLayoutManager(getMContext()));
        // Removes every existing decoration, starting from the last, so only one
        // TopSpaceItemDecoration remains even if initViews runs again on the same list.
        while (followersList.getItemDecorationCount() > 0) {
            followersList.removeItemDecorationAt(followersList.getItemDecorationCount() - 1);
        }
        followersList.addItemDecoration(new TopSpaceItemDecoration());
        // Only load-more paging is turned on for the list; pull-to-refresh is off.
        followersList.setPullRefreshEnabled(false);
        followersList.setLoadingMoreEnabled(true);
        followersList.setLoadingMoreProgressStyle(-1);
        followersList.setAdapter(adapter);
        followersList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarts from the first page and clears the closed state of the spam tips; the
                // request's type and filter are kept.
                if (request == null) {
                    request = new FollowRequest();
                }
                request.index = 0;
                request.group = 0;
                spamTipsDismissed = false;
                presenter.loadFollowList(request);

                bindExposureTracker();
            }

            @Override
            public void onLoadMore() {
                // onLoadMore keeps request.index and request.group as the previous
                // onFollowersLoaded left them, so the next page carries on where the last one
                // ended; after a first page of 50 rows, for example, index is 50.
                if (request == null) {
                    request = new FollowRequest();
                    request.type = requestType;
                }
                presenter.loadFollowList(request);
            }
        });

        // Exposure is reported only when scrolling settles, not on every scroll frame.
        followersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleFollowers(followersList);
                }
            }
        });

        // The presenters get this view before the first load, so their callbacks can reach the
        // fragment.
        presenter.attachView(this);
        imTogglePresenter.attachView(this);

        // Resets paging and asks resolveFilter again before the first load, so the request uses
        // the host's page name as it is now.
        request.index = 0;
        request.group = 0;
        request.filter = resolveFilter();
        spamTipsDismissed = false;
        // getMContext must be an Activity here or the cast throws; the receiver reloads the list
        // on action_4_refresh_relation.
        BroadcastUtil.registerReceiver((Activity) getMContext(), "action_4_refresh_relation", refreshBroadcast);
        presenter.loadFollowList(request);
        bindExposureTracker();
    }

    /**
     * Creates the tracker once through the room behave service and only rebinds it on later calls;
     * while that service is unavailable the tracker stays null, and the next call tries again.
     */
    private void bindExposureTracker() {
        if (exposureTracker == null) {
            RoomBehaveService behaveService = ServiceManager.roomBehaveService;
            if (behaveService != null) {
                exposureTracker = behaveService.bindAdapter(followersList, adapter, exposureListener);
                exposureTracker.bind();
            }
        } else {
            exposureTracker.bind();
        }
    }

    // 上报完整可见、在房间中且尚未曝光的用户
    private void reportVisibleFollowers(XRecyclerView recyclerView) {
        // A null list, or one without a LinearLayoutManager, is skipped, because the visible range
        // below needs LinearLayoutManager's position lookups.
        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Only completely visible rows count; both calls return -1 when no row is fully shown,
        // which ends the report early.
        int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisibleItemPosition < firstVisibleItemPosition || firstVisibleItemPosition < 0) {
            return;
        }

        List<UserInRoomStatusBean> statusBeanList = new ArrayList<>();
        // Walks the attached child views rather than adapter positions. A child is kept only if
        // its adapter position is in the visible range, it implements ExposableItem, and it is not
        // yet marked exposed.
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            View child = recyclerView.getChildAt(index);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
            if (childAdapterPosition < firstVisibleItemPosition || childAdapterPosition > lastVisibleItemPosition) {
                continue;
            }
            if (!(child instanceof ExposableItem)) {
                continue;
            }
            ExposableItem exposableItem = (ExposableItem) child;
            if (exposableItem.isExposed()) {
                continue;
            }

            // Turns a list position into a follower index by subtracting one when the list has at
            // least one header and the position is past the header count; with one header, for
            // example, list position 3 becomes follower index 2.
            if (recyclerView.getHeaderCount() >= 1 && childAdapterPosition + 1 > recyclerView.getHeaderCount()) {
                childAdapterPosition = childAdapterPosition - 1;
            }
            if (adapter != null && childAdapterPosition < adapter.getItemCount()) {

                FollowerEntity followerEntity = (FollowerEntity) adapter.getFollowers().get(childAdapterPosition);
                // Only followers with a user id who are in a room right now are reported; each one
                // is marked exposed so later scrolls skip it.
                if (!TextUtils.isEmpty(followerEntity.userid) && followerEntity.inRoom) {
                    String contactSource = resolveContactSource();
                    FollowUsersTracker.INSTANCE.reportFollowUsersShow(followerEntity.userid, "1", contactSource, null);
                    statusBeanList.add(new UserInRoomStatusBean(followerEntity.userid, "1", "message_contacts_follows", null));
                    ((ExposableItem) child).markExposed();
                }
            }
        }
        // Once the visible range is valid, the in-room status check runs with the collected list,
        // even when that list is empty.
        UserInRoomStatusUtils.INSTANCE.checkUserInRoomStatusList(statusBeanList);
    }

    /**
     * Maps requestType to the contact source label used in exposure reports: received lists map to
     * followers, sent lists to follows, and mutual and close lists to friends; any other type,
     * such as visited, gives an empty string.
     */
    private String resolveContactSource() {
        switch (requestType) {
            case "follow_me":
                return "message_contacts_followers";
            case "receive_all":
                return "message_contacts_followers";
            case "receive_week":
                return "message_contacts_followers";
            case "me_follow":
                return "message_contacts_follows";
            case "send_all":
                return "message_contacts_follows";
            case "friend":
                return "message_contacts_friends";
            case "send_receive_all":
                return "message_contacts_friends";
            case "send_receive_week":
                return "message_contacts_friends";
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

    @Override
    public void refreshWithFilter() {
        // Skips the reload when the fragment has no context or initData has not run yet.
        if (getMContext() == null || presenter == null || request == null) {
            return;
        }

        // Starts again from the first page with the current type and filter; refreshed records
        // that the list has been reloaded through this path.
        request.index = 0;
        request.group = 0;
        request.type = requestType;
        request.filter = resolveFilter();
        spamTipsDismissed = false;
        presenter.loadFollowList(request);
        refreshed = true;

        bindExposureTracker();
        // The tip above the list names the active filter; only room and feed show it, and any
        // other filter hides it.
        switch (request.filter) {
            case "room":
                filterTip.setText("当前展示为聊天室中的用户");
                filterTip.setVisibility(View.VISIBLE);
                break;
            case "feed":
                filterTip.setText("当前展示为有新动态的用户");
                filterTip.setVisibility(View.VISIBLE);
                break;
            default:
                filterTip.setText("");
                filterTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTipShown(String filter) {
        // filterMode is stored before the guard, so it applies to the next load even when this
        // call cannot reload; resolveFilter uses it only when no host provides a page name.
        filterMode = filter;
        if (getMContext() == null || presenter == null || request == null) {
            return;
        }

        // Same reload and tip logic as refreshWithFilter, applied after the new filterMode is
        // stored.
        request.index = 0;
        request.group = 0;
        request.type = requestType;
        request.filter = resolveFilter();
        spamTipsDismissed = false;
        presenter.loadFollowList(request);
        refreshed = true;

        bindExposureTracker();
        switch (request.filter) {
            case "room":
                filterTip.setText("当前展示为聊天室中的用户");
                filterTip.setVisibility(View.VISIBLE);
                break;
            case "feed":
                filterTip.setText("当前展示为有新动态的用户");
                filterTip.setVisibility(View.VISIBLE);
                break;
            default:
                filterTip.setText("");
                filterTip.setVisibility(View.GONE);
        }
    }

    public void handleItemClick(View view, int position, final FollowerEntity entity) {
        if (entity == null) {
            return;
        }
        // Every click on a non-null row is logged as a profile visit, whichever view was tapped.
        SoundEventLogger.INSTANCE.logUserProfileVisit("contactlist");
        if (view.getId() == R.id.iv_vip_label) {
            // The source label for the VIP page depends on requestType: visitor lists, visited
            // lists and all other lists each get their own label.
            String swtichPage = requestType.equals("visitor") ? "who_see_me" : (requestType.equals("visited") ? "i_seen" : "contactslis");
            String myId = AccountHelper.getCurrentUserId();
            VipHelper.INSTANCE.openVipWebPageDefault(myId, entity.userid, swtichPage);
        } else {
            // A row without a gotoAction opens the profile. Position is one-based here: position 1
            // opens the first entry of the adapter's follower list, and position 0 does nothing.
            if (TextUtils.isEmpty(entity.gotoAction)) {
                ArrayList<FollowerEntity> lists = (ArrayList<FollowerEntity>) adapter.getFollowers();
                if (position > 0 && lists.size() > position - 1) {
                    OtherProfileFeedActivity.Launcher.launchWithFollower(getActivity(), lists.get(position - 1), "native_user");
                }
            } else {
                // A row with a gotoAction is routed through the goto helper, and the click is
                // dropped when that service is absent.
                if (com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService != null) {
                    com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService.gotoPage(getActivity(), entity.gotoAction);
                }
            }
        }
    }

    /**
     * Long clicks reach this method but have no effect.
     */
    public void handleItemLongClick(View view, int position, final FollowerEntity entity) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onInviteClick(String roomId, String userId) {
        // Logs the invite click with a code for each list type; the types not listed here log
        // nothing, but the invite still goes ahead.
        switch (requestType) {
            case "follow_me":
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(4);
                break;
            case "receive_all":
            case "receive_week":
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(5);
                break;
            case "friend":
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(2);
                break;
            case "qin_mi":
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(3);
                break;
        }

        // The user is put in the invite cache before the request is sent, so the entry stays there
        // even if the request fails.
        InviteCache.INSTANCE.addToCurrentRoom(userId);
        // A non-empty groupId sends a group invite; otherwise the user is invited to roomId.
        if (!TextUtils.isEmpty(groupId)) {
            NetRequests.subscribe3(getMContext(),
                    ServiceLocator.instance.createDefaultService(GroupInviteApi.class).inviteToGroup(groupId,
                            userId, null),
                    new ResponseCallback<InviteJoinRoomResponse>() {
                        @Override
                        public void onSuccess(VchatResponse<InviteJoinRoomResponse> engine) {
                            // When ec is 0 the row is marked selected and a GroupInviteEvent is
                            // posted; groupId is non-empty in this branch, so the group toast and
                            // a TextEvent follow.
                            if (engine.getEc() == 0) {
                                adapter.selectUser(userId);
                                EventBusUtil.postEvent(new GroupInviteEvent(false, userId));
                                if (!TextUtils.isEmpty(groupId)) {
                                    ToastUtil.INSTANCE.show("已发送邀请");
                                    EventBusUtil.postEvent(new TextEvent(userId));
                                } else {
                                    ToastUtil.INSTANCE.show("邀请消息发送成功");
                                }
                            } else if (!TextUtils.isEmpty(engine.getEm())) {
                                // A non-zero ec shows the server message, but only when there is
                                // one.
                                ToastUtil.INSTANCE.show(engine.getEm());
                            }
                        }

                        @Override
                        public void onFailure(String code) {
                            // On a failure the code string itself is shown as the toast.
                            ToastUtil.INSTANCE.show(code);
                        }
                    });
        } else {
            // The room API takes the user ids as a JSON array string, so a single id u1 is sent as
            // ["u1"].
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(userId);
            String userids = jsonArray.toString();
            NetRequests.subscribe3(getMContext(),
                    ServiceLocator.instance.createDefaultService(RoomInviteApi.class).inviteToRoom(roomId,
                            userids, null, fromSource),
                    new ResponseCallback<InviteJoinRoomResponse>() {
                        @Override
                        public void onSuccess(VchatResponse<InviteJoinRoomResponse> engine) {
                            // groupId is empty in this branch, so success shows the plain invite
                            // toast and posts no TextEvent.
                            if (engine.getEc() == 0) {
                                adapter.selectUser(userId);
                                EventBusUtil.postEvent(new GroupInviteEvent(false, userId));
                                if (!TextUtils.isEmpty(groupId)) {
                                    ToastUtil.INSTANCE.show("已发送邀请");
                                    EventBusUtil.postEvent(new TextEvent(userId));
                                } else {
                                    ToastUtil.INSTANCE.show("邀请消息发送成功");
                                }
                            } else if (!TextUtils.isEmpty(engine.getEm())) {
                                ToastUtil.INSTANCE.show(engine.getEm());
                            }
                        }

                        @Override
                        public void onFailure(String code) {
                            ToastUtil.INSTANCE.show(code);
                        }
                    });
        }
    }

    @Override
    public void onFollowClick(int position, FollowerEntity entity) {
        if (entity == null) {
            return;
        }
        // The row's button type picks the action; any value not listed does nothing.
        switch (entity.callbookType) {
            case "follow":
            case "follow_back":
                handleToggleFollow(position, entity);
                break;

            case "invite_follow_back":
                // The row is stored before the message check. onMessageCheckSent then opens the
                // gift panel, and a successful send turns this row's button into chat.
                pendingEntity = entity;
                pendingPosition = position;
                presenter.checkMessageSend(entity.userid, "");
                break;

            case "chat":
                // Passes the user's id, display name, avatar, sign, relation, gender and official
                // flag to the chat page, which is opened through ARouter.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_user_id", entity.userid);
                bundle.putString("bundle_key_4_user_nick_name", entity.getPsName());
                bundle.putString("bundle_key_4_user_portrait_url", entity.avatar);
                bundle.putString("bundle_key_4_user_sign", entity.sign);
                bundle.putString("bundle_key_4_relation", entity.getFixRelation());
                bundle.putString("bundle_key_4_gender", entity.sex);
                bundle.putInt("bundle_key_4_offical", entity.offical);

                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                break;
        }
    }

    private void handleToggleFollow(int position, FollowerEntity entity) {
        // pendingEntity and pendingPosition tell onFollowToggled which row to rewrite when the
        // toggle returns.
        pendingEntity = entity;
        pendingPosition = position;
        toggleRequest.remoteid = entity.userid;
        toggleRequest.setData(entity);
        // The room id and tag come from the current room state, so the toggle carries whichever
        // room the user is in at that moment.
        toggleRequest.roomID = RoomStateManager.getInstance().roomId;
        toggleRequest.roomTagID = RoomStateManager.getInstance().tagId;
        toggleRequest.type = 5;
        toggleRequest.source = "native_user";
        // scene copies source, and scenePosition names this friend list.
        toggleRequest.scene = toggleRequest.source;
        toggleRequest.scenePosition = "friendList";
        imTogglePresenter.toggleFollow(toggleRequest);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.INSTANCE.show(msg);
    }

    @Override
    public void onMessage(String msg) {
        showError(msg);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadError() {
        // Hides the loading indicator before showing the generic server error; getMContext must be
        // non-null here.
        hideLoading();
        ToastUtil.INSTANCE.show(getMContext().getString(R.string.bbc_server_error));
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        // A null response is ignored and the row stays as it is.
        if (response == null) {
            return;
        }

        if (response.getEc() == 0) {
            FollowToggleResponse toggleResponse = response.getData();
            if (toggleResponse != null) {
                // The button type is rebuilt from the returned relation and the row at
                // pendingPosition is replaced; a successful reply without data leaves the row
                // unchanged.
                pendingEntity.callbookType = RelationType.buildVoButtonType(toggleResponse.relation, null);
                adapter.replaceItem(pendingEntity, pendingPosition);
            }
        } else if (!TextUtils.isEmpty(response.getEm())) {
            ToastUtil.INSTANCE.show(response.getEm());
        }
    }

    @Override
    public void onFollowersLoaded(VchatResponse<FollowerResponse> response) {
        // The refresh indicator is stopped first, so it stops even when the response is null.
        followersList.refreshComplete();
        if (response == null) {
            return;
        }
        if (response.isOk() && response.getData() != null) {
            FollowerResponse followerResponse = response.getData();
            // The server's group value is kept as the cursor for the next page request.
            request.group = followerResponse.group;
            // The adapter's rows are replaced when this was the first page (index 0) and appended
            // to otherwise.
            adapter.updateFollowers(request.index == 0, followerResponse.lists);
            if (isVisible() && request.index == 0) {
                // Posted so the exposure report runs after the new rows have had a chance to lay
                // out, and only while the fragment is visible.
                followersList.post(this::reportVisibleOnLayout);
            }

            // First-page results feed the exposure handshake: hasListData becomes 1 or 0, and if
            // refreshList has already set loadState to 1, the page exposure is logged now and
            // loadState moves to 2.
            if (request.index == 0) {
                hasListData = !followerResponse.lists.isEmpty() ? 1 : 0;
                if (loadState == 1) {
                    loadState = 2;
                    logPageExposure();
                }
            }

            // The empty state is chosen only when the first page is empty; an empty later page
            // leaves the view as it is.
            if (followerResponse.lists != null && !followerResponse.lists.isEmpty()) {
                hideEmptyView();
            } else if (request.index == 0) {
                // Invite mode shows a not-found message whose noun depends on requestType, with
                // the button hidden; types not listed keep the default noun.
                if (isInvite) {
                    String no = "好友";
                    switch (requestType) {
                        case "receive_all":
                        case "receive_week":
                            no = "铁粉";
                            break;
                        case "send_receive_all":
                        case "send_receive_week":
                            no = "好友";
                            break;
                        case "follow_me":
                            no = "粉丝";
                            break;
                        case "qin_mi":
                            no = "亲密好友";
                            break;
                    }
                    showEmptyView("没有找到" + no, null, null, false);
                } else {
                    // Outside invite mode the empty text depends on the page kind, and the button
                    // is shown only for page_friend and for self pages; with a filter other than
                    // normal the empty view is hidden instead.
                    if (resolveFilter().equals("normal")) {
                        if (resolveRequestPage().equals("page_friend")) {
                            showEmptyView("发布动态可以增加被关注的概率喔", "去发布", "feed", true);
                        } else if (resolveRequestPage().equals("followers")) {
                            if (isSelf) {
                                showEmptyView("参与聊天室讨论可以获得更多关注喔", "去聊天室", "room", true);
                            } else {
                                // On another user's followers page the text differs for
                                // receive_all lists, and the button is hidden.
                                showEmptyView("receive_all".equals(requestType) ? "ta还没有铁粉" : "还没有关注ta的人", "", "room", false);
                            }
                        } else if (resolveRequestPage().equals("named")) {
                            showEmptyView("暂无备注用户", "去聊天室", "room", false);
                        } else {
                            if (isSelf) {
                                showEmptyView("参与聊天室讨论可以发现更多有趣的人喔", "去聊天室", "room", true);
                            } else {
                                showEmptyView("还没有ta关注的人", "", "room", false);
                            }
                        }
                    } else {
                        hideEmptyView();
                    }
                }
            }
            // Spam tips appear whenever the server sends tip text, unless the user has closed them
            // since the last reload.
            if (!TextUtils.isEmpty(followerResponse.spam_tips)) {
                showSpamTips(followerResponse.spam_tips);
            }

            // Advances the offset by the page size, from 0 to 50 after the first page for example,
            // so onLoadMore asks for the next 50.
            request.index += request.count;
            // A remain of zero or less ends load-more. Otherwise more is allowed, and if the
            // adapter holds fewer than 10 rows the next page is fetched at once without waiting
            // for a scroll.
            if (followerResponse.remain <= 0) {
                followersList.loadMoreComplete();
            } else {
                followersList.setNoMore(false);
                if (adapter.getItemCount() < 10) {
                    presenter.loadFollowList(request);
                }
            }

            // The footer is hidden while the list is empty.
            if (adapter.getItemCount() == 0) {
                followersList.setFooterViewVisible(false);
            } else {
                followersList.setFooterViewVisible(true);
            }

            // In group invite mode the stored selections are applied again, so rows from this page
            // get the same marks.
            if (!TextUtils.isEmpty(groupId)) {
                refreshItemsByIds(userIds, groupIds);
            }
        } else {
            // On failure the server message is shown when there is one, and the publish-feed empty
            // view is shown.
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
            }
            showEmptyView("发布动态可以增加被关注的概率喔","去发布","feed",true);
            followersList.loadMoreComplete();
            if (adapter != null && adapter.getItemCount() == 0) {
                followersList.setFooterViewVisible(false);
            } else {
                followersList.setFooterViewVisible(true);
            }
        }
    }

    /**
     * Lets followersList.post take the report as a Runnable with no arguments.
     */
    private void reportVisibleOnLayout() {
        reportVisibleFollowers(followersList);
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {

    }

    @Override
    public void onMessageCheckSent(MessageCheckSendResponse response) {
        // Does nothing when detached. Otherwise any earlier gift panel is dismissed and destroyed,
        // and a new one is attached to the window's decor view, with an empty remote id when the
        // response has none.
        if (getActivity() != null) {
            if (giftChatPanel != null) {
                giftChatPanel.dismiss();
                giftChatPanel.onDestroy();
            }
            // The host activity must be an AppCompatActivity for this cast.
            giftChatPanel = com.talvetra.vchat.bb.common.service.ServiceManager
                    .giftChatUnLockService.createGiftChatUnlockView((AppCompatActivity) getActivity(),
                            (ViewGroup) getActivity().getWindow().getDecorView(),
                            TextFormatUtils.isNullOrEmpty(response.getRemoteId())
                                    ? "" : response.getRemoteId(), response.getSource(), "profile");
            giftChatPanel.bindGiftPanel(response.getGiftPanel());
            // A successful send switches the stored row's button to chat.
            giftChatPanel.setSendListener(new GiftChatPanelListener() {
                @Override
                public void onSendSuccess() {
                    pendingEntity.callbookType = "chat";
                    adapter.replaceItem(pendingEntity, pendingPosition);
                }
            });
        }
    }

    private void showSpamTips(String tipText) {
        // Closed tips stay hidden until a reload resets spamTipsDismissed.
        if (spamTipsDismissed) {
            return;
        }
        // The stub is inflated only once, and its close button and text are set up at that point.
        if (spamTipsView == null) {
            spamTipsView = (LinearLayout) spamTipsStub.inflate();
            spamTipsView.findViewById(R.id.spam_tips_close).setOnClickListener(this::onSpamTipsClose);
            TextView spamTip = (TextView) spamTipsView.findViewById(R.id.spam_text);
            spamTip.setText(tipText);
        }
        spamTipsView.setVisibility(View.VISIBLE);
    }

    private void onSpamTipsClose(View view) {
        // Repeated taps are filtered out by DoubleClickInterceptor.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        spamTipsDismissed = true;
        spamTipsView.setVisibility(View.GONE);
    }

    private void showEmptyView(String text, String btnText, String source, boolean isSelf) {
        // The stub is inflated on first use; later calls reuse the view and only update the text,
        // icon and button.
        if (emptyView == null) {
            emptyView = (LinearLayout) emptyStub.inflate();
        }
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.tv_empty);
        TextView emptyBtn = (TextView) emptyView.findViewById(R.id.btn_empty);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.iv_empty);
        emptyTip.setText(text);
        emptyBtn.setText(btnText);
        // The feed source shows the feed icon, and any other source shows the room icon.
        if ("feed".equals(source)) {
            emptyImg.setImageResource(R.drawable.feed_empty_icon);
        } else {
            emptyImg.setImageResource(R.drawable.room_empty_icon);
        }

        // The isSelf parameter, not the field of the same name, decides whether the button is
        // shown.
        emptyBtn.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // Each call sets a new listener in place of the old one, so the button always acts on the
        // latest source.
        emptyBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("feed".equals(source)) {
                    // The feed source opens the publish screen for a result with request code
                    // 7005; other sources go to the home page through the goto helper, when that
                    // service is present.
                    Intent i = new Intent(getContext(), FeedPublishActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_MY_SELFT);
                    startActivityForResult(i, 7005);
                } else {
                    if (com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService != null) {
                        com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService.gotoPage(getContext(),
                                "{\"m\": {\"t\": \"去房间推荐\", \"a\": \"goto_home\", \"prm\": {\"tof\" : 1, \"source\":\"\"}}}");
                    }
                }
            }
        });
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Exposure tracking is unbound while the fragment is paused and refreshed again in
        // onResume.
        if (exposureTracker != null) {
            exposureTracker.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (exposureTracker != null) {
            exposureTracker.refresh();
        }

        if (giftChatPanel != null) {
            giftChatPanel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown detaches the presenter, destroys the gift panel, drops the empty view
        // reference, unregisters the relation refresh receiver, dismisses any dialog under
        // dialogTag and releases the tracker.
        if (presenter != null) {
            presenter.detachView();
        }
        if (giftChatPanel != null) {
            giftChatPanel.onDestroy();
        }
        emptyView = null;
        BroadcastUtil.unregisterReceiver((Activity) getMContext(), refreshBroadcast);
        CommonConfirmDialog.dismiss(getChildFragmentManager(), dialogTag);

        if (exposureTracker != null) {
            exposureTracker.release();
        }
    }

    /**
     * Page kind used when the host activity does not decide it; the currentPageType argument
     * replaces it when present.
     */
    String pageType = "follows";
    /**
     * Fallback filter for resolveFilter, replaced by onTipShown.
     */
    String filterMode = "normal";

    @Override
    public void onRelationshipRefresh() {
        // Reload triggered by the relation refresh broadcast; it resets only the offset and leaves
        // request.group, type and filter as they are.
        if (getMContext() == null || presenter == null || request == null) {
            return;
        }

        request.index = 0;
        spamTipsDismissed = false;
        presenter.loadFollowList(request);
        bindExposureTracker();
    }

    @Override
    public boolean isLoaded() {
        // True once refreshWithFilter or onTipShown has reloaded the list.
        return refreshed;
    }

    @Override
    public void refreshList() {
        // The first call sets loadState to 1 and logs at once only if the first page has already
        // arrived (hasListData above -1); otherwise onFollowersLoaded logs when the page comes in.
        // If the data came first, for example with hasListData 1, this call logs and sets
        // loadState to 2. Once loadState is 2, every call reports visible rows and logs again.
        if (loadState != 2) {
            loadState = 1;
            if (hasListData > -1) {
                reportVisibleFollowers(followersList);
                logPageExposure();
                loadState = 2;
            }
        } else {
            reportVisibleFollowers(followersList);
            logPageExposure();
        }
    }

    public void refreshItemsByIds(List<String> userIds, List<String> groupIds) {
        // The ids are stored even when null or empty, so later pages reuse whatever lists were
        // given last.
        this.userIds = userIds;
        this.groupIds = groupIds;
        boolean hasChanged = false;
        if (userIds != null && !userIds.isEmpty()) {
            if (adapter != null) {
                for (String id : this.userIds) {
                    // setUserSelected and markGroupMember report whether a row changed; the
                    // adapter is redrawn once, and only when at least one row changed.
                    if (adapter.setUserSelected(id, false)) {
                        hasChanged = true;
                    }
                }
            }
        }
        if (this.groupIds != null && !this.groupIds.isEmpty()) {
            if (adapter != null) {
                for (String id : this.groupIds) {
                    if (adapter.markGroupMember(id, false)) {
                        hasChanged = true;
                    }
                }
            }
        }

        if (hasChanged) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Logs the page exposure with a code for each requestType, together with hasListData.
     * Invite-list exposure is logged only in invite mode, and only for follow_me, receive_all,
     * friend and qin_mi; unlisted types log nothing.
     */
    private void logPageExposure() {
        switch (requestType) {
            case "follow_me":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(4, hasListData);
                }
                ContactsStatsLogger.instance.reportContactsFollowersShow(1, fromSource, hasListData);
                break;
            case "receive_all":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(5, hasListData);
                }
                ContactsStatsLogger.instance.reportContactsFollowersShow(2, fromSource, hasListData);
                break;
            case "receive_week":
                ContactsStatsLogger.instance.reportContactsFollowersShow(3, fromSource, hasListData);
                break;
            case "friend":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(2, hasListData);
                }
                ContactsStatsLogger.instance.reportContactsFriendsShow(1, hasListData);
                break;
            case "send_all":
                ContactsStatsLogger.instance.reportContactsFollowsShow(2, fromSource, hasListData);
                break;
            case "send_receive_all":
                ContactsStatsLogger.instance.reportContactsFriendsShow(2, hasListData);
                break;
            case "send_receive_week":
                ContactsStatsLogger.instance.reportContactsFriendsShow(3, hasListData);
                break;
            case "me_follow":
                ContactsStatsLogger.instance.reportContactsFollowsShow(1, fromSource, hasListData);
                break;
            case "qin_mi":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(3, hasListData);
                }
                ContactsStatsLogger.instance.reportContactsFriendsShow(4, hasListData);
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application context from AppEnvironment when the fragment is detached,
        // so callers such as the empty-state button get a non-null context.
        Context context = super.getContext();
        if (context == null) {
            return AppEnvironment.context;
        }
        return context;
    }

    /**
     * Hide actions from the adapter have no effect in this list.
     */
    @Override
    public void onHideClick(String userId, int position) {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onRequestFailed() {
    }

    /**
     * Injected event subscriber: any EventConfig event reloads the list with the current filter.
     */
    @AutoInjected
    private ProfileUpdateBase relationListener = new ProfileUpdateBase() {
        @Override
        public void onEventMainThread(EventConfig event) {
            super.onEventMainThread(event);
            refreshWithFilter();
        }
    };

    /**
     * An OtherUserProfileEvent reloads the list with the current filter.
     */
    @AutoInjected
    private FollowEventListener followEventListener = new FollowEventListener() {
        @Override
        public void onEventMainThread(OtherUserProfileEvent event) {
            super.onEventMainThread(event);
            refreshWithFilter();
        }
    };

    /**
     * Marks the invited user as selected when a GroupInviteEvent reports acceptance; events that
     * are null, not accepted, or without a user id are ignored, as are events that arrive before
     * the adapter exists.
     */
    @AutoInjected
    private HolderEventListener inviteEventListener = new HolderEventListener() {

        @Override
        public void onEventMainThread(GroupInviteEvent event) {
            super.onEventMainThread(event);

            if (event == null) {
                return;
            }
            if (!event.getAccepted()) {
                return;
            }

            if (TextUtils.isEmpty(event.getInviteUserid())) {
                return;
            }
            if (adapter == null) {
                return;
            }
            adapter.selectUser(event.getInviteUserid());
        }
    };
}
