/*
 * User profile whose read-only properties are all nullable.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class User(val age: String?,
                val avatar: String?,
                val name: String?,
                val sex: String?,
                val userid: String?,
                @SerializedName("avatarframe") val decorators: List<String>?) : Serializable
