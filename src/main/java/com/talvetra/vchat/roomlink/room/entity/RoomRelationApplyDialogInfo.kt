/*
 * Serializable dialog: title, image, rich text and button list.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson maps JSON key rich_text to richText; btns may be null.
 */
data class RoomRelationApplyDialogInfo(
        val title: String?,
        val img: String?,
        @field:SerializedName(value = "rich_text") val richText: List<RichTextMessage?>,
        val btns: List<RoomRelationApplyBtn?>?
) : Serializable
