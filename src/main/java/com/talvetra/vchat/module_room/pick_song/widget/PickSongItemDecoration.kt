package com.talvetra.vchat.module_room.pick_song.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.dpToPx

/**
 * Spacing of the pick-song dialog's horizontal song picture list: a gap after every picture.
 */
open class PickSongItemDecoration(private val gapDp: Int = 10) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Unlike the PK list, the last picture gets the gap too. It is 10 dp by default and 6 dp
        // in the compact variant.
        outRect.right = gapDp.dpToPx()
    }
}
