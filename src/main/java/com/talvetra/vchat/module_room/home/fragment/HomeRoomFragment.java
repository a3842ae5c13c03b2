/*
 * Shows one tab of recommended rooms as a paged two-column grid, loading pages through a presenter
 * and rendering them with an adapter. Pull-to-refresh, load-more, event-bus subscribers and
 * visibility checks all lead into requestPage, which fills the shared request and asks the
 * presenter to load. The presenter answers in onRecommendLoaded, which replaces or appends rooms,
 * advances pageOffset and hasMore, drives exposure logging and may reopen a room the user was
 * still in. Per-type flags and timestamps in ActionCooldownCache, and a per-type counter in
 * ChatLoveMatchViewHelper, live in singletons and so outlive this fragment. Subscribers are
 * registered in onCreate and unregistered in onDestroy, and up to 20 rooms per type are cached
 * across state saves.
 */
package com.talvetra.vchat.module_room.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.module_net.ServerTimestampDataHelper;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomOwnerBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.app.common.event.TwoStringEvent;
import com.talvetra.vchat.app.common.event.TwoStringEvent04;
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.R;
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
import com.talvetra.vchat.room.api.event.RoomEmptyEvent;
import com.talvetra.vchat.room.api.event.RoomFilterEvent;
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

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's item listener and as the presenter's view for both room loading and room
 * joining.
 */
public class HomeRoomFragment extends BaseHomeRoomFragment implements ItemClickListener, RoomJoinView, RoomRecommendView {

    /**
     * Inflated from emptyViewStub the first time the list is empty; stays null until then.
     */
    private View emptyView;
    private ViewStub emptyViewStub;
    /**
     * True when the last loaded page was the first one. requestPage bumps the per-type counter
     * only while this is true, and the insert-relation event refreshes only while it is true.
     */
    private boolean isHeadPage = true;
    /**
     * Set by the scroll listener in initEvents: true while dragging or settling, false once idle.
     */
    private boolean isScrolling = false;
    /**
     * Reset to true for every offset 0 request and set from the server's remain count after each
     * success; loadMoreIfNeeded does nothing while it is false.
     */
    private boolean hasMore = true;
    private RoomRecommendPresenter presenter;
    /**
     * Index of the next page to request, taken from the server's index when positive, otherwise
     * advanced by the number of rooms received.
     */
    private int pageOffset = 0;
    /**
     * Counts "event_update_home_rooms" events; only the first one after a room card click reloads,
     * because onRoomClick resets it to 0.
     */
    private int autoRefreshCount;
    /**
     * Incremented for every successful first-page result and passed to adapter.setLayoutType.
     */
    private int refreshCount;
    private String roomType = "";
    private String roomTabName = "";
    /**
     * When false, no rooms are saved or restored and the presenter is never told the list is empty
     * on first load.
     */
    private boolean useCache = true;
    private boolean isMakeFriend;
    /**
     * Set when a notify-home-update event carries value 0; while true, the next onRecommendLoaded
     * records lastPushTime. Pull refresh and the update events clear it.
     */
    private boolean skipRefresh;
    /**
     * Milliseconds of the last first-page request the presenter accepted; compared in seconds
     * against homeFrequency. It starts at 0, so the first staleness check always passes its time
     * test.
     */
    private long lastRefreshTime;
    private long lastPushTime;
    private RoomRecommendRequest request;
    private RoomRecommendAdapter adapter;
    /**
     * True when the refresh indicator was started from code rather than by the user's pull, so
     * onPullRefresh can tell the two apart.
     */
    private boolean refreshTriggered;
    private RecommendCardExposure exposureHelper;

    /**
     * The cast throws ClassCastException if the adapter ever passes something other than a
     * RoomRecommendBean.
     */
    @Override
    public void onItemClick(View view, int position, Object Bean) {
        onRoomClick(view, position, (RoomRecommendBean) Bean);
    }

    @Override
    public void onItemLongClick(View view, int position, Object Bean) {
        onRoomLongClick(view, position, (RoomRecommendBean) Bean);
    }

