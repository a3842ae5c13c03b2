/*
 * Callback that reports a follow success to the dialog only when it is given false.
 */
package com.talvetra.vchat.module_room.introduce

internal class RoomIntroduceDialogFollowCallback(private val host: RoomIntroduceDialog) :
    Function1<Boolean, Unit> {
    override fun invoke(status: Boolean) {
        if (!status) {
            host.onFollowSuccess(true)
        }
    }
}
