/*
 * Same behaviour as AppliedButtonUpdater: any Int leaves the apply button showing "已申请" and
 * deselected.
 */
package com.talvetra.vchat.module_room.auction

internal class AppliedButtonUpdaterCopy(private val panel: AuctionPanelView) :
    (Int) -> Unit {
    override fun invoke(value: Int) {
        panel.applyButton?.text = "已申请"
        panel.applyButton?.isSelected = false
    }
}
