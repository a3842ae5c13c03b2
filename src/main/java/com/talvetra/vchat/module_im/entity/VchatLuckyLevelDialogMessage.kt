/*
 * Holds the content of the lucky-level dialog: rich-text title, subtitle and description lists, a
 * background string and a button list, all nullable. It is Serializable, and equals and hashCode
 * use the same five properties, so equal instances hash alike.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

data class VchatLuckyLevelDialogMessage(
    val title: List<RichTextMessage>?,
    val subTitle: List<RichTextMessage>?,
    val desc: List<RichTextMessage>?,
    val background: String?,
    val buttons: List<VchatLuckyLevelDialogButton>?
) : Serializable {

    override fun toString(): String {
        return "VchatLuckyLevelDialogMessage(title=$title, subTitle=$subTitle, desc=$desc, background=$background, buttons=$buttons)"
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        // Each property is folded in declaration order with multiplier 31, and null counts as 0;
        // with only title hashing to 5, the result goes 5, 155, 4805, 148955, 4617605. Int
        // overflow wraps silently.
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        result = 31 * result + (buttons?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VchatLuckyLevelDialogMessage) return false

        // Kotlin != calls List.equals, which compares element by element, so item order in the
        // lists matters.
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (desc != other.desc) return false
        if (background != other.background) return false
        if (buttons != other.buttons) return false

        return true
    }
}
