package com.talvetra.vchat.module_room.ui

import android.view.View

/**
 * Showing depends on the host icon being gone, but hiding always applies.
 */
class RelationHelperCallback(private val panelView: AuctionPanelView) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            // The badge is only shown while the host icon is gone
            if (AuctionPanelView.getHostIconOf(panelView)?.visibility == View.GONE) {
                AuctionPanelView.getIconBadgeLeftOf(panelView)?.visibility = View.VISIBLE
            }
        } else {
            AuctionPanelView.getIconBadgeLeftOf(panelView)?.visibility = View.GONE
        }
    }
}
