package com.talvetra.vchat.module_room.blinddate.ui

open class BlindDateCallback constructor(private val panelView: BlindDatePanelView) : BlindDateView {
    /** Opens the user's card; the panel gives the room's card. */
    open fun showUserCard(userId: String?) {}

    /**
     * With no layout or no listener the message is dropped.
     */
    override fun showMessage(content: String?) {
        panelView.roomGridMemberLayout?.let {
            it.mGridMicClickListener?.showMessage(content)
        }
    }

    override fun isReady(): Boolean {
        // Without a layout or a listener the panel counts as ready
        return panelView.roomGridMemberLayout?.let {
            val mGridMicClickListener = it.mGridMicClickListener
            mGridMicClickListener == null || mGridMicClickListener.isReady()
        } ?: true
    }
}
