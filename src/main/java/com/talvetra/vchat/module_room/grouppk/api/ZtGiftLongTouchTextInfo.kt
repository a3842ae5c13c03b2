/*
 * Gson reads JSON keys title and content into longTouchTitle and longTouchContent, both defaulting
 * to null.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZtGiftLongTouchTextInfo(
        @SerializedName("title")
        var longTouchTitle: String? = null,
        @SerializedName("content")
        var longTouchContent: String? = null): Serializable
