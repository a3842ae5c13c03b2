/*
 * Applies server review results and peer receipts to photo-exchange chat messages held in
 * VchatMessageCache. Each path finds the message by session and message id and changes the status
 * of its nested exchange object. It then re-serializes that object into the message text, writes
 * the message through both updateCacheMessage and updateMessage, and posts a PhotoExchangeEvent.
 * Statuses set here are 1 for a failed review, 2 for an approved initiating photo and 3 for a
 * finished exchange. An approved reply also marks the message named by its replyProxyMessageId
 * finished, after a 200 ms delay on the main thread.
 */
package com.talvetra.vchat.module_im.photoexchange

import android.text.TextUtils
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeMessage
import com.talvetra.vchat.satistics.log.InteractiveToolsLog
import com.meldatra.login.api.AccountHelper

object PhotoExchangeManager {

    var sessionId: String? = null
    var messageId: String? = null

    /**
     * 处理审核结果
     * @param fromSecret 审核结果对应消息的id
     * @param result 审核结果 true 为失败 false 为成功
     * @param expireTime 大于 0 时更新互动过期时间
     */
    fun handleExchangeResult(sessionId: String?, fromSecret: String?, result: Boolean, expireTime: Long?) {
        if (sessionId == null) return
        if (fromSecret == null) return
        // A missing id, cached message or nested exchange object ends processing with no update
        // and no event.
        val message = VchatMessageCache.getInstance().getMessage(sessionId, fromSecret) ?: return
        if (message.photoExchangeServerMessage == null) {
            return
        }
        val exchangeMessage = message.photoExchangeServerMessage.photoExchangeMessage ?: return
        // A null or non-positive expireTime leaves the existing expiry untouched.
        if (expireTime != null && expireTime > 0) {
            message.photoExchangeServerMessage.interactiveExpireTime = expireTime
        }
        if (result) {
            // 审核失败
            exchangeMessage.status = 1
            message.photoExchangeServerMessage.photoExchangeMessage = exchangeMessage
            // Text is rebuilt from the object so the stored JSON carries the new status.
            message.text = GsonUtils.toJson(message.photoExchangeServerMessage)
            VLog.info(
                "photoExchange",
                "审核失败 - $sessionId -- $fromSecret -- ${message.photoExchangeServerMessage}"
            )
            // The statistics id is fromSecret for an original exchange, or replyMessageId for a
            // reply; the third argument is 2 when isTake is 1 and otherwise 1, and the last is 2
            // for failure and 1 for success.
            if (exchangeMessage.replyMessageId.isNullOrEmpty()) {
                InteractiveToolsLog.verifyResult(
                    AccountHelper.getCurrentUserId(),
                    sessionId,
                    if (exchangeMessage.isTake == 1) 2 else 1,
                    fromSecret,
                    2
                )

            } else {
                InteractiveToolsLog.verifyResult(
                    AccountHelper.getCurrentUserId(),
                    sessionId,
                    if (exchangeMessage.isTake == 1) 2 else 1,
                    exchangeMessage.replyMessageId,
                    2
                )
            }
        } else {
            // An empty replyProxyMessageId means this is the initiating message, which only moves
            // to status 2; a reply moves straight to 3.
            if (exchangeMessage.replyProxyMessageId.isNullOrEmpty()) {
                // 发起方 - 审核成功
                exchangeMessage.status = 2
                message.photoExchangeServerMessage.photoExchangeMessage = exchangeMessage
                message.text = GsonUtils.toJson(message.photoExchangeServerMessage)
                VLog.info(
                    "photoExchange",
                    "发起交换审核成功 - $sessionId -- $fromSecret -- ${message.photoExchangeServerMessage}"
                )
                InteractiveToolsLog.verifyResult(
                    AccountHelper.getCurrentUserId(),
                    sessionId,
                    if (exchangeMessage.isTake == 1) 2 else 1,
                    fromSecret,
                    1
                )
            } else {
                // 接收方 - 审核成功
                exchangeMessage.status = 3
                message.photoExchangeServerMessage.photoExchangeMessage = exchangeMessage
                message.text = GsonUtils.toJson(message.photoExchangeServerMessage)
                VLog.info(
                    "photoExchange",
                    "交换审核成功 - $sessionId -- $fromSecret -- ${message.photoExchangeServerMessage}"
                )
                // Scheduled before the writes at the end of this method but run at least 200 ms
                // later on the main thread, marking the message named by replyProxyMessageId
                // finished as well.
                ThreadPool.postToMainDelayed({
                    finishExchangeDelayed(sessionId, exchangeMessage)
                }, 200)
                InteractiveToolsLog.verifyResult(
                    AccountHelper.getCurrentUserId(),
                    sessionId,
                    if (exchangeMessage.isTake == 1) 2 else 1,
                    exchangeMessage.replyMessageId,
                    1
                )
            }
        }
        // The cache entry and the updateMessage write get the same object before subscribers are
        // notified.
        VchatMessageCache.getInstance().updateCacheMessage(sessionId, message)
        VchatMessageCache.getInstance().updateMessage(message)
        EventBusUtil.postEvent(PhotoExchangeEvent(message))
    }


    /**
     * 延迟将对方的交换消息标记为交换成功
     */
    private fun finishExchangeDelayed(
        sessionId: String,
        exchangeMessage: VchatPhotoExchangeMessage
    ) {
        // A null replyProxyMessageId is passed on as an empty string rather than skipping the
        // call.
        markExchangeSuccess(sessionId, exchangeMessage.replyProxyMessageId ?: "")
    }


    /**
     * 交换图片成功
     */
    private fun markExchangeSuccess(sessionId: String, fromSecret: String) {
        // Sets status 3 without checking the current status, so a repeated call rewrites and
        // re-posts the same state.
        val message = VchatMessageCache.getInstance().getMessage(sessionId, fromSecret) ?: return
        if (message.photoExchangeServerMessage == null) return
        val exchangeMessage = message.photoExchangeServerMessage.photoExchangeMessage ?: return
        exchangeMessage.status = 3
        message.photoExchangeServerMessage.photoExchangeMessage = exchangeMessage
        message.text = GsonUtils.toJson(message.photoExchangeServerMessage)
        VchatMessageCache.getInstance().updateCacheMessage(sessionId, message)
        VchatMessageCache.getInstance().updateMessage(message)
        EventBusUtil.postEvent(PhotoExchangeEvent(message))
        VLog.info(
            "photoExchange",
            "交换成功 - $sessionId -- $fromSecret -- ${message.photoExchangeServerMessage}"
        )
    }

    /**
     * Only a received exchange with status 3 and a replyMessageId counts as a receipt; the sender
     * id serves as the session id, and the message named by replyMessageId in that session is
     * marked finished.
     */
    fun handleExchangeReply(vchatMessage: VchatMessage) {
        val serverMessage = vchatMessage.photoExchangeServerMessage ?: return
        val exchangeMessage = serverMessage.photoExchangeMessage ?: return
        if (exchangeMessage.status == 3 && !TextUtils.isEmpty(exchangeMessage.replyMessageId)) {
            // 收到了对方的交换图片回执
            VLog.info("photoExchange", "收到对方交换结果 -- $serverMessage")
            markExchangeSuccess(vchatMessage.from ?: "", exchangeMessage.replyMessageId ?: "")
        }
    }
}
