/*
 * Carries a login result: token maps to the JSON key access_token, session and uid are required
 * strings, and universe and profile may be null.
 */
package com.meldatra.login.bean

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.api.response.LoginProfile

data class OneKeyAuthLoginResponse(
    val universe: UniverseInfo?,
    @SerializedName("access_token")
    val token: String,
    val session: String,
    val uid: String,
    val profile: LoginProfile?
)
