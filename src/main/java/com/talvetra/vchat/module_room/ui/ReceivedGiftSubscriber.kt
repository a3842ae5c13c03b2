/*
 * A main-thread subscriber that passes member emotion events to the introduce view's adapter,
 * except during the hold-hands stage.
 */
package com.talvetra.vchat.module_room.ui

import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.module_room.event.MemberEmotionEvent
import com.talvetra.vchat.module_room.subscriber.MainThreadEventSubscriber

class ReceivedGiftSubscriber(val view: BlindIntroduceView) : MainThreadEventSubscriber<MemberEmotionEvent>() {

    override fun onEventMainThread(event: MemberEmotionEvent?) {
        super.onEventMainThread(event)
        // Null events and events without data are dropped.
        event ?: return
        event.data ?: return
        // The stage is read from the store for each event, so entering or leaving hold-hands takes
        // effect with no resubscribing.
        val stageInfo = BlindDateDataStore.blindDateResponse()?.currentStageId
        val isStepHandsHolding = stageInfo == BlindDateStage.STEP_HOLD_HANDS.stepValue
        if (!isStepHandsHolding) {
            view.adapterOf.updateEmotion(event.data, view.recyclerViewOf)
        }
    }
}
