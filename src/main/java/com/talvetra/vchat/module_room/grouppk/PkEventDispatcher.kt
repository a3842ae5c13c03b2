/*
 * Routes incoming room messages by event type to the PK team dialogs. Join-team requests to the
 * host and join-mic-team requests both open the join-team dialog, each with its own popup data. A
 * change-team request to a user opens the change-team dialog. Each dialog is shown on the fragment
 * manager of the top tracked activity.
 */
package com.talvetra.vchat.module_room.grouppk

import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.module_room.grouppk.dialog.RoomApplyChangeTeamDialog
import com.talvetra.vchat.module_room.grouppk.dialog.RoomApplyJoinTeamDialog
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.satistics.log.PkTeamTracker
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object PkEventDispatcher {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun dispatch(roomMessage: RoomMessage) {
        if (PatchProxy.proxy(arrayOf(roomMessage), this, changeQuickRedirect, false, 49283, arrayOf<Class<*>>(RoomMessage::class.java), Void.TYPE).isSupported) {
            return
        }
        // Matching is by exact string, so any other or null eventType passes through with no
        // dialog and no tracking.
        when (roomMessage.eventType) {
            "pkApplyJoinTeamToHost" -> {
                // The dialog is shown on whatever activity is on top; if that is not an
                // AppCompatActivity, show receives a null manager.
                val activity = ActivityTracker.getTopActivity()
                val manager = (activity as? AppCompatActivity)?.supportFragmentManager
                RoomApplyJoinTeamDialog.show(manager, roomMessage.pkApplyJoinTeamPopupMap)
                // Both this branch and the change-team branch report the same host exchange-team
                // show event.
                PkTeamTracker.INSTANCE.reportHostExchangeTeamShow()
            }
            "pkApplyChangeTeamToUser" -> {
                val activity = ActivityTracker.getTopActivity()
                val manager = (activity as? AppCompatActivity)?.supportFragmentManager
                RoomApplyChangeTeamDialog.show(manager, roomMessage.pkUserChangeTeamPopupMap)
                PkTeamTracker.INSTANCE.reportHostExchangeTeamShow()
            }
            "pkApplyJoinMicTeamToHost" -> {
                val activity = ActivityTracker.getTopActivity()
                val manager = (activity as? AppCompatActivity)?.supportFragmentManager
                // This reuses the join-team dialog with the join-mic-team popup data and reports
                // no tracking event.
                RoomApplyJoinTeamDialog.show(manager, roomMessage.pkApplyJoinMicTeamToHost)
            }
        }
    }
}
