/*
 * Shows a paged list of the user's relations (followers, follows, friends, visitors and similar),
 * lets the user follow, chat with or open each person, and in invite mode sends room or group
 * invitations from the list. initData builds the FollowRequest and FollowerAdapter from the
 * fragment arguments, and initViews attaches the presenters, registers the refresh broadcast and
 * starts the first load. Each page arrives in onFollowersLoaded, which adds the rows, advances
 * followRequest.index by count, chooses an empty state and may request the next page straight
 * away. Refresh paths, broadcasts and event-bus subscribers reset the index to 0 and reload.
 * Exposure reports run when scrolling stops, and loadState and listState hold back the tab
 * statistics until both the tab is shown and the first page has arrived.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder;
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder;
import com.talvetra.vchat.app.common.base.PageNameProvider;
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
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
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.BaseEvent;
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
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase;
import com.talvetra.vchat.module_profile.broadcast.RelationshipRefreshBroadcast;
import com.talvetra.vchat.module_profile.presenter.FollowsPresenter;
import com.talvetra.vchat.module_profile.view.FollowerMessageView;
import com.talvetra.vchat.module_profile.view.activity.FollowsRelationV2Activity;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.activity.RemarksActivity;
import com.talvetra.vchat.module_profile.view.activity.WhoSawMeListActivity;
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration;
import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment;
import com.talvetra.vchat.module_room.adapter.FollowerAdapter;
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
 * The fragment is the view for FollowsPresenter and ImFollowTogglePresenter and the action
 * listener for its own adapter, so list loads, follow toggles, message checks and row buttons all
 * come back into this class as callbacks.
 */
