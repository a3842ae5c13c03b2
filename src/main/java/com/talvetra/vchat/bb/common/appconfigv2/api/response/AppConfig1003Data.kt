/*
 * Serializable config payload holding one goTo string, empty by default.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1003Data(
    val goTo: String = "",
) : Serializable
