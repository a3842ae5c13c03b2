/*
 * Presenter that verifies an SMS code through VerifySmsApi and reports to an attached
 * VerifySmsCallback. An AtomicBoolean gate lets only one verification run at a time: verifyCode
 * claims it, and the success, failure and error callbacks release it before notifying the view.
 * Failures and errors are also written to the shared error log service when it exists. Each
 * callback reads the view field when it fires, so after detachView the results are dropped.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.api.request.VerifySmsCodeRequest;
import com.talvetra.vchat.app.common.api.response.VerifyMsgResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class VerifyMsgCodePresenter extends BasePresenter {

    public static ChangeQuickRedirect changeQuickRedirect;
    private VerifySmsCallback view;
    private VerifySmsApi requester;
    /**
     * Claimed by compareAndSet in verifyCode and cleared only in onSuccess, onFailure and onError.
     * onComplete leaves it as it is.
     */
    private AtomicBoolean inFlight = new AtomicBoolean(false);
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);

    public VerifyMsgCodePresenter() {
        requester = new VerifySmsApi();
    }

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 30696, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException if the attached view does not implement
        // VerifySmsCallback.
        setView((VerifySmsCallback) view);
    }

    public MvpView getAttachedView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30695, new Class[0], MvpView.class);
        return proxy.isSupported ? (MvpView) proxy.result : getView();
    }

    public void setView(VerifySmsCallback view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Clearing the view drops later callbacks but does not release the inFlight gate.
        view = null;
    }

    public VerifySmsCallback getView() {
        return view;
    }

    public void verifyCode(VerifySmsCodeRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 30693, new Class[]{VerifySmsCodeRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only one caller can flip false to true. A second tap while a request is pending returns
        // at once, with no loading shown and no request sent.
        if (inFlight.compareAndSet(false, true)) {
            if (view != null) {
                view.showLoading();
            }
            requester.verifySmsCode(request, new ResponseCallback<VerifyMsgResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<VerifyMsgResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 30697, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Cleared before the view is told, so a handler that calls verifyCode again,
                    // such as a retry, is not blocked.
                    inFlight.set(false);
                    if (view != null) {
                        view.onVerifySmsResult(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 30698, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    inFlight.set(false);
                    // The log service is a static field that may be null. In that case logging is
                    // skipped, but the view is still notified.
                    VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
                    if (vchatLogCacheDataHelperService != null) {
                        // The logged text, meaning phone login failed, includes the server
                        // message. The onError entry below carries no detail.
                        vchatLogCacheDataHelperService.cacheErrorLog("phone_login_failed", "手机登录失败, regist onFailure msg = " + msg, VchatLocalErrorType.ERROR_PHONE_LOGIN);
                    }
                    if (view != null) {
                        view.showError(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30699, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    inFlight.set(false);
                    VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
                    if (vchatLogCacheDataHelperService != null) {
                        vchatLogCacheDataHelperService.cacheErrorLog("phone_login_failed", "手机登录失败, regist onError", VchatLocalErrorType.ERROR_PHONE_LOGIN);
                    }
                    if (view != null) {
                        // On error the view gets no error message, only
                        // onRequestFailed.
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30700, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // onComplete and dissMissLoading both end in onLoadingFinished, and
                        // neither one touches the gate.
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30701, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30702, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        }
    }

    public void showNetworkError() {

    }

}
