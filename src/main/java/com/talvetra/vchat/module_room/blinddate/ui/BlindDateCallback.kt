package com.talvetra.vchat.module_room.blinddate.ui

class BlindDateCallback constructor(private val panelView: BlindDatePanelView) : BlindDateView {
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
