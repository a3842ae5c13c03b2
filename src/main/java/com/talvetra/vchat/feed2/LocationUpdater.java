/*
 * Sends location updates to the account service, allowing at most one request in flight and
 * dropping requests that come too soon after the last one finished. The atomic updating flag gates
 * entry, lastUpdateTime is stamped when a response or error arrives, and updateLoopTime, set
 * through setUpdateLoopTime, sets the minimum gap. A skipped call, whether too early or
 * overlapping a running request, is reported to the environment's ErrorListener with code "90003"
 * and never reaches the callback. Results reach the caller's ResponseCallback on the main thread.
 */
package com.talvetra.vchat.feed2;

import com.talvetra.vchat.app.common.api.response.LocationUpdateResponse;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationUpdater {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by a successful compareAndSet and cleared again by the response or error handler, or at
     * once when the throttle drops the call.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);
    private AccountApi locationService;
    /**
     * Wall-clock millis when the last request ended; it stays 0 until the first ends, so the first
     * delta is the full current time and always passes the throttle.
     */
    private long lastUpdateTime = 0;
    /**
     * Loop period in milliseconds; at 0 or below the throttle check is skipped entirely.
     */
    private long updateLoopTime = 0;

    /**
     * The six strings are passed unchanged and in the same order to AccountApi.updateLocation.
     */
    public void updateLocation(String str, String str2, String str3, String str4, String str5, String str6, final ResponseCallback<LocationUpdateResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, str5, str6, responseCallback}, this, changeQuickRedirect, false, 58756, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.locationService == null) {
            this.locationService = ServiceLocator.instance.createDefaultService(AccountApi.class);
        }
        // Only one caller can flip the flag from false to true, so while a request is running,
        // every other call goes to the reporting branch at the end.
        if (this.updating.compareAndSet(false, true)) {
            long currentTimeMillis = System.currentTimeMillis() - this.lastUpdateTime;
            long j = this.updateLoopTime;
            // 距上次更新间隔过短时忽略本次请求
            if (j > 0 && currentTimeMillis < Math.max(j - 3000, j >> 1)) {
                // The flag is cleared before returning, otherwise this dropped call would block
                // every later one.
                this.updating.set(false);
                VLog.info("LocationUpdate", "ignore location update deltaTime=" + currentTimeMillis);
                ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
                if (errorListener != null) {
                    // The event carries both stored times and the measured delta; the method
                    // returns the same way whether or not a listener is set.
                    errorListener.onEvent("UpdateLocation", "mLastUpdateLocationTime =" + this.lastUpdateTime + " mUpdateLocationLoopTime = " + this.updateLoopTime + "ignore location update deltaTime=" + currentTimeMillis, "90003");
                    return;
                }
                return;
            }
            // The doOnSubscribe consumer does nothing; loading is shown from the observer's
            // onSubscribe.
            this.locationService.updateLocation(str, str2, str3, str4, str5, str6).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                @Override
                public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    acceptDisposable(disposable);
                }

                public void acceptDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(Object obj) {
                    if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 58761, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    handleResponse((VchatResponse) obj);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 58757, new Class[]{io.reactivex.disposables.Disposable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // showLoading runs as soon as the subscription is made, before the request
                    // goes out on the io thread.
                    if (responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                public void handleResponse(VchatResponse<LocationUpdateResponse> vchatResponse) {
                    if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 58758, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Clearing the flag and stamping the time on a response means the throttle
                    // measures the gap from the end of this request.
                    LocationUpdater.this.updating.set(false);
                    LocationUpdater.this.lastUpdateTime = System.currentTimeMillis();
                    if (responseCallback != null) {
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable th) {
                    if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 58759, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A failure also clears the flag and stamps the time, so the next call is
                    // throttled just as after a success.
                    LocationUpdater.this.updating.set(false);
                    LocationUpdater.this.lastUpdateTime = System.currentTimeMillis();
                    if (responseCallback != null) {
                        // dissMissLoading is called here because onComplete does not follow an
                        // error.
                        responseCallback.dissMissLoading();
                        responseCallback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58760, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // On success the flag was already cleared in handleResponse; this only closes
                    // the loading state.
                    if (responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }
            });
            return;
        }
        // Reached only when compareAndSet failed, that is, while another request is still in
        // flight.
        ErrorListener errorListener2 = AppEnvironment.INSTANCE.getCallback();
        if (errorListener2 != null) {
            errorListener2.onEvent("UpdateLocation", "mIsUpdateLocationRequesting =" + this.updating.get(), "90003");
        }
    }

    /**
     * The new value is read by the next updateLocation call; passing 0 turns the throttle off.
     */
    public void setUpdateLoopTime(long j) {
        this.updateLoopTime = j;
    }
}
