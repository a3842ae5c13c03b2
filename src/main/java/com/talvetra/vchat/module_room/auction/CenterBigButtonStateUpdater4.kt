/*
 * Sets the apply button from an Int state. Only 0 leaves the button selectable with "申请". Nonzero
 * values such as 3 switch it to "已申请" and deselect it.
 */
package com.talvetra.vchat.module_room.auction

/**
 * 中间大按钮
 *
 */
internal class CenterBigButtonStateUpdater4(private val panel: AuctionPanelView) :
    (Int) -> Unit {
    override fun invoke(value: Int) {
        if (value == 0) { //用户没有申请拍卖
            panel.applyButton?.text = "申请"
            panel.applyButton?.isSelected = true
        } else { //用户已经申请了拍卖
            panel.applyButton?.text = "已申请"
            panel.applyButton?.isSelected = false
        }
    }
}
