/*
 * Loads recommended rooms for RoomRecommendView and, for the first page of one sub-scene, inserts
 * a broadcast entry into the result. loadRecommend uses the AtomicBoolean requesting to allow one
 * request at a time. It returns true when it starts a request and false when one is already
 * running or no view is attached. A successful page either goes straight to onRecommendLoaded or
 * waits for RoomRecommendLoader.loadBroadcasts, whose outcome decides whether a broadcast bean
 * goes in at index 1. The view field is set on attach and cleared on detach, so callbacks check it
 * for null.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.service.SubSceneForLocation;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.request.RoomRecommendRequest;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.moudle.RoomRecommendLoader;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RoomRecommendPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomRecommendLoader model;
    private RoomRecommendView view;

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 53279, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException unless the MvpView is a RoomRecommendView. The view
        // is stored only in the local field.
        setView((RoomRecommendView) view);
    }

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53278, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return currentView();
    }

    public RoomRecommendPresenter() {
        model = new RoomRecommendLoader();
    }

    public void setView(RoomRecommendView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public RoomRecommendView currentView() {
        return view;
    }
    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53276, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            // Unlike the other presenters, the text comes from DeviceInfo rather than the view's
            // Context. The list is cleared after the error is shown.
            view.showError(DeviceInfo.INSTANCE.getString2(R.string.bbc_net_error));
            view.onRecommendCleared();
        }
    }

    /**
     * Guards against overlapping loads. It is switched from false to true when a request starts.
     * onFailure, onError and each onSuccess path switch it back, the broadcast path only once
     * loadBroadcasts reports back. onComplete never clears it.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Returns true only when this call started a request; on false nothing was sent and no
     * callback follows. loadNext is passed to the loader unchanged.
     */
    public boolean loadRecommend(RoomRecommendRequest requestParams, boolean loadNext) {
        // The boolean is boxed as a Byte of 1 or 0 for PatchProxy's argument array, while the
        // declared parameter type stays Boolean.TYPE.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestParams, new Byte(loadNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 53277, new Class[]{RoomRecommendRequest.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // compareAndSet tests and claims the flag in one atomic step, so two quick calls cannot
        // both start a request: the second sees true and returns false.
        if (requesting.compareAndSet(false, true)) {
            if (view == null) {

                // With no view there is nowhere to show results, so the claim is released at once;
                // without this reset every later call would return false.
                requesting.set(false);
                return false;
            }
            // Loading is shown before the request goes out; onComplete or dissMissLoading hides it
            // again.
            view.showLoading();
            model.loadRecommendRooms(requestParams, loadNext, new ResponseCallback<RoomRecommendResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;
                // Both fields belong to this callback instance, which is created anew each time a
                // call passes the requesting check. lastRequestTime starts at 0 and
                // cachedBroadcastBean at null.
                private long lastRequestTime = 0;
                private RoomRecommendBean cachedBroadcastBean;

                @Override
                public void onSuccess(VchatResponse<RoomRecommendResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 53280, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    //首页推荐列表插入广播数据
                    if (requestParams.index == 0 && StringUtil.isEqualStrings(requestParams.type, SubSceneForLocation.FEED_SUB_RECOMMED.getValue()) && response.getData() != null && !ListUtil.isListEmpty(response.getData().lists)) {
                        // List.remove(Object) drops only the first null element, so a list holding
                        // two nulls still keeps one.
                        response.getData().lists.remove(null);
                        // With the new-recommend switch on, no broadcast is fetched and the page
                        // goes to the view without an inserted entry.
                        if (VchatCloundConfig.INSTANCE.isRoomNewRecommendEnabled()) {
                            if (view != null) {
                                if (response.getData() != null) {
                                    // Every path that delivers the page stamps the requested type
                                    // onto the data before onRecommendLoaded is called.
                                    response.getData().requestTabType = requestParams.type;
                                }
                                view.onRecommendLoaded(requestParams.index, response);
                            }
                            // The flag is cleared even when no view is attached, so a detached
                            // view does not block later loads.
                            requesting.set(false);
                            return;
                        } else {
                            // Reuse window: if under 1500 ms have passed since lastRequestTime and
                            // a bean is cached, that bean is inserted without another call. With
                            // lastRequestTime still 0, now minus 0 is far above 1500, so this
                            // branch is skipped and broadcasts are fetched.
                            if (System.currentTimeMillis() - lastRequestTime < 1500 && cachedBroadcastBean != null) {
                                if (view != null) {
                                    if (response.getData() != null) {
                                        response.getData().requestTabType = requestParams.type;
                                    }
                                    response.getData().lists.add(1, cachedBroadcastBean);
                                    view.onRecommendLoaded(requestParams.index, response);
                                }
                                requesting.set(false);
                                return;
                            }
                            // The timestamp is taken when the broadcast request is sent, not when
                            // it returns, so the 1500 ms window counts from the send.
                            lastRequestTime = System.currentTimeMillis();
                            // requesting stays true until this second call reports back, so
                            // loadRecommend keeps returning false in the meantime.
                            model.loadBroadcasts(new ResponseCallback<List<BroadcastInfo>>() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onSuccess(VchatResponse<List<BroadcastInfo>> broadcastResponse) {
                                    if (PatchProxy.proxy(new Object[]{broadcastResponse}, this, changeQuickRedirect, false, 53286, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    if (view != null) {
                                        if (response.getData() != null) {
                                            response.getData().requestTabType = requestParams.type;
                                        }
                                        // A null or empty broadcast list adds nothing, and the
                                        // page is delivered as received.
                                        if (!ListUtil.isListEmpty(broadcastResponse.getData())) {
                                            RoomRecommendBean broadcastBean = new RoomRecommendBean();
                                            broadcastBean.theme = "105";
                                            broadcastBean.broadcastInfoList = broadcastResponse.getData();
                                            // Keeping the bean feeds the 1500 ms reuse check
                                            // above.
                                            cachedBroadcastBean = broadcastBean;
                                            // Index 1 places the broadcast after the first room:
                                            // rooms [A, B, C] become [A, broadcast, B, C].
                                            response.getData().lists.add(1, broadcastBean);
                                        }
                                        view.onRecommendLoaded(requestParams.index, response);
                                    }
                                    requesting.set(false);
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 53287, new Class[]{String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    if (view != null) {
                                        if (response.getData() != null) {
                                            response.getData().requestTabType = requestParams.type;
                                        }
                                        // A failed broadcast fetch does not fail the page; the
                                        // rooms are still delivered, just without the broadcast
                                        // entry.
                                        view.onRecommendLoaded(requestParams.index, response);
                                    }
                                    requesting.set(false);
                                }

                                @Override
                                public void onError() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53288, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // The base ResponseCallback onError runs first; then the page
                                    // is delivered the same way as in onFailure.
                                    super.onError();
                                    if (view != null) {
                                        if (response.getData() != null) {
                                            response.getData().requestTabType = requestParams.type;
                                        }
                                        view.onRecommendLoaded(requestParams.index, response);
                                    }
                                    requesting.set(false);
                                }
                            });
                        }
                    } else {
                        if (view != null) {
                            if (response.getData() != null) {
                                response.getData().requestTabType = requestParams.type;
                            }
                            view.onRecommendLoaded(requestParams.index, response);
                        }
                        requesting.set(false);
                        return;
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 53281, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Only the message is shown here and onRecommendLoaded is not called, unlike
                    // onError below.
                    if (view != null) view.showError(message);
                    requesting.set(false);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53282, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // A null response is delivered for requestParams.index, so onRecommendLoaded
                    // must handle null.
                    if (view != null) view.onRecommendLoaded(requestParams.index, null);
                    requesting.set(false);
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53283, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Only the indicator is hidden here; requesting is left as the other callbacks
                    // set it.
                    if (view != null) view.hideLoading();
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53284, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53285, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.hideLoading();
                }
            });

            return true;
        } else {
            return false;
        }

    }

}
