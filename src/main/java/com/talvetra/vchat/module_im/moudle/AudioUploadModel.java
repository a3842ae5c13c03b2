/*
 * Sends one piece of a voice recording to the server through ImApi.uploadVoice and reports the
 * request's lifecycle to a ResponseCallback. The request's uuid, offset, length and index are
 * passed as plain parameters, and the file at filePath goes as a multipart file part. The callback
 * gets showLoading when the stream is subscribed, onSuccess with the raw VchatResponse, onError on
 * failure and dissMissLoading on completion. Every callback use is null-checked, so a null
 * callback still lets the upload run, just unobserved.
 */
package com.talvetra.vchat.module_im.moudle;

import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.module_im.api.im.ImApi;
import com.talvetra.vchat.module_im.api.request.AudioUploadRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AudioUploadModel {

    /**
     * Robust redirect hook: while it is null, each PatchProxy.proxy guard reports isSupported
     * false and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns at once. The response arrives later through callback, and the subscription's
     * Disposable is not kept, so the upload cannot be cancelled from here.
     */
    public void uploadAudio(AudioUploadRequest audioUploadRequest, ResponseCallback<AudioUploadResponse> callback) {
        if (PatchProxy.proxy(new Object[]{audioUploadRequest, callback}, this, changeQuickRedirect, false, 37414, new Class[]{AudioUploadRequest.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null request makes no network call and never touches the callback, so a caller waiting
        // on it gets no signal at all.
        if (audioUploadRequest != null) {
            // Network runs on the Schedulers.io() pool and results come back on the main thread, so
            // callback methods may touch views.
            ServiceLocator.instance.createDefaultService(ImApi.class)
                    .uploadVoice(audioUploadRequest.uuid, audioUploadRequest.offset, audioUploadRequest.length, audioUploadRequest.index, FileUtils.buildFilePart(audioUploadRequest.filePath))
                    .doOnSubscribe(new Consumer() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // Consumer is used as a raw type, so RxJava calls this Object overload,
                        // which casts and forwards to the typed accept below.
                        public void accept(Object obj) throws Exception {
                            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 37421, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            accept((Disposable) obj);
                        }

                        // Runs as the upstream is subscribed, before the request is issued, so the
                        // loading state appears before any network work.
                        public void accept(Disposable disposable) throws Exception {
                            if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 37420, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (callback != null) {
                                callback.showLoading();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Bridge for the raw Observer type: it casts the emitted item to VchatResponse and
                // delegates to the typed onNext.
                public void onNext(Object obj) {
                    if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 37419, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    onNext((VchatResponse) obj);
                }

                // Together with doOnSubscribe, a single subscription reaches showLoading twice, so
                // showLoading must tolerate repeated calls.
                public void onSubscribe(Disposable disposable) {
                    if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 37415, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.showLoading();
                    }
                }

                // Hands over the whole response without checking its status, so any server-side
                // failure code must be read by the callback itself.
                public void onNext(VchatResponse<AudioUploadResponse> responseVchatResponse) {
                    if (PatchProxy.proxy(new Object[]{responseVchatResponse}, this, changeQuickRedirect, false, 37416, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(responseVchatResponse);
                    }
                }

                // The Throwable is not passed on: callers learn only that the request failed, not
                // why.
                public void onError(Throwable throwable) {
                    if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 37417, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.onError();
                    }
                }

                // Called once the stream ends without error. It hides the loading indicator shown
                // at subscription.
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37418, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.dissMissLoading();
                    }
                }
            });
        }
    }
}