    /**
     * The five subscribers registered here are unregistered in onDestroy. The adapter takes
     * roomType and roomTabName as they stand at this point, and cached rooms from a previous
     * instance are shown right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshEventSubscriber.register();
        createRoomSubscriber.register();
        ownerNameSubscriber.register();
        scrollEventSubscriber.register();
        filterChangeSubscriber.register();
        adapter = new RoomRecommendAdapter(roomType, roomTabName);
        adapter.setItemListener(this);
        // Load-more from the adapter goes through loadMoreIfNeeded so that hasMore is checked
        // first.
        adapter.setLoadMoreListener(() -> loadMoreIfNeeded());
        restoreCachedRooms(savedInstanceState);
    }

    /**
     * Clears isHeadPage before the request so requestPage does not bump the per-type counter for a
     * follow-up page.
     */
    private void loadMoreIfNeeded() {
        isHeadPage = false;
        if (hasMore) {
            requestPage(pageOffset);
        }
    }

    @Override
    public void onContentViewBound(View view) {
        super.onContentViewBound(view);
        // Only the stub is looked up here; updateEmptyView inflates it on demand.
        emptyViewStub = view.findViewById(R.id.room_list_empty_view_stub);
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // With no Bundle the defaults stay: an empty type and tab name, caching on, and the
        // make-friend mode off.
        if (savedInstanceState == null) {
            return;
        }
        // Falls back to "recommend" when the key is absent, which is the type isRecommendTab
        // checks for.
        roomType = savedInstanceState.getString("type", "recommend");
        roomTabName = savedInstanceState.getString("name", "");

        useCache = savedInstanceState.getBoolean("isCache", true);
        isMakeFriend = savedInstanceState.getBoolean("isMakeFriend", false);
    }

    /**
     * Builds the one request object reused for every page, so later edits such as sort or roomMode
     * carry over to following loads. It copies roomType and isMakeFriend, so those must be set
     * before this runs.
     */
    @Override
    public void initData() {
        request = new RoomRecommendRequest();
        request.count = 20;
        request.type = roomType;
        // Only the make-friend tab sends a source; the others send an empty string.
        request.source = isMakeFriend ? "makefriend" : "";

        presenter = new RoomRecommendPresenter();
        presenter.setView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_room;
    }

