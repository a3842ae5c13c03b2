/*
 * A serializable online-member record. Only inRoom is a non-null Boolean; both goto strings and
 * the room mode fields may be null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class MemberOnlineInfo(
        var extra:ExtraInfo?,
        var userid: String?,
        var name: String?,
        var avatar: String?,
        var goto: String?,
        val inRoom: Boolean,
        val goto2: String?,
        val roomMode: String?,
        val roomModeDesc: String?
 ): Serializable
