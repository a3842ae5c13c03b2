/*
 * Carries a user's display fields, all as nullable strings, in a Java-serializable data class.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 * Only avatar, name and userId have no default, so callers must pass them, even if null.
 */
data class WindowUser(
    val age: String? = null,
    val avatar: String?,
    val masterApprenticeTag: String? = null,
    val name: String?,
    val sex: String? = null,
    val tag: String? = null,
    val userId: String?,
    val userType: String? = null
) : Serializable
