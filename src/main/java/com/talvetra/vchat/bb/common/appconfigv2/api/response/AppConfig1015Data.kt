/*
 * Serializable holder for a nullable allowChat flag; true applies only when the constructor omits
 * it, so callers must still handle null.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1015Data (
    val allowChat : Boolean ?= true
) : Serializable
