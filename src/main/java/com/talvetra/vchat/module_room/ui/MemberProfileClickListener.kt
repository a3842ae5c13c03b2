/*
 * Opens a room member's profile dialog when a member view is clicked. The member comes from the
 * view's tag, and the fragment manager comes from the view's hosting activity.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.adapter.ep.MemberClickListener
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment

class MemberProfileClickListener: MemberClickListener {
    override fun onMemberClick(view: View) {
        // If the tag is not a RoomMemberInfo or the context is not a FragmentActivity, the click
        // silently does nothing.
        if (view.tag is RoomMemberInfo && view.context is FragmentActivity) {
            val activity = view.context as FragmentActivity
            val member = view.tag as RoomMemberInfo
            // 根据云配置选择旧版或新版资料卡弹窗
            if (VchatCloundConfig.useOldProfileDialog()) {
                // Both branches pass identical arguments, so the config flag changes only which
                // dialog class is shown.
                OtherUserProfileDialogFragmentOld.show(activity.supportFragmentManager, member, false,"native_room")
            } else {
                OtherUserProfileDialogFragment.show(activity.supportFragmentManager, member,false,"native_room")
            }
        }
    }
}
