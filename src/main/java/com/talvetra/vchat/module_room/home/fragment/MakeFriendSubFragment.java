/*
 * Shows one home tab's recommended rooms as a paged two-column grid and keeps that list in step
 * with app-wide events. Loads start in loadPage, which fills the shared RoomRecommendRequest and
 * hands it to RoomRecommendPresenter; results come back through onRecommendLoaded, which replaces
 * or appends adapter content and moves the paging state (currentIndex, hasMore, isFirstPage)
 * forward for the next load-more. Five event-bus subscribers are registered in onCreate and
 * unregistered in onDestroy; they reload on filter or home-refresh events, pin a room to the top,
 * patch owner names and forward join responses. Up to 20 rooms are cached across state save and
 * restore through ChatLoveMatchViewHelper, keyed by room type.
 */
package com.talvetra.vchat.module_room.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.module_net.ServerTimestampDataHelper;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomOwnerBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.app.common.event.TwoStringEvent04;
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.api.request.RoomRecommendRequest;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.entity.LastRemainRoomBean;
import com.talvetra.vchat.module_room.entity.RoomActivityBean;
import com.talvetra.vchat.module_room.eventcenter.event.CreateAndJoinRoomEvent;
import com.talvetra.vchat.module_room.eventcenter.event.HomeBackgroundEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomKickEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAS;
import com.talvetra.vchat.module_room.exposure.log.RecommendCardExposure;
import com.talvetra.vchat.module_room.exposure.log.RoomListExposure;
import com.talvetra.vchat.module_room.home.ActionCooldownCache;
import com.talvetra.vchat.module_room.home.ChatLoveMatchViewHelper;
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration;
import com.talvetra.vchat.module_room.home.adapter.RoomRecommendAdapter;
import com.talvetra.vchat.module_room.presenter.RoomRecommendPresenter;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.slideswitch.SlideSwitchRoomHelper;
import com.talvetra.vchat.module_room.view.RoomJoinView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.room.api.event.RoomApiParams;
import com.talvetra.vchat.room.api.event.RoomFilterEvent;
import com.talvetra.vchat.room.api.event.RoomEmptyEvent;
import com.talvetra.vchat.room.api.event.RoomTextEvent;
import com.talvetra.vchat.room.api.event.ShowBubbleEvent;
import com.talvetra.vchat.room.api.subscriber.RoomCmdSubscriber;
import com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber;
import com.talvetra.vchat.room.api.subscriber.RoomTextEventSubscriber;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger;
import com.talvetra.vchat.satistics.log.HomeLog;
import com.talvetra.vchat.satistics.log.RoomEventLogger;
import com.talvetra.vchat.satistics.log.RoomLog;
import com.talvetra.vchat_banner.Banner;
import com.meituan.robust.ChangeQuickRedirect;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeFriendSubFragment extends BaseHomeRoomFragment
        implements ItemClickListener, RoomJoinView, RoomRecommendView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String ARGUMENT_HOME_RECOMMEND = "recommend";
    public static final String ARGUMENT_HOME_FUNCTION = "function";
    public static final String ARGUMENT_HOME_TYPE = "type";
    public static final String ARGUMENT_HOME_NAME = "name";
    public static final String ARGUMENT_HOME_TYPE_LAST = "homeRoomType";

    private static final String TAG = "MakeFriendSubFragment";

    private RoomRecommendRequest request;
    private RoomRecommendPresenter presenter;
    private RoomRecommendAdapter adapter;

    /**
     * True after a page-0 result, false after an appended page or once a load-more starts; the
     * insert-relation-room event only spins the refresh header while this is true, and loadPage
     * only bumps the position counter while it is true.
     */
    private boolean isFirstPage = true;

    /**
     * Tracks whether the grid is dragging or settling, so image requests are paused and resumed
     * once per transition instead of on every state callback.
     */
    private boolean isScrolling = false;

    /**
     * Set from the server's remain count after each successful load and forced back to true
     * whenever paging restarts at index 0; load-more does nothing while it is false.
     */
    private boolean hasMore = true;

    private ViewStub emptyViewStub;
    private View emptyView;

    /**
     * Set just before a programmatic autoRefresh so onPullRefresh can tell that refresh apart from
     * a user pull, which leaves it false.
     */
    private boolean refreshing;
    /**
     * Static, so it is shared by every instance of this fragment; whichever tab finishes a load
     * next consumes it in scrollToPendingRoom and clears it, whether or not the move succeeded.
     */
    private static String pendingScrollRoomId; // 待置顶滚动的房间id

    /**
     * Marks that the next result should stamp lastPushTime; a notify-home-update event with value
     * 0 sets it, and user or event-driven reloads clear it.
     */
    private boolean pendingRefresh;
    /**
     * Stamped with the current time in onRecommendLoaded whenever pendingRefresh is set.
     */
    private long lastPushTime; // 最近一次刷新时间，用于同步服务器的推送消息
    /**
     * Counts update-home-rooms events since the last room click; only the first one reloads, and
     * onRoomClick resets it to 0.
     */
    private int updateHomeRoomsCount;

    private String roomType = "";
    private String roomName = "";
    private boolean isMakeFriend;
    /**
     * Read from the isCache argument; when off, loads never ask for cached data, the cooldown skip
     * in loadPage is bypassed and no rooms are saved or restored.
     */
    private boolean isCacheEnabled = true;

    private RecommendCardExposure exposureHelper;
    /**
     * Wall-clock time of the last first-page load the presenter accepted; staying at 0 before any
     * load makes the staleness checks pass at once.
     */
    private long lastRequestTime;
    /**
     * Incremented before every page-0 result and passed to the adapter as its layout type, so the
     * first result uses 1, the second 2, and so on.
     */
    private int refreshCount;

    // 筛选条件变化时重新加载房间列表
    private RoomCmdSubscriber filterChangeListener = new RoomCmdSubscriber() {

        // Only events for this fragment's roomType that carry a filter are handled; both handled
        // event types restart paging at index 0 and call the presenter directly, so unlike
        // loadPage they leave lastRequestTime and request.frequency untouched.
        @Override
        public void onEventMainThread(RoomFilterEvent event) {
            super.onEventMainThread(event);

            if (event == null) {
                return;
            }

            if (event.getFilter() == null){
                return;
            }

            if (!roomType.equals(event.getRoomType())){
                return;
            }

            // Event type 103 sets the sort and drops roomMode; 104 does the opposite and also logs
            // the tab click, so the two filters never apply together.
            if ("103".equals(event.getEventType())){
                if (presenter != null){
                    request.roomMode = null;
                    request.sort = event.getFilter().filterId;
                    request.index = 0;
                    currentIndex = 0;
                    hasMore = true;

                    // Cached data is only requested while the adapter is still empty, so an
                    // already filled grid is not briefly overwritten by stale cache.
                    presenter.loadRecommend(request, adapter == null || adapter.getItemCount() == 0);
                }
            } else if ("104".equals(event.getEventType())){
                if (presenter != null){
                    RoomLog.INSTANCE.clickRoomAllPlayareaTab(event.getFilter().filterId);
                    request.sort = null;
                    request.roomMode = event.getFilter().filterId;
                    request.index = 0;
                    currentIndex = 0;
                    hasMore = true;

                    presenter.loadRecommend(request, adapter == null || adapter.getItemCount() == 0);
                }
            }
        }
    };

    // 滚动到指定房间监听
    private RoomTextEventSubscriber scrollToRoomListener = new RoomTextEventSubscriber() {

        // Stores the id before any adapter check so that, if the list is not ready yet,
        // scrollToPendingRoom applies it after the next load.
        @Override
        public void onEventMainThread(RoomTextEvent event) {
            if (event == null) return;
            if (TextUtils.isEmpty(event.getText())) return;
            pendingScrollRoomId = event.getText();
            if (adapter == null) return;

            RoomRecommendAdapter.SuperRoomAdapter superAdapter =
                    adapter.getSuperRoomAdapter();
            if (superAdapter == null) return;

            boolean isSuccess = superAdapter.moveRoomToTop(pendingScrollRoomId);

            // The list scrolls to the top only when the adapter found the room and moved it to the
            // first position.
            if (roomList != null && isSuccess) {
                roomList.smoothScrollToPosition(0);
            }
        }
    };

    /**
     * Reacts to keyed home-refresh events; branches that return early skip the RoomEmptyEvent
     * posted at the end, while handled keys and unknown keys both post it.
     */
    private RoomEventSubscriber homeRefreshListener = new RoomEventSubscriber() {

        @Override
        public void onEventMainThread(RoomApiParams event) {
            if (event == null) return;

            String type = event.getKey();

            if (type == null) {
                return;
            }

            VLog.info(TAG, "HomeRoomRefreshEvent:" + type);

            switch (type) {
                case "event_insert_relation_room":
                    try {
                        if (isFirstPage) {
                            setRefreshing(true);
                        }
                    } catch (Exception e) {
                        VLog.exception(e.toString());
                    }
                    break;
                case "event_update_home_rooms":
                    // Example: from 0, the first event raises the count to 1 and reloads page 0; a
                    // second event raises it to 2 and returns, and later events stay ignored until
                    // a room click resets the count.
                    updateHomeRoomsCount++;
                    if (updateHomeRoomsCount >= 2) {
                        return;
                    }
                    pendingRefresh = false;
                    loadPage(0);
                    break;
                case "event_update_home_rooms_by_im_relink":
                case "event_update_home_rooms_create":
                case "event_update_home_rooms_close":
                    // These three keys only apply when the event's extra matches this tab's
                    // roomType; the list jumps to the top and the spinner starts only when the
                    // event is enabled.
                    if (roomType != null && roomType.equals(event.getExtra())) {
                        pendingRefresh = false;
                        if (event.getEnabled()) {
                            roomList.smoothScrollToPosition(0);
                            setRefreshing(true);
                        }
                    } else {
                        return;
                    }
                    break;
                case "event_update_auto_refresh_create":
                    if (roomType != null && roomType.equals(event.getExtra())) {
                        // When the page service exists, the flag is set only if its current id
                        // equals this roomType, so background tabs ignore the event.
                        if (ServiceManager.homeRoomPageService != null && !roomType.equals(
                                ServiceManager.homeRoomPageService.getCurrentRoomId())) {
                            return;
                        }

                        setAutoRefreshFlag(true);
                    } else {
                        return;
                    }
                    break;
                case "event_notify_home_update":
                    // Integer.valueOf(0).equals tolerates a null value, which simply leaves
                    // pendingRefresh false.
                    pendingRefresh = Integer.valueOf(0).equals(event.getValue());
                    // A reload happens only when ServerTimestampDataHelper reports that the server
                    // time is past lastPushTime, which is refreshed after such loads.
                    if (ServerTimestampDataHelper.INSTANCE.overLastPushTime(
                            lastPushTime)) {
                        loadPage(0);
                    }
                    break;
                default:
                    break;
            }

            EventBusUtil.postEvent(new RoomEmptyEvent());
        }
    };

    /**
     * Forwards every non-null create-and-join response to the base class's join handling, the same
     * path onRoomJoined uses for presenter results.
     */
    private RoomEventSubscriberAS createAndJoinListener = new RoomEventSubscriberAS() {

        @Override
        public void onEventMainThread(CreateAndJoinRoomEvent event) {
            if (event == null) return;
            VchatResponse<CreatAndJoinRoomResponse> response = event.getResponse();
            if (response != null) {
                handleJoinResponse(response);
            }
        }
    };

    /**
     * Applies a changed display name: first is the owner's user id and second the new ps_name, and
     * every matching room row is updated and redrawn on its own.
     */
    private CommentCountSubscriber userInfoListener = new CommentCountSubscriber() {

        @Override
        public void onEventMainThread(TwoStringEvent04 event) {
            super.onEventMainThread(event);
            if (event != null && !TextFormatUtils.isBlank(event.getFirst())) {
                if (adapter == null) return;
                RoomRecommendAdapter.SuperRoomAdapter superAdapter =
                        adapter.getSuperRoomAdapter();
                if (superAdapter == null) return;
                if (superAdapter.getRoomCount() == 0) {
                    return;
                }
                int count = superAdapter.getRoomCount();
                // The loop walks every room rather than stopping at the first hit, so an owner
                // holding several rooms gets all of them updated.
                for (int i = 0; i < count; i++) {
                    RoomOwnerBean owner = superAdapter.getRoom(i).owner;
                    if (owner != null) {
                        if (TextUtils.equals(owner.userid, event.getFirst())) {
                            owner.ps_name = event.getSecond();
                            superAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(View view, int position, Object item) {
        onRoomClick(view, position, (RoomRecommendBean) item);
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {
        onRoomLongClick(view, position, (RoomRecommendBean) item);
    }

    public void onRoomLongClick(View view, int position, RoomRecommendBean bean) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The five subscribers registered here are unregistered in onDestroy; adding one means
        // adding it to both places.
        homeRefreshListener.register();
        createAndJoinListener.register();
        userInfoListener.register();
        scrollToRoomListener.register();
        filterChangeListener.register();
        // The adapter captures roomType and roomName as they are when onCreate runs.
        adapter = new RoomRecommendAdapter(roomType, roomName);
        adapter.setItemListener(this);
        // Load-more from the adapter fetches the next page at currentIndex through
        // refreshFromFirstPage.
        adapter.setLoadMoreListener(() -> {
            refreshFromFirstPage();
        });

        // Rebuilds the grid from the in-memory cache after recreation; onViewStateRestored does
        // the same, and both calls replace content, so running both does not duplicate rooms.
        if (savedInstanceState != null) {
            restoreCachedRooms(savedInstanceState);
        }
    }

    /**
     * Marks the list as past page 0 before loading so loadPage skips the position counter bump;
     * nothing loads once the server reported no remaining rooms.
     */
    private void refreshFromFirstPage() {
        isFirstPage = false;
        if (hasMore) {
            loadPage(currentIndex);
        }
    }

    @Override
    public void onContentViewBound(View contentView) {
        super.onContentViewBound(contentView);
        // Stored for updateEmptyView, which inflates it lazily the first time the list is empty.
        emptyViewStub =
                (ViewStub) contentView.findViewById(R.id.room_list_empty_view_stub);
    }

    @Override
    public void initArguments(Bundle args) {
        if (args == null) return;
        // A missing type falls back to the recommend tab and a missing name to empty text.
        roomType = args.getString(ARGUMENT_HOME_TYPE, ARGUMENT_HOME_RECOMMEND);
        roomName = args.getString(ARGUMENT_HOME_NAME, "");
        isCacheEnabled = args.getBoolean("isCache", true);
        isMakeFriend = args.getBoolean("isMakeFriend", false);
    }

    @Override
    public void initData() {
        // The request reads roomType here, so initArguments must have run before initData for the
        // request to target the right tab.
        request = new RoomRecommendRequest();
        // Page size of 20, which matches the 20 rooms kept by onSaveInstanceState.
        request.count = 20;
        request.type = roomType;
        request.source = isMakeFriend ? "makefriend" : "";

        presenter = new RoomRecommendPresenter();
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_makefriend;
    }

    /**
     * Sets refreshing before autoRefresh so onPullRefresh knows the refresh was started in code
     * and skips the kick event.
     */
    private void refreshRoomList() {
        if (refreshLayout == null) return;
        refreshing = true;
        refreshLayout.autoRefresh(true);
    }

    private int currentIndex = 0;
    /**
     * Synchronized on the fragment. Each call stops early without a request or presenter, may skip
     * a page-0 load under the cooldown rule, updates the per-type position counter, and finally
     * asks the presenter for the page.
     */
    synchronized private void loadPage(int index) {
        if (request == null || presenter == null) {
            setRefreshing(false);
            return;
        }
        currentIndex = index;
        request.index = index;
        Map<String, Boolean> flagMap =
                ActionCooldownCache.INSTANCE.getFlags();
        Boolean flag = flagMap.get(request.type);
        if (flag == null) {
            flag = false;
        }
        // Since the flag is true here, the key exists and the check reduces to isRecent: a flagged
        // type whose mark is no longer recent has its flag cleared and the load is skipped, with
        // the spinner stopped.
        if (isCacheEnabled && flag && index == 0) {

            if (flagMap.containsKey(request.type) && !ActionCooldownCache.INSTANCE.isRecent(
                    request.type)) {
                ActionCooldownCache.INSTANCE.setFlag(request.type, false);
                setRefreshing(false);
                return;
            }
        }
        // Example: the first page-0 load for a type stores 0 and sends frequency 0; the next one
        // stores 1 and sends 1; loads after a load-more send the stored value unchanged.
        if (isFirstPage) {
            Map<String, Integer> cacheMap =
                    ChatLoveMatchViewHelper.instance.getPositionCache();
            Integer value = cacheMap.get(roomType);
            if (value != null) {
                cacheMap.put(roomType, value + 1);
            } else {
                cacheMap.put(roomType, 0);
            }
        }
        Map<String, Integer> cacheMap = ChatLoveMatchViewHelper.instance.getPositionCache();
        request.frequency = String.valueOf(cacheMap.get(roomType));

        if (index == 0) {
            // A restarted list may have more pages again, whatever the last page reported.
            hasMore = true;
        }

        // Cached data is only asked for when caching is on and the list is still empty;
        // lastRequestTime is recorded only for a first-page load the presenter accepted, which
        // drives the stale checks in refreshData and refreshIfStale.
        if (presenter.loadRecommend(request,
                isCacheEnabled && (adapter == null || adapter.getItemCount() == 0))
                && index == 0) {
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Visibility follows isListEmpty, which defers entirely to the adapter's hasNoTheme101;
     * emptyViewStub must already be bound by onContentViewBound when the first empty result
     * arrives.
     */
    private void updateEmptyView() {
        if (isListEmpty()) {
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTouchRefreshDisabled(boolean disabled) {
        if (refreshLayout == null) return;
        refreshLayout.setDisableTouchRefresh(disabled);
    }

    void resetExposure() {
        if (exposureHelper != null) {
            exposureHelper.resetExposure();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Posted by setRefreshing while the refresh layout is detached; onDestroy removes both of
     * these tasks from the shared handler.
     */
    private Runnable refreshTask = () -> refreshRoomList();

    private Runnable stopRefreshTask = () -> stopRefreshing();

    private void stopRefreshing() {
        if (refreshLayout == null) return;
        refreshLayout.refreshComplete();
    }

    @Override
    public void onLoadingFinished() {
    }

    /**
     * Failure handling is left to the hosting activity, and only when it implements
     * RoomActionListener.
     */
    @Override
    public void onRequestFailed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RoomActionListener) {
            ((RoomActionListener) activity).onSecondaryAction();
        }
    }

    /**
     * Configures the list: a two-column grid, a scroll listener that pauses image loading while
     * moving, the exposure helper's scroll listener, the adapter and the pull-to-refresh
     * callbacks.
     */
    @Override
    public void releaseResources() {
        roomList.setLayoutManager(new GridLayoutManager(context, 2));
        roomList.addItemDecoration(new GridSpacingDecoration());

        // Clearing first keeps repeated calls from stacking the image and exposure scroll
        // listeners.
        roomList.clearOnScrollListeners();
        roomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            GlideManagers.with(roomList)
                                    .resumeRequests();
                        }
                        // 标记滚动状态
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滚动中暂停加载图片
                        if (!isScrolling) {
                            GlideManagers.with(roomList).pauseRequests();
                        }
                        // 标记滚动状态
                        isScrolling = true;
                        break;
                }
            }
        });

        // Created lazily here, in onTabSelected and in onRecommendLoaded, so whichever runs first
        // builds the single helper the others reuse.
        if (exposureHelper == null) {
            exposureHelper =
                    new RecommendCardExposure(roomList, roomName, getRoomMode(),
                            isMakeFriend);
        }

        roomList.addOnScrollListener(
                exposureHelper.getScrollListener());

        roomList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        refreshLayout.setOnCanRefreshListener(this::canPullToRefresh);
    }

    /**
     * Serves both user pulls and programmatic autoRefresh; the kick event is posted only when
     * refreshing is false, which is the user-pull case, and the flag is then cleared for the next
     * refresh.
     */
    private void onPullRefresh() {
        pendingRefresh = false;
        if (!refreshing) {
            // 首页下拉刷新时发送事件
            EventBusUtil.postEvent(new RoomKickEvent());
        }
        refreshing = false;
        loadPage(0);
    }

    /**
     * Pull-to-refresh is allowed only when the grid cannot scroll further up, meaning it shows its
     * first row.
     */
    private boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
        return !roomList.canScrollVertically(-1);
    }

    private boolean isListEmpty() {
        return adapter.hasNoTheme101();
    }

    @Override
    public void setRefreshing(boolean refresh) {
        if (refreshLayout == null) return;
        // View.getHandler is null until the layout is attached to a window; in that case the
        // request is queued on the app handler, and both tasks are removed first so only the
        // latest wins, for example true then false before attachment runs only the stop task.
        if (refreshLayout.getHandler() != null) {
            if (refresh) {
                refreshing = true;
                refreshLayout.autoRefresh(true);
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            Handler handler =
                    DeviceInfo.INSTANCE.getHandler();
            handler.removeCallbacks(refreshTask);
            handler.removeCallbacks(stopRefreshTask);
            if (refresh) {
                handler.post(refreshTask);
            } else {
                handler.post(stopRefreshTask);
            }
        }
    }

    /**
     * Restarts card exposure tracking each time this tab is shown; the recommend tab also closes
     * its list-wide exposure session.
     */
    public void onTabSelected() {
        VLog.error("exlog",
                "切换到房间tab准备曝光---" + hashCode());
        if (roomList != null) {
            if (exposureHelper == null) {
                exposureHelper =
                        new RecommendCardExposure(roomList, roomName,
                                getRoomMode(), isMakeFriend);
            }
            exposureHelper.resetExposure();
            if (isRecommendTab()) {
                RoomListExposure.INSTANCE.finish();
            }
        }
    }

    // 设置自动刷新标志
    public void setAutoRefreshFlag(boolean flag) {
        // Before initData builds the request, the flag is keyed by the type argument instead,
        // which is the same key initArguments reads into roomType.
        if (request != null && !TextUtils.isEmpty(request.type)) {
            ActionCooldownCache.INSTANCE.setFlag(request.type, flag);
        } else {
            if (getArguments() != null) {
                ActionCooldownCache.INSTANCE.setFlag(getArguments().getString("type"),
                        flag);
            }
        }
    }

    public void onExposureResume() {
        reportBannerExposure();
    }

    /**
     * Walks only the children currently laid out, so only banners on screen are logged, each with
     * its current page index.
     */
    private void reportBannerExposure() {
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.getChildCount(); i++) {
            View child = roomList.getChildAt(i);
            // The tag is compared by reference with Boolean.TRUE, which matches a tag set by
            // autoboxing true.
            boolean isBannerItem =
                    child.getTag(R.id.room_new_item_type) == Boolean.TRUE;
            if (isBannerItem) {
                Banner banner = (Banner) child.findViewById(R.id.baner_home_banner);
                if (banner != null) {
                    int pos = banner.getCurrentItem();
                    GiftAndRoomLogger.INSTANCE.logChatroomBannerShow(String.valueOf(pos));
                }
            }
        }
    }

    /**
     * Runs for cached and network results alike. It clears the cooldown flag and records the time
     * for the response's tab, stops the spinner only for network data, then on success replaces
     * page 0 or appends later pages, updates paging state and empty view, and finally tries the
     * pending pin-to-top.
     */
    @Override
    public void onRecommendLoaded(int index,
            VchatResponse<RoomRecommendResponse> response) {
        if (response != null && response.getData() != null) {
            ActionCooldownCache.INSTANCE.setFlag(response.getData().requestTabType,
                    false);
            ActionCooldownCache.INSTANCE.markTime(response.getData().requestTabType);
        }
        if (pendingRefresh) {
            lastPushTime = System.currentTimeMillis();
        }

        // 缓存数据不结束刷新状态
        if(response == null || !response.isFromCache()) {
            setRefreshing(false);
        }

        // A failed response keeps the current rooms and paging state and only shows the server
        // message, or a generic one when there is none.
        if (response != null && response.isOk()) {

            if (isRecommendTab()) {
                EventBusUtil.postEvent(new RoomEmptyEvent());
            }

            List<RoomRecommendBean> rooms = new ArrayList<>();
            if (response.getData() != null && response.getData().lists != null) {
                rooms = response.getData().lists;
            }

            //如果是缓存的数据，不可以LoadMore
            adapter.loadMoreDisabled = (index == 0 && response.isFromCache());

            // Page 0 replaces the adapter content and schedules an exposure check; later pages
            // append and trigger exposure at once.
            if (index == 0) {
                adapter.setLayoutType(++refreshCount);
                adapter.addRooms(false, rooms);
                isFirstPage = true;

                if (exposureHelper == null) {
                    exposureHelper =
                            new RecommendCardExposure(roomList, roomName,
                                    getRoomMode(), isMakeFriend);
                }
                exposureHelper.postExposureCheck();

                if (isRecommendTab()) {
                    RoomListExposure.INSTANCE.postRefreshTask();
                }
            } else {
                adapter.addRooms(true, rooms);
                isFirstPage = false;

                if (exposureHelper == null) {
                    exposureHelper =
                            new RecommendCardExposure(roomList, roomName,
                                    getRoomMode(), isMakeFriend);
                }
                exposureHelper.triggerExposure();

                if (isRecommendTab()) {
                    RoomListExposure.INSTANCE.start();
                }
            }
            //记录一下当前的页数,index不存在用当前+size
            if (response.getData() != null && response.getData().index > 0){
                // Example: a page-0 result with 20 rooms and no server index moves currentIndex
                // from 0 to 20, so load-more asks for index 20; a positive server index always
                // overrides that sum.
                currentIndex = response.getData().index;
            }else {
                currentIndex += rooms.size();
            }

            // Missing data counts as no further pages.
            hasMore = response.getData() == null ? false : response.getData().remain > 0;

            if (response.getData() != null) {
                EventBusUtil.postEvent(new HomeBackgroundEvent(
                        Integer.valueOf(0), toBackgroundEntity(response.getData().background)));
            }

            // 仅非缓存数据恢复上次所在的房间
            if (response.getData() != null && !response.isFromCache()) {
                // Cached results never reopen the last room, so a cache followed by a network
                // result cannot open it twice.
                jumpToLastRoom(response.getData().room);
            }

            updateEmptyView();
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        } else {
            ToastUtil.show("请求出错，请稍后重试");
        }

        if (roomList != null) {
            // Posting to the list runs the move after the adapter update above has been handled by
            // the list.
            roomList.post(this::scrollToPendingRoom);
        }
    }

    /**
     * 将待置顶的房间移到第一个位置
     */
    private void scrollToPendingRoom() {
        // Always clears the pending id after one attempt, so a room missing from this result is
        // not retried on later loads.
        if (adapter == null) return;
        RoomRecommendAdapter.SuperRoomAdapter superAdapter =
                adapter.getSuperRoomAdapter();
        if (superAdapter == null) return;
        boolean isSuccess = superAdapter.moveRoomToTop(pendingScrollRoomId);
        pendingScrollRoomId = null;

        if (roomList != null && isSuccess) {
            roomList.smoothScrollToPosition(0);
        }
    }

    /**
     * Only the function tab reports a room mode, and it can be null after a sort filter cleared
     * it; every other tab reports empty text.
     */
    public String getRoomMode() {
        return request != null && roomType.equals(ARGUMENT_HOME_FUNCTION)
                ? request.roomMode
                : "";
    }

    private void jumpToLastRoom(LastRemainRoomBean lastRemainRoom) {
        // Reopening is skipped when there is no room id, when the room state manager is not
        // initialized, when the id matches the saved or current room, or while the room float
        // window is showing.
        if (lastRemainRoom == null
                || lastRemainRoom.roomid == null
                || !RoomStateManager.getInstance().isInitialized()
                || lastRemainRoom.roomid.equals(
                RoomStateManager.getInstance().savedRoomId)
                || lastRemainRoom.roomid.equals(
                RoomStateManager.getInstance().roomId)
                || PushOptions.getInstance().isRoomFloatShowing()) {
            return;
        }
        delayRoomInit = false;
        Map<String,String> map=new HashMap<>();
        // The is_recover_home parameter tells the opened target that the jump comes from home
        // recovery rather than a tap.
        map.put("is_recover_home","recover");
        GotoHelper2.openUrlWithParams(context, lastRemainRoom.gotoAction,map);
    }

    /**
     * Rooms and activity banners take separate paths; items with no resource or any other resource
     * type do nothing.
     */
    public void onRoomClick(View view, int position, RoomRecommendBean item) {
        if (item.resource == null){
            return;
        }

        if (item.resource instanceof RoomResourceBean){
            // Resetting the counter lets the next update-home-rooms event reload the list again.
            updateHomeRoomsCount = 0;
            delayRoomInit = false;
            // Logging and navigation happen only for rooms without a channel; a click is logged
            // only when the room has an id, with 1 in the last field when a red bag icon is
            // present.
            if (TextUtils.isEmpty(((RoomResourceBean) item.resource).channel)) {

                if (!TextUtils.isEmpty(((RoomResourceBean) item.resource).roomid)){
                    if (isMakeFriend){
                        RoomEventLogger.instance.logRoomFriendsCardClick(roomName,
                                ((RoomResourceBean) item.resource).roomid, "" + position, TextUtils.isEmpty(((RoomResourceBean) item.resource).redBagIcon) ? "0" : "1");
                    } else {
                        RoomEventLogger.instance.logRoomAllCardClick(roomName,
                                ((RoomResourceBean) item.resource).roomid, "" + position, getRoomMode(), TextUtils.isEmpty(((RoomResourceBean) item.resource).redBagIcon) ? "0" : "1");
                    }
                }

                if (adapter != null) {
                    // The current list and the clicked room are handed over before navigation, so
                    // the room screen can switch between neighbouring recommendations.
                    SlideSwitchRoomHelper.addRecommendRooms(
                            adapter.getRoomList(),
                            item);
                }
                GotoHelper2.openUrl(context,
                        ((RoomResourceBean) item.resource).gotoAction);

            }
        }  else if (item.resource instanceof RoomActivityBean) {

            HomeLog.instance.logMainBanner();

            RoomActivityBean data =
                    (RoomActivityBean) item.resource;
            GotoHelper2.openUrl(context, data.getGoto());
        }
    }

    @Override
    public void onRoomJoined(VchatResponse<CreatAndJoinRoomResponse> response) {
        setRefreshing(false);
        handleJoinResponse(response);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingJoin is held by the base class; when it holds a response, the room screen is
        // started once the fragment is back in the foreground.
        if (pendingJoin != null && pendingJoin.response != null) {
            startRoomActivity(getActivity(), pendingJoin.response, pendingJoin.delayInit);
        }
    }

    @Override
    public void refreshData() {
        // Seconds since the last accepted first-page load, compared against the server-provided
        // homeFrequency; a non-empty list is never refreshed here, only logged.
        long duration = (System.currentTimeMillis() - lastRequestTime) / 1000;
        if (duration > ServerTimestampDataHelper.INSTANCE.homeFrequency) {
            VLog.info(TAG, "auto refresh data " + duration);

            // 列表为空时才进行加载
            if (isListEmpty()) {
                setRefreshing(true);
            }
        }
    }

    /** Brings the room list back to its first item. */
    public void scrollToTop() {
        if (roomList != null) {
            roomList.scrollToPosition(0);
        }
    }

    /**
     * Same staleness rule as refreshData without the log, called 300 ms after the tab becomes
     * visible.
     */
    private void refreshIfStale() {
        long duration = (System.currentTimeMillis() - lastRequestTime) / 1000;
        if (duration > ServerTimestampDataHelper.INSTANCE.homeFrequency
                && isListEmpty()) {
            setRefreshing(true);
        }
    }

    @Override
    public void onRecommendCleared() {
        setRefreshing(false);
    }

    @Override
    public void showJoinLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideJoinLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(error);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // With caching off nothing is saved, so restoreCachedRooms also finds no matching type
        // later.
        if (!isCacheEnabled) {
            return;
        }

        // Only the room type goes into the Bundle; the rooms themselves stay in the in-memory
        // ChatLoveMatchViewHelper cache, which restore looks up by that type.
        outState.putString(ARGUMENT_HOME_TYPE_LAST, roomType);
        if (adapter != null) {
            List<RoomRecommendBean> rooms =
                    adapter.getRoomList();

            if (rooms == null || rooms.isEmpty()) {
                ChatLoveMatchViewHelper.instance.cacheRecommendList(roomType,
                        null);
            } else {
                // Example: 35 loaded rooms store the first 20; an empty or missing list stores
                // null so an old cache for the type is dropped.
                int count = Math.min(rooms.size(), 20);
                List<RoomRecommendBean> list = new ArrayList<>(count);
                for (int i = 0; i < rooms.size() && i < 20; i++) {
                    list.add(rooms.get(i));
                }
                ChatLoveMatchViewHelper.instance.cacheRecommendList(roomType, list);
            }
        } else {
            ChatLoveMatchViewHelper.instance.cacheRecommendList(roomType, null);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreCachedRooms(savedInstanceState);
    }

    private void restoreCachedRooms(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (!isCacheEnabled) {
            return;
        }

        String type = savedInstanceState.getString(ARGUMENT_HOME_TYPE_LAST);
        // Rooms are restored only when the saved type equals this fragment's roomType, so a
        // recreated fragment for another tab ignores the cache.
        if (roomType != null && roomType.equals(type)) {
            List<RoomRecommendBean> rooms =
                    ChatLoveMatchViewHelper.instance.getCachedRecommendList(type);
            if (adapter != null && rooms != null && !rooms.isEmpty()) {
                // Replaces rather than appends, and stops the spinner once the adapter holds items
                // so the cache is not hidden behind a running refresh.
                adapter.addRooms(false, rooms);
                if (adapter.getItemCount() > 0) {
                    setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors setup: the presenter is detached, the exposure helper's scroll listener
        // removed and the helper released, the adapter's callbacks cleared, queued refresh tasks
        // dropped and all five subscribers unregistered.
        if (presenter != null){
            presenter.detachView();
        }
        if (exposureHelper != null) {
            if (roomList != null) {
                roomList.removeOnScrollListener(exposureHelper.getScrollListener());
            }
            exposureHelper.release();
            if (isRecommendTab()) {
                RoomListExposure.INSTANCE.getLastVisiblePositions();
            }
            VLog.error("exlognew",
                    "---homeroom  onDestroy");
        }

        if (adapter != null) {
            adapter.setLoadMoreListener(null);
            adapter.setItemListener(null);
            adapter.setFinished();
        }

        // The app handler outlives this fragment, so queued start or stop refresh tasks are
        // removed here.
        Handler handler = DeviceInfo.INSTANCE.getHandler();
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(stopRefreshTask);

        if (homeRefreshListener != null) {
            homeRefreshListener.unregister();
        }
        if (userInfoListener != null) {
            userInfoListener.unregister();
        }
        if (createAndJoinListener != null) {
            createAndJoinListener.unregister();
        }
        if (scrollToRoomListener != null) {
            scrollToRoomListener.unregister();
        }
        if (filterChangeListener != null) {
            filterChangeListener.unregister();
        }
    }

    private boolean isRecommendTab() {
        return TextUtils.equals(roomType, ARGUMENT_HOME_RECOMMEND);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        postHomeVisibility(true);
        reportBannerExposure();
        // The staleness check runs 300 ms after the tab becomes visible, not at once.
        DeviceInfo.INSTANCE.getHandler().postDelayed(() -> {
            refreshIfStale();
        }, 300);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        postHomeVisibility(false);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    private void postHomeVisibility(boolean visibility) {
        EventBusUtil.postEvent(new ShowBubbleEvent(visibility));
    }

}
