/*
 * Data model for one member entry in a room match search result. Gson maps the JSON keys play,
 * range, tag and sign onto properties with other names, and the class is Serializable. Only
 * itemType is mutable; every other field is a nullable read-only String.
 */
package com.talvetra.vchat.match.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索到的 房间 成员信息
 */
data class NewMatchRoomMemberInfo(
    var itemType: Int = 0,
    val userId: String? = null, // 用户id
    val avatar: String? = null, // 头像
    val name: String? = null, // 昵称
    val birthday: String? = null,
    val sex: String? = null, // 性别
    val city: String? = null,
    @SerializedName("play") val inRoomTag: String? = null, // 在房间内标签
    @SerializedName("range") val distance: String? = null, // 和我的距离
    @SerializedName("tag") val interestTag: String? = null, // 个人标签
    @SerializedName("sign") val desc: String? = null, // 个性签名
    val goto: String? = null // 跳转目标
) : Serializable {
    /**
     * Builds the same text as the default data class toString, listing every constructor property
     * in declaration order.
     */
    override fun toString(): String {
        return "NewMatchRoomMemberInfo(itemType=$itemType, userId=$userId, avatar=$avatar, name=$name, birthday=$birthday, sex=$sex, city=$city, inRoomTag=$inRoomTag, distance=$distance, interestTag=$interestTag, desc=$desc, goto=$goto)"
    }
}
