/*
 * Serializable user record with id, avatar, name and a Mobile value; the three annotations repeat
 * the property names as the JSON keys.
 */
package com.meldatra.login.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserForUnlockAccount(
    @SerializedName("userid")
    var userid: String?,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("name")
    var name: String?,
    var mobile: Mobile?,
) : Serializable
