/*
 * Serializable pair of nullable flags without defaults, so callers pass both.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1020Data(
    val likeMatchEnable: Boolean?,
    val soulMatchEnable: Boolean?
): Serializable
