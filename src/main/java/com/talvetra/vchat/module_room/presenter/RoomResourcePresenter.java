/*
 * Fetches a room's voice resource list through RoomVoiceResourceLoader and hands it to
 * VoiceResourceView. loadResources checks network availability first; when offline, showNetError
 * shows the shared error string and no request is made. Unlike the other presenters here, this one
 * forwards attach and detach to BasePresenter: setView calls super.attachView before storing the
 * view, and detachView calls super.detachView before clearing it. Callbacks check the field for
 * null because a response may arrive after detach.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.RoomVoiceResourceResponse;
import com.talvetra.vchat.module_room.moudle.RoomVoiceResourceLoader;
import com.talvetra.vchat.module_room.view.VoiceResourceView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomResourcePresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomVoiceResourceLoader model;
    private VoiceResourceView view;

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 53294, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws for any MvpView that is not a VoiceResourceView; registering with the
        // base class happens inside setView, so a patch on setView replaces both steps.
        setView((VoiceResourceView) view);
    }

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53293, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return currentView();
    }

    public RoomResourcePresenter() {
        model = new RoomVoiceResourceLoader();
    }

    public void setView(VoiceResourceView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 53289, new Class[]{VoiceResourceView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base class receives the same view before the local field is set.
        super.attachView(view);
        this.view = view;
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53290, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base class is detached before the field is cleared; after this, every callback skips
        // the view.
        super.detachView();
        view = null;
    }

    public VoiceResourceView currentView() {
        return view;
    }
    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53291, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            // The text is resolved through the view's Context, so nothing is shown when no view is
            // attached.
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    public void loadResources(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53292, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // No loading indicator is shown before this request; the view sees showLoading only if the
        // loader calls the callback's showLoading.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            model.loadVoiceResource(roomId, new ResponseCallback<RoomVoiceResourceResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<RoomVoiceResourceResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 53295, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Results reach the view only when the response reports isOk and carries data.
                    // A success that fails either test shows neither a result nor an error. The
                    // lists value is passed on as it is.
                    if (view != null && response.isOk() && response.getData() != null)
                        view.onVoiceResourcesLoaded(response.getData().lists);
                }

                @Override
                public void onFailure(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 53296, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.showError(message);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53297, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // A null message is shown here, whereas onFailure passes the text it received.
                    if (view != null) view.showError(null);
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53298, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // onComplete and dissMissLoading both hide the indicator, whichever the loader
                    // calls.
                    if (view != null) view.hideLoading();
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53299, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) view.showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53300, new Class[0], Void.TYPE).isSupported) {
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