    /**
     * Synchronized so concurrent callers don't interleave writes to pageOffset and the shared
     * request. If the request or presenter is not built yet, it only stops the refresh indicator.
     */
    private synchronized void requestPage(int offset) {
        if (request == null || presenter == null) {
            setRefreshing(false);
            return;
        }
        pageOffset = offset;
        request.index = offset;
        Map<String, Boolean> flags = ActionCooldownCache.INSTANCE.getFlags();
        Boolean canShow = flags.get(request.type);
        if (canShow == null) {
            canShow = false;
        }
        // Skips the network entirely when caching is on, this type's flag is true, it is the first
        // page, and isRecent reports the type as not recent. The flag is cleared so only one
        // request is skipped, and the indicator is stopped because no response will arrive.
        if (useCache && canShow && offset == 0 && flags.containsKey(request.type) && !ActionCooldownCache.INSTANCE.isRecent(request.type)) {
            ActionCooldownCache.INSTANCE.setFlag(request.type, false);
            setRefreshing(false);
            return;
        }
        // On head-page loads the per-type counter becomes 0 the first time, then 1, 2 and so on.
        // That value is sent as request.frequency, so a second refresh of the same type sends "1".
        if (isHeadPage) {
            Map<String, Integer> temp = ChatLoveMatchViewHelper.instance.getPositionCache();
            Integer positon = temp.get(roomType);
            if (positon != null) {
                temp.put(roomType, positon + 1);
            } else {
                temp.put(roomType, 0);
            }
        }
        Map<String, Integer> temp = ChatLoveMatchViewHelper.instance.getPositionCache();
        request.frequency = String.valueOf(temp.get(roomType));
        if (offset == 0) {
            hasMore = true;
        }
        // The second argument is true only when caching is on and the adapter is missing or empty.
        // For example, with useCache true and 0 items it is true; with 12 items it is false.
        boolean result = presenter.loadRecommend(request, !useCache || (adapter != null && adapter.getItemCount() != 0) ? false : true);
        // lastRefreshTime is stamped only for offset 0 requests that the presenter accepted.
        if (offset == 0 && result) {
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * Inflates the empty view at most once, then toggles its visibility; when the list has content
     * and nothing was inflated, nothing happens.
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
    public void setTouchRefreshDisabled(boolean isTouchRefreshDisabled) {
        // Does nothing until the refresh layout is bound.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setDisableTouchRefresh(isTouchRefreshDisabled);
    }

    /**
     * Creates the exposure helper lazily and resets it so cards already on screen are counted
     * again for this showing of the tab. The recommend tab also finishes its RoomListExposure
     * session.
     */
    public void onTabShow() {
        VLog.debug("exlog", "切换到房间tab准备曝光---" + hashCode());
        if (roomList != null) {
            if (exposureHelper == null) {
                exposureHelper = new RecommendCardExposure(roomList, roomTabName, getRoomMode(), isMakeFriend);
            }
            exposureHelper.resetExposure();
            if (isRecommendTab()) {
                RoomListExposure.INSTANCE.finish();
            }
        }
    }

    /**
     * Sets the per-type flag that requestPage checks; true arms a one-time skip of the next
     * first-page request. When the request is not built yet, the "type" argument is used instead.
     */
    public void updateRoomTypeCache(boolean isUpdate) {
        if (request != null && !TextUtils.isEmpty(request.type)) {
            ActionCooldownCache.INSTANCE.setFlag(request.type, isUpdate);
        } else if (getArguments() != null) {
            ActionCooldownCache.INSTANCE.setFlag(getArguments().getString("type"), isUpdate);
        }
    }

    public void onTabSelected() {
        reportBannerExposure();
    }

    /**
     * Looks only at currently attached children. A child counts as a banner row only when its tag
     * is the Boolean.TRUE instance, since == compares identity; an autoboxed true matches. Each
     * matching banner's current page index is logged.
     */
    private void reportBannerExposure() {
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.getChildCount(); i++) {
            View view = roomList.getChildAt(i);
            if (view.getTag(R.id.room_new_item_type) == Boolean.TRUE) {
                Banner banner = view.findViewById(R.id.baner_home_banner);
                if (banner != null) {
                    GiftAndRoomLogger.INSTANCE.logChatroomBannerShow(String.valueOf(banner.getCurrentItem()));
                }
            }
        }
    }

    /**
     * The presenter's callback for every page, whether it came from the network or from cache.
     */
    @Override
    public void onRecommendLoaded(int offset, VchatResponse<RoomRecommendResponse> response) {
        if (response != null && response.getData() != null) {
            // Clears the flag and marks the time for the type the server echoes back, so the
            // cooldown check in requestPage sees a fresh timestamp.
            ActionCooldownCache.INSTANCE.setFlag(response.getData().requestTabType, false);
            ActionCooldownCache.INSTANCE.markTime(response.getData().requestTabType);
        }
        if (skipRefresh) {
            lastPushTime = System.currentTimeMillis();
        }
        // A cache response leaves the refresh indicator running; a network response or a null one
        // stops it.
        if (response == null || !response.isFromCache()) {
            setRefreshing(false);
        }
        if (response != null && response.isOk()) {
            if (isRecommendTab()) {
                EventBusUtil.postEvent(new RoomEmptyEvent());
            }
            // Missing data or a null list counts as an empty page, so the offset math below adds
            // 0.
            List<RoomRecommendBean> processedRooms = (response.getData() != null && response.getData().lists != null) ? response.getData().lists : new ArrayList<>();
            // A cached first page turns load-more off, so paging never continues from cached data;
            // any network page turns it back on.
            if (offset == 0 && response.isFromCache()) {
                adapter.loadMoreDisabled = true;
            } else {
                adapter.loadMoreDisabled = false;
            }

            // Offset 0 replaces the list (addRooms with false), and later pages append (true). The
            // exposure helper posts a fresh check for a new list but triggers at once for appended
            // items.
            if (offset == 0) {
                refreshCount++;
                adapter.setLayoutType(refreshCount);
                adapter.addRooms(false, processedRooms);
                isHeadPage = true;
                if (exposureHelper == null) {
                    exposureHelper = new RecommendCardExposure(roomList, roomTabName, getRoomMode(), isMakeFriend);
                }
                exposureHelper.postExposureCheck();
                if (isRecommendTab()) {
                    RoomListExposure.INSTANCE.postRefreshTask();
                }
            } else {
                adapter.addRooms(true, processedRooms);
                isHeadPage = false;
                if (exposureHelper == null) {
                    exposureHelper = new RecommendCardExposure(roomList, roomTabName, getRoomMode(), isMakeFriend);
                }
                exposureHelper.triggerExposure();
                if (isRecommendTab()) {
                    RoomListExposure.INSTANCE.start();
                }
            }
            // The server's index wins when positive. Otherwise the offset moves by the rooms
            // received: at offset 0 with 20 rooms and index 0, the next page starts at 20.
            if (response.getData() != null && response.getData().index > 0) {
                pageOffset = response.getData().index;
            } else {
                pageOffset += processedRooms.size();
            }
            // No data, or remain 0, ends paging until the next first-page request resets hasMore.
            hasMore = (response.getData() != null && response.getData().remain > 0);
            if (response.getData() != null) {
                EventBusUtil.postEvent(new HomeBackgroundEvent(0, toBackgroundEntity(response.getData().background)));
            }
            // Only network responses may reopen the last room, so a cached first page can't
            // trigger a second jump.
            if (response.getData() != null && !response.isFromCache()) {
                recoverLastRoom(response.getData().room);
            }
            updateEmptyView();
        } else {
            // Shows the server's message when it has one; otherwise a generic retry message.
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            } else {
                ToastUtil.show("请求出错，请稍后重试");
            }
        }
        if (roomList != null) {
            // Posted so the move runs after the adapter change has been applied to the list.
            roomList.post(() -> scrollToTopIfNeeded());
        }
    }

