package com.talvetra.vchat.module_room.ui

/**
 * The index is ignored; the right text always becomes the applied, unselected state.
 */
class RightCornerCallback7(private val panelView: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(index: Int) {
        AuctionPanelView.getRightTextOf(panelView)?.text="已申请"
        AuctionPanelView.getRightTextOf(panelView)?.isSelected = false
    }
}
