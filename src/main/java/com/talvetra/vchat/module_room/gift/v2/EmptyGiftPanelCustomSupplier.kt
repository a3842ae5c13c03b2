/*
 * Singleton function object that supplies no custom gift panels.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom

object EmptyGiftPanelCustomSupplier : () -> List<GiftPanelCustom?> {
    override fun invoke(): List<GiftPanelCustom?> {
        // Builds a new list on every call, so one caller's changes never reach another's result.
        return ArrayList()
    }
}
