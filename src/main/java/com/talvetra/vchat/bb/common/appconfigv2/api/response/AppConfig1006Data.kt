/*
 * Serializable config payload; oneClickLoginPrivacy is nullable but defaults to true.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1006Data(
    val oneClickLoginPrivacy: Boolean? = true
) : Serializable
