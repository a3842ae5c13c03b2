/*
 * Responds to debounced taps on the top-one badge by walking from the tapped view's context to its
 * activity. It then opens the room's top-one dialog with the current room id and "1", and logs the
 * click with that room id.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RichManPopLogger

/**
 * Shows the top-one user dialog of the current room and logs the click.
 */
class TopOneUserClickListener : DebouncedClickListener() {
    override fun onDebouncedClick(view: View?) {
        view?.context?.findActivity()?.let { activity ->
            var fragmentActivity = activity as? FragmentActivity ?: return@let
            RoomTopOneUserDialog.newInstance(RoomStateManager.getInstance().roomId, "1").also {
                val fragmentManager = fragmentActivity.supportFragmentManager
                it.show(fragmentManager, "RoomTopOneUserDialog")
            }
            RichManPopLogger.instance.logRichManPositionClick(RoomStateManager.getInstance().roomId)
        }
    }
}
