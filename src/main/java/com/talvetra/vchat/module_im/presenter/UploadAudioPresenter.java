/*
 * Uploads an audio request through AudioUploadModel and relays each stage of the request to an
 * AudioUploadView. uploadAudio checks the network, shows loading, and gives the model a callback
 * that forwards loading, success, failure and error to the view held in the view field. On
 * failure, on error or with no network, the request's message is handed back through
 * onAudioMessageReady. attachView and setView store the view, detachView nulls it, and the model
 * callbacks skip the view while it is null.
 */
package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_im.api.request.AudioUploadRequest;
import com.talvetra.vchat.module_im.moudle.AudioUploadModel;
import com.talvetra.vchat.module_im.view.AudioUploadView;
import com.talvetra.vchat.resource.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UploadAudioPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One model per presenter, created with it and reused for every upload.
     */
    private AudioUploadModel audioModel = new AudioUploadModel();
    /**
     * Null before attachView and after detachView; the model callbacks check it before each use.
     */
    private AudioUploadView view;

    public AudioUploadView getView() {
        return this.view;
    }

    public void setView(AudioUploadView audioUploadView) {
        this.view = audioUploadView;
    }

    public void showNetError() {
        // As in the other methods, a hot-fix patch that supports this call replaces the body.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37853, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.view != null) {
            // Shows the shared network-error string, resolved from the view's own context, only
            // when a view is attached.
            this.view.showError(this.view.getContext().getString(R.string.bbc_net_error));
        }
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void uploadAudio(final AudioUploadRequest audioUploadRequest) {
        if (PatchProxy.proxy(new Object[]{audioUploadRequest}, this, changeQuickRedirect, false, 37854, new Class[]{AudioUploadRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (this.view != null) {
                // Loading starts here before the request is made; the model callbacks end it.
                this.view.showLoading();
            }
            this.audioModel.uploadAudio(audioUploadRequest, new ResponseCallback<AudioUploadResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void showLoading() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37861, new Class[0], Void.TYPE).isSupported) {
                        if (UploadAudioPresenter.this.view != null) {
                            UploadAudioPresenter.this.view.showLoading();
                        }
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37862, new Class[0], Void.TYPE).isSupported) {
                        if (UploadAudioPresenter.this.view != null) {
                            // dissMissLoading and onComplete both end loading through
                            // onLoadingFinished.
                            UploadAudioPresenter.this.view.onLoadingFinished();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37860, new Class[0], Void.TYPE).isSupported) {
                        if (UploadAudioPresenter.this.view != null) {
                            UploadAudioPresenter.this.view.onLoadingFinished();
                        }
                    }
                }

                @Override
                public void onSuccess(VchatResponse<AudioUploadResponse> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 37857, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && UploadAudioPresenter.this.view != null) {
                        // Success passes the raw response together with the request's message, so
                        // the view can match the result to that message.
                        UploadAudioPresenter.this.view.onAudioUploaded(vchatResponse, audioUploadRequest.vchatMessage);
                    }
                }

                @Override
                public void onFailure(String str) {
                    if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 37858, new Class[]{String.class}, Void.TYPE).isSupported && UploadAudioPresenter.this.view != null) {
                        UploadAudioPresenter.this.view.showError(str);
                        // After the error text, the request's message is handed back through
                        // onAudioMessageReady, as in onError and the offline path.
                        UploadAudioPresenter.this.view.onAudioMessageReady(audioUploadRequest.vchatMessage);
                    }
                }

                @Override
                public void onError() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37859, new Class[0], Void.TYPE).isSupported && UploadAudioPresenter.this.view != null) {
                        // onRequestFailed carries no detail, unlike onFailure, which shows the
                        // string it was given.
                        UploadAudioPresenter.this.view.onRequestFailed();
                        UploadAudioPresenter.this.view.onAudioMessageReady(audioUploadRequest.vchatMessage);
                    }
                }
            });
            return;
        }
        // Offline path: no request is made, and the error is shown and the message handed back
        // right away.
        showNetError();
        this.view.onAudioMessageReady(audioUploadRequest.vchatMessage);
    }

    @Override
    public MvpView getMvpView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37855, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        // Returns the view field, not the base class's stored view, since attachView goes through
        // setView.
        return getView();
    }

    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 37856, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The view passed in must be an AudioUploadView, or the cast throws ClassCastException.
        setView((AudioUploadView) mvpView);
    }
}
