/*
 * Shows a paged two-column grid of sing-mode rooms with pull-to-refresh and load-more, and opens a
 * room or banner link when a card is tapped. requestRooms builds each page request from the
 * current offset and a per-room-type counter and hands it to RoomRecommendPresenter, which reports
 * back through onRecommendLoaded; that callback filters the items, replaces or appends them in the
 * adapter, advances offset and hasMore, and triggers exposure logging. setRefreshing drives the
 * refresh layout, whose refresh listener calls requestRooms(0). Four event-bus subscribers are
 * registered in onCreate and unregistered in onDestroy. Each method first offers its call to
 * PatchProxy.proxy and runs its own body only when the returned result is not supported.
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

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomOwnerBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.app.common.event.RemarkChangedEvent;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.app.common.event.TwoStringEvent04;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.api.request.RoomRecommendRequest;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.entity.LastRemainRoomBean;
import com.talvetra.vchat.module_room.entity.RoomActivityBean;
import com.talvetra.vchat.module_room.eventcenter.listeners.JoinRoomSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.CreateAndJoinRoomEvent;
import com.talvetra.vchat.module_room.eventcenter.event.HomeBackgroundEvent;
import com.talvetra.vchat.module_room.exposure.log.RoomListExposure;
import com.talvetra.vchat.module_room.exposure.log.SingSongCardExposure;
import com.talvetra.vchat.module_room.home.ActionCooldownCache;
import com.talvetra.vchat.module_room.home.ChatLoveMatchViewHelper;
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration;
import com.talvetra.vchat.module_room.home.adapter.RoomRecommendAdapter;
import com.talvetra.vchat.module_room.presenter.RoomRecommendPresenter;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.view.RoomJoinView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.room.api.event.RoomApiParams;
import com.talvetra.vchat.room.api.event.RoomEmptyEvent;
import com.talvetra.vchat.room.api.event.RoomTextEvent;
import com.talvetra.vchat.room.api.event.ShowBubbleEvent;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger;
import com.talvetra.vchat.satistics.log.HomeLog;
import com.talvetra.vchat.satistics.log.RoomEventLogger;
import com.talvetra.vchat.satistics.log.ChatroomMiscLog;
import com.talvetra.vchat_banner.Banner;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives card clicks from the adapter as ItemClickListener, join results as RoomJoinView, and
 * page results and loading state from the presenter as RoomRecommendView.
 */
