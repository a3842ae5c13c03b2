/*
 * Serializable holder for an auction relation continue-time message: title and relation details as
 * strings, a rich-text footer, left and right user records and one button record, all nullable val
 * properties.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

data class VchatAuctionRelationContinueTime(
        val title: String?,
        val relationName: String?,
        val relationLevel: String?,
        val relationWorth: String?,
        val relationTime: String?,
        val bottomText: MutableList<RichTextMessage>?,
        val leftUser: VchatAuctionRelationContinueTimeUserInfo?,
        val rightUser: VchatAuctionRelationContinueTimeUserInfo?,
        val button: VchatAuctionRelationContinueTimeButtonInfo?
):Serializable
