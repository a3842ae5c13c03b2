/*
 * Ignores its Int argument and always sets the apply button to the applied label, deselected.
 */
package com.talvetra.vchat.module_room.ui

class TotalInitCallback (private val panelView: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(manager: Int) {
        panelView.applyButton?.text="已申请"
        panelView.applyButton?.isSelected = false
    }
}
