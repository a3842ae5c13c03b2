/*
 * Shows or hides the panel's right relation icon from a flag, using GONE so it takes no layout
 * space when hidden.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View

class RelationIconCallback(private val panelView: AuctionPanelView) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            AuctionPanelView.getIconRightOf(panelView)?.visibility = View.VISIBLE
        } else {
            AuctionPanelView.getIconRightOf(panelView)?.visibility = View.GONE
        }
    }
}
