/*
 * Holds wealth display data; icon alone is var, so it can be reassigned after construction.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileWealth(
    var icon: String?,
    val name: String?,
    val goto: String?
) : Serializable
