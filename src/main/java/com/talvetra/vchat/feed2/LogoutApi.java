/*
 * Sends two account requests through an AccountApi service and reports the results to a
 * ResponseCallback: a logout that carries a reason, and an account-switch check that carries a
 * token. Each public method builds an RxJava chain that does the network work on the io scheduler
 * and delivers results on the Android main thread. getApi() and getSecondaryApi() each build their
 * service from ServiceLocator on first use and cache it in a field. Every method, including the
 * anonymous observers' callbacks, first asks PatchProxy whether a patch replaces it, and returns
 * the patch's result without running its own body when isSupported is true.
 */
package com.talvetra.vchat.feed2;

import com.talvetra.vchat.api.request.LogoutRequest;
import com.talvetra.vchat.app.common.api.response.LogoutAccountChangeResponse;
import com.talvetra.vchat.app.common.api.response.LogoutResponse;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogoutApi {
    /**
     * Filled lazily by getApi(). getSecondaryApi() keeps its own new-host instance in
     * secondaryAccountApi, so each lookup is made at most once for this LogoutApi.
     */
    private AccountApi accountApi;
    private AccountApi secondaryAccountApi;
    /**
     * PatchProxy.proxy reads this field on every call; while it holds no patch, each method falls
     * through to its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogoutApi() {
    }

    private AccountApi getApi() {
        // When a patch answers, its result is returned as is and accountApi is neither read nor
        // filled.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58762, new Class[0], AccountApi.class);
        if (proxyResult.isSupported) {
            return (AccountApi) proxyResult.result;
        } else {
            if(accountApi == null) {
                // After the first successful call the same instance is reused, so later logout
                // calls share one service object.
                accountApi = ServiceLocator.instance.createDefaultService(AccountApi.class);
            }
            return accountApi;
        }
    }

    private AccountApi getSecondaryApi() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58763, new Class[0], AccountApi.class);
        if (proxyResult.isSupported) {
            return (AccountApi) proxyResult.result;
        } else {
            // cached separately from getApi()
            if(secondaryAccountApi == null) {
                secondaryAccountApi = ServiceLocator.instance.createNewHostService(AccountApi.class);
            }
            return secondaryAccountApi;
        }
    }

    /**
     * A null request makes the method return without touching the callback at all, so callers get
     * neither loading, success nor failure. The callback itself may be null; every handler below
     * checks it before use.
     */
    public void logout(LogoutRequest request, ResponseCallback<LogoutResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{request, responseCallback}, this, changeQuickRedirect, false, 58764, new Class[]{LogoutRequest.class,ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        {
            if (request != null) {
                // Only request.reason is sent; the rest of the request object is not read here.
                getApi().logout(request.reason)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe((Consumer<Disposable>) disposable -> {
                            // acceptLogoutDisposable has an empty body, so this class keeps no
                            // Disposable and cannot cancel the request once started.
                            acceptLogoutDisposable(disposable);
                        })
                        .subscribe(new Observer() {
                            // Each anonymous observer has its own static redirect field, so a
                            // patch can replace its callbacks apart from the outer class.
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSubscribe(Disposable d) {
                                if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58766, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                {
                                    if (responseCallback != null) {
                                        // onSubscribe runs on the thread that called logout,
                                        // before the request is sent, because subscribeOn delivers
                                        // onSubscribe synchronously and observeOn does not move
                                        // it.
                                        responseCallback.showLoading();
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 58770, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                                // The unchecked cast assumes the service emits VchatResponse
                                // items; any other type would throw ClassCastException here.
                                onNext((VchatResponse) o);
                            }

                            public void onNext(VchatResponse<LogoutResponse> logoutResponseVchatResponse) {
                                if (PatchProxy.proxy(new Object[]{logoutResponseVchatResponse}, this, changeQuickRedirect, false, 58767, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                {
                                    if (responseCallback != null) {
                                        // The whole VchatResponse wrapper is passed on, not just
                                        // its payload.
                                        responseCallback.onSuccess(logoutResponseVchatResponse);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58768, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                {
                                    if (responseCallback != null) {
                                        // Only the throwable's toString() text reaches the caller;
                                        // for example new IOException("timeout") arrives as
                                        // "java.io.IOException: timeout", with no stack trace.
                                        responseCallback.onFailure(e.toString());
                                    }
                                }

                            }

                            @Override
                            public void onComplete() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58769, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                {
                                    if (responseCallback != null) {
                                        // On the error path only onFailure is called;
                                        // dissMissLoading is reached through onComplete alone.
                                        responseCallback.dissMissLoading();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Declared to throw Exception so it fits Consumer.accept in the doOnSubscribe lambda.
     */
    private static void acceptLogoutDisposable(Disposable disposable) throws Exception {

    }

    /**
     * Same pipeline shape as logout, but it uses the new-host service and makes no loading calls:
     * onSubscribe and onComplete have empty bodies. A null token returns at once with no callback.
     */
    public void logoutAccount(String token, ResponseCallback<LogoutAccountChangeResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{token, responseCallback}, this, changeQuickRedirect, false, 58765, new Class[]{String.class,ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        {
            if (token != null) {
                // getSecondaryApi() always returns the new-host service.
                getSecondaryApi().checkAccountSwitch(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe((Consumer<Disposable>) disposable -> {
                            acceptLogoutAccountDisposable(disposable);
                        })
                        .subscribe(new Observer() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 58773, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                                // Same unchecked cast as in logout; the item must be a
                                // VchatResponse.
                                onNext((VchatResponse) o);
                            }

                            public void onNext(VchatResponse<LogoutAccountChangeResponse> logoutAccountChangeResponseVchatResponse) {
                                if (PatchProxy.proxy(new Object[]{logoutAccountChangeResponseVchatResponse}, this, changeQuickRedirect, false, 58771, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                {
                                    if (responseCallback != null) {
                                        responseCallback.onSuccess(logoutAccountChangeResponseVchatResponse);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58772, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                {
                                    if (responseCallback != null) {
                                        // Failure again carries only e.toString(), so callers
                                        // cannot tell error types apart except by parsing that
                                        // text.
                                        responseCallback.onFailure(e.toString());
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Empty; the Disposable from the account-switch chain is not kept anywhere.
     */
    private static void acceptLogoutAccountDisposable(Disposable disposable) throws Exception {

    }
}
