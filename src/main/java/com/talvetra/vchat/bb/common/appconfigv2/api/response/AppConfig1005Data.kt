/*
 * Serializable config payload; version and url must both be passed, either may be null.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1005Data(
    val version: String?,
    val url: String?
) : Serializable
