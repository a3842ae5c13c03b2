package com.talvetra.vchat.module_room.ui

/**
 * Index 0 shows the selectable apply label; any other index, negative included, marks it as
 * already applied and unselected.
 */
class DefaultImageClickCallback(private val panelView: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index == 0) {
            AuctionPanelView.getRightTextOf(panelView)?.text="申请"
            AuctionPanelView.getRightTextOf(panelView)?.isSelected = true
        } else {
            AuctionPanelView.getRightTextOf(panelView)?.text="已申请"
            AuctionPanelView.getRightTextOf(panelView)?.isSelected = false
        }
    }
}
