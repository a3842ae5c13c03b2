/*
 * Drives the room-finished screen. loadRoomOver checks network availability, asks
 * RoomOverLoader.finishRoom for the room, and routes the callback's outcome to the attached
 * RoomOverView as loading, result or error calls. The view lives in one field that attachView and
 * setView set and detachView clears. Every callback checks that field for null, because the
 * response can arrive after the view has been detached. When offline, no request is sent and
 * showNetError shows the shared network-error string. Methods that begin with a PatchProxy check
 * skip their own body when it reports isSupported.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.moudle.RoomOverLoader;
import com.talvetra.vchat.module_room.view.RoomOverView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomOverPresenter extends BasePresenter {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class; a patch for these methods
     * is looked up through it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomOverLoader model;
    private RoomOverView view;

    @Override
    public void attachView(MvpView view) {
        // Only a RoomOverView is accepted: the cast throws ClassCastException for any other
        // MvpView. The view is kept only in this class's field and is not passed on to the base
        // class.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 53187, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        setView((RoomOverView) view);
    }

    @Override
    public MvpView getView() {
        // A patched getView returns the patch's result; otherwise this returns the local field,
        // which is null before attach and after detachView.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53186, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return currentView();
    }

    public RoomOverPresenter() {
        model = new RoomOverLoader();
    }

    public void setView(RoomOverView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Clearing the field turns every later callback and showNetError into a no-op for the
        // view, so a late response cannot reach a detached view.
        view = null;
    }

    public RoomOverView currentView() {
        return view;
    }
    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53184, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            // The message is resolved through the view's own Context, so the attached view must be
            // able to supply one.
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    public void loadRoomOver(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53185, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Loading is shown before the request is sent, so the indicator covers the whole call.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null) view.showLoading();

            model.finishRoom(roomId, new ResponseCallback<RoomOverResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<RoomOverResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 53188, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The whole response wrapper is passed on; checking its status is left to the
                    // view.
                    if (view != null) view.onRoomOver(response);
                }

                @Override
                public void onFailure(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 53189, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.showError(message);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53190, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // A null message is passed here, whereas onFailure forwards the text it
                    // received.
                    if (view != null) view.showError(null);
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53191, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // onComplete and dissMissLoading both hide the indicator, so whichever one the
                    // loader calls ends the loading state.
                    if (view != null) view.hideLoading();
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53192, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53193, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.hideLoading();
                }
            });
        } else {
            showNetError();
        }
    }
}