    /**
     * Consumes the pending scrollTargetId once: it is cleared whether or not the room was found.
     * The list scrolls to the top only when moveRoomToTop reports a move.
     */
    private void scrollToTopIfNeeded() {
        if (adapter == null) {
            return;
        }
        RoomRecommendAdapter.SuperRoomAdapter superAdapter = adapter.getSuperRoomAdapter();
        if (superAdapter == null) {
            return;
        }
        boolean moveRoomToTop = superAdapter.moveRoomToTop(scrollTargetId);
        scrollTargetId = null;
        if (roomList != null && moveRoomToTop) {
            roomList.smoothScrollToPosition(0);
        }
    }

    public String getRoomMode() {
        // Only the "function" tab sends a room mode, which the "104" filter event sets; every
        // other tab reports an empty string.
        if (request != null && roomType.equals("function")) {
            return request.roomMode;
        }

        return "";
    }

    /**
     * Reopens a room the server says the user is still in, unless it has no id, the room state
     * manager is not initialized, or the room is already the saved or current one. It also stays
     * put while the floating room window shows. The goto action is opened with is_recover_home set
     * to "recover".
     */
    private void recoverLastRoom(LastRemainRoomBean lastRemainRoom) {
        if (lastRemainRoom == null || lastRemainRoom.roomid == null || !RoomStateManager.getInstance().isInitialized()) {
            return;
        }
        if (lastRemainRoom.roomid.equals(RoomStateManager.getInstance().savedRoomId) || lastRemainRoom.roomid.equals(RoomStateManager.getInstance().roomId)) {
            return;
        }
        if (PushOptions.getInstance().isRoomFloatShowing()) {
            return;
        }
        delayRoomInit = false;
        Map<String, String> params = new HashMap<>();
        params.put("is_recover_home", "recover");
        GotoHelper2.openUrlWithParams(context, lastRemainRoom.gotoAction, params);
    }

    /**
     * Stops the refresh indicator, then uses the same join handling as the create-and-join event
     * subscriber.
     */
    @Override
    public void onRoomJoined(VchatResponse<CreatAndJoinRoomResponse> response) {
        setRefreshing(false);
        handleJoinResponse(response);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a join that is still pending once the fragment resumes, using the stored
        // delayInit choice.
        if (pendingJoin != null && pendingJoin.response != null) {
            startRoomActivity(getActivity(), pendingJoin.response, pendingJoin.delayInit);
        }
    }

    @Override
    public void refreshData() {
        // Elapsed whole seconds; the indicator is started only when this exceeds homeFrequency and
        // the list is empty. For example, 90 seconds against a frequency of 60 qualifies if no
        // rooms are shown.
        long before = (System.currentTimeMillis() - lastRefreshTime) / 1000;
        if (before > ServerTimestampDataHelper.INSTANCE.homeFrequency) {
            VLog.info("HomeRoomFragment", "auto refresh data " + before);
            if (isListEmpty()) {
                setRefreshing(true);
            }
        }
    }

    /**
     * Same staleness test as refreshData, but without the log line; onVisible runs it 300 ms after
     * the tab becomes visible.
     */
    private void refreshIfStale() {
        long diff = (System.currentTimeMillis() - lastRefreshTime) / 1000;
        if (diff > ServerTimestampDataHelper.INSTANCE.homeFrequency && isListEmpty()) {
            setRefreshing(true);
        }
    }

