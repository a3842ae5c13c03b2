/*
 * Ignores its index and always marks the panel's apply button applied and deselected.
 */
package com.talvetra.vchat.module_room.ui

class RightCornerCallback12(private val panelView: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(index: Int) {
        panelView.applyButton?.text="已申请"
        panelView.applyButton?.isSelected = false
    }
}
