/*
 * Shows recommended rooms in a two-column grid and hands a tapped room to the hosting activity to
 * enter. init builds the list, adapter and presenters once. lazyLoad wires up the grid and the
 * refresh gesture and requests the first page, and onRecommendLoaded replaces the list with each
 * successful page. Two event-bus subscribers live from onCreate to onDestroy: one refreshes items,
 * plays a join animation on a visible cell and follows the goto action of the last tapped room,
 * and the other reports room-state failures to the host. Most methods first let PatchProxy run a
 * patched body and return early if one handled the call.
 */
package com.talvetra.vchat.module_room.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.bb.common.listener.OnItemClickListener;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.HomeRoomHost;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomJumpHelper;
import com.talvetra.vchat.module_room.RoomSessionManager;
import com.talvetra.vchat.module_room.api.request.RoomRecommendRequest;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.entity.HomeRoomItemVisibleBean;
import com.talvetra.vchat.module_room.eventcenter.event.HomeBackgroundEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomEvent;
import com.talvetra.vchat.module_room.eventcenter.subscriber.RoomEventSubscriber;
import com.talvetra.vchat.module_room.home.adapter.GridSpaceItemDecoration;
import com.talvetra.vchat.module_room.home.adapter.HomeSceneAdapter;
import com.talvetra.vchat.module_room.presenter.JoinRoomPresenter;
import com.talvetra.vchat.module_room.presenter.RoomRecommendPresenter;
import com.talvetra.vchat.module_room.view.JoinRoomView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.room.api.event.RefreshFinishEvent;
import com.talvetra.vchat.room.api.event.RoomStateEvent;
import com.talvetra.vchat.room.api.subscriber.RoomApiEventSubscriber;
import com.talvetra.vchat.roomlink.room.RoomManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class HomeScenesFragment extends BaseHomeRoomFragment implements OnItemClickListener, RoomRecommendView, JoinRoomView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backing list passed to the adapter; each successful load clears and refills it rather than
     * appending.
     */
    private List<RoomRecommendBean> recommendBeans;
    private HomeSceneAdapter adapter;
    /**
     * Counts successful non-empty loads, not server pages, and is passed to the adapter as its
     * refresh count.
     */
    private int pageIndex;
    private RoomRecommendRequest recommendRequest;
    private RoomRecommendPresenter recommendPresenter;
    /**
     * True from the first drag or settle state until the next idle state, so Glide is paused and
     * resumed once per scroll.
     */
    private boolean scrolling = false;
    /**
     * Last tapped recommendation, kept so that a later goto event can act on it.
     */
    private RoomRecommendBean selectedBean;
    /**
     * Together with loaded below, makes init and lazyLoad run at most once per fragment instance.
     */
    private boolean initialized = false;
    private boolean loaded = false;

    private RoomEventSubscriber roomEventSubscriber = new RoomEventSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(BaseEvent baseEvent) {
            if (PatchProxy.proxy(new Object[]{baseEvent}, this, changeQuickRedirect, false, 41327, new Class[]{BaseEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Assumes the bus only delivers RoomEvent instances here; any other BaseEvent fails
            // the cast.
            onEventMainThread((RoomEvent) baseEvent);
        }

        public void onEventMainThread(RoomEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41326,
                    new Class[]{RoomEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            if (event == null) return;
            String action = event.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "event_refresh_home_item":
                    refreshItems();
                    break;
                case "event_join_room_anim":
                    HomeRoomItemVisibleBean itemVisibleBean = (HomeRoomItemVisibleBean) event.getData();
                    if (itemVisibleBean == null) return;
                    // Maps the bean and its recorded position to a current adapter position. A
                    // negative result ends the handling here with no animation.
                    int p = adapter.findPosition(itemVisibleBean.postion, itemVisibleBean.bean);
                    if (p < 0) return;
                    // Only children currently attached to the RecyclerView are searched, so a room
                    // scrolled off screen gets no animation.
                    for (int i = 0; i < roomRecyclerView.getChildCount(); i++) {
                        View child = roomRecyclerView.getChildAt(i);
                        if (roomRecyclerView.getChildAdapterPosition(child) == p) {
                            playJoinAnim(child, itemVisibleBean);
                            return;
                        }
                    }
                    break;
                case "event_analysis_goto_join_room":
                    // Only when the last tapped room's resource is a RoomResourceBean with an
                    // empty channel is its gotoAction handed to RoomJumpHelper.
                    if (selectedBean != null && selectedBean.resource != null && selectedBean.resource instanceof RoomResourceBean) {
                        if (TextUtils.isEmpty(((RoomResourceBean) selectedBean.resource).channel)) {
                            RoomJumpHelper.handleGoto(context, ((RoomResourceBean) selectedBean.resource).gotoAction);
                        }
                    }
                    break;

            }
        }
    };

    private RoomApiEventSubscriber apiEventSubscriber = new RoomApiEventSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(BaseEvent baseEvent) {
            if (PatchProxy.proxy(new Object[]{baseEvent}, this, changeQuickRedirect, false, 41329, new Class[]{BaseEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            onEventMainThread((RoomStateEvent) baseEvent);
        }

        public void onEventMainThread(RoomStateEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41328, new Class[]{RoomStateEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Only failures reach the host; success events are ignored.
            if (!event.isSuccess()) {
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeRoomHost) {
                    ((HomeRoomHost) activity).onLoadFailed();
                }
            }
        }
    };

    @Override
    public void onItemClick(View view, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), object}, this, changeQuickRedirect, false, 41324, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The adapter's object must be a RoomRecommendBean; any other type throws here.
        RoomRecommendBean bean = (RoomRecommendBean) object;
        onRecommendClick(view, position, bean);
    }

    @Override
    public void onItemLongClick(View view, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), object}, this, changeQuickRedirect, false, 41323, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomRecommendBean bean = (RoomRecommendBean) object;
        onRecommendLongClick(view, position, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41311, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Paired with the unregister calls in onDestroy, so the subscribers live for the whole
        // fragment, not just its view.
        roomEventSubscriber.register();
        apiEventSubscriber.register();
    }

    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41312, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Repeat calls return here, keeping the list, adapter and presenters built on the first
        // call.
        if (initialized) return;
        recommendBeans = new ArrayList<>();
        adapter = new HomeSceneAdapter(recommendRequest.type);
        recommendRequest = new RoomRecommendRequest();
        recommendPresenter = new RoomRecommendPresenter();
        recommendPresenter.attachView(this);
        JoinRoomPresenter joinRoomPresenter = new JoinRoomPresenter();
        joinRoomPresenter.attachView(this);
        adapter.setOnItemClickListener(this);
        initialized = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_room;
    }

    @Override
    public void lazyLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41313, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs once. Later calls leave the grid and its data alone, and further loads come only
        // from the refresh gesture.
        if (loaded) return;
        setupRecyclerView();
        final HomeScenesFragment that = this;
        // Pull-to-refresh restarts from index 0 rather than continuing from the last page.
        refreshLayout.setOnRefreshListener(that::reloadFirstPage);
        recommendPresenter.requestRecommend(recommendRequest);
        // The spinner stays until onRecommendLoaded or stopRefreshing turns it off.
        setRefreshing(true);
        loaded = true;
    }

    private void reloadFirstPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41325, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the request index is reset and pageIndex keeps counting, so the adapter's refresh
        // count still rises: 1 after the first load, 2 after one pull-to-refresh.
        recommendRequest.index = 0;
        recommendPresenter.requestRecommend(recommendRequest);
    }

    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41314, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        roomRecyclerView.setLayoutManager(gridLayoutManager);
        roomRecyclerView.addItemDecoration(new GridSpaceItemDecoration());
        roomRecyclerView.setAdapter(adapter);
        roomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 41330, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Going from dragging to settling pauses only once, because the second
                        // state finds scrolling already true.
                        if (!scrolling) {
                            //1.滚动时暂停请求图片
                            GlideManagers.with(roomRecyclerView)
                                    .pauseRequests();
                        }
                        scrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //2.停止滚动的时候继续请求图片
                        if (scrolling) {
                            // Resumes only if a pause happened, so an idle event without earlier
                            // scrolling makes no resume call.
                            GlideManagers.with(roomRecyclerView)
                                    .resumeRequests();
                        }
                        scrolling = false;
                        break;
                }
            }
        });
    }

    @Override
    public void onRecommendLoaded(int pageIndex, VchatResponse<RoomRecommendResponse> response) {
        if (PatchProxy.proxy(new Object[]{new Integer(pageIndex), response}, this, changeQuickRedirect, false, 41315, new Class[]{Integer.TYPE, VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // The spinner stops for every response, including null and error ones.
        setRefreshing(false);
        if (response != null) {
            // An ec of 0 marks success; any other code shows em when it is non-empty.
            if (response.getEc() == 0) {
                RoomRecommendResponse roomRecommendResponse = response.getData();
                // A null or empty list leaves the previous items, pageIndex and background
                // untouched.
                if (roomRecommendResponse != null && roomRecommendResponse.lists != null && !roomRecommendResponse.lists.isEmpty()) {
                    if (recommendBeans != null) {
                        recommendBeans.clear();
                        recommendBeans.addAll(roomRecommendResponse.lists);
                    }
                    // Incremented only here, after a non-empty success.
                    this.pageIndex++;
                    adapter.setRefreshCount(this.pageIndex);
                    adapter.setData(false, recommendBeans);
                    EventBusUtil.postEvent(new HomeBackgroundEvent(1, resolveBackground(roomRecommendResponse.background)));
                    // isEnteringRoom is cleared only when the response names a room, the user is
                    // already in a room, that room is neither the current nor the joining one, and
                    // RoomSessionManager is not active. In every other case the flag keeps its
                    // value.
                    if (roomRecommendResponse.room != null && roomRecommendResponse.room.roomid != null &&
                            RoomManager.getInstance().isInRoom() &&
                            (!roomRecommendResponse.room.roomid.equals(RoomManager.getInstance().currentRoomId) && !roomRecommendResponse.room.roomid.equals(RoomManager.getInstance().joiningRoomId))
                            && !RoomSessionManager.getInstance().isActive()) {
                        isEnteringRoom = false;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.INSTANCE.show(response.getEm());
                }
            }
        }
        // Posted for every outcome, even a null response, so listeners waiting for the refresh to
        // end hear of it.
        EventBusUtil.postEvent(new RefreshFinishEvent());
    }

    @Override
    public void stopRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41316, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setRefreshing(false);
    }

    @Override
    public void showToast(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 41317, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.show(message);
    }

    @Override
    public void showErr() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41318, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeRoomHost) {
            ((HomeRoomHost) activity).onLoadFailed();
        }
    }

    @Override
    public void onRecommendError(int pageIndex, VchatResponse<RoomRecommendResponse> response) {
    }

    public void onRecommendLongClick(View view, int postion, RoomRecommendBean object) {
    }

    public void onRecommendClick(View view, int postion, RoomRecommendBean object) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(postion), object}, this, changeQuickRedirect, false, 41319, new Class[]{View.class, Integer.TYPE, RoomRecommendBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Saved before the null checks, so a null bean also replaces the previous selection.
        selectedBean = object;
        if (object == null || object.resource == null) return;
        if (object.resource instanceof RoomResourceBean) {
            String text = "";
            RoomResourceBean roomResourceBean = (RoomResourceBean) object.resource;
            if (!TextUtils.isEmpty(roomResourceBean.name)) {
                // Names of up to three chars stay as they are. A five-char name ABCDE becomes AB,
                // a line break, then CDE. An empty name leaves the text empty.
                if (roomResourceBean.name.length() <= 3) {
                    text = roomResourceBean.name;
                } else {
                    //超过3个字时在第二个字后换行
                    char[] chars = roomResourceBean.name.toCharArray();
                    text += chars[0];
                    text += chars[1];
                    text += "\n";
                    for (int i = 2; i < roomResourceBean.name.length(); i++) {
                        text += chars[i];
                    }
                }
            }
            // Looked up inside the view passed in, so that view must be the tapped item's own
            // view.
            View roomBgView = view.findViewById(R.id.riv_scene_bg_layout);
            if (roomBgView == null) {
                //没有场景背景时使用房主头像
                roomBgView = view.findViewById(R.id.civ_room_owner_portrait);
            }
            // A resource with no owner is treated as public.
            boolean isPublic = roomResourceBean.owner == null;
            // Set before the hand-off so the flag is already true during enterRoom;
            // onRecommendLoaded may clear it later.
            isEnteringRoom = true;
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeRoomHost) {
                ((HomeRoomHost) activity).enterRoom(roomBgView, postion, text, isPublic, object);
            } else {
                // Reached when getActivity() is null or the activity is not a HomeRoomHost; no
                // room is entered.
                ToastUtil.INSTANCE.show("home destroy");
            }

        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreateRoomResponse(VchatResponse<CreatAndJoinRoomResponse> createRoomResponse) {
        if (PatchProxy.proxy(new Object[]{createRoomResponse}, this, changeQuickRedirect, false, 41320, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stops the spinner before handleJoinRoomResponse processes the result.
        setRefreshing(false);
        handleJoinRoomResponse(createRoomResponse);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41321, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Items refresh on every resume, not just the first.
        refreshItems();
        // A join kept in pendingJoin is retried on each resume for as long as it still holds a
        // room id.
        if (pendingJoin != null && pendingJoin.roomId != null) {
            joinRoom(getActivity(), pendingJoin.roomId, pendingJoin.params);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onNetworkError() {
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41322, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Matches the register calls in onCreate, so neither subscriber gets events after
        // destruction.
        roomEventSubscriber.unregister();
        apiEventSubscriber.unregister();
    }

    @Override
    public void onSaveState(Bundle bundle) {
    }
}
