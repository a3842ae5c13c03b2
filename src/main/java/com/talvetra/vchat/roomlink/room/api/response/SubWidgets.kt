/*
 * Serializable response wrapper holding one FrameInfo, which may be null.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class SubWidgets(
    val frame: FrameInfo?
) :Serializable
