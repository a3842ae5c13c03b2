/*
 * Serializable data for one dialog button; every field except the Int countdown may be null,
 * including the list of colour entries.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatRoomWarnDialogButton(
    val name: String?,
    val `goto`: String?,
    val edgeColor: String?,
    val colours: List<VchatRoomWarnDialogButtonColor>?,
    val countdown: Int
):Serializable
