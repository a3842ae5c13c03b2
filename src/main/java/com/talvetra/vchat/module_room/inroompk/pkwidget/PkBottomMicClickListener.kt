/*
 * Forwards member clicks from MemberAdapter to the battle view's onMemberItemClickListener,
 * passing the clicked view and, for seat clicks, the seat index; nothing happens while that
 * listener is null.
 */
package com.talvetra.vchat.module_room.inroompk.pkwidget

import android.view.View
import com.talvetra.vchat.module_room.inroompk.decoration.MemberAdapter

internal class PkBottomMicClickListener(private val battleView: PkOneVsOneBattleView) : MemberAdapter.OnMemberClickListener {
    override fun onItemClick(view: View) {
        battleView.onMemberItemClickListener?.bindView(view)
    }

    override fun onSeatIndexClick(view: View, seatIndex: Int) {
        battleView.onMemberItemClickListener?.bindViewAt(view, seatIndex)
    }
}
