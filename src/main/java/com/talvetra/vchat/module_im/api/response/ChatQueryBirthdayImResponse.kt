package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 生日红包IM
 */
data class ChatQueryBirthdayImResponse(
        /**
         * 昵称
         */
        val name: String?,
        /**
         * 头像
         */
        val avatar: String?,
        /**
         * 生日
         */
        val birthday: String?,
        /**
         * 头像框列表
         */
        @SerializedName("avatarframe")
        val avatarFrame: List<String>?,
        /**
         * 背景图
         */
        val backgroundUrl:String?,
        /**
         * 按钮跳转
         */
        val buttonGotoUrl:String?
) :Serializable{

}
