/*
 * Serializable pair of nullable strings, point and value, listed in a button's colours.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class ImMessageSendErrorButtonColor(
    val point: String?,
    val value: String?,
) : Serializable
