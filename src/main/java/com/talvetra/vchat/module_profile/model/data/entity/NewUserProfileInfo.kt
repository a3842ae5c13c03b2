/*
 * Holds one user's profile as Gson builds it from JSON, with each @SerializedName mapping a
 * lowercase or snake_case key such as "userid" or "goto_chat_single" to a camelCase property,
 * while properties without one use their own name as the key. Nested entities fill the badge,
 * wealth, city and label fields.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * The var properties can be changed after parsing; the val ones cannot. Java serialization of an
 * instance fails if any non-null nested value is not Serializable.
 */
data class NewUserProfileInfo(
    val age: Int,
    var avatar: String?,
    var vipAvatar: Boolean?,
    @SerializedName("avatarframe")
    val avatarFrame: List<String>?,
    @SerializedName("avatarframeid")
    var avatarFrameId: String?,
    val badge: List<NewUserProfileBadge>?,
    val birthday: String?,
    val charm: NewUserProfileWealth?,
    val city: NewUserProfileCity?,
    val constellation: String?,
    val currentCity: String?,
    @SerializedName("decorator_id")
    val decoratorId: Int,
    var decorators: List<String>?,
    val goto: String?,
    @SerializedName("like_manager")
    val likeManager: Int,
    val logoff: Int,
    @SerializedName("micwave")
    val micWave: NewUserProfileMicWave?,
    var name: String?,
    val offical: Int,
    val photos: List<String>?,
    @SerializedName("ps_name")
    var psName: String?,
    @SerializedName("regtime")
    val regTime: Int,
    var relation: String?,
    val role: String?,
    val sex: String?,
    var sign: String?,
    var vipAccount: String?,
    @SerializedName("userid")
    val userId: String?,
    val wealth: NewUserProfileWealth?,
    val vipIcon: VipIconBean?,
    val lordLabel: BaseProfileNoCompanionResponse.RichFamilyInfo?,
    @SerializedName("goto_chat_single")
    val chatGo: String?,
    @SerializedName("is_spam")
    val isSpam: Int,
    var studentTeacherLabel: NewUserProfileWealth?,
    var welcomeStatus: Int,
    var welcomeRelation: Int,
    var colorfulName: BaseProfileNoCompanionResponse.UserColorfulNameInfo?
) : Serializable
