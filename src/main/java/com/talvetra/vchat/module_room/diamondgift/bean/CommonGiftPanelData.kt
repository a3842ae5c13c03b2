/*
 * Groups the coin, diamond and package gift lists shown in one gift panel; any list may be null.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import com.talvetra.vchat.module_room.api.response.RoomGiftResponse
import java.io.Serializable

data class CommonGiftPanelData(
    val coinGiftDataList: List<RoomGiftResponse.Gift>?,
    val diamondDataList: List<GiftPanelCustom>?,
    val packageGiftDataList: List<GiftPanelPackage>?
): Serializable
