/*
 * Holds one member entry for a marry date room: user id, mic number, profile fields, decorations,
 * mic wave, a value and a mic bean. Every field is mutable and defaults to null or zero.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import java.io.Serializable

data class MarryDateMember(
    var userId: String? = null,
    var micNum: Int = 0,
    var name: String? = null,
    var avatar: String? = null,
    var sex: String? = null,
    @SerializedName("avatarframe")
    var decorators: MutableList<String>? = null,
    var micwave: BaseProfileNoCompanionResponse.MicWave? = null,
    var value: Long = 0,
    var mic: RoomMicBean? = null
) : Serializable