    /**
     * Only the type goes into the Bundle. The rooms themselves are cached per type in
     * ChatLoveMatchViewHelper, capped at 20 (35 rooms cache the first 20), and a missing or empty
     * list caches null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (!useCache) {
            return;
        }
        savedInstanceState.putString("homeRoomType", roomType);
        if (adapter != null) {
            List<RoomRecommendBean> rooms = adapter.getRoomList();
            if (rooms == null || rooms.isEmpty()) {
                ChatLoveMatchViewHelper.instance.cacheRecommendList(roomType, null);
            } else {
                int c = Math.min(rooms.size(), 20);
                List<RoomRecommendBean> top = new ArrayList<>(c);
                for (int i = 0; i < rooms.size() && i < 20; i++) {
                    top.add(rooms.get(i));
                }
                ChatLoveMatchViewHelper.instance.cacheRecommendList(roomType, top);
            }
        } else {
            ChatLoveMatchViewHelper.instance.cacheRecommendList(roomType, null);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreCachedRooms(savedInstanceState);
    }

    /**
     * Restores only when the saved type equals the current roomType, so a recreated fragment for
     * another tab shows nothing cached. It runs from both onCreate and onViewStateRestored.
     */
    private void restoreCachedRooms(Bundle savedInstanceState) {
        if (savedInstanceState == null || !useCache) {
            return;
        }
        String oldHomeRoomType = savedInstanceState.getString("homeRoomType");
        if (roomType != null && roomType.equals(oldHomeRoomType)) {
            List<RoomRecommendBean> list = ChatLoveMatchViewHelper.instance.getCachedRecommendList(oldHomeRoomType);
            if (adapter != null && list != null && !list.isEmpty()) {
                adapter.addRooms(false, list);
                // Stops the refresh indicator only when the restore actually produced items.
                if (adapter.getItemCount() > 0) {
                    setRefreshing(false);
                }
            }
        }
    }

    /**
     * Detaches the presenter so late responses don't reach a dead view. It removes the exposure
     * scroll listener and clears adapter listeners, and drops pending refresh runnables so they
     * can't touch the layout after destroy. Finally it unregisters every subscriber registered in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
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
            VLog.debug("exlognew", "---homeroom  onDestroy");
        }
        if (adapter != null) {
            adapter.setLoadMoreListener(null);
            adapter.setItemListener(null);
            adapter.clearCache();
        }
        Handler handler = DeviceInfo.INSTANCE.getHandler();
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(completeRefreshRunnable);
        if (refreshEventSubscriber != null) {
            refreshEventSubscriber.unregister();
        }
        if (ownerNameSubscriber != null) {
            ownerNameSubscriber.unregister();
        }
        if (createRoomSubscriber != null) {
            createRoomSubscriber.unregister();
        }
        if (scrollEventSubscriber != null) {
            scrollEventSubscriber.unregister();
        }
        if (filterChangeSubscriber != null) {
            filterChangeSubscriber.unregister();
        }

    }

    /**
     * Decides whether RoomListExposure and RoomEmptyEvent apply, since those run only for the
     * recommend tab.
     */
    private boolean isRecommendTab() {
        return TextUtils.equals(roomType, "recommend");
    }

    /**
     * Posts ShowBubbleEvent(true), reports banner exposure, then checks staleness 300 ms later on
     * the shared handler; onInvisible posts the false event.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        postRefreshStateEvent(true);

        reportBannerExposure();
        DeviceInfo.INSTANCE.getHandler().postDelayed(() -> refreshIfStale(), 300);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        postRefreshStateEvent(false);
    }


    @Override
    public Context getContext() {
        return super.getContext();
    }

    private void postRefreshStateEvent(boolean isRefresh) {
        EventBusUtil.postEvent(new ShowBubbleEvent(isRefresh));
    }

    /**
     * Emptiness is whatever adapter.hasNoTheme101 reports; the adapter must exist, which onCreate
     * ensures.
     */
    private boolean isListEmpty() {
        return adapter.hasNoTheme101();
    }

