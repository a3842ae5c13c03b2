/*
 * Serializable config payload; canUseNewLogin is true when constructed without it.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1004Data(
    val canUseNewLogin: Boolean = true
) : Serializable
