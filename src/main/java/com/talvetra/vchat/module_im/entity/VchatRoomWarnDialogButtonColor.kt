/*
 * Serializable pair of nullable strings, one entry in a button's colours list.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatRoomWarnDialogButtonColor(
    val point: String?,
    val value: String?
):Serializable
