package com.talvetra.vchat.module_room_template_auction.auction

import com.talvetra.vchat.roomlink.room.entity.RoomMessage

/**
 * The v1 auction panel's clicks, handed on by `module_room.ui.AuctionMicEventForwarder` to the
 * room's grid mic listener (seat, refresh, message) or to the user card (user ids).
 */
interface AuctionClickEvent {
    /** The apply button in apply mode 1. */
    fun onApplyButtonClick()

    /** A pending application resent once the user is on the mic. */
    fun onApplyClick()

    /** A corner entry tapped while the user has joined the auction. */
    fun onAuctionEntryClick()

    fun onCornerIconClick()

    fun onBoardClick()

    /** The winner's custom relation button. */
    fun onCustomClick()

    /** The bid icon of a user with auction permission. */
    fun onAuctionClick()

    /** The apply button in auction state 1: asks for confirmation. */
    fun handleClick()

    /**
     * userId may be null here and in the next two methods; the implementer decides what a tap with
     * no id does.
     */
    fun onItemClick(userId: String?)

    fun onClick(userId: String?)

    fun onAvatarClick(userId: String?)

    /**
     * message may be null.
     */
    fun onRoomMessage(message: RoomMessage?)
}
