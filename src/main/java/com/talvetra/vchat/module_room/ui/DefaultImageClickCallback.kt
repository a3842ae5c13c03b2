/*
 * Updates the panel's apply button label and selected state from an index.
 */
package com.talvetra.vchat.module_room.ui

class DefaultImageClickCallback(private val panelView: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Only 0 selects the button; any other value, negatives too, deselects it.
        if (index == 0) {
            panelView.applyButton?.text="申请"
            panelView.applyButton?.isSelected = true
        } else {
            panelView.applyButton?.text="已申请"
            panelView.applyButton?.isSelected = false
        }
    }
}
