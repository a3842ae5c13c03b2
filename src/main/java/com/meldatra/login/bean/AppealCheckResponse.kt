/*
 * Wraps one required integer, canbecertify, which has no default value.
 */
package com.meldatra.login.bean

data class AppealCheckResponse(
    val canbecertify: Int
)
