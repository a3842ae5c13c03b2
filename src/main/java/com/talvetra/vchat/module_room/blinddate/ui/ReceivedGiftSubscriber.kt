/*
 * Reacts to room-id events on the main thread by playing the received-gift animation in the
 * introduce view's circle member list, after the base handler has run.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.module_room.blinddate.model.RoomIdEvent
import com.talvetra.vchat.module_room.blinddate.presenter2.RoomIdEventHandler

class ReceivedGiftSubscriber(private val introduceView: BlindIntroduceView) : RoomIdEventHandler() {

    override fun onEventMainThread(event: RoomIdEvent?) {
        super.onEventMainThread(event)
        if (event == null) {
            return
        }
        if (event.roomId == null) {
            return
        }
        // The animation is skipped only while the blind date's current stage id equals the
        // hold-hands step value.
        val isHandHolding = BlindDateManager.blindDateResponse?.currentStageId ==
                BlindDateStage.STEP_HOLD_HANDS.stepValue
        if (!isHandHolding) {
            introduceView.circleMemberAdapter.playReceivedGiftAnim(event.roomId, introduceView.recyclerView)
        }
    }
}
