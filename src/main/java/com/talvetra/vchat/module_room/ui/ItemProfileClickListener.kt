/*
 * Handles a tap on a member cell by reading the tapped view's tag as a RoomMemberInfo and its
 * context as a FragmentActivity; if either is missing the tap is ignored. A remote config flag
 * then chooses between the old-style and the current profile dialog, both shown with false and
 * "native_room".
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.adapter.RoomMemberAdapter2
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment

/**
 * Opens the profile card of the tapped member.
 */
class ItemProfileClickListener: RoomMemberAdapter2.OnMemberClickListener {
    override fun onMemberClick(view: View) {
        if (view.tag !is RoomMemberInfo || view.context !is FragmentActivity) {
            return
        }
        val activity = view.context as FragmentActivity
        activity.let {
            val member = view.tag as RoomMemberInfo
            // The old-style branch returns early, so each tap opens exactly one of the two
            // dialogs.
            if (VchatCloundConfig.isRoomCardOldStyle) {
                OtherUserProfileDialogFragmentOld.showProfile(it.supportFragmentManager, member, false, "native_room")
                return
            }
            OtherUserProfileDialogFragment.showForMember(it.supportFragmentManager, member,false, "native_room")
        }
    }
}
