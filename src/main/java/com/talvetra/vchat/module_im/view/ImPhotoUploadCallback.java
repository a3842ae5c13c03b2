/*
 * Callback that a photo upload reports back to, passing a boolean outcome flag, the message the
 * photo belongs to and the upload response.
 */
package com.talvetra.vchat.module_im.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.module_im.api.response.ChatImUploadPhotoResponse;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

/**
 * 功能描述：图片上传回调
 */
public interface ImPhotoUploadCallback extends BaseView {
    void onPhotoUploaded(boolean b, VchatUIMessage message, ChatImUploadPhotoResponse responseBean);
}
