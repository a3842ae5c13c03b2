package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description:        用户信息
 */

data class NewUserProfileInfo(
    val age: Int, //      年龄
    var avatar: String?, //      头像
    @SerializedName("avatarframe")
    val avatarFrame: List<String>?, //    头像框
    @SerializedName("avatarframeid")
    var avatarFrameId: String?, //    头像框id
    val badge: List<NewUserProfileBadge>?,
    val birthday: String?, //      生日
    val charm: NewUserProfileCharm?, //      魅力等级
    val city: NewUserProfileCity?, //      城市数据
    val constellation: String?, //      所属星座
    val currentCity: String?,
    @SerializedName("decorator_id")
    val decoratorId: Int,
    var decorators: List<String>?, //    荣耀图鉴
    val goto: String?,    //个人资料跳转链接
    @SerializedName("like_manager")
    val likeManager: Int, //      是否喜欢该麦浪用户
    val logoff: Int, //      是否禁用
    @SerializedName("micwave")
    val micWave: NewUserProfileMicWave?, //    麦浪
    var name: String?, //      昵称
    val offical: Int,
    val photos: List<String>?,
    @SerializedName("ps_name")
    var psName: String?, //      备注名称
    @SerializedName("regtime")
    val regTime: Int,
    var relation: String?, //      当前关系
    val role: String?, //      用户角色
    val sex: String?, //      性别
    var sign: String?, //      个性签名
    @SerializedName("userid")
    val userId: String?,
    val wealth: NewUserProfileWealth?, //      财富资质
    val star: NewUserProfileWealth?,
    @SerializedName("goto_chat_single")
    val chatGo: String?,
    @SerializedName("is_spam")
    val isSpam: Int     //是否是小号
): Serializable
