/*
 * Records chat interactive-tool analytics, such as photo exchange, review results, replies and
 * sends, through EventTracker.recordEvent. Each method builds one attribute map from its
 * arguments. The first three methods accept nullable arguments and fill in defaults, so an event
 * is always recorded. sendMessage takes non-null values and forwards them as given.
 */
package com.talvetra.vchat.satistics.log

@Suppress("unused")
object InteractiveToolsLog {
    //交换照片发送：
    fun exchangePhotoSend(
        uid: String?,
        targetUid: String?,
        type: Int?,
        imkey: String?
    ) {
        // A null id or key becomes an empty string and a null type becomes 1, so a call with type
        // null is recorded the same as one with type 1.
        EventTracker.recordEvent(
            "chat_interactive_tools_exchange_photo_send", mapOf(
                "uid" to (uid ?: ""),
                "target_uid" to (targetUid ?: ""),
                "type" to (type ?: 1),
                "im_key" to (imkey ?: "")
            )
        )
    }

    //验证审核结果
    fun verifyResult(
        uid: String?,
        targetUid: String?,
        type: Int?,
        imkey: String?,
        reviewResult: Int?
    ) {
        // A null reviewResult is also recorded as 1, so the tracker cannot tell a missing result
        // from result 1.
        EventTracker.recordEvent(
            "chat_interactive_tools_verify_result", mapOf(
                "uid" to (uid ?: ""),
                "target_uid" to (targetUid ?: ""),
                "type" to (type ?: 1),
                "im_key" to (imkey ?: ""),
                "review_result" to (reviewResult ?: 1)
            )
        )
    }

    //聊天互动道具回应：
    fun replySend(
        uid: String?,
        targetUid: String?,
        type: Int?,
        imkey: String?
    ) {
        EventTracker.recordEvent(
            "chat_interactive_tools_reply", mapOf(
                "uid" to (uid ?: ""),
                "target_uid" to (targetUid ?: ""),
                "type" to (type ?: 1),
                "im_key" to (imkey ?: "")
            )
        )
    }

    /**
     * 点击道具或填写内容、并点击发送 的统计事件
     */
    fun sendMessage(
        pageType: Int,
        innersource: Int,
        type: Int,
        content: String,
        uid: String,
        target_uid: String
    ) {
        // No defaults apply here, and content is recorded as the user's raw text. The target_uid
        // parameter keeps the underscore name of its key.
        EventTracker.recordEvent(
            "chat_interactive_tools_send", mapOf(
                "page_type" to pageType,
                "innersource" to innersource,
                "type" to type,
                "content" to content,
                "uid" to uid,
                "target_uid" to target_uid
            )
        )
    }
}
