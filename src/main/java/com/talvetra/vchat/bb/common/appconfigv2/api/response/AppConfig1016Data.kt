/*
 * Serializable holder for a nullable showImTools flag and role string; defaults apply only to
 * omitted constructor arguments, so null can still occur.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1016Data (
    val showImTools : Boolean ?= false,
    val role : String ?= ""
) : Serializable
