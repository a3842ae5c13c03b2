/*
 * Sends a request body either to checkFamilyGroup (updateGroupInfo) or to joinGroup, and relays
 * the outcome to a ResponseCallback. Both methods return at once on a null or empty body. They
 * create the shared GroupApi on first use and run the request on the io scheduler. Observer events
 * then come back on the Android main thread: showLoading on subscribe, onSuccess per response, and
 * then either onError or dissMissLoading. Both methods use the one groupApi field, so whichever
 * runs first creates the service for the other.
 */
package com.talvetra.vchat.bb.common.group.activity;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.group.api.request.GroupApi;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class GroupInfoUpdater {
    /**
     * Patch slot handed to the PatchProxy.proxy calls of this class; when proxy reports the call
     * as supported, the method returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until the first request from either method, then reused, so updateGroupInfo and
     * joinGroup talk through the same service object.
     */
    private GroupApi groupApi;

    public void updateGroupInfo(Map<String, String> body, final ResponseCallback<VchatGroupInfo> callback) {
        // A supported patch takes over the whole call, so no request is built and no callback
        // fires here.
        if(PatchProxy.proxy(new Object[]{body,callback},this, changeQuickRedirect,false,17885, new Class[]{Map.class, ResponseCallback.class}, Void.TYPE).isSupported) return;
        // Nothing is sent and no callback fires for a null or empty body, not even showLoading or
        // onError.
        if (body == null || body.isEmpty()) {
            return;
        }

        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupApi.class);
        }
        // The request runs on the io scheduler, and every Observer method below runs on the
        // Android main thread, so callbacks can update views directly.
        groupApi.checkFamilyGroup(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // The anonymous Observer keeps its own patch slot, separate from the outer
                    // class's field.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(PatchProxy.proxy(new Object[]{d},this, changeQuickRedirect,false,17886, new Class[]{Disposable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        if(PatchProxy.proxy(new Object[]{object},this, changeQuickRedirect,false,17890, new Class[]{Object.class}, Void.TYPE).isSupported) return;
                        // Elements arrive as Object and are cast to VchatResponse before being
                        // passed on; the generic payload type is not checked at runtime.
                        dispatchResponse((VchatResponse<VchatGroupInfo>) object);
                    }

                    // Passes each emitted response to onSuccess unchanged, so any status carried
                    // inside the response is left for the callback to judge.
                    public void dispatchResponse(VchatResponse<VchatGroupInfo> response) {
                        if(PatchProxy.proxy(new Object[]{response},this, changeQuickRedirect,false,17887, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava ends a stream with either onError or onComplete, never both, so
                        // after a failure the callback's onError is the only place left to clear
                        // the loading state.
                        if(PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false,17888, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs only when the stream ends without error, and hides the loading
                        // state that onSubscribe showed.
                        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,17889, new Class[0], Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Joins a group with the given fields (groupid, type, secret) through group/behave/join. As in
     * updateGroupInfo, an empty body sends nothing and an error skips dissMissLoading.
     */
    public void joinGroup(Map<String, String> body, final ResponseCallback<VchatGroupInfo> callback) {
        if (body == null || body.isEmpty()) {
            return;
        }
        // Reuses the service created by updateGroupInfo when that ran first, and the reverse also
        // holds.
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupApi.class);
        }
        groupApi.joinGroup(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<VchatGroupInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<VchatGroupInfo> response) {
                        // The Observer here is typed, so responses reach onSuccess without the
                        // Object cast used in updateGroupInfo.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }
}
