/*
 * Serializable button data of nullable strings plus an optional mutable colours list;
 * ImMessageSendErrorInfo holds these as its buttons.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class ImMessageSendErrorButtonInfo(
    val name: String?,
    val goto: String?,
    val source: String?,
    val type: String?,
    val colours: MutableList<ImMessageSendErrorButtonColor>?,
    val edgeColor: String?,
) : Serializable
