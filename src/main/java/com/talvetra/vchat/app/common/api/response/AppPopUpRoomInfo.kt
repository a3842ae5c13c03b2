/*
 * Holds one pop-up room entry parsed from a JSON response. Gson fills the properties, and
 * @SerializedName maps snake_case keys such as "member_num" and "pop_room_type" onto camelCase
 * names. The class implements Serializable, so Java serialization writes the whole object,
 * including nested SonicInfo, MedalIconBean and NewUserProfileSonic values; writing fails if a
 * non-null nested value's class is not Serializable.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.MedalIconBean
import com.talvetra.vchat.bb.common.entity.SonicInfo
import java.io.Serializable

/**
 * type, memberNum and popRoomType are primitive Ints, so a missing key leaves them 0; every other
 * property is nullable.
 */
data class AppPopUpRoomInfo(
        val type: Int,
        @SerializedName("type_name") val typeName: String?,
        @SerializedName("userid") val userId: String?,
        val avatar: String?,
        val name: String?,
        val sex: String?,
        @SerializedName("roomid") val roomId: String?,
        @SerializedName("sub_description") val subDescription: String?,
        @SerializedName("member_num") val memberNum: Int,
        @SerializedName("member_avatars") val memberAvatars: MutableList<String>?,
        val goto: String?,
        @SerializedName("button_text") val buttonText: String?,
        @SerializedName("pop_room_type") val popRoomType: Int,
        @SerializedName("background") val background: String?,
        @SerializedName("relation_name") val relationName: String?,
        @SerializedName("roomMod") val roomMod: String?,
        val sign: String?,
        val age: String?,
        val therapistIcon: String?,
        val gameName: String?,
        val gameIcon: String?,
        val gameBg1: String?,
        val gameBg2: String?,
        val therapistSonic: SonicInfo?,
        val medalIcon: MedalIconBean?,
        val therapistApplySonic: NewUserProfileSonic?
) : Serializable
