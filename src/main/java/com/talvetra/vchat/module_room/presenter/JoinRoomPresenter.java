/*
 * Sends a join-room request built from a key-value map to RoomEnterRepository and reports the
 * outcome to a RoomJoinView. joinRoom checks the network, shows the join loading state and passes
 * an anonymous callback to the repository. The callback turns success into onRoomJoined with the
 * response, turns both failure kinds into onRoomJoined with null, and hides loading on completion.
 * The view lives in one field that attachView sets and detachView clears, and each handler checks
 * it because replies can arrive after detach. PatchProxy may take over any method before its body
 * runs.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.moudle.RoomEnterRepository;
import com.talvetra.vchat.module_room.view.RoomJoinView;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class JoinRoomPresenter extends BasePresenter {
    // Robust hot-fix hook, looked up by name
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomEnterRepository model = new RoomEnterRepository();
    /**
     * Null before attach and after detach, so every view call goes through a null check.
     */
    private RoomJoinView view;

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52977, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getAttachedView();
    }

    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 52978, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Throws ClassCastException for a view that is not a RoomJoinView.
        setView((RoomJoinView) mvpView);
    }

    public void setView(RoomJoinView roomJoinView) {
        this.view = roomJoinView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public RoomJoinView getAttachedView() {
        return this.view;
    }

        public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52975, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.view != null) {
            // Skipped when no view is attached, since the error text is read through the view's
            // context.
            this.view.showError(this.view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * The map is passed to enterRoom unchanged and none of its keys are read here; with no network
     * nothing is sent and only the net error message appears.
     */
    public void joinRoom(Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 52976, new Class[]{Map.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (this.view != null) {
                // Shown before the request is sent; the callback's showLoading may show it again.
                this.view.showJoinLoading();
            }
            ResponseCallback<CreatAndJoinRoomResponse> callback = new ResponseCallback<CreatAndJoinRoomResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<CreatAndJoinRoomResponse> vchatResponse) {
                    if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 52979, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (JoinRoomPresenter.this.view != null) {
                        // The whole response is handed over; any check of its content is left to
                        // the view.
                        JoinRoomPresenter.this.view.onRoomJoined(vchatResponse);
                    }
                }

                @Override
                public void onFailure(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 52980, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (JoinRoomPresenter.this.view != null) {
                        // The failure text is dropped: the view gets the same null result as for
                        // onError, so it cannot tell the two apart or show the server's message.
                        JoinRoomPresenter.this.view.onRoomJoined(null);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52981, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (JoinRoomPresenter.this.view != null) {
                        JoinRoomPresenter.this.view.onRoomJoined(null);
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52982, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (JoinRoomPresenter.this.view != null) {
                        // hideJoinLoading is called on completion and again on loading dismissal, so the
                        // view can get it twice for one request.
                        JoinRoomPresenter.this.view.hideJoinLoading();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52983, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (JoinRoomPresenter.this.view != null) {
                        JoinRoomPresenter.this.view.showJoinLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52984, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (JoinRoomPresenter.this.view != null) {
                        JoinRoomPresenter.this.view.hideJoinLoading();
                    }
                }
            };
            this.model.enterRoom(map, callback);
        } else {
            showNetError();
        }
    }
}
