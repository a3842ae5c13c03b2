/*
 * Describes a game invitation for display: icon, title, description, inviter name, background
 * image, countdown and session text. Equality, hashing and toString cover all seven fields in the
 * same order.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON keys name and background into userName and backgroundUrl.
 */
data class GameInviteBean(
    val icon: String? = null,//icon
    var title: String? = null,//名称
    var desc: String? = null,//描述
    @SerializedName("name")
    var userName: String? = null,//用户名称
    @SerializedName("background")
    var backgroundUrl: String? = null,//背景图
    var countDown: Int = 0,//超时时间
    var sessionText: String? = null
) : java.io.Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameInviteBean) return false

        if (icon != other.icon) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (userName != other.userName) return false
        if (backgroundUrl != other.backgroundUrl) return false
        // Each field is compared with ==, so strings compare by content and a null matches only
        // another null.
        if (countDown != other.countDown) return false
        if (sessionText != other.sessionText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (backgroundUrl?.hashCode() ?: 0)
        // countDown is an Int, so its hash is its own value; nullable strings add 0 when null.
        result = 31 * result + countDown.hashCode()
        result = 31 * result + (sessionText?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "GameInviteBean(icon=$icon, title=$title, desc=$desc, userName=$userName, backgroundUrl=$backgroundUrl, countDown=$countDown, sessionText=$sessionText)"
    }


}
