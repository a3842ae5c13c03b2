/*
 * Serializable holder for one nullable Int that defaults to zero.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1019Data(
    val fateLoveLimitConfig: Int? = 0
) : Serializable
