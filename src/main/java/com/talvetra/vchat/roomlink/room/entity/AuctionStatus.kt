/*
 * Auction stages, each carrying the lowercase string used for it.
 */
package com.talvetra.vchat.roomlink.room.entity

enum class AuctionStatus(var `value`: String) {

    CONFIG("config"),
    AUCTION("auction"),
    UPGRADE("upgrade"),
    FINISH("finish"),
    READY("ready");
}
