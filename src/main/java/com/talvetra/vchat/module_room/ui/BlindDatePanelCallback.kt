/*
 * Forwards mic selection and operate checks to the grid layout's mic click listener.
 */
package com.talvetra.vchat.module_room.ui

class BlindDatePanelCallback(val panelView: BlindDatePanelView) : BlindDateCallback {

    override fun onMicSelected(userId: String?) {
        panelView.roomGridMemberLayout?.mGridMicClickListener?.onMicSelected(userId)
    }

    override fun canOperate(): Boolean =
        panelView.roomGridMemberLayout?.mGridMicClickListener?.canOperate() ?: true

}
