/*
 * Sends one log upload request per call through an API service that is created on first use. Each
 * request runs on the RxJava io scheduler, and results are delivered on the Android main thread. A
 * new LogUploadObserver per upload holds the RoomLinkLogInfo and reports a status to
 * RoomLinkLogger.updateLogStatus: 1 for an ok response, 2 for a failed or null response or an
 * error. The observer drops its reference after the first report, so any later callback for the
 * same upload reports nothing.
 */
package com.talvetra.vchat.roomlink.room.api.logupload;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.roomlink.RoomLinkLogInfo;
import com.talvetra.vchat.roomlink.RoomLinkLogger;
import com.talvetra.vchat.roomlink.room.api.remote.LanriTiaLogApi;
import com.talvetra.vchat.roomlink.room.api.request.LanriTiaLogUploadRequest;
import com.talvetra.vchat.roomlink.room.api.response.LanriTiaLogUploadResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LanriTiaLogUploader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LanriTiaLogApi apiService;

    public LanriTiaLogUploader() {
    }

    public void upload(LanriTiaLogUploadRequest req, RoomLinkLogInfo cb) {
        if (PatchProxy.proxy(new Object[]{req, cb}, this, changeQuickRedirect, false, 59873, new Class[]{LanriTiaLogUploadRequest.class, RoomLinkLogInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null request returns before subscribing, so the callback's status is never updated.
        if (req == null) {
            return;
        }
        LanriTiaLogUploader.LogUploadObserver observer = new LanriTiaLogUploader.LogUploadObserver();
        observer.setCallback(cb);
        // The request fields are passed by position, so their order must match the parameters of
        // uploadLanriTiaLog.
        this.getApi().uploadLanriTiaLog(req.businessId, req.channelId, req.session, req.userId, req.body, req.type, req.sessiontime, req.provider, req.publisherType, req.servicetype).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private LanriTiaLogApi getApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59874, new Class[0], LanriTiaLogApi.class);
        if (result.isSupported) {
            return (LanriTiaLogApi) result.result;
        }
        // The service is built once per uploader instance and reused by later uploads.
        if (this.apiService == null) {
            this.apiService = ServiceLocator.instance.createServiceNoRx(LanriTiaLogApi.class, "https://log-api.example/");
        }

        return this.apiService;
    }

    public static class LogUploadObserver implements Observer {
        public static ChangeQuickRedirect changeQuickRedirect;
        private RoomLinkLogInfo callback;

        /**
         * The private constructor limits creation to the enclosing uploader.
         */
        private LogUploadObserver() {
        }

        public void setCallback(RoomLinkLogInfo info) {
            this.callback = info;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Object response) {
            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59877, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // Each emitted item is cast to VchatResponse, so every item must be of that type.
            this.handleResponse((VchatResponse) response);
        }

        public void handleResponse(VchatResponse<LanriTiaLogUploadResponse> resp) {
            if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 59875, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                return;
            }
            // Example: a null response, or one whose isOk() is false, gives status 2. Only an ok
            // response gives 1.
            int status = resp != null && resp.isOk() ? 1 : 2;
            if (this.callback != null) {
                RoomLinkLogger.INSTANCE.updateLogStatus(this.callback, status);
            }

            // Clearing the callback makes a later onNext or onError skip the status update.
            this.callback = null;
        }

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 59876, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            if (this.callback != null) {
                RoomLinkLogger.INSTANCE.updateLogStatus(this.callback, 2);
            }

            this.callback = null;
        }

        @Override
        public void onComplete() {
        }
    }
}
