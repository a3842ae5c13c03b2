/*
 * Auction phases, each paired with a lowercase string in a mutable value.
 */
package com.talvetra.vchat.module_room.entity

enum class AuctionStatus(var value: String) {
    CONFIG("config"),
    AUCTION("auction"),
    UPGRADE("upgrade"),
    FINISH("finish"),
    READY("ready")
}
