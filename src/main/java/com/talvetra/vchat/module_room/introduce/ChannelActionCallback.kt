/*
 * Sends paging requests from the settle-user list back to the dialog's presenter.
 */
package com.talvetra.vchat.module_room.introduce

import android.content.Context
import com.talvetra.vchat.module_room.introduce.member.SettleUserAdapter
import com.talvetra.vchat.roomlink.room.RoomStateManager

internal class ChannelActionCallback(
    private val host: RoomIntroduceDialog,
    private val context: Context,
) : SettleUserAdapter.OnLoadMoreListener {
    override fun onLoadMore() {
        // Loads the next page for the current room, starting at the dialog's settleOffset and
        // passing the fixed value 50.
        host.setManagementsPresenter.loadSettleUserList(
            context,
            RoomStateManager.getInstance().roomId,
            host.settleOffset,
            50,
        )
    }
}
