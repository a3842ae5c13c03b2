/*
 * Checks a user role list before the host picks a song. An approved TYPE_CODE_3 role makes the
 * host a singer at the front of PickSongHelper's lists. Then the helper's order-song check decides
 * between two outcomes. With no error, the host-help pick-song dialog opens. Otherwise the error
 * text is shown as a toast.
 */
package com.talvetra.vchat.module_room.pick_song

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager

internal class PickSongRoleCheckCallback(
    private val panelView: PickSongPanelView
) : (List<UserRoleItem>?) -> Unit {

    override fun invoke(userRoleList: List<UserRoleItem>?) {
        // check下主持人是不是需要自动上麦
        if (userRoleList != null && userRoleList.isNotEmpty()) {
            for (item in userRoleList) {
                if (item.role == RoomStateManager.TYPE_CODE_3 && "1" == item.approveState) {
                    // 自动上麦
                    val findResult = PickSongHelper.instance.findOnLineSinger(PickSongHelper.instance.getHostMember()!!.userid)
                    // Both inserts depend on findOnLineSinger returning null for the host's
                    // userid, read through !! as in PickSongEventCallback.
                    if (findResult == null) {
                        // 上麦
                        PickSongHelper.instance.onLineSingerList.add(
                            0,
                            PickSongHelper.PickSongOnLineMember(
                                false, 1, PickSongHelper.instance.getHostMember(),
                                PickSongHelper.PickSongOnLineMemberEnum.MIC_HAS_MEMBER
                            )
                        )
                        PickSongHelper.instance.realOnLineSingerList.add(
                            0,
                            PickSongHelper.PickSongOnLineMember(
                                true, 1, PickSongHelper.instance.getHostMember(),
                                PickSongHelper.PickSongOnLineMemberEnum.MIC_HAS_MEMBER
                            )
                        )
                    }
                }
            }
        }

        // getOrderSongError is called with null. A null or empty result counts as no error, and
        // TextUtils.isEmpty handles both.
        val error = PickSongHelper.instance.getOrderSongError(null)
        if (TextUtils.isEmpty(error)) {
            // If the panel's context does not resolve to an AppCompatActivity, there is no
            // fragment manager and nothing is shown, with no toast.
            val activity = panelView.context.findActivity() as? AppCompatActivity
            activity?.supportFragmentManager?.also {
                // The dialog is shown under the tag "pick_song_panel", which identifies it in the
                // activity's fragment manager.
                panelView.hostHelpPickSongDialog.show(it, "pick_song_panel")
            }
        } else {
            ToastUtil.showToast(error)
        }
    }

}
