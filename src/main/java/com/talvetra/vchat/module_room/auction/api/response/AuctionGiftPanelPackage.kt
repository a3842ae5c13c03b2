package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

/**
 * A backpack ("package") gift of the auction gift panel. Nothing reads its fields yet, so it keeps
 * none; Gson skips the keys it has no field for.
 */
class AuctionGiftPanelPackage : Serializable
