/*
 * Presenter that sends an SMS code request through SendMsgApi and forwards the outcome to an
 * attached SendMsgCallback. sendMessage first checks network availability, shows loading, then
 * hands an anonymous ResponseCallback to the requester. Each callback reads the presenter's view
 * field when it fires and does nothing if the field is null, so detachView silences replies still
 * in flight. attachView must come before sendMessage for the view to see loading or results.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.api.request.SendMsgRequest;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SendMsgPresenter extends BasePresenter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only reference to the view. It is null before attachView and after detachView.
     */
    private SendMsgCallback view;
    private SendMsgApi requester;

    public SendMsgPresenter() {
        requester = new SendMsgApi();
    }

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 30667, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException if the attached view does not implement
        // SendMsgCallback.
        setView((SendMsgCallback) view);
    }

    public MvpView getAttachedView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30666, new Class[0], MvpView.class);
        // Returns the same field as getView unless the patch proxy supplies its own result.
        return proxy.isSupported ? (MvpView) proxy.result : getView();
    }

    public void setView(SendMsgCallback view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public SendMsgCallback getView() {
        return view;
    }

    public void sendMessage(SendMsgRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 30663, new Class[]{SendMsgRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // When offline no request is made and showLoading is never called. The view only gets the
        // network error message.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null) {
                view.showLoading();
            }
            // The callback refers to the outer view field, not a captured copy, so it sees a later
            // detachView.
            requester.sendMsgCode(request, new ResponseCallback<SendMsgResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<SendMsgResponse> entity) {
                    if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 30668, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view == null) {
                        return;
                    }
                    view.onSendMsgResult(entity);
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 30669, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view == null) {
                        return;
                    }
                    // A failure with a message goes to showError, while onError below reports a
                    // result instead.
                    view.showError(msg);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30670, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view == null) {
                        return;
                    }
                    // onError passes null to onSendMsgResult, so the view's result handler must
                    // accept a null response.
                    view.onSendMsgResult(null);
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30671, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view == null) {
                        return;
                    }
                    // Both onComplete and dissMissLoading end in onLoadingFinished on the view.
                    view.onLoadingFinished();
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30672, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30673, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            showNetworkError();
        }

    }

    public void showNetworkError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30665, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            // The fixed text means network error, and it is shown only if a view is attached.
            view.showError("网络错误");
        }
    }

}
