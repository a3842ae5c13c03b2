/*
 * Describes one profile card with nullable display fields; Gson maps the JSON key goto to
 * gotoAction.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserProfileDataCard(

    val title: String?,
    val subtitle: String?,
    val icon: String?,
    val background: String?,
    val type: String?,
    val fontsize: String?,
    @SerializedName("goto") val gotoAction: String?
) : Serializable
