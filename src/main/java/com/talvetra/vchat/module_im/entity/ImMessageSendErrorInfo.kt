/*
 * Serializable error payload with nullable title, desc, source and type strings and an optional
 * mutable list of buttons.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class ImMessageSendErrorInfo(
    val title: String?,
    val desc: String?,
    val source: String?,
    val type: String?,
    val buttons: MutableList<ImMessageSendErrorButtonInfo>?,
) : Serializable
