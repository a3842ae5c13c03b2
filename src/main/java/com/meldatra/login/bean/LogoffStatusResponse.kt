/*
 * Carries one required integer flag, hasLogoff, which has no default value.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class LogoffStatusResponse(
    val hasLogoff: Int
): Serializable