public class InviteRoomGameRankFragment extends RelationBaseFragment
        implements ItemClickListener, BatchFollowView,
        RelationshipRefreshBroadcast.RefreshListener, FollowerMessageView, FollowerAdapter.OnFollowerActionListener {
    /**
     * Returned by getPageType only when the host activity is none of the three known activity
     * types; initData replaces it with the currentPageType argument when that argument is
     * non-empty.
     */
    String defaultPageType = "follows"; //粉丝关注列表
    /**
     * Fallback returned by getFilterType when neither the activity nor the parent fragment
     * supplies a page name; onTipShown overwrites it with the unread type.
     */
    String filterType = "normal";   //过滤类型：普通，动态，房间
    private XRecyclerView recyclerView;
    private FollowerAdapter adapter;
    private FollowsPresenter followsPresenter;
    private ImFollowTogglePresenter imFollowTogglePresenter;
    private FollowRequest followRequest;
    private FollowToggleRequest followToggleRequest;
    /**
     * selectedFollower and selectedPosition record the row for which a follow toggle or message
     * check is pending; onFollowToggled and the gift send listener write the result back to that
     * row, so a second click before the reply redirects the update to the newer row.
     */
    private FollowerEntity selectedFollower;
    private int selectedPosition;
    private RelationshipRefreshBroadcast refreshBroadcast;
    /**
     * Set to true by refreshWithFilter and onTipShown and reported by isLoaded; the first load
     * started from initViews does not set it.
     */
    private boolean refreshed;
    private ViewStub spamTipsStub;
    private ViewStub emptyStub;
    private LinearLayout spamTipsLayout;
    private TextView filterText;
    private LinearLayout emptyLayout;
    /**
     * Set by the close button on the spam tips bar; each reload path resets it to false so the
     * tips can show again after a refresh.
     */
    private boolean spamTipsDismissed = false;
    /**
     * Tab statistics handshake: -1 before refreshList runs, 1 when refreshList ran before the
     * first page arrived, 2 once reportTabStat has fired for the first time.
     */
    private int loadState = -1;

    /**
     * -1 until a first page (index 0) has loaded, then 0 for an empty list or 1 for a non-empty
     * one; passed to the statistics loggers as the list state.
     */
    private int listState = -1;

    /**
     * Kept from the last refreshUserIds call so that onFollowersLoaded can re-apply both lists to
     * every newly loaded page when a group id is set.
     */
    private List<String> firstIdList;
    private List<String> secondIdList;

    private GiftChatUnlockView giftChatUnlockView;

    /**
     * Created lazily by bindListHelper only when a RoomBehaveService is registered, so it can stay
     * null; the lifecycle methods check it before use.
     */
    private RoomStatusRecyclerBinder<FollowerAdapter> listHelper;

    /**
     * Tag passed to CommonConfirmDialog.dismiss in onDestroy.
     */
    private String sourceTag = null;

    /**
     * Relation list kind sent to the server as followRequest.type; it also selects the exposure
     * source, the invite click code, the empty text and the tab statistics.
     */
    private String requestType = "follow_me";

    /**
     * Caller-supplied origin, taken from the arguments; it is passed to the room invite call and
     * to the follower and follow statistics.
     */
    private String fromSource = "";

    /***
     * 是否为房间邀请
     */
    private boolean isInvite = false;

    /**
     * True only when the viewed profile id equals the signed-in account id; it picks between
     * own-profile and other-profile empty texts.
     */
    private boolean isOwnProfile = false;
    /**
     * When non-empty, invitations go to GroupInviteApi instead of RoomInviteApi and newly loaded
     * pages have the stored id lists re-applied; the adapter also receives it as tabType.
     */
    private String groupId = null;

    /**
     * Callback with no overrides handed to RoomBehaveService.bindAdapter, so the binder uses the
     * interface defaults.
     */
    private RecyclerAdapterHolder<FollowerAdapter> listHelperCallback = new RecyclerAdapterHolder<FollowerAdapter>() {
    };

    @Override
    public void onItemClick(View view, int position, Object data) {
        // The row data is cast to FollowerEntity, so the adapter must deliver that type here; any
        // other object throws ClassCastException.
        openFollower(view, position, (FollowerEntity) data);
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {
        onFollowerLongClick(view, position, (FollowerEntity) data);
    }


    /**
     * 自动注入的subscriber
     */
    @AutoInjected
    private ProfileUpdateBase relationEventSubscriber = new ProfileUpdateBase() {
        @Override
        public void onEventMainThread(EventConfig data) {
            super.onEventMainThread(data);
            InviteRoomGameRankFragment.this.refreshWithFilter();// 刷新列表
        }
    };

    /**
     * 自动注入的subscriber
     */
    @AutoInjected
    private FollowEventListener followEventSubscriber = new FollowEventListener() {
        // Reloads the list from its first page whenever another user's profile event is delivered,
        // after the base handling runs.
        @Override
        public void onEventMainThread(OtherUserProfileEvent data) {
            super.onEventMainThread(data);
            InviteRoomGameRankFragment.this.refreshWithFilter();// 刷新列表
        }
    };

    /**
     * 自动注入的subscriber
     */
    @AutoInjected
    private HolderEventListener inviteEventSubscriber = new HolderEventListener() {
        @Override
        public void onEventMainThread(GroupInviteEvent data) {
            super.onEventMainThread(data);
            if (data == null) {
                return;
            }
            if(!data.getAccepted()){
                return;
            }
            if(TextUtils.isEmpty(data.getInviteUserid())){
                return;
            }
            if(adapter == null){
                return;
            }
            adapter.selectUser(data.getInviteUserid());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the base fragment, which inflates getLayoutId and drives bindViews,
        // initData and initViews.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Page size is 50 from index 0; onFollowersLoaded advances index by count, so requests go
        // 0, 50, 100 and on.
        followRequest = new FollowRequest();
        followRequest.count = 50;
        followRequest.index = 0;
        // Filter is taken from the host at this point and is read again in initViews and in each
        // filter refresh, because the host may only start providing a page name later.
        followRequest.filter = getFilterType();
        if (arguments != null) {
            // With no arguments the request keeps no remoteId and requestType keeps its default,
            // while the request type stays unset until a filter refresh assigns it.
            isInvite = arguments.getBoolean("isInvite");
            followRequest.remoteId = arguments.getString("remoteId");
            requestType = arguments.getString("requestType");
            String currentPageType = arguments.getString("currentPageType");
            if (!TextFormatUtils.isNullOrEmpty(currentPageType)) {
                defaultPageType = currentPageType;
            }
            fromSource = arguments.getString("fromSource");

            followRequest.type = requestType;
            if(!TextFormatUtils.isNullOrEmpty(followRequest.remoteId)){
                // Only a non-empty remoteId is compared, so a missing id leaves isOwnProfile
                // false.
                isOwnProfile = followRequest.remoteId.equals(AccountHelper.getUserId());
            }
            groupId = arguments.getString("groupId");
        }
        followToggleRequest = new FollowToggleRequest();
        // Everything the list view needs must exist before initViews, which sets this adapter on
        // the recycler and attaches the presenters to this fragment.
        adapter = new FollowerAdapter(this, 0,requestType);
        adapter.tabType = groupId;
        adapter.setActionListener(this);
        // Count mode is on only when getPageType yields "visitor", for example when hosted by
        // WhoSawMeListActivity.
        adapter.setCountMode("visitor".equals(getPageType()));
        adapter.setInviteMode(isInvite);
        followsPresenter = new FollowsPresenter();
        imFollowTogglePresenter = new ImFollowTogglePresenter();
        refreshBroadcast = new RelationshipRefreshBroadcast(this);
    }

    /***
     * 获取当前页面的过滤类型
     */
    private String getFilterType() {
        // The host activity wins over the parent fragment; the stored filterType is used only when
        // neither implements PageNameProvider.
        if (getActivity() instanceof PageNameProvider) {
            return ((PageNameProvider) getActivity()).getPageName();
        } else if (getParentFragment() instanceof PageNameProvider) {
            return ((PageNameProvider) getParentFragment()).getPageName();
        }
        return filterType;
    }

    /***
     * 获取当前页面正在浏览的tab类型
     */
    private String getPageType() {
        // Activity type decides the tab: the follows activity reports its own follow type, the
        // visitors and remarks activities map to fixed names, and any other host falls back to
        // defaultPageType.
        if (getActivity() instanceof FollowsRelationV2Activity) {
            return ((FollowsRelationV2Activity) getActivity()).getFollowType();
        } else if (getActivity() instanceof WhoSawMeListActivity) {
            return "visitor";
        } else if (getActivity() instanceof RemarksActivity) {
            return "named";
        }
        return defaultPageType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_fragment_follows;
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        filterText = rootView.findViewById(R.id.tv_filter);
        recyclerView = rootView.findViewById(R.id.xrv_followers_list);
        spamTipsStub = rootView.findViewById(R.id.spam_tips_layout_view_stub);
        emptyStub = rootView.findViewById(R.id.layout_view_empty_stub);
    }

    @Override
    public void initViews() {
        // Views are bound by now, while the adapter and presenters were created in initData, so
        // this method depends on both having run.
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        //清除之前的itemDecoration
        while (recyclerView.getItemDecorationCount() > 0) {
            // Removing from the last index down clears every existing decoration, so running
            // initViews again on the same recycler does not stack a second top spacing.
            recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        }
        recyclerView.addItemDecoration(new TopSpaceItemDecoration());
        // Pull-to-refresh is off and load-more is on, so paging is driven by onLoadMore reaching
        // the bottom.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets both the index and the server cursor kept in group, so the reload starts
                // from the first page rather than continuing after the last one.
                if (followRequest == null) {
                    followRequest = new FollowRequest();
                }
                followRequest.index = 0;
                followRequest.group = 0;
                spamTipsDismissed = false;
                followsPresenter.loadFollowList(followRequest);
                bindListHelper();
            }

            @Override
            public void onLoadMore() {
                // Relies on onFollowersLoaded having already advanced index and stored group, so
                // this call fetches the next page.
                if (followRequest == null) {
                    followRequest = new FollowRequest();
                    followRequest.type = requestType;
                }
                followsPresenter.loadFollowList(followRequest);
            }
        });

        //滚动曝光监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Exposure is reported only when scrolling stops, once per settled viewport; items
                // already marked exposed are skipped inside reportExposure.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure(recyclerView);
                }
            }
        });

        // Both presenters need their view before the first load, otherwise the load results and
        // toggle replies have no callback target.
        followsPresenter.setView(this);
        imFollowTogglePresenter.setView(this);
        followRequest.index = 0;
        followRequest.group = 0;
        followRequest.filter = getFilterType();
        spamTipsDismissed = false;
        // Listens for the relation refresh broadcast, which reaches onRelationshipRefresh; it is
        // unregistered in onDestroy with the same Activity cast.
        BroadcastUtil.registerReceiver((Activity) getMContext(), "action_4_refresh_relation", refreshBroadcast);
        followsPresenter.loadFollowList(followRequest);
        bindListHelper();
    }

    private void bindListHelper() {
        // The helper is created once and rebound on every later call, so each reload path can call
        // this method without creating duplicates.
        if (listHelper == null) {
            RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
            if (roomBehaveService != null) {
                listHelper = roomBehaveService.bindAdapter(recyclerView, adapter, listHelperCallback);
                listHelper.bind();
            }
        }else{
            listHelper.bind();
        }
    }

    /**
     * 上报曝光
     * @param recyclerView
     */
    private void reportExposure(XRecyclerView recyclerView) {
        // Only fully visible rows are counted; a row that is cut off at an edge is reported on a
        // later idle scroll.
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) return;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // 获取当前可见范围
        int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        // 如果没有可见项，或者 first < 0，直接返回
        if (last < first || first < 0) return;

        List<UserInRoomStatusBean> userInRoomStatusBeans = new ArrayList<>();
        // The loop walks attached child views, header views included, and skips any whose adapter
        // position is outside the fully visible range.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int adapterPos = recyclerView.getChildAdapterPosition(child);
            if (adapterPos < first || adapterPos > last) continue;
            if (child instanceof ExposableItem) {
                ExposableItem exposableItem = (ExposableItem) child;
                if (!exposableItem.isExposed()) {
                    int headerCount = recyclerView.getHeaderCount();
                    // 如果有 header，则调整索引
                    if (headerCount >= 1 && adapterPos + 1 > headerCount) {
                        adapterPos--;
                    }
                    if (adapter != null && adapterPos < adapter.getItemCount()) {
                        FollowerEntity follower = (FollowerEntity) adapter.getFollowers().get(adapterPos);
                        // 如果数据不为null且 inRoom 为 true，则标记曝光并记录
                        if (!TextUtils.isEmpty(follower.userid) && follower.inRoom) {
                            String source = getContactsSource(); // 获取来源
                            FollowUsersTracker.INSTANCE.reportFollowUsersShow(follower.userid, "1", source, null);
                            userInRoomStatusBeans.add(new UserInRoomStatusBean(follower.userid, "1", "message_contacts_follows", null));
                            exposableItem.markExposed();
                        }
                    }

                }
            }
        }
        // 统一检查用户在房间的状态
        UserInRoomStatusUtils.INSTANCE.checkUserInRoomStatusList(userInRoomStatusBeans);
    }

    private String getContactsSource() {
        // Maps the relation kind to the source name used in exposure reports; several kinds share
        // one name, and unknown kinds give an empty string.
        String source = "";
        switch (requestType) {
            case "follow_me":
                source = "message_contacts_followers";
                break;
            case "receive_all":
            case "receive_week":
                source = "message_contacts_followers";
                break;
            case "me_follow":
            case "send_all":
                source = "message_contacts_follows";
                break;
            case "friend":
            case "send_receive_all":
            case "send_receive_week":
            case "qin_mi":
                source = "message_contacts_friends";
                break;
            case "named":
                source = "message_contacts_namedfriends";
                break;
            case "visitor":
                source = "message_visitors";
                break;
            default:
                break;
        }
        return source;
    }

    @Override
    public void refreshWithFilter() {
        if (getMContext() == null || followsPresenter == null || followRequest == null) {
            return;
        }
        // Does nothing before the context, presenter and request exist, which covers calls that
        // arrive before initData and attach.
        followRequest.index = 0;
        followRequest.group = 0;
        followRequest.type = requestType;
        followRequest.filter = getFilterType();
        spamTipsDismissed = false;
        followsPresenter.loadFollowList(followRequest);
        refreshed = true;
        bindListHelper();
        switch (followRequest.filter) {
            case "room":
                filterText.setText("当前展示为聊天室中的用户");
                filterText.setVisibility(View.VISIBLE);
                break;
            case "feed":
                filterText.setText("当前展示为有新动态的用户");
                filterText.setVisibility(View.VISIBLE);
                break;
            default:
                filterText.setText("");
                filterText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTipShown(String unreadType) {
        // Stored before the guard, so an early return still keeps the new type; getFilterType uses
        // it only when no host supplies a page name.
        filterType = unreadType;
        if (getMContext() == null || followsPresenter == null || followRequest == null) {
            return;
        }
        followRequest.index = 0;
        followRequest.group = 0;
        followRequest.type = requestType;
        followRequest.filter = getFilterType();
        spamTipsDismissed = false;
        followsPresenter.loadFollowList(followRequest);
        refreshed = true;
        bindListHelper();
        switch (followRequest.filter) {
            case "room":
                filterText.setText("当前展示为聊天室中的用户");
                filterText.setVisibility(View.VISIBLE);
                break;
            case "feed":
                filterText.setText("当前展示为有新动态的用户");
                filterText.setVisibility(View.VISIBLE);
                break;
            default:
                filterText.setText("");
                filterText.setVisibility(View.GONE);
        }
    }

    /**
     * A user in a room opens the room link; any other user opens the profile, where position is
     * one ahead of the follower index, so position 1 opens follower 0 and position 0 opens
     * nothing.
     */
    public void openFollower(View v, int position, FollowerEntity user) {
        if (user == null) {
            return;
        }
        SoundEventLogger.INSTANCE.logUserProfileVisit("contactlist");
        if (!TextUtils.isEmpty(
                user.inRoomGoto)) {
            // 在房间中,进入房间
            if (com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService != null) {
                com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService.gotoPage(getActivity(), user.inRoomGoto);
            }
        } else {
            // 不在房间中，进入详情
            ArrayList<FollowerEntity> followerEntities = (ArrayList) adapter.getFollowers();
            if (position > 0) {
                if (followerEntities.size() > position - 1) {
                    OtherProfileFeedActivity.Launcher.launchWithFollower(getActivity(), followerEntities.get(position - 1), "native_user");
                }
            }
        }
    }

    @Override
    public void onInviteUser(String roomId, String userId) {
        int contactsSource = 0;
        // Maps the list kind to a local code and then to a click-log code: "friend" becomes 3 and
        // logs 2, "qin_mi" becomes 4 and logs 3, and kinds that match no case log nothing.
        switch (requestType) {
            case "follow_me":
                contactsSource = 0;
                break;
            case "receive_all":
            case "receive_week":
                contactsSource = 1;
                break;
            case "friend":
                contactsSource = 3;
                break;
            case "qin_mi":
                contactsSource = 4;
                break;
            default:
                contactsSource = -1;
                break;
        }
        switch (contactsSource) {
            case 0:
                // 我的粉丝
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(4);
                break;
            case 1:
                // 我的铁粉
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(5);
                break;
            case 3:
                // 我的好友
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(2);
                break;
            case 4:
                // 我的亲密
                ChatroomEventLog.INSTANCE.logInviteFriendsInviteClick(3);
                break;
            default:
                break;
        }
        // The user is added to the invite cache before the request result is known, so the cache
        // also keeps users whose invite then fails.
        InviteCache.INSTANCE.addToCurrentRoom(userId);
        if (!TextUtils.isEmpty(groupId)) {
            // With a group id, the invite goes to the group API and does not use the room id.
            NetRequests.subscribe3(getMContext(),
                    ServiceLocator.instance.createDefaultService(GroupInviteApi.class)
                            .inviteToGroup(groupId, userId, null),
                    new ResponseCallback<InviteJoinRoomResponse>() {
                        @Override
                        public void onSuccess(VchatResponse<InviteJoinRoomResponse> response) {
                            // On error code 0, the row is marked selected, a GroupInviteEvent is
                            // posted and a toast confirms the invite; other codes show the server
                            // message only when it is non-empty.
                            if (response.getEc() == 0) {
                                adapter.selectUser(userId);
                                EventBusUtil.postEvent(new GroupInviteEvent(false, userId));
                                if (!TextUtils.isEmpty(groupId)) {
                                    ToastUtil.INSTANCE.show("已发送邀请");
                                    EventBusUtil.postEvent(new TextEvent(userId));
                                } else {
                                    ToastUtil.INSTANCE.show("邀请消息发送成功");
                                }
                            } else if (!TextUtils.isEmpty(response.getEm())) {
                                ToastUtil.INSTANCE.show(response.getEm());
                            }

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ToastUtil.INSTANCE.show(errorMsg);
                        }
                    });
        } else {
            // The room API takes user ids as a JSON array string, so one id "u1" is sent as
            // ["u1"].
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(userId);
            String userIds = jsonArray.toString();
            NetRequests.subscribe3(getMContext(),
                    ServiceLocator.instance.createDefaultService(RoomInviteApi.class)
                            .inviteToRoom(roomId, userIds, null, fromSource),
                    new ResponseCallback<InviteJoinRoomResponse>() {
                        @Override
                        public void onSuccess(VchatResponse<InviteJoinRoomResponse> response) {
                            if (response.getEc() == 0) {
                                adapter.selectUser(userId);
                                EventBusUtil.postEvent(new GroupInviteEvent(false, userId));
                                if (!TextUtils.isEmpty(groupId)) {
                                    ToastUtil.INSTANCE.show("已发送邀请");
                                    EventBusUtil.postEvent(new TextEvent(userId));
                                } else {
                                    ToastUtil.INSTANCE.show("邀请消息发送成功");
                                }

                            } else if (!TextUtils.isEmpty(response.getEm())) {
                                ToastUtil.INSTANCE.show(response.getEm());
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ToastUtil.INSTANCE.show(errorMsg);
                        }
                    });
        }

    }

    @Override
    public void onRelationButtonClick(int position, FollowerEntity data) {
        if (data == null) {
            return;
        }
        // Dispatches on the row's button type; types that match no case do nothing.
        switch (data.buttonType) {
            case "follow":
            case "follow_back":
                toggleFollow(position, data);
                break;
            case "invite_follow_back":
                // The row is stored before the asynchronous message check, so the gift unlock send
                // listener in onMessageCheckSent updates this row.
                selectedFollower = data;
                selectedPosition = position;
                followsPresenter.checkMessageSend(data.userid, "");
                break;
            case "chat":
                // Passes the user's profile fields to the chat screen opened by ARouter under the
                // chat route.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_user_id", data.userid);
                bundle.putString("bundle_key_4_user_nick_name", data.getPsName());
                bundle.putString("bundle_key_4_user_portrait_url", data.avatar);
                bundle.putString("bundle_key_4_user_sign", data.sign);
                bundle.putString("bundle_key_4_relation", data.getFixRelation());
                bundle.putString("bundle_key_4_gender", data.sex);
                bundle.putInt("bundle_key_4_offical", data.offical);
                ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                break;
        }
    }

    private void toggleFollow(int position, FollowerEntity data) {
        // One shared toggle request object is overwritten on each call, with room id and tag taken
        // from the current room state and fixed type, source and scene values.
        selectedFollower = data;
        selectedPosition = position;
        followToggleRequest.remoteid = data.userid;
        followToggleRequest.setData(data);
        followToggleRequest.roomID = RoomStateManager.getInstance().roomId;
        followToggleRequest.roomTagID = RoomStateManager.getInstance().tagId;
        followToggleRequest.type = 5;
        followToggleRequest.source = "native_user";
        followToggleRequest.scene = followToggleRequest.source;
        followToggleRequest.scenePosition = "friendList";
        imFollowTogglePresenter.toggleFollow(followToggleRequest);
    }

    @Override
    public void showError(String message) {
        ToastUtil.INSTANCE.show(message);
    }

    @Override
    public void onMessage(String message) {
        showError(message);
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadError() {
        // Hides loading and shows the generic server error string from resources.
        hideLoading();
        ToastUtil.INSTANCE.show(getMContext().getString(R.string.bbc_server_error));
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        // Only a success code with data changes the row: the new relation is turned into a button
        // type and written back to the stored selected row.
        if (response != null) {
            if (response.getEc() == 0) {
                FollowToggleResponse resp = response.getData();
                if (resp != null) {
                    selectedFollower.buttonType = RelationType.buildVoButtonType(resp.relation, null);
                    adapter.updateFollower(selectedFollower, selectedPosition);
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
            }
        }
    }

    @Override
    public void onFollowersLoaded(VchatResponse<FollowerResponse> response) {
        // Ends the refresh indicator before the response is checked, so it also stops when the
        // response is null.
        recyclerView.refreshComplete();
        if (response != null) {
            if (response.isOk() && response.getData() != null && response.getData().lists != null) {
                FollowerResponse followResponse = response.getData();
                // The server cursor is saved for the next request; index still holds this page's
                // start, so index 0 means the first page.
                followRequest.group = followResponse.group;
                // The first page passes true for its flag, while later pages pass false.
                adapter.updateFollowers(followRequest.index == 0, followResponse.lists);
                if (isVisible() && followRequest.index == 0) {
                    // Posted so the exposure pass runs after the recycler has laid out the new
                    // rows.
                    recyclerView.post(() -> reportVisibleItems());
                }
                // First page only: listState records whether the list is empty, and a refreshList
                // that was waiting (loadState 1) now has its tab statistics sent and loadState
                // moves to 2.
                if (followRequest.index == 0) {
                    listState = followResponse.lists.isEmpty() ? 0 : 1;
                    if (loadState == 1) {
                        loadState = 2;
                        reportTabStat();
                    }
                }
                if (followResponse.lists == null || followResponse.lists.isEmpty()) {
                    // Empty states are chosen only for an empty first page; an empty later page
                    // changes nothing here.
                    if (followRequest.index == 0) {
                        if (isInvite) {
                            // In invite mode the list kind selects a noun for the empty text:
                            // "follow_me" gives code 0, "receive_all" code 1 and "qin_mi" code 6,
                            // each with its own word, while every other kind uses the default
                            // word.
                            int contactsSource = 0;
                            switch (requestType) {
                                case "follow_me":
                                    contactsSource = 0;
                                    break;
                                case "receive_all":
                                case "receive_week":
                                    contactsSource = 1;
                                    break;
                                case "friend":
                                    contactsSource = 4;
                                    break;
                                case "send_receive_all":
                                    contactsSource = 3;
                                    break;
                                case "send_receive_week":
                                    contactsSource = 5;
                                    break;
                                case "qin_mi":
                                    contactsSource = 6;
                                    break;
                                default:
                                    contactsSource = -1;
                                    break;
                            }
                            String emptyText = "好友";
                            switch (contactsSource) {
                                case 0:
                                    emptyText = "粉丝";
                                    break;
                                case 1:
                                    emptyText = "铁粉";
                                    break;
                                case 6:
                                    emptyText = "亲密好友";
                                    break;
                            }
                            showEmptyView("没有找到" + emptyText, null, null, false);
                        } else {
                            // Outside invite mode, an empty view is shown only under the "normal"
                            // filter; any other filter hides the empty layout.
                            if (getFilterType().equals("normal")) {
                                if (getPageType().equals("page_friend")) {
                                    showEmptyView("发布动态可以增加被关注的概率喔", "去发布", "feed", true);
                                } else if (getPageType().equals("followers")) {
                                    if (isOwnProfile) {
                                        showEmptyView("参与聊天室讨论可以获得更多关注喔", "去聊天室", "room", true);
                                    } else {
                                        String emptyDesc = "还没有关注ta的人";
                                        if ("receive_all".equals(requestType)) {
                                            emptyDesc = "ta还没有铁粉";
                                        }
                                        showEmptyView(emptyDesc, "", "room", false);
                                    }
                                } else if (getPageType().equals("named")) {
                                    showEmptyView("暂无备注用户", "去聊天室", "room", false);
                                } else {
                                    if (isOwnProfile) {
                                        showEmptyView("参与聊天室讨论可以发现更多有趣的人喔", "去聊天室", "room", true);
                                    } else {
                                        showEmptyView("还没有ta关注的人", "", "room", false);
                                    }
                                }
                            } else {
                                hideEmptyLayout();
                            }
                        }
                    }
                } else {
                    hideEmptyLayout();
                }
                if (!TextUtils.isEmpty(followResponse.spam_tips)) {
                    showSpamTips(followResponse.spam_tips);
                }
                // Advances paging by the page size, for example index 0 becomes 50 after the first
                // page.
                followRequest.index += followRequest.count;
                // When the server reports nothing remaining, load-more ends; otherwise it stays
                // enabled, and with fewer than 10 rows in the adapter the next page is requested
                // at once, as when a filtered page returned only 3 rows.
                if (followResponse.remain <= 0) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(false);
                    if (adapter.getItemCount() < 10) {
                        followsPresenter.loadFollowList(followRequest);
                    }
                }
                // The footer is hidden while the adapter holds no rows and shown otherwise.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setFooterViewVisible(false);
                } else {
                    recyclerView.setFooterViewVisible(true);
                }
                if (!TextUtils.isEmpty(groupId)) {
                    // New rows lose the selected and member marks, so in group mode the stored id
                    // lists are applied again after each page.
                    refreshUserIds(firstIdList, secondIdList);
                }
            } else {
                // Failure path: the server message is shown when present, then an empty view is
                // shown and load-more is ended.
                if (!response.isOk() && !TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.INSTANCE.show(response.getEm());
                }
                showEmptyView("发布动态可以增加被关注的概率喔", "去发布", "", true);
                recyclerView.loadMoreComplete();
                if (adapter != null && adapter.getItemCount() == 0) {
                    recyclerView.setFooterViewVisible(false);
                } else {
                    recyclerView.setFooterViewVisible(true);
                }
            }
        }
    }

    /**
     * Wrapper used by the posted runnable after the first page so that the current rows are
     * reported.
     */
    private void reportVisibleItems() {
        reportExposure(recyclerView);
    }

    @Override
    public void onMessageCheckSent(MessageCheckSendResponse response) {
        // Any previous unlock view is dismissed and destroyed first, so only one is attached to
        // the activity decor view.
        if (getActivity() != null) {
            if (giftChatUnlockView != null) {
                giftChatUnlockView.dismiss();
                giftChatUnlockView.onDestroy();
            }
            // A null remote id is passed on as an empty string.
            giftChatUnlockView = com.talvetra.vchat.bb.common.service.ServiceManager.giftChatUnLockService.createGiftChatUnlockView((AppCompatActivity) getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), TextFormatUtils.isNullOrEmpty(response.getRemoteId()) ? "" : response.getRemoteId(), response.getSource(), "profile");
            giftChatUnlockView.bindGiftPanel(response.getGiftPanel());
            giftChatUnlockView.setSendListener(new GiftChatPanelListener() {
                @Override
                public void onSendSuccess() {
                    // After a successful gift send, the pending row's button becomes "chat" and
                    // the row is redrawn.
                    selectedFollower.buttonType = "chat";
                    adapter.updateFollower(selectedFollower, selectedPosition);
                }
            });
        }
    }

    private void showSpamTips(String spamTips) {
        // Once the user has closed the tips they stay hidden until a reload resets the flag.
        if (spamTipsDismissed) {
            return;
        }
        // The stub can be inflated only once, so the layout is kept, and the text is set only at
        // that first inflation.
        if (spamTipsLayout == null) {
            spamTipsLayout = (LinearLayout) spamTipsStub.inflate();
            spamTipsLayout.findViewById(R.id.spam_tips_close).setOnClickListener(this::onSpamTipsClose);
            TextView textView = spamTipsLayout.findViewById(R.id.spam_text);
            textView.setText(spamTips);
        }
        spamTipsLayout.setVisibility(View.VISIBLE);
    }

    private void onSpamTipsClose(View v) {
        // Repeated quick taps are ignored by the double-click guard.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        spamTipsDismissed = true;
        spamTipsLayout.setVisibility(View.GONE);
    }

    private void showEmptyView(String emptyText, String btnText, String filterType, boolean temporay) {
        // Inflated on first use and reused after that.
        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) emptyStub.inflate();
        }
        TextView emptyTextView = emptyLayout.findViewById(R.id.tv_empty);
        TextView emptyBtnTextView = emptyLayout.findViewById(R.id.btn_empty);
        ImageView imageView = emptyLayout.findViewById(R.id.iv_empty);
        // The message is a fixed string and the icon a fixed drawable; the button gets btnText but
        // is hidden.
        emptyTextView.setText("暂无排行榜");
        emptyBtnTextView.setText(btnText);
        emptyBtnTextView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.room_empty_icon);

        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        // Null until the stub has been inflated, in which case there is nothing to hide.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list helper is unbound while paused, and onResume refreshes it.
        if (listHelper != null) {
            listHelper.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list helper and resumes any open gift unlock view.
        if (listHelper != null) {
            listHelper.refresh();
        }
        if (giftChatUnlockView != null) {
            giftChatUnlockView.onResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter, destroys the unlock view, unregisters the broadcast, dismisses
        // the tagged dialog and releases the list helper.
        if (followsPresenter != null) {
            followsPresenter.detachView();
        }
        if (giftChatUnlockView != null) {
            giftChatUnlockView.onDestroy();
        }
        emptyLayout = null;
        BroadcastUtil.unregisterReceiver((Activity) getMContext(), refreshBroadcast);
        CommonConfirmDialog.dismiss(getChildFragmentManager(), sourceTag);
        if (listHelper != null) {
            listHelper.release();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRelationshipRefresh() {
        // Unlike refreshWithFilter, this keeps group, type and filter unchanged and resets only
        // the index before reloading.
        if (getMContext() == null || followsPresenter == null || followRequest == null) {
            return;
        }
        followRequest.index = 0;
        spamTipsDismissed = false;
        followsPresenter.loadFollowList(followRequest);
        bindListHelper();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public boolean isLoaded() {
        // True only after a filter refresh (refreshWithFilter or onTipShown) has started a load.
        return refreshed;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void refreshList() {
        // If the tab is shown before the first page arrives, loadState becomes 1 and
        // onFollowersLoaded sends the statistics later; if the data is already there, they are
        // sent now and loadState becomes 2; after that, each call reports exposure and statistics
        // again.
        if (loadState != 2) {
            loadState = 1;
            if (listState > -1) {
                reportExposure(recyclerView);
                reportTabStat();
                loadState = 2;
            }
        } else {
            reportExposure(recyclerView);
            reportTabStat();
        }
    }

    public void refreshUserIds(List<String> firstIdList, List<String> secondIdList) {
        // Stores both lists for reuse on later pages; entries in the first list are unselected and
        // entries in the second are unmarked as group members.
        this.firstIdList = firstIdList;
        this.secondIdList = secondIdList;
        boolean needRefresh = false;
        if (firstIdList != null && !firstIdList.isEmpty() && this.adapter != null) {
            for (String unselectUserId : this.firstIdList) {
                boolean result = this.adapter.setUserSelected(unselectUserId, false);
                if (result) {
                    needRefresh = true;
                }
            }
        }
        if (this.secondIdList != null && !this.secondIdList.isEmpty() && this.adapter != null) {
            for (String unEnableId : this.secondIdList) {
                boolean result = this.adapter.markGroupMember(unEnableId, false);
                if (result) {
                    needRefresh = true;
                }
            }
        }
        // A single full redraw is done only if some row actually changed.
        if (needRefresh) {
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void reportTabStat() {
        // Sends the tab show statistics for the list kind; invite list logs exist only for
        // "follow_me", "receive_all", "friend" and "qin_mi", and unknown kinds send nothing.
        switch (requestType) {
            case "follow_me":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(4, listState);
                }
                ContactsStatsLogger.instance.reportContactsFollowersShow(1, fromSource, listState);
                break;
            case "receive_all":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(5, listState);
                }
                ContactsStatsLogger.instance.reportContactsFollowersShow(2, fromSource, listState);
                break;
            case "receive_week":
                ContactsStatsLogger.instance.reportContactsFollowersShow(3, fromSource, listState);
                break;
            case "me_follow":
                ContactsStatsLogger.instance.reportContactsFollowsShow(1, fromSource, listState);
                break;
            case "send_all":
                ContactsStatsLogger.instance.reportContactsFollowsShow(2, fromSource, listState);
                break;
            case "friend":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(2, listState);
                }
                ContactsStatsLogger.instance.reportContactsFriendsShow(1, listState);
                break;
            case "send_receive_all":
                ContactsStatsLogger.instance.reportContactsFriendsShow(2, listState);
                break;
            case "send_receive_week":
                ContactsStatsLogger.instance.reportContactsFriendsShow(3, listState);
                break;
            case "qin_mi":
                if (isInvite) {
                    ChatroomEventLog.INSTANCE.logInviteFriendsListShow(3, listState);
                }
                ContactsStatsLogger.instance.reportContactsFriendsShow(4, listState);
                break;
        }
    }

    /**
     * Long presses are routed here from onItemLongClick, and the method body is empty.
     */
    public void onFollowerLongClick(View v, int position, FollowerEntity user) {
    }

    @Override
    public Context getContext() {
        // Returns the application context when the fragment has no context of its own, for example
        // when it is detached.
        Context context = super.getContext();
        if (context == null) {
            return AppEnvironment.context;
        }
        return context;
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {

    }

}
