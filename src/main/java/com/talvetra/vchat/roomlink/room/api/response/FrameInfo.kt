/*
 * Serializable frame entry; only id and sort are non-null integers.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class FrameInfo(
    val id:Int,
    val name:String?,
    val sort: Int,
    val type:String?,
    val url:String?,
):Serializable
