/*
 * Holds one rich-text segment with its text styling, url, size in dp, shape and goto action, and
 * turns the dp width and height into pixels on first read, then caches them per instance.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.DeviceInfo
import java.io.Serializable

data class RichTextMessage(
        val type: Int,
        val text: String?,
        val color: String?,
        val font: String?,
        val size: Int,
        val url: String?,
        val width: Int,
        val height: Int,
        val shape: Int,
        @SerializedName("goto") val gotoAction: String?,
        val textBold: Boolean = false
) : Serializable {
    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore it; -1 means
     * not yet computed.
     */
    private var realWidthCache = -1
    val realWidth: Int
        get() {
            // Any value of 0 or less triggers a new conversion, so a width of 0 is converted again
            // on every read.
            if (realWidthCache <= 0) {
                realWidthCache = DeviceInfo.dpToPx(width.toFloat())
            }
            return realWidthCache
        }

    private var realHeightCache = -1
    val realHeight: Int
        get() {
            if (realHeightCache <= 0) {
                realHeightCache = DeviceInfo.dpToPx(height.toFloat())
            }
            return realHeightCache
        }

    // Prints the cached sizes as they are, without computing them
    override fun toString(): String {
        return "RichTextMessage(type=$type, text=$text, color=$color, font=$font, size=$size, url=$url, " +
                "width=$width, height=$height, shape=$shape, gotoAction=$gotoAction, textBold=$textBold, " +
                "realWidth=$realWidthCache, realHeight=$realHeightCache)"
    }
}
