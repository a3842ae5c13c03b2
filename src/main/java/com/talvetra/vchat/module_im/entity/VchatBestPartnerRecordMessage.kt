/*
 * Serializable record message pairing a left and a right user, each with an optional button, plus
 * a rank, a type and rich-text description lines.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

data class VchatBestPartnerRecordMessage(
        val title: String?,
        val background: String?,
        val rank: Int,
        val leftUser: VchatBestPartnerRecordUser?,
        val rightUser: VchatBestPartnerRecordUser?,
        val worth: String?,
        val desc: List<RichTextMessage>?,
        val leftButton: VchatBestPartnerRecordButton?,
        val rightButton: VchatBestPartnerRecordButton?,
        val type: Int
) : Serializable {

    /**
     * Mirrors title, so it is null whenever title is.
     */
    val sessionText: String?
        get() = title

}
