/*
 * Fetches the app configuration for a mask string, sending the device ID, Android ID and MAC
 * address from DeviceInfo with the request. fetchAppConfig gets the service from getService, which
 * creates it once and caches it, then runs the request on the io scheduler and delivers results on
 * the main thread. The caller's optional ResponseCallback is driven through the stream's stages:
 * showLoading at start, the shared VchatCloundConfig handler then onSuccess for each response,
 * onError on failure, and dissMissLoading on completion. Every method first asks PatchProxy
 * whether a patch takes the call, and skips its own body if so.
 */
package com.talvetra.vchat.feed2;

import com.talvetra.vchat.api.service.AppConfigService2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AppConfigRequester {
    /**
     * Static hook passed to each PatchProxy.proxy call in this class; when the proxy result
     * reports isSupported, the patched code has run and the method returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached service, created on the first getService call and reused for later requests.
     */
    private AppConfigService2 service;

    /**
     * str is sent as the mask parameter; responseCallback may be null, and the request still runs
     * and still feeds VchatCloundConfig.
     */
    public void fetchAppConfig(String str, ResponseCallback<AppConfigResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{str, responseCallback}, this, changeQuickRedirect, false, 58742, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The device identifiers are written to the log only while the feature switch is on; the
        // request itself does not depend on the switch.
        if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            VLog.info("appConfig", "mask = " + str + ", deviceID = " + DeviceInfo.INSTANCE.getDeviceId() + " , androidID = " + DeviceInfo.INSTANCE.getAndroidId() + " , getLocalMacAddress = " + DeviceInfo.INSTANCE.getMacAddress());
        }
        // Subscribes on the io scheduler and delivers on the main thread, so the callbacks below
        // run there.
        getService().getAppConfig(str, DeviceInfo.INSTANCE.getDeviceId(), DeviceInfo.INSTANCE.getAndroidId(), DeviceInfo.INSTANCE.getMacAddress()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 58748, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Each emitted item is cast to VchatResponse, so an item of any other type throws
                // ClassCastException here.
                handleResponse((VchatResponse) obj);
            }

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58744, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // DisposableSubscriber's default onStart requests an unbounded number of items;
                // without this super call, no items would be requested and nothing would be
                // emitted.
                super.onStart();
                if (responseCallback != null) {
                    responseCallback.showLoading();
                }
            }

            public void handleResponse(VchatResponse<AppConfigResponse> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 58745, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The global config handler runs before the caller's onSuccess, and it also runs
                // when responseCallback is null.
                VchatCloundConfig.INSTANCE.handleAppConfigResponse(vchatResponse);
                if (responseCallback != null) {
                    responseCallback.onSuccess(vchatResponse);
                }
            }

            @Override
            public void onError(Throwable th) {
                if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 58746, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only onError is reported on this path; onComplete does not follow an error in
                // RxJava, so dissMissLoading is not called after a failure.
                if (responseCallback != null) {
                    responseCallback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58747, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (responseCallback != null) {
                    responseCallback.dissMissLoading();
                }
            }
        });
    }

    private AppConfigService2 getService() {
        // A patch may supply the service itself; in that case it is returned without reading or
        // filling the cached field.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58743, new Class[0], AppConfigService2.class);
        if (result.isSupported) {
            return (AppConfigService2) result.result;
        }
        // The service is created lazily on first use, so later calls on this instance share one
        // service.
        if (this.service == null) {
            this.service = ServiceLocator.instance.createDefaultService(AppConfigService2.class);
        }
        return this.service;
    }
}
