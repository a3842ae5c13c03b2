/*
 * Records recommendation analytics for the message list and the IM detail card through
 * EventTracker.recordEvent. Each method maps its string arguments onto fixed keys, and the
 * list-show event sends an empty map.
 */
package com.talvetra.vchat.satistics.log

@Suppress("unused")
object RecommendLog2 {
    fun recommendCardShow(targetId: String, type: String) {
        // The targetId argument is recorded under the key target_uid.
        EventTracker.recordEvent(
            "msg_msglist_imdetail_recommendcard_show", mapOf(
                "target_uid" to targetId,
                "type" to type
            )
        )
    }

    fun recommendCardClick(targetId: String, type: String) {
        EventTracker.recordEvent(
            "msg_msglist_imdetail_recommendcard_click", mapOf(
                "target_uid" to targetId,
                "type" to type
            )
        )
    }

    fun recommendListShow() {
        EventTracker.recordEvent(
            "msg_msglist_recommend_show", mapOf()
        )
    }

    /**
     * Only the avatar click sends innersource, and the matching show event below omits it. All
     * four values are strings and are recorded as given.
     */
    fun recommendAvatarClick(target_uid: String, type: String, type_reason: String, innersource: String) {
        EventTracker.recordEvent(
            "msg_msglist_recommend_user_avatar_click", mapOf(
                "target_uid" to target_uid,
                "type" to type,
                "type_reason" to type_reason,
                "innersource" to innersource
            )
        )
    }

    fun recommendAvatarShow(target_uid: String, type: String, type_reason: String) {
        EventTracker.recordEvent(
            "msg_msglist_recommend_user_avatar_show", mapOf(
                "target_uid" to target_uid,
                "type" to type,
                "type_reason" to type_reason
            )
        )
    }
}