    /**
     * A view with no handler is not attached, so the change is posted on the shared handler. Both
     * pending runnables are removed first, so only the latest requested state runs. When attached,
     * the change applies at once and a start marks refreshTriggered.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.getHandler() == null) {
            // Not attached yet: post the refresh state change instead
            Handler handler = DeviceInfo.INSTANCE.getHandler();
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(completeRefreshRunnable);
            if (isRefreshing) {
                handler.post(refreshRunnable);
            } else {
                handler.post(completeRefreshRunnable);
            }
        } else {
            if (isRefreshing) {
                refreshTriggered = true;
                refreshLayout.autoRefresh(true);
            } else {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Kept as fields so the same instances can be removed in setRefreshing and onDestroy.
     */
    private Runnable refreshRunnable = () -> startRefresh();
    private Runnable completeRefreshRunnable = () -> stopRefresh();

    /**
     * Here this only resets exposure tracking and does not show a dialog; showJoinLoading calls
     * the parent's version for that.
     */
    @Override
    public void showLoadingDialog() {
        if (exposureHelper != null) {
            exposureHelper.resetExposure();
        }
    }

    /**
     * Same attached-case logic as setRefreshing, run later from the handler; it re-checks
     * refreshLayout because the view may be gone by then.
     */
    private void startRefresh() {
        if (refreshLayout == null) {
            return;
        }

        refreshTriggered = true;
        refreshLayout.autoRefresh(true);
    }

