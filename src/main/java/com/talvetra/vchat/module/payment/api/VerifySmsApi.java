/*
 * Verifies an SMS captcha through AccountApi and reports the result to a ResponseCallback. Along
 * with the request fields, it sends the device id, Android id, MAC address and a crypto value from
 * toServerType. Work runs on the io scheduler, and results come back on the main thread. Loading
 * is shown at subscribe and dismissed on completion. Success passes the envelope through, and
 * failure passes the error text through.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.module_net.netutil.LoginCryptoHelper;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.api.request.VerifySmsCodeRequest;
import com.talvetra.vchat.app.common.api.response.VerifyMsgResponse;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VerifySmsApi {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing when the request is null, and the callback is never invoked in that case.
     * verifySmsCodeRequest.type must be non-null, because toServerType calls hashCode on it.
     */
    public void verifySmsCode(VerifySmsCodeRequest verifySmsCodeRequest, ResponseCallback<VerifyMsgResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{verifySmsCodeRequest, responseCallback}, this, changeQuickRedirect, false, 30680, new Class[]{VerifySmsCodeRequest.class, ResponseCallback.class}, Void.TYPE).isSupported && verifySmsCodeRequest != null) {
            AccountApi accountApi = ServiceLocator.instance.createDefaultService(AccountApi.class);
            // The arguments go out in a fixed positional order that must match
            // AccountApi.verifyCaptcha's parameters. toServerType is evaluated here, before
            // subscription, on the calling thread.
            accountApi.verifyCaptcha(verifySmsCodeRequest.code, verifySmsCodeRequest.phone, verifySmsCodeRequest.country, verifySmsCodeRequest.type, DeviceInfo.INSTANCE.getDeviceId(), DeviceInfo.INSTANCE.getAndroidId(), DeviceInfo.INSTANCE.getMacAddress(), toServerType(verifySmsCodeRequest.type)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe((Consumer<Disposable>) disposable -> {
                // Delegates to the static showLoading helper so that a null callback is tolerated.
                showLoading(responseCallback, disposable);
            }).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 30688, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        handleResult((VchatResponse) obj);
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }

                public void handleResult(VchatResponse<VerifyMsgResponse> vchatResponse) {
                    // Only the callback is null-checked, so a null response would be passed
                    // straight to onSuccess.
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 30685, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable th) {
                    if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 30686, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // The error is flattened to its toString text, such as the exception class
                        // name plus its message.
                        responseCallback.onFailure(th.toString());
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30687, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        // Runs only on normal completion; RxJava never calls onComplete after
                        // onError.
                        responseCallback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * Static, so it can serve the doOnSubscribe lambda without an instance; its PatchProxy call
     * passes null as the target and true for the static flag.
     */
    private static void showLoading(ResponseCallback responseCallback, Disposable disposable) throws Exception {
        if (!PatchProxy.proxy(new Object[]{responseCallback, disposable}, null, changeQuickRedirect, true, 30684, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
            responseCallback.showLoading();
        }
    }

    // Only the types "1" and "2" carry a crypto value; any other type gets none.
    private String toServerType(String type) {
        // A patch may supply its own result string, which is returned unchanged.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 30682, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The hash check filters cheaply before equals confirms the match. A one-character string
        // hashes to its char code, so "1" gives 49 and "2" gives 50. A longer string like "12"
        // hashes to 49*31+50=1569, matches neither branch, and gets null.
        int hashCode = type.hashCode();
        if (hashCode != 49) {
            if (hashCode == 50 && type.equals("2")) {
                return LoginCryptoHelper.INSTANCE.getLoginCrypto();
            }
        } else if (type.equals("1")) {
            return LoginCryptoHelper.INSTANCE.getLoginCrypto();
        }
        // A null value is passed on to verifyCaptcha as the last argument.
        return null;
    }
}
