/*
 * Requests a new IM access token from the account API. On success it stores the token, posts a
 * refresh event and logs the IM manager in again. One shared instance serves all callers, and a
 * static AtomicBoolean lets only one request run at a time. Calls made while a request is in
 * flight are reported to the app's ErrorListener and dropped. Failed responses and errors retry
 * through refreshToken, up to a static limit, from the main thread where results arrive.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.app.common.api.response.AccountTokenResponse;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ImTokenRefresher {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by the call that starts a request and cleared first thing in onNext and onError. Because
     * it is static, it guards every refresh in the process.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Incremented by retryRefresh and compared there against the limit of three.
     */
    private static int retryCount = 0;

    private AccountApi apiService;

    private ImTokenRefresher() {
    }

    /**
     * InstanceHolder is a holder class, so the JVM creates the instance once, when getInstance
     * first touches the holder.
     */
    public static ImTokenRefresher getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32364, new Class[0], ImTokenRefresher.class);
        if (result.isSupported) {
            return (ImTokenRefresher) result.result;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Same as refreshTokenWithCallback with a null callback, so the caller learns nothing of the
     * outcome.
     */
    public void refreshToken(String reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 32365, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        refreshTokenWithCallback(reason, null);
    }

    public void refreshTokenWithCallback(String reason, RefreshCallback callback) {
        if (PatchProxy.proxy(new Object[]{reason, callback}, this, changeQuickRedirect, false, 32366, new Class[]{String.class, RefreshCallback.class}, void.class).isSupported) {
            return;
        }
        String accountId = AccountHelper.getAccountService().getSelfUserId();
        // Only the caller that flips the flag from false to true sends a request. For example, two
        // quick calls give one request and one "refresh Token repeat" report.
        if (refreshing.compareAndSet(false, true)) {
            getApiService()
                    .refreshToken(
                            accountId,
                            System.currentTimeMillis() + "_" + reason
                    )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<AccountTokenResponse>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(VchatResponse<AccountTokenResponse> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32374, new Class[]{Object.class}, void.class).isSupported) {
                                return;
                            }
                            handleRefreshResult(response);
                        }

                        // The flag is cleared before anything else, so the retry started below
                        // passes the compareAndSet instead of being reported as a repeat. A
                        // response counts as success only if it is non-null, isOk, has data and
                        // carries a non-empty token. Anything else goes to retryRefresh.
                        public void handleRefreshResult(VchatResponse<AccountTokenResponse> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32372, new Class[]{VchatResponse.class}, void.class).isSupported) {
                                return;
                            }
                            refreshing.set(false);
                            if (response != null && response.isOk() && response.getData() != null &&
                                    !TextUtils.isEmpty(response.getData().token)) {
                                AccountHelper.getAccountService().setPhotonAccessToken(response.getData().token);
                                notifyTokenRefreshed(response.getData().token);
                                // The callback fires only when this request itself succeeds.
                                // Retries are started through refreshToken with no callback, so a
                                // caller whose first attempt fails is never called back.
                                if (callback != null) {
                                    callback.onTokenRefreshed();
                                }
                            } else {
                                retryRefresh();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32373, new Class[]{Throwable.class}, void.class).isSupported) {
                                return;
                            }
                            // Cleared before retrying for the same reason as in
                            // handleRefreshResult.
                            refreshing.set(false);
                            retryRefresh();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // A request is already in flight. This call is dropped and its callback is never
            // invoked; the repeat is reported with code "90004" when a listener is registered.
            ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
            if (errorListener != null) {
                errorListener.onEvent("cosmos_log_refresh_token_error", "refresh Token repeat:" + reason, "90004");
            }
        }
    }

    /**
     * Posts "event_refresh_im_token" with no payload, then has PhotonIMManager log in again with a
     * null argument.
     */
    private void notifyTokenRefreshed(String token) {
        if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 32367, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        EventTransmitter.INSTANCE.getDelegate().postEvent("event_refresh_im_token", null);
        PhotonIMManager.INSTANCE.login(null);
    }

    private void retryRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32368, new Class[0], void.class).isSupported) {
            return;
        }
        // give up after three retries
        retryCount++;
        // With the counter at 0, the first three failures raise it to 1, 2 and 3, and each of
        // those retries; the fourth raises it to 4 and stops. The counter is static and no code in
        // this class lowers it, so those three retries are shared by every later refresh in the
        // process.
        if (retryCount > 3) {
            return;
        }
        refreshToken("retry");
    }

    private AccountApi getApiService() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32369, new Class[0], AccountApi.class);
        if (result.isSupported) {
            return (AccountApi) result.result;
        }
        // Created on first use, then reused for later requests.
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(AccountApi.class);
        }
        return apiService;
    }

    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static  final ImTokenRefresher INSTANCE = new ImTokenRefresher();
    }

    /**
     * Implemented by callers that need to act once a new token has been stored.
     */
    public interface RefreshCallback {
        void onTokenRefreshed();
    }
}
