/*
 * Records masked-challenge analytics events through EventTracker.recordEvent. Show and click
 * events carry no attributes, and the end and receive events carry the two user ids. The object
 * holds no state.
 */
package com.talvetra.vchat.satistics.log

@Suppress("unused")
object MaskedChallengeLog {

    fun effectCardClick(
        sendUid: String,
        receiveUid: String,
        type: Int
    ) {
        // The class attribute is always 2, whatever the caller passes, so this effect-card event
        // is tagged with a fixed class.
        EventTracker.recordEvent(
            "uid_class_msg_effectcard_click", mapOf(
                "send_uid" to sendUid,
                "receive_uid" to receiveUid,
                "type" to type,
                "class" to 2
            )
        )
    }

    // 面具挑战赛埋点
    fun maskedChallengeEnd(
        uid: String,
        targetUid: String
    ) {
        EventTracker.recordEvent(
            "im_page_masked_challenge_end", mapOf(
                "uid" to uid,
                "target_uid" to targetUid
            )
        )
    }

    fun maskedChallengeShow() {
        EventTracker.recordEvent(
            "im_page_masked_challenge_show", mapOf()
        )
    }

    fun maskedChallengeClick() {
        EventTracker.recordEvent(
            "im_page_masked_challenge_click", mapOf()
        )
    }

    fun maskedChallengeReceiveClick(
        uid: String,
        targetUid: String
    ) {
        EventTracker.recordEvent(
            "im_page_masked_challenge_receive_click", mapOf(
                "uid" to uid,
                "target_uid" to targetUid
            )
        )
    }
}
