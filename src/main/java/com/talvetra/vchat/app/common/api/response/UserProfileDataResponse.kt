/*
 * Carries a user id, a registration time and a nullable list of profile data cards.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class UserProfileDataResponse(
    val userid: String?,
    val regtime: String?,
    val datacard: List<UserProfileDataCard>?
) : Serializable
