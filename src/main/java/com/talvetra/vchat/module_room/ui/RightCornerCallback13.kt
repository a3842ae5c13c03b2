/*
 * Whatever seat index it receives, sets the apply button to the applied label, deselected.
 */
package com.talvetra.vchat.module_room.ui

class RightCornerCallback13(private val panelView: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(seatIndex: Int) {
        panelView.applyButton?.text="已申请"
        panelView.applyButton?.isSelected = false
    }
}
