/*
 * Forwards group PK requests from one facade object to a single GroupPkApiViewModel. The view
 * model is built from the app context on first use. Each method hands its arguments unchanged to
 * one store method. Only punishTeam adds local behaviour: its callback records the punished team
 * in the controller's current stage data.
 */
package com.talvetra.vchat.module_room.grouppk.data

import com.talvetra.vchat.framework.AppEnvironment

object PkDataManager {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * store.
     */
    private val store: GroupPkApiViewModel by lazy { GroupPkApiViewModel(AppEnvironment.context) }

    fun setPkStage(remoteRoomId: String?, stage: String?) {
        store.restart(remoteRoomId, stage)
    }

    fun punishTeam(remoteRoomId: String?, stage: String?, teamId: Int?) {
        store.punishTeam(remoteRoomId, stage, teamId) {
            // Nothing is recorded when no stage data is held. A null teamId is stored as 0.
            GroupPkController.pkDataItem2?.let {
                it.punishTeamId = teamId ?: 0
            }
        }
    }

    fun updatePkTeam(streamSlot: String?, remoteRoomId: String?, oldTeam: Int?, newTeam: Int?, seatId: String?) {
        store.exchangeTeam(streamSlot, remoteRoomId, oldTeam, newTeam, seatId)
    }

    /**
     * The optional callback is passed to changeStage as given, so it may be null.
     */
    fun requestPkInfo(remoteRoomId: String?, stage: String?, callback: ((Int, String?) -> Unit)? = null) {
        store.changeStage(remoteRoomId, stage, callback)
    }

    fun scheduleAction(remoteRoomId: String?, runnable: (() -> Unit)?) {
        store.getPkStageInfo(remoteRoomId, runnable)
    }

    fun resetPkTeam(streamSlot: String?, remoteRoomId: String?) {
        store.over(streamSlot, remoteRoomId)
    }

    fun clearPkTeam(streamSlot: String?, remoteRoomId: String?) {
        store.stagePlusTime(streamSlot, remoteRoomId)
    }
}
