package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.app.common.DeviceInfo

import java.util.TimerTask

class RefreshTimerTask : TimerTask() {
    // Counts down once per tick and switches the phase when the counter reaches zero.
    override fun run() {
        val value = GiftPanelState.defaultTabType
        // This throws if defaultTabType is null; after each tick the value is one lower.
        GiftPanelState.defaultTabType = value!! - 1
        // Phases alternate: customEnabled true leads to a 4-tick hidden phase, false leads to a 2-tick
        // visible phase.
        when {
            GiftPanelState.defaultTabType == 0 && GiftPanelState.customEnabled == true
                -> DeviceInfo.getHandler().postDelayed({ enterHiddenPhase() }, 0L)

            GiftPanelState.defaultTabType == 0 && GiftPanelState.customEnabled == false
                -> DeviceInfo.getHandler().postDelayed({ enterVisiblePhase() }, 0L)
        }
    }

    companion object {
        private fun enterHiddenPhase() {
            GiftPanelState.defaultTabType = 4
            GiftPanelState.customEnabled = false
            GiftPanelState.refreshCurrentTab()
        }

        private fun enterVisiblePhase() {
            GiftPanelState.defaultTabType = 2
            GiftPanelState.customEnabled = true
            GiftPanelState.refreshCurrentTab()
        }
    }
}
