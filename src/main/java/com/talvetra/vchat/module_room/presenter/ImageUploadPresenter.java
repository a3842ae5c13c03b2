/*
 * Uploads the image file of a room chat message and reports the result to a RoomPhotoUploadView.
 * uploadPhoto checks connectivity, wraps the file as a JPEG body and enqueues one call through a
 * lazily created ImUploadApi. The message travels inside an UploadCallback so the asynchronous
 * result can be tied back to it; both handlers report to the view and then clear it.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.IMUploadPhotoResponse;
import com.talvetra.vchat.module_room.api.service.ImUploadApi;
import com.talvetra.vchat.module_room.view.RoomPhotoUploadView;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageUploadPresenter {
    /**
     * Callback that carries the message being uploaded.
     */
    public static class UploadCallback<T> implements Callback<T> {
        /**
         * Set before the call is enqueued and cleared once a handler has reported, so getMessage
         * returns null afterwards.
         */
        AbstractRoomVchatMessage message;

        UploadCallback() {
        }

        void setMessage(AbstractRoomVchatMessage message1) {
            message = message1;
        }

        AbstractRoomVchatMessage getMessage() {
            return message;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {

        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {

        }
    }

    private ImUploadApi api;
    private RoomPhotoUploadView view;

    public ImageUploadPresenter(RoomPhotoUploadView view) {
        this.view = view;
    }


    /**
     * Returns false and sends nothing when offline; true only means the call was enqueued, and the
     * outcome reaches the view later with isOriginal echoed back unchanged.
     */
    public boolean uploadPhoto(AbstractRoomVchatMessage message, boolean isOriginal) {
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            return false;
        }

        File file = new File(message.getFilePath());

        String flowId = UUID.randomUUID().toString();
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        UploadCallback<VchatResponse<IMUploadPhotoResponse>> uploadCallback = new UploadCallback<VchatResponse<IMUploadPhotoResponse>>() {
            @Override
            public void onResponse(Call<VchatResponse<IMUploadPhotoResponse>> call, Response<VchatResponse<IMUploadPhotoResponse>> response) {
                // No body, a body whose isOk check fails, or null data all count as failure, and
                // the view then gets null instead of data.
                if (response.body() == null || !response.body().isOk() || response.body().getData() == null) {
                    if (view != null) {
                        view.onPhotoUploaded(false, isOriginal, getMessage(), null);
                    }
                } else {
                    if (view != null) {
                        view.onPhotoUploaded(true, isOriginal, getMessage(), response.body().getData());
                    }
                }
                setMessage(null);
            }

            @Override
            public void onFailure(Call<VchatResponse<IMUploadPhotoResponse>> call, Throwable t) {
                if(view != null) {
                    view.onPhotoUploaded(false, isOriginal, getMessage(), null);
                }
                setMessage(null);
            }
        };
        // Set before enqueue so the message is in place before any handler can run.
        uploadCallback.setMessage(message);
        // The whole file goes as one request body, with its length in bytes passed alongside.
        getApi().uploadImageBlock(flowId, 0, file.length(), 1, body).enqueue(uploadCallback);
        return true;
    }

    public ImUploadApi getApi() {
        if (api == null) {
            api = ServiceLocator.instance.createDefaultService(ImUploadApi.class);
        }
        return api;
    }

    /**
     * Handlers check view for null, so results arriving after this are dropped, though the message
     * is still cleared.
     */
    public void detachView() {
        this.view = null;
    }
}
