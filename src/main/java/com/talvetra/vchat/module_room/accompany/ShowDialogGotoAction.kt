/*
 * When invoked with no arguments, passes the stored goto action string to the goto helper service,
 * using the owning panel's context.
 */
package com.talvetra.vchat.module_room.accompany

import com.talvetra.vchat.bb.common.service.ServiceManager

internal class ShowDialogGotoAction(
    private val owner: RoomAccompanyPlayPanelView,
    private val gotoAction: String
) : () -> Unit {
    override fun invoke() {
        ServiceManager.gotoHelperService?.gotoPage(owner.context, gotoAction)
    }
}
