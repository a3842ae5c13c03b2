package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 个人资料消息
 */
data class VchatProfileMessage(
    val userid: String?,
    val age: Int,
    val sex: String?,
    val name: String?,
    val avatar: String?,
    val sign: String?,
    val logoff: Int,
    val offical: Int,
    @SerializedName("like_manager")
    val likeManager: Int,
    val decorators: List<String>?,
    @SerializedName("decorator_id")
    val decoratorId: Int,
    val birthday: String?,
    val constellation: String?,
    val city: City?,
    @SerializedName("goto")
    val gotoAction: String?,
    val sonic: SonicInfo?
) : Serializable
