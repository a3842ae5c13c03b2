/*
 * Shows one user's relation list (followers, follows, friends, visitors or named contacts) in a
 * paged recycler that loads 50 entries at a time through FollowsPresenter, which answers in
 * onFollowersLoaded. A single FollowRequest holds the paging state (index, group, type, filter).
 * Every reload path resets it, and each successful page moves it forward. The filter comes from a
 * PageNameProvider parent when there is one, and reloadAndUpdateTip and onTipShown show a matching
 * tip. Fully visible in-room rows are reported once each when scrolling stops. initViews uses the
 * request, adapter and presenters that initData creates, and a room-status list controller is
 * bound, unbound and released along with the lifecycle.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder;
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder;
import com.talvetra.vchat.app.common.base.PageNameProvider;
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean;
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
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
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.event.GroupInviteEvent;
import com.talvetra.vchat.module_group.listener.HolderEventListener;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.module_profile.broadcast.RelationshipRefreshBroadcast;
import com.talvetra.vchat.module_profile.presenter.FollowsPresenter;
import com.talvetra.vchat.module_profile.view.FollowerMessageView;
import com.talvetra.vchat.module_profile.view.activity.FollowsRelationV2Activity;
import com.talvetra.vchat.module_profile.view.activity.RemarksActivity;
import com.talvetra.vchat.module_profile.view.activity.WhoSawMeListActivity;
import com.talvetra.vchat.module_profile.view.adapter.FollowerAdapter;
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.FollowUsersTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class FeedShareFollowsFragment extends RelationBaseFragment implements BatchFollowView,
        RelationshipRefreshBroadcast.RefreshListener, FollowerMessageView {

    /**
     * List view with a header-aware adapter position and a load-more footer; reportExposedUsers
     * relies on getHeaderCount to map child positions to adapter data.
     */
    private XRecyclerView recyclerView;
    private FollowerAdapter followsAdapter;
    private ImFollowTogglePresenter imFollowTogglePresenter;
    /**
     * Created in initData but not read anywhere in this class.
     */
    private FollowToggleRequest followToggleRequest;
    /**
     * Row whose button state is rewritten after a follow toggle or a successful gift-chat send;
     * adapterPosition is the index passed to updateItem for it.
     */
    private FollowerEntity pendingFollower;
    private int adapterPosition;
    private FollowsPresenter followsPresenter;
    /**
     * Shared paging cursor: index is the offset of the next page, count is fixed at 50, group
     * echoes the server value from the last page, filter and type select the list.
     */
    private FollowRequest followRequest;
    /**
     * Set when the user closes the spam tip, so later pages of the same load do not show it again;
     * every reload resets it to false.
     */
    private boolean spamTipsDismissed = false;
    private RelationshipRefreshBroadcast refreshBroadcast;
    private TextView filterTipView;

    /**
     * Refresh state: -1 before any refreshList call, 1 when a refresh was asked for before the
     * first page arrived, 2 once the refresh has been applied.
     */
    private int refreshState = -1;
    /**
     * First-page state: -1 before any first page, 0 if it was empty, 1 if it had entries;
     * refreshList acts at once only when this is above -1.
     */
    private int listState = -1;
    private String confirmDialogTag = null;
    /**
     * Set by reloadAndUpdateTip and onTipShown and reported through isLoaded; the first load in
     * initViews does not set it.
     */
    private boolean hasLoaded;
    private ViewStub spamTipsStub;
    private ViewStub emptyStub;
    private LinearLayout spamTipsLayout;
    private LinearLayout emptyLayout;
    private String requestType = "follow_me";
    private String fromSource = "";
    /**
     * Last id lists passed to updateRelationIds, kept only as received.
     */
    private List<String> addedUserIds;
    private List<String> removedUserIds;
    private RoomStatusRecyclerBinder<FollowerAdapter> listController;
    private GiftChatUnlockView giftChatPanel;

    private FollowerAdapter.AtSelectionCallback adapterListener;

    /**
     * Empty holder handed to the room-status service when the list controller is created in
     * startListLoader.
     */
    private RecyclerAdapterHolder<FollowerAdapter> loadingCallback = new RecyclerAdapterHolder<FollowerAdapter>() {
    };

    @AutoInjected
    private FollowEventListener followEventSubscriber = new FollowEventListener() {
        @Override
        public void onEventMainThread(OtherUserProfileEvent otherUserProfileEvent) {
            super.onEventMainThread(otherUserProfileEvent);
            reloadAndUpdateTip();
        }
    };

    /**
     * Page type used by resolveRelationType when the host activity is none of the known ones; a
     * non-empty "currentPageType" argument replaces it.
     */
    String currentPageType = "follows";
    /**
     * Fallback filter used only when neither the activity nor the parent fragment is a
     * PageNameProvider; onTipShown overwrites it.
     */
    String filterType = "normal";

    @AutoInjected
    private HolderEventListener groupEventSubscriber = new HolderEventListener() {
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
            if (followsAdapter == null) {
                return;
            }
            followsAdapter.selectUser(event.getInviteUserid());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        followRequest = new FollowRequest();
        followRequest.count = 50;
        followRequest.index = 0;
        followRequest.filter = resolveFilterType();

        if (bundle != null) {
            followRequest.remoteId = bundle.getString("remoteId");
            requestType = bundle.getString("requestType");
            String localPageType = bundle.getString("currentPageType");
            if (!TextFormatUtils.isNullOrEmpty(localPageType)) {
                currentPageType = localPageType;
            }
            fromSource = bundle.getString("fromSource");
            followRequest.type = requestType;
        }
        followToggleRequest = new FollowToggleRequest();

        // The adapter turns on select mode only for the visitor relation type and nickname display
        // only for the named type, both from resolveRelationType.
        followsAdapter = new FollowerAdapter(requestType);
        followsAdapter.setSelectMode("visitor".equals(resolveRelationType()));
        followsAdapter.setShowNickname("named".equals(resolveRelationType()));
        // Passes on any callback set through setAdapterListener before the adapter existed.
        followsAdapter.setAtCallback(adapterListener);

        followsPresenter = new FollowsPresenter();
        imFollowTogglePresenter = new ImFollowTogglePresenter();
        // The receiver calls back onRelationshipRefresh; it is registered in initViews and
        // unregistered in onDestroy.
        refreshBroadcast = new RelationshipRefreshBroadcast(this);
    }

    private String resolveFilterType() {
        // The check accepts either the activity or the parent fragment as provider. The activity
        // is preferred when both implement PageNameProvider.
        if ((getActivity() instanceof PageNameProvider || getParentFragment() instanceof PageNameProvider)) {
            return ((PageNameProvider) (getActivity() instanceof PageNameProvider ? getActivity() : getParentFragment())).getPageName();
        }
        return filterType;
    }

    /**
     * Host activity decides the relation type first; currentPageType is the fallback for any other
     * host.
     */
    private String resolveRelationType() {
        if (getActivity() instanceof FollowsRelationV2Activity) {
            return ((FollowsRelationV2Activity) getActivity()).getFollowType();
        } else if (getActivity() instanceof WhoSawMeListActivity) {
            return "visitor";
        } else if (getActivity() instanceof RemarksActivity) {
            return "named";
        }

        return currentPageType;
    }

    @Override
    public int getLayoutId() {
        return com.talvetra.vchat.module_profile.R.layout.profile_fragment_follows;
    }

    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);
        filterTipView = parent.findViewById(com.talvetra.vchat.module_profile.R.id.tv_filter);
        recyclerView = parent.findViewById(com.talvetra.vchat.module_profile.R.id.xrv_followers_list);
        spamTipsStub = parent.findViewById(com.talvetra.vchat.module_profile.R.id.spam_tips_layout_view_stub);
        emptyStub = parent.findViewById(com.talvetra.vchat.module_profile.R.id.layout_view_empty_stub);
    }

    @Override
    public void initViews() {
        // Removes every existing decoration before adding one, so a second initViews call does not
        // stack the top spacing twice.
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        }
        recyclerView.addItemDecoration(new TopSpaceItemDecoration());
        // Pull-to-refresh is off, so onRefresh below runs only if the view calls it in some other
        // way; load-more stays on for paging.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(followsAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starts again at offset 0 and group 0 and clears the closed spam tip before
                // reloading.
                if (followRequest == null) {
                    followRequest = new FollowRequest();
                }
                followRequest.index = 0;
                followRequest.group = 0;
                spamTipsDismissed = false;
                followsPresenter.loadFollowList(followRequest);
                startListLoader();
            }

            @Override
            public void onLoadMore() {
                if (followRequest == null) {
                    followRequest = new FollowRequest();
                    followRequest.type = requestType;
                }
                followsPresenter.loadFollowList(followRequest);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Exposure is checked only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposedUsers(FeedShareFollowsFragment.this.recyclerView);
                }
            }
        });
        // Both presenters need this view attached before the first load, because the load answers
        // through this fragment's callbacks.
        followsPresenter.attachView(this);
        imFollowTogglePresenter.attachView(this);
        followRequest.index = 0;
        followRequest.group = 0;
        // Reads the filter again here because the parent or activity may not have been reachable
        // when initData ran.
        followRequest.filter = resolveFilterType();
        spamTipsDismissed = false;
        // Assumes the fragment context is an Activity, as the cast would fail otherwise.
        BroadcastUtil.registerReceiver((Activity) getMContext(), "action_4_refresh_relation", refreshBroadcast);
        followsPresenter.loadFollowList(followRequest);
        startListLoader();
    }

    /**
     * Creates the room-status controller once, only when the service is available, and binds it;
     * later calls only bind it again. If the service is missing, nothing happens and the next call
     * tries again.
     */
    private void startListLoader() {
        if (listController == null) {
            RoomBehaveService service = ServiceManager.roomBehaveService;
            if (service != null) {
                listController = service.bindAdapter(recyclerView, followsAdapter, loadingCallback);
                listController.bind();
            }
        } else {
            listController.bind();
        }
    }

    // Reports users that are fully visible and currently in a room.
    private void reportExposedUsers(XRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
        // Uses only completely visible rows; a negative start or an inverted range (for example an
        // empty list) returns before any report.
        int start = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastCompletelyVisibleItemPosition();
        if (end < start || start < 0) {
            return;
        }
        List<UserInRoomStatusBean> list = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int pos = recyclerView.getChildAdapterPosition(child);
            // Children outside the visible range or not implementing ExposableItem are skipped,
            // and already-marked rows are not reported twice.
            if (pos >= start && pos <= end && child instanceof ExposableItem) {
                ExposableItem exposableItem = (ExposableItem) child;
                if (exposableItem.isExposed()) {
                    continue;
                }
                // skip the header row when mapping to the adapter data
                if (recyclerView.getHeaderCount() >= 1 && pos + 1 > recyclerView.getHeaderCount()) {
                    pos -= 1;
                }

                // With one header, child position 3 maps to data index 2 and is bounds-checked
                // against the adapter item count before lookup.
                if (followsAdapter != null && pos < followsAdapter.getItemCount()) {
                    FollowerEntity entity = (FollowerEntity) followsAdapter.getFollowers().get(pos);
                    // Only rows with a user id that are in a room are reported and marked; other
                    // rows stay unmarked and can be checked again on the next idle scroll.
                    if (!TextUtils.isEmpty(entity.userid) && entity.inRoom) {
                        String sourceName = getContactsSourceType();
                        FollowUsersTracker.INSTANCE.reportFollowUsersShow(entity.userid,
                                "1", sourceName, null);
                        list.add(new UserInRoomStatusBean(entity.userid, "1",
                                "message_contacts_follows", null));
                        exposableItem.markExposed();
                    }
                }
            }
        }
        // The collected list is passed on even when it is empty.
        UserInRoomStatusUtils.INSTANCE.checkUserInRoomStatusList(list);
    }

    /**
     * Maps the request type to a statistics source name; any type not listed gives an empty
     * string.
     */
    private String getContactsSourceType() {
        String sourceName = "";
        switch (requestType) {
            case "follow_me":
            case "receive_all":
            case "receive_week":
                sourceName = "message_contacts_followers";
                break;
            case "send_receive_all":
            case "send_receive_week":
            case "friend":
            case "qin_mi":
                sourceName = "message_contacts_friends";
                break;
            case "me_follow":
            case "send_all":
                sourceName = "message_contacts_follows";
                break;
            case "visitor":
                sourceName = "message_visitors";
                break;
            case "named":
                sourceName = "message_contacts_namedfriends";
                break;
        }
        return sourceName;
    }

    /**
     * Restarts paging from the first page with the current type and filter, then shows a tip that
     * matches the filter. It returns early if the fragment has no context or initData has not run.
     */
    public void reloadAndUpdateTip() {
        if (getMContext() == null || followsPresenter == null || followRequest == null) {
            return;
        }

        followRequest.index = 0;
        followRequest.group = 0;
        followRequest.type = requestType;
        followRequest.filter = resolveFilterType();
        spamTipsDismissed = false;
        followsPresenter.loadFollowList(followRequest);
        hasLoaded = true;

        startListLoader();

        // Tip text for "room" and "feed" filters is visible; "normal" and any other filter hide
        // the tip and clear its text.
        switch (followRequest.filter) {
            case "room":
                filterTipView.setText("当前展示为聊天室中的用户");
                filterTipView.setVisibility(View.VISIBLE);
                break;
            case "feed":
                filterTipView.setText("当前展示为有新动态的用户");
                filterTipView.setVisibility(View.VISIBLE);
                break;
            case "normal":
            default:
                filterTipView.setText("");
                filterTipView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTipShown(String filterType) {
        this.filterType = filterType;
        if (getMContext() == null || followsPresenter == null || followRequest == null) {
            return;
        }

        followRequest.index = 0;
        followRequest.group = 0;
        followRequest.type = requestType;
        followRequest.filter = resolveFilterType();
        spamTipsDismissed = false;
        followsPresenter.loadFollowList(followRequest);
        hasLoaded = true;

        startListLoader();

        switch (followRequest.filter) {
            case "room":
                filterTipView.setText("当前展示为聊天室中的用户");
                filterTipView.setVisibility(View.VISIBLE);
                break;
            case "feed":
                filterTipView.setText("当前展示为有新动态的用户");
                filterTipView.setVisibility(View.VISIBLE);
                break;
            case "normal":
            default:
                filterTipView.setText("");
                filterTipView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showError(String s) {
        ToastUtil.show(s);
    }

    @Override
    public void onMessage(String msg) {
        showError(msg);
    }

    @Override
    public void onLoadError() {
        // Hides the loading state and shows a generic server error; assumes the fragment still has
        // a context.
        hideLoading();
        ToastUtil.show(getMContext().getString(com.talvetra.vchat.module_profile.R.string.bbc_server_error));
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        if (response != null) {
            if (response.getEc() == 0) {
                FollowToggleResponse data = response.getData();
                if (data != null && pendingFollower != null) {
                    pendingFollower.callbookType = RelationType.buildVoButtonType(data.relation, null);
                    followsAdapter.updateItem(pendingFollower, adapterPosition);
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.show(response.getEm());
                }
            }
        }
    }

    @Override
    public void onFollowersLoaded(VchatResponse<FollowerResponse> response) {
        recyclerView.refreshComplete();
        if (response != null) {
            if (response.isOk() && response.getData() != null) {
                FollowerResponse data = response.getData();
                followRequest.group = data.group;
                // index 0 means this is the first page, so the adapter replaces its data instead
                // of appending. All first-page checks here run before index is advanced below.
                followsAdapter.setFollowers(followRequest.index == 0, data.lists);
                if (isVisible() && followRequest.index == 0) {
                    // Posted so exposure is measured after the new rows are laid out.
                    recyclerView.post(this::reportVisibleItemsDelayed);
                }
                if (followRequest.index == 0) {
                    // Records whether the first page was empty and completes a refresh that
                    // refreshList requested before any data arrived.
                    listState = data.lists == null || data.lists.isEmpty() ? 0 : 1;
                    if (refreshState == 1) {
                        refreshState = 2;
                    }
                }

                if (data.lists == null || data.lists.isEmpty()) {
                    if (followRequest.index == 0) {
                        // Only an empty first page shows the no-friends message; an empty later
                        // page leaves the current rows and empty state alone.
                        showEmptyView("没有找到好友", null, null, false);
                    }
                } else {
                    hideEmptyView();
                }

                if (!TextUtils.isEmpty(data.spam_tips)) {
                    showSpamTips(data.spam_tips);
                }
                // Advances the cursor by the page size, so after the first page index goes from 0
                // to 50 and the next load asks for entries 50 to 99.
                followRequest.index += followRequest.count;
                if (data.remain <= 0) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(false);
                    // While the server says more remain and fewer than 10 rows are shown, the next
                    // page is fetched at once so the list can fill the screen; this repeats per
                    // response until either condition fails.
                    if (followsAdapter.getItemCount() < 10) {
                        followsPresenter.loadFollowList(followRequest);
                    }
                }
                // The load-more footer is hidden when the list has no rows.
                if(followsAdapter.getItemCount() == 0){
                    recyclerView.setFooterViewVisible(false);
                }else{
                    recyclerView.setFooterViewVisible(true);
                }
            } else {
                // A failed response or missing data shows the publish-feed empty view with its
                // button, whatever the request type.
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.show(response.getEm());
                }
                showEmptyView("发布动态可以增加被关注的概率喔",
                        "去发布",
                        "feed",
                        true);
                recyclerView.loadMoreComplete();
                if(followsAdapter != null && followsAdapter.getItemCount() ==0){
                    recyclerView.setFooterViewVisible(false);
                }else{
                    recyclerView.setFooterViewVisible(true);
                }
            }
        }
    }

    private void reportVisibleItemsDelayed() {
        reportExposedUsers(recyclerView);
    }

    @Override
    public void onMessageCheckSent(MessageCheckSendResponse response) {
        if (getActivity() != null) {
            if (giftChatPanel != null) {
                giftChatPanel.dismiss();
                giftChatPanel.onDestroy();
            }
            giftChatPanel = com.talvetra.vchat.bb.common.service.ServiceManager.giftChatUnLockService.createGiftChatUnlockView((AppCompatActivity) getActivity(),
                    (ViewGroup) getActivity().getWindow().getDecorView(),
                    TextFormatUtils.isNullOrEmpty(response.getRemoteId()) ? "" : response.getRemoteId(),
                    response.getSource(),
                    "profile");
            giftChatPanel.bindGiftPanel(response.getGiftPanel());
            giftChatPanel.setSendListener(new GiftChatPanelListener() {
                @Override
                public void onSendSuccess() {
                    if (pendingFollower != null) {
                        pendingFollower.callbookType = "chat";
                        followsAdapter.updateItem(pendingFollower, adapterPosition);
                    }
                }
            });
        }

    }

    /**
     * The tip text is set only when the stub is first inflated; later calls show the same layout
     * again unless the user closed it during this load.
     */
    private void showSpamTips(String tips) {
        if (this.spamTipsDismissed) {
            return;
        }
        if (spamTipsLayout == null) {
            spamTipsLayout = (LinearLayout) spamTipsStub.inflate();
            spamTipsLayout.findViewById(com.talvetra.vchat.module_profile.R.id.spam_tips_close).setOnClickListener(v -> onSpamTipsCloseClick(v));
            ((TextView) spamTipsLayout.findViewById(com.talvetra.vchat.module_profile.R.id.spam_text)).setText(tips);
        }
        spamTipsLayout.setVisibility(View.VISIBLE);
    }

    private void onSpamTipsCloseClick(View v) {
        // Ignores rapid repeated taps on the close button.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        spamTipsDismissed = true;
        spamTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the empty stub once and reuses it. Each call resets the text, icon, button
     * visibility and click handler from the given arguments.
     */
    private void showEmptyView(String text, String buttonText, String labelText, boolean needShowBtn) {
        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) emptyStub.inflate();
        }

        TextView textView = emptyLayout.findViewById(com.talvetra.vchat.module_profile.R.id.tv_empty);
        TextView button = emptyLayout.findViewById(com.talvetra.vchat.module_profile.R.id.btn_empty);
        ImageView icon = emptyLayout.findViewById(com.talvetra.vchat.module_profile.R.id.iv_empty);

        textView.setText(text);
        button.setText(buttonText);
        // The icon and the button action depend on labelText. Any value other than "feed"
        // gets the room icon and the home action.
        if ("feed".equals(labelText)) {
            icon.setImageResource(com.talvetra.vchat.module_profile.R.drawable.feed_empty_icon);
        } else {
            icon.setImageResource(com.talvetra.vchat.module_profile.R.drawable.room_empty_icon);
        }

        if (needShowBtn) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        // The click handler captures labelText, so "feed" opens the feed publisher for a result
        // with request code 7005 and any other label goes to the home page through the helper
        // service when it exists.
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("feed".equals(labelText)) {
                    Intent intent = new Intent(FeedShareFollowsFragment.this.getContext(), FeedPublishActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_MY_SELFT);
                    FeedShareFollowsFragment.this.startActivityForResult(intent, 7005);
                } else {
                    if (com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService != null) {
                        com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService.gotoPage(FeedShareFollowsFragment.this.getContext(),
                                "{\"m\": {\"t\": \"\u53bb\u623f\u95f4\u63a8\u8350\", \"a\": \"goto_home\", \"prm\": {\"tof\" : 1, \"source\":\"\"}}}");
                    }
                }
            }
        });

        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listController != null) {
            listController.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listController != null) {
            listController.refresh();
        }
        if (giftChatPanel != null) {
            giftChatPanel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the list presenter, destroys the gift panel, unregisters the receiver,
        // dismisses any confirm dialog, releases the controller and drops the adapter callback.
        super.onDestroy();
        if (this.followsPresenter != null) {
            this.followsPresenter.detachView();
        }
        if (giftChatPanel != null) {
            giftChatPanel.onDestroy();
        }
        // Dropping the inflated empty layout makes a later showEmptyView inflate the stub again.
        emptyLayout = null;
        BroadcastUtil.unregisterReceiver((Activity) getMContext(), refreshBroadcast);
        // confirmDialogTag can be null here. dismiss receives it as is.
        CommonConfirmDialog.dismiss(getChildFragmentManager(), confirmDialogTag);
        if (listController != null) {
            listController.release();
        }
        adapterListener = null;
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onRelationshipRefresh() {
        if (getMContext() == null || followsPresenter == null || followRequest == null) {
            return;
        }
        followRequest.index = 0;
        spamTipsDismissed = false;
        followsPresenter.loadFollowList(followRequest);
        startListLoader();
    }

    @Override
    public boolean isLoaded() {
        return this.hasLoaded;
    }

    @Override
    public void refreshList() {
        if (refreshState != 2) {
            refreshState = 1;
            if (listState > -1) {
                reportExposedUsers(recyclerView);
                followsAdapter.notifyDataSetChanged();
                refreshState = 2;
            }
        } else {
            reportExposedUsers(recyclerView);
            followsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the id lists and, for each id, lets the adapter update selection (added ids) or group
     * membership (removed ids). The adapter is redrawn only if at least one id changed a row; null
     * or empty lists are skipped.
     */
    public void updateRelationIds(List<String> addedUserIds, List<String> removedUserIds) {
        this.addedUserIds = addedUserIds;
        this.removedUserIds = removedUserIds;
        boolean changed = false;
        if (addedUserIds != null && !addedUserIds.isEmpty()
                && followsAdapter != null) {
            for (String id : this.addedUserIds) {
                if (followsAdapter.selectUserById(id, false)) {
                    changed = true;
                }
            }
        }
        if (removedUserIds != null && !removedUserIds.isEmpty()
                && followsAdapter != null) {
            for (String id : this.removedUserIds) {
                if (followsAdapter.markGroupMember(id, false)) {
                    changed = true;
                }
            }
        }
        if (changed && followsAdapter != null) {
            followsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        Context c = super.getContext();
        return c == null ? AppEnvironment.context : c;
    }

    /**
     * Keeps the callback for initData and passes it straight on if the adapter already exists.
     */
    public void setAdapterListener(FollowerAdapter.AtSelectionCallback listener) {
        this.adapterListener = listener;
        if (followsAdapter != null) {
            followsAdapter.setAtCallback(listener);
        }
    }

    @Override
    public void onRestoreState(Bundle extra) {
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {
    }

    @Override
    public void onLoadStart() {
    }
}
