/*
 * Uploads a chat message's image file as JPEG over Retrofit and reports the outcome to an attached
 * ImPhotoUploadCallback view. uploadPhoto builds the request body from the message's file path,
 * enqueues it on a lazily created ImApi, and passes a callback that carries the message. When the
 * call finishes, the callback looks the view up again through getMvpView, so a view detached
 * mid-upload gets no report. attachView and bindView store the view through setMvpView, detachView
 * clears it, and getMvpView and getView read it back.
 */
package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_im.api.im.ImApi;
import com.talvetra.vchat.module_im.api.response.ChatImUploadPhotoResponse;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.view.ImPhotoUploadCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IMUploadPhotoPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on first use by getUploadApi and reused for every later upload.
     */
    private ImApi uploadApi;

    public void bindView(ImPhotoUploadCallback mvpView) {
        // Each method first asks PatchProxy whether a hot-fix patch handles this call; if
        // isSupported, the patch's result stands and the body below is skipped.
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 37665, new Class[]{ImPhotoUploadCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        setMvpView(mvpView);
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37666, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setMvpView(null);
    }

    public ImPhotoUploadCallback getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37668, new Class[0], ImPhotoUploadCallback.class);
        if (result.isSupported) {
            return (ImPhotoUploadCallback) result.result;
        }
        // Reads the base class's stored view directly, so getView and the overridden getMvpView do
        // not recurse into each other.
        return (ImPhotoUploadCallback) super.getMvpView();
    }

    @Override
    public MvpView getMvpView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37671, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getView();
    }

    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 37672, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any view attached here must implement ImPhotoUploadCallback, otherwise the cast throws
        // ClassCastException.
        bindView((ImPhotoUploadCallback) mvpView);
    }

    public boolean uploadPhoto(final VchatUIMessage message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37669, new Class[]{VchatUIMessage.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false without notifying the view, so the caller must handle the offline case
        // itself; true below only means the request was queued, not that it succeeded.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            return false;
        }
        File file = new File(message.getMessage().getFilePath());
        // A fresh random id on every call, passed as the first argument of uploadImage.
        String uuid = UUID.randomUUID().toString();
        // The body streams the file with the image/jpeg media type, whatever the file actually
        // contains.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        UploadCallback<VchatResponse<ChatImUploadPhotoResponse>> callback = new UploadCallback<VchatResponse<ChatImUploadPhotoResponse>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Call<VchatResponse<ChatImUploadPhotoResponse>> call, Response<VchatResponse<ChatImUploadPhotoResponse>> response) {
                if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 37673, new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A missing body, a not-ok status or empty data each count as failure and are
                // reported with null data.
                if (response.body() == null || !response.body().isOk() || response.body().getData() == null) {
                    if (IMUploadPhotoPresenter.this.getMvpView() != null) {
                        ((ImPhotoUploadCallback) IMUploadPhotoPresenter.this.getMvpView()).onPhotoUploaded(false, getMessage(), null);
                    }
                } else if (IMUploadPhotoPresenter.this.getMvpView() != null) {
                    ((ImPhotoUploadCallback) IMUploadPhotoPresenter.this.getMvpView()).onPhotoUploaded(true, getMessage(), response.body().getData());
                }
                // Drops the message reference once reported, after either branch.
                setMessage(null);
            }

            @Override
            public void onFailure(Call<VchatResponse<ChatImUploadPhotoResponse>> call, Throwable th) {
                if (PatchProxy.proxy(new Object[]{call, th}, this, changeQuickRedirect, false, 37674, new Class[]{Call.class, Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (IMUploadPhotoPresenter.this.getMvpView() != null) {
                    ((ImPhotoUploadCallback) IMUploadPhotoPresenter.this.getMvpView()).onPhotoUploaded(false, getMessage(), null);
                }
                setMessage(null);
            }
        };
        // Must be set before enqueue so either callback method can pass the message to the view.
        callback.setMessage(message);
        // file.length() is the size sent alongside the body; enqueue runs the call asynchronously
        // and returns at once.
        getUploadApi().uploadImage(uuid, 0, file.length(), 1, body).enqueue(callback);
        return true;
    }

    public ImApi getUploadApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37670, new Class[0], ImApi.class);
        if (result.isSupported) {
            return (ImApi) result.result;
        }
        // The first call builds the service from ServiceLocator; later calls return the cached
        // instance.
        if (this.uploadApi == null) {
            this.uploadApi = ServiceLocator.instance.createDefaultService(ImApi.class);
        }
        return this.uploadApi;
    }

    public void showNetError() {
    }

    /**
     * Retrofit callback that carries the message being uploaded.
     */
    public static class UploadCallback<T> implements Callback<T> {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set by uploadPhoto before the call is queued and cleared by the callbacks after they
         * report, so it is null once the upload has finished.
         */
        VchatUIMessage message;

        void setMessage(VchatUIMessage message) {
            this.message = message;
        }

        VchatUIMessage getMessage() {
            return this.message;
        }

        /**
         * Empty defaults; the anonymous subclass in uploadPhoto overrides both methods.
         */
        @Override
        public void onFailure(Call<T> call, Throwable th) {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
        }
    }
}
