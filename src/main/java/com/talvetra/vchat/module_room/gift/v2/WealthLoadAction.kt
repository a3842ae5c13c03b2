/*
 * A no-argument action that forwards each call to the panel's callLoadWealth.
 */
package com.talvetra.vchat.module_room.gift.v2

class WealthLoadAction(
    private val panel: RoomGiftPanelWindowV2,
) : () -> Unit {
    override fun invoke() {
        panel.callLoadWealth()
    }
}
