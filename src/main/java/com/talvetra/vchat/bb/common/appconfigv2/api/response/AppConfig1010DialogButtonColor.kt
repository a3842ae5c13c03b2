/*
 * Serializable pair of nullable point and value strings, used as one entry in
 * AppConfig1010DialogButton.colours.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1010DialogButtonColor(
    val point : String?,
    val value : String?
) : Serializable
