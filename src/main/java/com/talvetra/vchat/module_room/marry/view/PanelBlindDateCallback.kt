/*
 * Forwards selection callbacks to the grid's mic click listener. When there is no layout or
 * listener, selections are dropped and isSelectable returns true.
 */
package com.talvetra.vchat.module_room.marry.view

internal class PanelBlindDateCallback(private val panel: BlindDateV2PanelView) : BlindDateV2PanelView.BlindDateCallback {
    override fun onUserSelected(momoid: String?) {
        panel.roomGridMemberLayout?.mGridMicClickListener?.onUserSelected(momoid)
    }

    override fun isSelectable(): Boolean =
        panel.roomGridMemberLayout?.mGridMicClickListener?.isSelectable() ?: true
}