    private void stopRefresh() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.refreshComplete();
    }

    /**
     * Items without a resource are ignored. For a room resource, the auto-refresh counter is reset
     * and delayRoomInit is cleared, but the room opens only when its channel is empty. The click
     * is logged only when a room id exists, with "1" when a red bag icon is present. Activity
     * resources log a banner click and open their goto target.
     */
    public void onRoomClick(View view, int position, RoomRecommendBean roomRecommendBean) {
        if (roomRecommendBean.resource == null) {
            return;
        }
        if (roomRecommendBean.resource instanceof RoomResourceBean) {
            autoRefreshCount = 0;
            delayRoomInit = false;
            if (TextUtils.isEmpty(((RoomResourceBean) roomRecommendBean.resource).channel)) {
                if (!TextUtils.isEmpty(((RoomResourceBean) roomRecommendBean.resource).roomid)) {
                    if (isMakeFriend) {
                        RoomEventLogger.instance.logRoomFriendsCardClick(roomTabName, ((RoomResourceBean) roomRecommendBean.resource).roomid, "" + position, TextUtils.isEmpty(((RoomResourceBean) roomRecommendBean.resource).redBagIcon) ? "0" : "1");
                    } else {
                        RoomEventLogger.instance.logRoomAllCardClick(roomTabName, ((RoomResourceBean) roomRecommendBean.resource).roomid, "" + position, getRoomMode(), !TextUtils.isEmpty(((RoomResourceBean) roomRecommendBean.resource).redBagIcon) ? "1" : "0");
                    }
                }
                if (adapter != null) {
                    // Passes the current list and the clicked room to SlideSwitchRoomHelper before
                    // navigation.
                    SlideSwitchRoomHelper.addRecommendRooms(adapter.getRoomList(), roomRecommendBean);
                }
                GotoHelper2.openUrl(context, ((RoomResourceBean) roomRecommendBean.resource).gotoAction);
            }
        } else if (roomRecommendBean.resource instanceof RoomActivityBean) {
            HomeLog.instance.logMainBanner();
            RoomActivityBean resource = (RoomActivityBean) roomRecommendBean.resource;
            GotoHelper2.openUrl(context, resource.getGoto());
        }
    }

    public void onRoomLongClick(View view, int position, RoomRecommendBean roomRecommendBean) {

    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    /**
     * Sets up a two-column grid. Existing scroll listeners are cleared first so a repeated call
     * does not stack them, and then the scroll-state listener and the exposure helper's listener
     * are added.
     */
    @Override
    public void initEvents() {
        roomList.setLayoutManager(new GridLayoutManager(context, 2));
        roomList.addItemDecoration(new GridSpacingDecoration());
        roomList.clearOnScrollListeners();
        roomList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only idle clears it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    boolean myisScrolling = isScrolling;
                    isScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean myisScrolling = isScrolling;
                    isScrolling = false;
                }
            }
        });
        if (exposureHelper == null) {
            exposureHelper = new RecommendCardExposure(roomList, roomTabName, getRoomMode(), isMakeFriend);
        }
        roomList.addOnScrollListener(exposureHelper.getScrollListener());
        roomList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> onPullRefresh());
        refreshLayout.setOnCanRefreshListener((frame, content, header) -> canRefreshContent(frame, content, header));
    }

    /**
     * A pull started by the user, where refreshTriggered is false, also posts RoomKickEvent; a
     * refresh started from code does not. Either way the first page is reloaded and the marker is
     * cleared for the next refresh.
     */
    private void onPullRefresh() {
        skipRefresh = false;
        if (!refreshTriggered) {
            EventBusUtil.postEvent(new RoomKickEvent());
        }
        requestPage(0);
        refreshTriggered = false;
    }

    /**
     * Pull-to-refresh is allowed only while the adapter reports scrolling idle and the list can't
     * scroll further up, meaning it sits at the top.
     */
    private boolean canRefreshContent(PtrFrameLayout frame, View content, View header) {
        return RoomRecommendAdapter.scrollIdle && !roomList.canScrollVertically(-1);
    }

    @Override
    public void onRecommendCleared() {
        // A cleared result ends the refresh indicator, as a finished load does.
        setRefreshing(false);
    }

    @Override
    public void onRequestFailed() {
        // Only a host activity that implements RoomActionListener is notified; any other host gets
        // no action.
        FragmentActivity activity = getActivity();
        if (activity instanceof RoomActionListener) {
            ((RoomActionListener) activity).onSecondaryAction();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void releaseResources() {
    }

    /**
     * Calls the parent's dialog directly, because this class's showLoadingDialog only resets
     * exposure.
     */
    @Override
    public void showJoinLoading() {
        super.showLoadingDialog();
    }

    @Override
    public void hideJoinLoading() {
        hideLoadingDialog();
    }

    /**
     * Create-and-join results posted on the event bus get the same handling as onRoomJoined,
     * except the refresh indicator is left alone.
     */
    private RoomEventSubscriberAS createRoomSubscriber = new RoomEventSubscriberAS() {
        @Override
        public void onEventMainThread(CreateAndJoinRoomEvent event) {
            if (event == null) {
                return;
            }
            VchatResponse<CreatAndJoinRoomResponse> response = event.getResponse();
            if (response != null) {
                handleJoinResponse(response);
            }
        }
    };

    /**
     * Ignores events without a filter or for another tab's type. "103" sets the sort and clears
     * roomMode; "104" logs the tab click, sets roomMode and clears the sort. Both call the
     * presenter directly, skipping requestPage's cooldown check, frequency counter and
     * lastRefreshTime stamp. The empty-list argument here ignores useCache.
     */
    private RoomCmdSubscriber filterChangeSubscriber = new RoomCmdSubscriber() {
        @Override
        public void onEventMainThread(RoomFilterEvent event) {
            super.onEventMainThread(event);
            if (event != null) {
                if (event.getFilter() == null) {
                    return;
                }
                if (!roomType.equals(event.getRoomType())) {
                    return;
                }
                // The sort order changed.
                if ("103".equals(event.getEventType())) {
                    //排序方式发生了变化
                    if (presenter != null) {
                        request.roomMode = null;
                        request.sort = event.getFilter().filterId;
                        request.index = 0;
                        pageOffset = 0;
                        // This calls the presenter directly, so hasMore is not reset here. It is
                        // updated when onRecommendLoaded handles the offset 0 result.
                        presenter.loadRecommend(request, adapter == null || adapter.getItemCount() == 0);
                    }
                } else if ("104".equals(event.getEventType()) && presenter != null) {
                    //场景发生变化
                    RoomLog.INSTANCE.clickRoomAllPlayareaTab(event.getFilter().filterId);
                    request.sort = null;
                    request.roomMode = event.getFilter().filterId;
                    request.index = 0;
                    pageOffset = 0;
                    presenter.loadRecommend(request, adapter == null || adapter.getItemCount() == 0);
                }
            }
        }
    };


    /**
     * Stores the target id before the adapter checks, so a room not yet loaded can still be moved
     * up when the next page arrives in scrollToTopIfNeeded. The id is not cleared here, so the
     * next loaded page retries the move and then clears it.
     */
    private RoomTextEventSubscriber scrollEventSubscriber = new RoomTextEventSubscriber() {
        @Override
        public void onEventMainThread(RoomTextEvent event) {
            if (event == null) {
                return;
            }
            if (TextUtils.isEmpty(event.getText())) {
                return;
            }
            scrollTargetId = event.getText();
            if (adapter == null) {
                return;
            }
            RoomRecommendAdapter.SuperRoomAdapter superAdapter = adapter.getSuperRoomAdapter();
            if (superAdapter == null) {
                return;
            }
            boolean moveRoomToTop = superAdapter.moveRoomToTop(scrollTargetId);
            if (roomList != null && moveRoomToTop) {
                roomList.smoothScrollToPosition(0);
            }

        }
    };

    /**
     * Static, so it is shared by every instance of this fragment; whichever tab loads next
     * consumes it.
     */
    private static String scrollTargetId;

    /**
     * Handles home refresh commands by key. A RoomEmptyEvent is posted after the switch only on
     * paths that reach a break; early returns skip it.
     */
    private RoomEventSubscriber refreshEventSubscriber = new RoomEventSubscriber() {

        @Override
        public void onEventMainThread(RoomApiParams params) {
            if (params == null) {
                return;
            }
            String key = params.getKey();
            if (key == null) {
                return;
            }
            VLog.info("HomeRoomFragment", "HomeRoomRefreshEvent:" + key);
            switch (key) {
                case "event_insert_relation_room":
                    // Refreshes only when the first page is the one loaded; any exception is
                    // logged instead of thrown.
                    try {
                        if (isHeadPage) {
                            setRefreshing(true);
                        }
                    } catch (Exception e) {
                        VLog.error(e.toString());
                    }
                    break;
                case "event_update_home_rooms":
                    // The first event after a room click reloads (count 1); the second and later
                    // return early (count 2 or more) until onRoomClick resets the counter.
                    autoRefreshCount++;
                    if (autoRefreshCount >= 2) {
                        return;
                    }
                    skipRefresh = false;
                    requestPage(0);
                    break;
                case "event_update_home_rooms_by_im_relink":
                case "event_update_home_rooms_create":
                case "event_update_home_rooms_close":
                    // These three keys apply only when the event's extra equals this tab's type.
                    // The list scrolls to the top and refreshes only when the event is enabled,
                    // though skipRefresh is cleared either way.
                    if (roomType == null || !roomType.equals(params.getExtra())) {
                        return;
                    }
                    skipRefresh = false;
                    if (params.getEnabled()) {
                        roomList.smoothScrollToPosition(0);
                        setRefreshing(true);
                    }
                    break;
                case "event_update_auto_refresh_create":
                    if (roomType == null || !roomType.equals(params.getExtra())) {
                        return;
                    }
                    // Arms the cooldown flag only for this tab's type and, when the page service
                    // exists, only if its getCurrentRoomId equals roomType.
                    if (ServiceManager.homeRoomPageService != null && !roomType.equals(ServiceManager.homeRoomPageService.getCurrentRoomId())) {
                        return;
                    }
                    updateRoomTypeCache(true);
                    break;
                case "event_notify_home_update":
                    // skipRefresh is true only for an Integer value of 0. The first page is
                    // reloaded only when overLastPushTime reports that enough time has passed
                    // since lastPushTime.
                    skipRefresh = Integer.valueOf(0).equals(params.getValue());
                    if (ServerTimestampDataHelper.INSTANCE.overLastPushTime(lastPushTime)) {
                        requestPage(0);
                    }
                    break;
            }
            EventBusUtil.postEvent(new RoomEmptyEvent());
        }
    };

    /**
     * Updates ps_name on every loaded room whose owner userid equals the event's first string,
     * notifying each changed position separately. Blank ids, a missing adapter or an empty list
     * end it early; rooms without an owner are skipped.
     */
    private CommentCountSubscriber ownerNameSubscriber = new CommentCountSubscriber() {

        @Override
        public void onEventMainThread(TwoStringEvent04 n04) {
            super.onEventMainThread(n04);
            if (n04 == null) {
                return;
            }
            if (TextFormatUtils.isBlank(n04.getFirst())) {
                return;
            }
            if (adapter == null) {
                return;
            }
            RoomRecommendAdapter.SuperRoomAdapter superAdapter = adapter.getSuperRoomAdapter();
            if (superAdapter == null) {
                return;
            }
            if (superAdapter.getRoomCount() == 0) {
                return;
            }
            for (int i = 0; i < superAdapter.getRoomCount(); i++) {
                RoomOwnerBean owner = superAdapter.getRoom(i).owner;
                if (owner == null) {
                    continue;
                }
                if (TextUtils.equals(owner.userid, n04.getFirst())) {
                    owner.ps_name = n04.getSecond();
                    superAdapter.notifyItemChanged(i);
                }
            }
        }
    };
}