public class SingSongRoomFragment extends BaseHomeRoomFragment implements ItemClickListener, RoomJoinView,
        RoomRecommendView {
    /**
     * Passed to every PatchProxy.proxy call in this class; each inner listener class declares its
     * own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View emptyView;
    private ViewStub emptyViewStub;
    /**
     * True initially and after a first-page result; loadMore sets it false. requestRooms advances
     * the per-type frequency counter only while it is true.
     */
    private boolean firstPage = true;
    private RoomRecommendAdapter adapter;
    /**
     * Index of the next page to request. requestRooms stores the index it asks for, and
     * onRecommendLoaded moves it forward past the returned items.
     */
    private int offset = 0;
    /**
     * Tracks whether the list is mid-scroll, so the Glide calls in the scroll listener run only
     * when the state actually changes.
     */
    private boolean scrolling = false;
    private String roomType = "";
    private String title = "";
    private SingSongCardExposure exposureHelper;
    private RoomRecommendPresenter presenter;
    private RoomRecommendRequest request;
    /**
     * Set from the server's remain count after each successful page and reset to true on every
     * offset-0 request; loadMore does nothing while it is false.
     */
    private boolean hasMore = true;
    /**
     * Incremented on every first-page result and passed to the adapter as its layout type, so
     * successive refreshes get successive values.
     */
    private int pageIndex;
    private int clickIndex;
    /**
     * Cleared by refresh and by the initial load in initEvents; while it is true,
     * onRecommendLoaded stamps refreshStartTime.
     */
    private boolean refreshRequested;
    private long refreshStartTime;
    /**
     * Set only when a first-page request was actually sent by the presenter.
     */
    private long lastRequestTime;
    /**
     * Held in fields so setRefreshing and onDestroy can remove the same Runnable instances from
     * the shared handler before posting or on teardown.
     */
    private Runnable startRefreshTask = () -> startRefresh();
    private Runnable stopRefreshTask = () -> stopRefresh();
    private com.talvetra.vchat.room.api.subscriber.RoomTextEventSubscriber scrollToRoomListener = new com.talvetra.vchat.room.api.subscriber.RoomTextEventSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        // Stores the id in the static pendingRoomId even when the adapter is missing, so
        // scrollToPendingRoom can apply it after the next load. When the adapter exists, the move
        // is also tried at once, and the list smooth-scrolls to position 0 only if moveRoomToTop
        // reports that it moved something. The id is not cleared here, so the next load applies it
        // again before clearing it.
        public void onEventMainThread(RoomTextEvent event) {
            Class cls = Void.TYPE;
            if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 50480, new Class[]{RoomTextEvent.class}, cls).isSupported && event != null) {
                if (!TextUtils.isEmpty(event.getText())) {
                    SingSongRoomFragment.pendingRoomId = event.getText();
                    if (SingSongRoomFragment.this.adapter == null) {
                        return;
                    }
                    RoomRecommendAdapter.SuperRoomAdapter superRoom = SingSongRoomFragment.this.adapter.getSuperRoomAdapter();
                    if (superRoom == null) {
                        return;
                    }
                    boolean isScrollToTop = superRoom.moveRoomToTop(SingSongRoomFragment.pendingRoomId);
                    if (SingSongRoomFragment.this.roomList != null && isScrollToTop) {
                        SingSongRoomFragment.this.roomList.smoothScrollToPosition(0);
                    }
                }
            }
        }
    };
    private JoinRoomSubscriber joinRoomListener = new JoinRoomSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(BaseEvent event) {
            // Casts every delivered event to CreateAndJoinRoomEvent before forwarding; any other
            // BaseEvent type would throw ClassCastException here.
            if (!(PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 50483, new Class[]{BaseEvent.class}, Void.TYPE).isSupported)) {
                onEventMainThread((CreateAndJoinRoomEvent) event);
            }
        }


        public void onEventMainThread(CreateAndJoinRoomEvent event) {
            Class cls = Void.TYPE;
            // Responses that are null are ignored; everything else goes to handleJoinResponse, the
            // same path onRoomJoined uses.
            if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 50482, new Class[]{CreateAndJoinRoomEvent.class}, cls).isSupported && event != null) {
                VchatResponse<CreatAndJoinRoomResponse> resp = event.getResponse();
                if (resp != null) {
                    SingSongRoomFragment.this.handleJoinResponse(resp);
                }
            }
        }
    };
    private com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber ownerNameListener = new com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(TwoStringEvent04 event) {
            Class cls = Void.TYPE;
            if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 50484, new Class[]{TwoStringEvent04.class}, cls).isSupported) {
                super.onEventMainThread(event);
                // The first string is matched against each room owner's userid and the second
                // becomes that owner's ps_name. The loop continues after a match, so every card
                // owned by the same user is updated and redrawn.
                if (event != null && !TextFormatUtils.isBlank(event.getFirst())) {
                    if (SingSongRoomFragment.this.adapter == null) {
                        return;
                    }
                    RoomRecommendAdapter.SuperRoomAdapter superRoom = SingSongRoomFragment.this.adapter.getSuperRoomAdapter();
                    // A null super-room adapter or one with no rooms means there is nothing to
                    // rename.
                    if (superRoom != null && superRoom.getRoomCount() != 0) {
                        for (int i = 0; i < superRoom.getRoomCount(); i++) {
                            RoomOwnerBean ownerBean = superRoom.getRoom(i).owner;
                            if (ownerBean != null && TextUtils.equals(ownerBean.userid, event.getFirst())) {
                                ownerBean.ps_name = event.getSecond();
                                superRoom.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    };
    private com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber tabChangedListener = new com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(RoomApiParams event) {
            if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 50486, new Class[]{RoomApiParams.class}, Void.TYPE).isSupported) {
                super.onEventMainThread(event);
                // Re-selecting the sing tab jumps back to the top and reloads
                if (event != null && !TextFormatUtils.isNullOrEmpty(event.getExtra()) && event.getExtra().equals("sing")) {
                    // Scrolls instantly rather than smoothly, then starts the refresh spinner; the
                    // refresh layout's listener then reloads from offset 0.
                    SingSongRoomFragment.this.roomList.scrollToPosition(0);
                    SingSongRoomFragment.this.setRefreshing(true);
                }
            }
        }
    };
    // Room to move to the top once the list is (re)loaded; shared across instances
    private static String pendingRoomId;

    @Override
    public void onItemClick(View view, int position, Object bean) {
        Class cls = Void.TYPE;
        if (!PatchProxy.proxy(new Object[]{view, new Integer(position), bean}, this, changeQuickRedirect, false, 50473, new Class[]{View.class, Integer.TYPE, Object.class}, cls).isSupported) {
            // Assumes the adapter always passes a RoomRecommendBean; any other bean type would
            // throw ClassCastException.
            onRoomItemClick(view, position, (RoomRecommendBean) bean);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object bean) {
        Class cls = Void.TYPE;
        if (!PatchProxy.proxy(new Object[]{view, new Integer(position), bean}, this, changeQuickRedirect, false, 50472, new Class[]{View.class, Integer.TYPE, Object.class}, cls).isSupported) {
            onRoomItemLongClick(view, position, (RoomRecommendBean) bean);
        }
    }

    /**
     * Runs from the handler when setRefreshing had to defer. It checks refreshLayout again because
     * the view may be gone by the time the post runs.
     */
    private void startRefresh() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50479, new Class[0], Void.TYPE).isSupported && this.refreshLayout != null) {
            this.refreshLayout.autoRefresh(true);
        }
    }

    private void stopRefresh() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50478, new Class[0], Void.TYPE).isSupported && this.refreshLayout != null) {
            this.refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 50440, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            this.tabChangedListener.register();
            this.joinRoomListener.register();
            this.ownerNameListener.register();
            this.scrollToRoomListener.register();
            this.adapter = new RoomRecommendAdapter(this.roomType, "");
            this.adapter.setItemListener(this);
            this.adapter.setLoadMoreListener(() -> loadMore());
            restoreState(savedInstanceState);
        }
    }

    /**
     * Clears firstPage even when hasMore is false, so a later non-first request does not advance
     * the frequency counter until a first-page result sets the flag again.
     */
    private void loadMore() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50477, new Class[0], Void.TYPE).isSupported) {
            this.firstPage = false;
            if (this.hasMore) {
                requestRooms(this.offset);
            }
        }
    }

    @Override
    public void onContentViewBound(View contentView) {
        if (!PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 50441, new Class[]{View.class}, Void.TYPE).isSupported) {
            super.onContentViewBound(contentView);
            // Kept for updateEmptyView, which inflates it on first use; this must run before any
            // result reaches updateEmptyView.
            this.emptyViewStub = (ViewStub) contentView.findViewById(R.id.room_list_empty_view_stub);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Any non-null arguments bundle switches the tab to the "function" type and its fixed
        // title; the bundle's contents are not read.
        if (arguments != null) {
            this.roomType = "function";
            this.title = "点唱";
        }
    }

    @Override
    public void initData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50442, new Class[0], Void.TYPE).isSupported) {
            // Fixed page size of 20. index and frequency are filled in on every requestRooms call,
            // while type, roomMode and source stay as set here.
            this.request = new RoomRecommendRequest();
            this.request.count = 20;
            this.request.type = this.roomType;
            this.request.roomMode = "sing";
            this.request.source = "sing";
            this.presenter = new RoomRecommendPresenter();
            this.presenter.attachView(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_singsong;
    }

    /**
     * Synchronized so concurrent load-more and refresh calls cannot interleave their updates to
     * offset and request.index. A missing request or presenter falls through to stop the spinner
     * instead of loading.
     */
    private synchronized void requestRooms(int newOffset) {
        if (!PatchProxy.proxy(new Object[]{new Integer(newOffset)}, this, changeQuickRedirect, false, 50443, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (this.request != null) {
                if (this.presenter != null) {
                    this.offset = newOffset;
                    this.request.index = newOffset;
                    // Cooldown gate: when the shared cache holds a true flag for this type and
                    // ActionCooldownCache no longer reports the type as recent, the flag is
                    // cleared, the spinner stops and no request is sent. A missing or false flag
                    // lets the request proceed.
                    Map<String, Boolean> cache = ActionCooldownCache.INSTANCE.getFlags();
                    boolean isFreqLimiting = false;
                    Boolean f = cache.get(this.request.type);
                    if (f != null) {
                        isFreqLimiting = f.booleanValue();
                    }
                    if (isFreqLimiting && cache.containsKey(this.request.type) && !ActionCooldownCache.INSTANCE.isRecent(this.request.type)) {
                        ActionCooldownCache.INSTANCE.setFlag(this.request.type, false);
                        setRefreshing(false);
                        return;
                    }
                    // Counts first-page requests per room type in a shared map. Example: the first
                    // refresh finds no entry, stores 0 and sends frequency "0"; the next refresh
                    // stores 1 and sends "1". Load-more pages resend the current count unchanged.
                    if (this.firstPage) {
                        Map<String, Integer> position = ChatLoveMatchViewHelper.instance.getPositionCache();
                        Integer p = position.get(this.roomType);
                        if (p != null) {
                            position.put(this.roomType, Integer.valueOf(p.intValue() + 1));
                        } else {
                            position.put(this.roomType, 0);
                        }
                    }
                    this.request.frequency = String.valueOf(ChatLoveMatchViewHelper.instance.getPositionCache().get(this.roomType));
                    // A request from offset 0 starts a fresh list, so paging is re-enabled before
                    // the response decides hasMore.
                    if (newOffset == 0) {
                        this.hasMore = true;
                    }
                    // loadRecommend returns whether it actually sent the request, so
                    // lastRequestTime records only real first-page sends.
                    boolean issend = this.presenter.loadRecommend(this.request, false);
                    if (newOffset == 0 && issend) {
                        this.lastRequestTime = System.currentTimeMillis();
                    }
                    return;
                }
            }
            setRefreshing(false);
        }
    }

    /**
     * The stub is inflated at most once and later toggled between VISIBLE (0) and GONE (8). While
     * the list is not empty and nothing was inflated yet, nothing happens.
     */
    private void updateEmptyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50444, new Class[0], Void.TYPE).isSupported) {
            if (isListEmpty()) {
                if (this.emptyView == null) {
                    this.emptyView = this.emptyViewStub.inflate();
                }
                this.emptyView.setVisibility(0);
            } else if (this.emptyView != null) {
                this.emptyView.setVisibility(8);
            }
        }
    }

    /**
     * Package-visible so other code can restart card exposure tracking; it does nothing before
     * exposureHelper exists.
     */
    void resetExposure() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50445, new Class[0], Void.TYPE).isSupported && this.exposureHelper != null) {
            this.exposureHelper.resetExposure();
        }
    }

    @Override
    public void initEvents() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50446, new Class[0], Void.TYPE).isSupported) {
            ChatroomMiscLog.INSTANCE.logRoomSingsongShow();
            // Two columns with spacing; the layout manager and decoration are added on each call.
            this.roomList.setLayoutManager(new GridLayoutManager(this.context, 2));
            this.roomList.addItemDecoration(new GridSpacingDecoration());
            // Clearing first keeps repeated calls from stacking scroll listeners; the exposure
            // helper's listener is re-added right after.
            this.roomList.clearOnScrollListeners();
            this.roomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    Class cls = Void.TYPE;
                    if (!PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 50488, new Class[]{RecyclerView.class, Integer.TYPE}, cls).isSupported) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // RecyclerView states: 1 is dragging, 2 is settling and 0 is idle. The
                        // scrolling flag makes each Glide call fire only on the transition, not on
                        // every state change.
                        if (newState == 1 || newState == 2) {
                            if (!SingSongRoomFragment.this.scrolling) {
                                GlideManagers.with(SingSongRoomFragment.this.roomList).resumeRequests();
                            }
                            SingSongRoomFragment.this.scrolling = true;
                        } else if (newState == 0) {
                            if (SingSongRoomFragment.this.scrolling) {
                                GlideManagers.with(SingSongRoomFragment.this.roomList).pauseRequests();
                            }
                            SingSongRoomFragment.this.scrolling = false;
                        }
                    }
                }
            });
            if (this.exposureHelper == null) {
                this.exposureHelper = new SingSongCardExposure(this.roomList);
            }
            this.roomList.addOnScrollListener(this.exposureHelper.getScrollListener());
            this.roomList.setAdapter(this.adapter);
            this.refreshLayout.setOnRefreshListener(() -> refresh());
            this.refreshLayout.setOnCanRefreshListener((frame, content, header) -> canPullToRefresh(frame, content, header));
            // The first load starts automatically only when the network is up, the fragment is
            // visible to the user and the list is empty; otherwise onVisible and reloadIfEmpty
            // cover it later.
            if (DeviceInfo.INSTANCE.isNetworkAvailable() && this.userVisible && isListEmpty()) {
                this.refreshRequested = false;
                setRefreshing(true);
            }
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Pull-to-refresh entry point; it always restarts paging from offset 0.
     */
    private void refresh() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50476, new Class[0], Void.TYPE).isSupported) {
            this.refreshRequested = false;
            requestRooms(0);
        }
    }

    private boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
        Object[] objArr = {frame, content, header};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 50475, new Class[]{PtrFrameLayout.class, View.class, View.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Pull-to-refresh is allowed only when the list is scrolled fully to the top and the
        // adapter's static scrollIdle flag is set.
        if (this.roomList.canScrollVertically(-1) || !RoomRecommendAdapter.scrollIdle) {
            return false;
        }
        return true;
    }

    private boolean isListEmpty() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50447, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Emptiness is decided by the adapter's hasNoTheme101, not by item count; updateEmptyView,
        // initEvents and reloadIfEmpty all rely on this. The adapter must already exist, which
        // onCreate guarantees.
        return this.adapter.hasNoTheme101();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        Class cls = Void.TYPE;
        if (!PatchProxy.proxy(new Object[]{new Byte(isRefreshing ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 50448, new Class[]{Boolean.TYPE}, cls).isSupported && this.refreshLayout != null) {
            if (this.refreshLayout.getHandler() != null) {
                if (isRefreshing) {
                    this.refreshLayout.autoRefresh(true);
                } else {
                    this.refreshLayout.refreshComplete();
                }
            } else {
                // Not attached yet: defer to the main handler
                Handler h = DeviceInfo.INSTANCE.getHandler();
                h.removeCallbacks(this.startRefreshTask);
                h.removeCallbacks(this.stopRefreshTask);
                if (isRefreshing) {
                    h.post(this.startRefreshTask);
                } else {
                    h.post(this.stopRefreshTask);
                }
            }
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * Creates the exposure helper if the list is ready but no helper exists yet, then resets
     * exposure so cards already on screen are reported again for this tab switch.
     */
    public void onRoomTabShown() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50449, new Class[0], Void.TYPE).isSupported) {
            VLog.error("exlog", "切换到房间tab准备曝光---" + hashCode());
            if (this.roomList != null) {
                if (this.exposureHelper == null) {
                    this.exposureHelper = new SingSongCardExposure(this.roomList);
                }
                this.exposureHelper.resetExposure();
                if (isRecommendTab()) {
                    RoomListExposure.INSTANCE.finish();
                }
            }
        }
    }

    /**
     * Only children currently attached to the RecyclerView are checked. A child counts as a banner
     * item when its type tag is the Boolean.TRUE instance, and it logs the banner's current page
     * index.
     */
    private void reportBannerExposure() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50452, new Class[0], Void.TYPE).isSupported && this.roomList != null) {
            for (int i = 0; i < this.roomList.getChildCount(); i++) {
                View item = this.roomList.getChildAt(i);
                if (item.getTag(R.id.room_new_item_type) == Boolean.TRUE) {
                    Banner banner = (Banner) item.findViewById(R.id.baner_home_banner);
                    if (banner != null) {
                        GiftAndRoomLogger.INSTANCE.logChatroomBannerShow(String.valueOf(banner.getCurrentItem()));
                    }
                }
            }
        }
    }

    @Override
    public void onRecommendLoaded(int requestIndex, VchatResponse<RoomRecommendResponse> response) {
        boolean hasMoreData = false;
        if (!PatchProxy.proxy(new Object[]{new Integer(requestIndex), response}, this, changeQuickRedirect, false, 50453, new Class[]{Integer.TYPE, VchatResponse.class}, Void.TYPE).isSupported) {
            if (!(response == null || response.getData() == null)) {
                ActionCooldownCache.INSTANCE.setFlag(response.getData().requestTabType, false);
                ActionCooldownCache.INSTANCE.markTime(response.getData().requestTabType);
            }
            if (this.refreshRequested) {
                this.refreshStartTime = System.currentTimeMillis();
            }
            if (response == null || !response.isFromCache()) {
                setRefreshing(false);
            }
            if (response == null || !response.isOk()) {
                if (response == null || TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.show("请求出错，请稍后重试");
                } else {
                    ToastUtil.show(response.getEm());
                }
            } else {
                if (isRecommendTab()) {
                    EventBusUtil.postEvent(new RoomEmptyEvent());
                }
                // A missing data object or item list becomes an empty list, so the code below
                // still runs and can show the empty view.
                List<RoomRecommendBean> lists = (response.getData() == null || response.getData().lists == null) ? new ArrayList<>() : response.getData().lists;
                // Measured before filtering, so offset advances by what the server returned, not
                // by what is shown.
                int size = lists.size();
                // Drop card themes this tab does not show
                for (int i = lists.size() - 1; i >= 0; i--) {
                    if ("104".equals(lists.get(i).theme) || "103".equals(lists.get(i).theme) || "81".equals(lists.get(i).theme)) {
                        lists.remove(i);
                    }
                }
                // Index 0 replaces the list and schedules an exposure check; any other index
                // appends and triggers exposure immediately. firstPage is updated to match either
                // way.
                if (requestIndex == 0) {
                    this.adapter.setLayoutType(this.pageIndex = this.pageIndex + 1);
                    this.adapter.addRooms(false, lists);
                    this.firstPage = true;
                    if (this.exposureHelper == null) {
                        this.exposureHelper = new SingSongCardExposure(this.roomList);
                    }
                    this.exposureHelper.postExposureCheck();
                    if (isRecommendTab()) {
                        RoomListExposure.INSTANCE.postRefreshTask();
                    }
                } else {
                    this.adapter.addRooms(true, lists);
                    this.firstPage = false;
                    if (this.exposureHelper == null) {
                        this.exposureHelper = new SingSongCardExposure(this.roomList);
                    }
                    this.exposureHelper.triggerExposure();
                    if (isRecommendTab()) {
                        RoomListExposure.INSTANCE.start();
                    }
                }
                // A positive server index wins; otherwise offset grows by the pre-filter size.
                // Example: offset 20, server returns 20 items with index 0, two of them filtered
                // out, so offset becomes 40.
                if (response.getData() != null && response.getData().index > 0) {
                    this.offset = response.getData().index;
                } else {
                    this.offset += size;
                }
                // remain above 0 keeps paging on; zero, a negative value or no data object stops
                // loadMore from requesting again.
                if (response.getData() != null) {
                    if (response.getData().remain > 0) {
                        hasMoreData = true;
                    }
                    this.hasMore = hasMoreData;
                } else {
                    this.hasMore = false;
                }
                if (response.getData() != null) {
                    // Every response with data posts its background to the home screen, with 0 as
                    // the first event argument.
                    EventBusUtil.postEvent(new HomeBackgroundEvent(Integer.valueOf(0), toBackgroundEntity(response.getData().background)));
                }
                // Only network responses may reopen the last room, so a cached page followed by a
                // fresh one cannot trigger it twice.
                if (!(response.getData() == null || response.isFromCache())) {
                    recoverLastRoom(response.getData().room);
                }
                updateEmptyView();
            }
            // Runs on success and failure alike and is posted so that it happens after the adapter
            // update has been laid out.
            if (this.roomList != null) {
                this.roomList.post(() -> scrollToPendingRoom());
            }
        }
    }

    private void scrollToPendingRoom() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50474, new Class[0], Void.TYPE).isSupported) {
            RoomRecommendAdapter roomRecommendAdapter = this.adapter;
            if (roomRecommendAdapter != null) {
                RoomRecommendAdapter.SuperRoomAdapter superRoom = roomRecommendAdapter.getSuperRoomAdapter();
                if (superRoom != null) {
                    // pendingRoomId is cleared whether or not the move succeeded, so each stored
                    // id is applied at most once after a load.
                    boolean isScrollToTop = superRoom.moveRoomToTop(pendingRoomId);
                    pendingRoomId = null;
                    if (this.roomList != null && isScrollToTop) {
                        this.roomList.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void recoverLastRoom(LastRemainRoomBean lastSavedInRoom) {
        // Reopens the last room only when its id is set, the room state manager is initialized,
        // the id differs from both the saved and the current room, and no floating room window is
        // showing. The goto action is opened with is_recover_home set to "recover".
        if (!PatchProxy.proxy(new Object[]{lastSavedInRoom}, this, changeQuickRedirect, false, 50454, new Class[]{LastRemainRoomBean.class}, Void.TYPE).isSupported && lastSavedInRoom != null && lastSavedInRoom.roomid != null && RoomStateManager.getInstance().isInitialized() && !lastSavedInRoom.roomid.equals(RoomStateManager.getInstance().savedRoomId) && !lastSavedInRoom.roomid.equals(RoomStateManager.getInstance().roomId) && !PushOptions.getInstance().isRoomFloatShowing()) {
            this.delayRoomInit = false;
            Map<String, String> params = new HashMap<>();
            params.put("is_recover_home", "recover");
            GotoHelper2.openUrlWithParams(this.context, lastSavedInRoom.gotoAction, params);
        }
    }

    public void onRoomItemClick(View view, int position, RoomRecommendBean bean) {
        if (!PatchProxy.proxy(new Object[]{view, new Integer(position), bean}, this, changeQuickRedirect, false, 50455, new Class[]{View.class, Integer.TYPE, RoomRecommendBean.class}, Void.TYPE).isSupported) {
            // Only RoomResourceBean and RoomActivityBean resources react to a tap; a null resource
            // or any other type does nothing.
            Object itemBean = bean.resource;
            if (itemBean != null) {
                if (itemBean instanceof RoomResourceBean) {
                    this.clickIndex = 0;
                    this.delayRoomInit = false;
                    // A resource with a non-empty channel returns here, after clickIndex and
                    // delayRoomInit were already reset, without logging or navigation.
                    if (!TextUtils.isEmpty(((RoomResourceBean) itemBean).channel)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(((RoomResourceBean) itemBean).roomid)) {
                        // Logs the card position and "1" or "0" depending on whether a red-bag
                        // icon is set; the log is skipped for an empty roomid, but navigation
                        // still happens.
                        RoomEventLogger.instance.logRoomSingsongCardClick(((RoomResourceBean) itemBean).roomid, "" + position, !TextUtils.isEmpty(((RoomResourceBean) itemBean).redBagIcon) ? "1" : "0");
                    }
                    GotoHelper2.openUrl(this.context, ((RoomResourceBean) itemBean).gotoAction);
                } else if (itemBean instanceof RoomActivityBean) {
                    HomeLog.instance.logMainBanner();
                    RoomActivityBean bannerBean = (RoomActivityBean) itemBean;
                    GotoHelper2.openUrl(this.context, bannerBean.getGoto());
                }
            }
        }
    }

    public void onRoomItemLongClick(View view, int position, RoomRecommendBean bean) {
    }

    @Override
    public void onRoomJoined(VchatResponse<CreatAndJoinRoomResponse> response) {
        // Stops the spinner first, then shares handleJoinResponse with the join-event subscriber.
        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 50456, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            setRefreshing(false);
            handleJoinResponse(response);
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50457, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // Replays a join that is still held in pendingJoin, using its stored response and
            // delayInit flag.
            if (this.pendingJoin != null && this.pendingJoin.response != null) {
                startRoomActivity(getActivity(), this.pendingJoin.response, this.pendingJoin.delayInit);
            }
        }
    }

    /**
     * Called 300 ms after the fragment becomes visible; starts a refresh only if the list is still
     * empty at that point.
     */
    private void reloadIfEmpty() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50458, new Class[0], Void.TYPE).isSupported && isListEmpty()) {
            setRefreshing(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 50459, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 50460, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onViewStateRestored(savedInstanceState);
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50461, new Class[0], Void.TYPE).isSupported) {
            // Teardown mirrors setup: the presenter is detached, the exposure scroll listener is
            // removed before the helper is released, and the adapter drops its references to this
            // fragment before being marked finished.
            super.onDestroy();
            if (this.presenter != null) {
                this.presenter.detachView();
            }
            if (this.exposureHelper != null) {
                if (this.roomList != null) {
                    this.roomList.removeOnScrollListener(this.exposureHelper.getScrollListener());
                }
                this.exposureHelper.release();
                if (isRecommendTab()) {
                    RoomListExposure.INSTANCE.getLastVisiblePositions();
                }
                VLog.error("exlognew", "---homeroom  onDestroy");
            }
            if (this.adapter != null) {
                this.adapter.setLoadMoreListener((RoomRecommendAdapter.LoadMoreListener) null);
                this.adapter.setItemListener((ItemClickListener) null);
                this.adapter.setFinished();
            }
            // Removes any deferred spinner tasks so they cannot run against a destroyed fragment.
            Handler h = DeviceInfo.INSTANCE.getHandler();
            h.removeCallbacks(this.startRefreshTask);
            h.removeCallbacks(this.stopRefreshTask);
            // Unregisters the four subscribers registered in onCreate.
            if (this.tabChangedListener != null) {
                this.tabChangedListener.unregister();
            }
            if (this.ownerNameListener != null) {
                this.ownerNameListener.unregister();
            }
            if (this.joinRoomListener != null) {
                this.joinRoomListener.unregister();
            }
            if (this.scrollToRoomListener != null) {
                this.scrollToRoomListener.unregister();
            }
        }
    }

    private boolean isRecommendTab() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50462, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True only for the "recommend" room type; it gates every RoomListExposure call and the
        // RoomEmptyEvent post.
        return TextUtils.equals(this.roomType, "recommend");
    }

    @Override
    public void onVisible() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50463, new Class[0], Void.TYPE).isSupported) {
            // Announces visibility, logs banners already on screen, then schedules reloadIfEmpty
            // on the shared handler.
            super.onVisible();
            postRoomVisibility(true);
            reportBannerExposure();
            DeviceInfo.INSTANCE.getHandler().postDelayed(() -> reloadIfEmpty(), 300L);
        }
    }

    @Override
    public void onInvisible() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50464, new Class[0], Void.TYPE).isSupported) {
            super.onInvisible();
            postRoomVisibility(false);
        }
    }

    @Override
    public Context getContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50465, new Class[0], Context.class);
        if (proxy.isSupported) {
            return (Context) proxy.result;
        }
        return super.getContext();
    }

    private void postRoomVisibility(boolean isVisible) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 50466, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // Posts a ShowBubbleEvent carrying the new visibility; onVisible sends true and
            // onInvisible sends false.
            EventBusUtil.postEvent(new ShowBubbleEvent(isVisible));
        }
    }

    @Override
    public void onRecommendCleared() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50467, new Class[0], Void.TYPE).isSupported) {
            // The presenter reports cleared results; only the spinner is stopped and the list is
            // left as it is.
            setRefreshing(false);
        }
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onRequestFailed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50468, new Class[0], Void.TYPE).isSupported) {
            // Delegates to the host activity only when it implements RoomActionListener; otherwise
            // the failure is ignored here.
            FragmentActivity actionListener = getActivity();
            if (actionListener instanceof RoomActionListener) {
                ((RoomActionListener) actionListener).onSecondaryAction();
            }
        }
    }

    @Override
    public void showJoinLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50469, new Class[0], Void.TYPE).isSupported) {
            // The loading dialog comes from the base fragment and is shown while a join request
            // runs.
            showLoadingDialog();
        }
    }

    @Override
    public void hideJoinLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50470, new Class[0], Void.TYPE).isSupported) {
            hideLoadingDialog();
        }
    }

    @Override
    public void showError(String message) {
        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 50471, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Presenter errors are shown as a toast with the given message unchanged.
            ToastUtil.show(message);
        }
    }
}
