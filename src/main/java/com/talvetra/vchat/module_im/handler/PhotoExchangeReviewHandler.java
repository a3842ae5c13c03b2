/*
 * Applies type-224 photo exchange review results. It checks the review payload, parses the
 * embedded picture message JSON, and passes the recipient, sent message id, approval flag and
 * expiry time to PhotoExchangeManager.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeMessage;
import com.talvetra.vchat.module_im.photoexchange.PhotoExchangeManager;

/**
 * 图片交换审核结果通知
 */
public class PhotoExchangeReviewHandler implements MessageHandler {

    private static final PhotoExchangeReviewHandler INSTANCE = new PhotoExchangeReviewHandler();

    private PhotoExchangeReviewHandler() {
    }

    public static PhotoExchangeReviewHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        VLog.info("photoExchange", "审核结果收到消息：" + message.getBody());
        // Handling stops when there is no review payload or its recipient is empty.
        if (message.getPhotoExchangeReviewMessage() == null
                || TextUtils.isEmpty(message.getPhotoExchangeReviewMessage().getTo())) {
            return;
        }

        // picImMsg is itself a JSON string; a null parse result or an empty sendMessageId ends
        // handling without informing the manager.
        VchatPhotoExchangeMessage imageInfo = GsonUtils.fromJson(message.getPhotoExchangeReviewMessage().getPicImMsg(), VchatPhotoExchangeMessage.class);
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getSendMessageId())) {
            return;
        }
        // Approval means status 0; any other status, e.g. 1, is passed as false.
        PhotoExchangeManager.INSTANCE.handleExchangeResult(
                message.getPhotoExchangeReviewMessage().getTo(),
                imageInfo.getSendMessageId(),
                message.getPhotoExchangeReviewMessage().getStatus() == 0,
                message.getPhotoExchangeReviewMessage().getInteractiveExpireTime());
    }


    @Override
    public int getType() {
        return 224;
    }
}
