/*
 * Places team member items with a fixed left offset per adapter position, for positions 0 through
 * 8. The first four positions get a 7 dp top offset, and positions from 4 on get 16 dp. All
 * offsets are converted from dp once, when the decoration is created.
 */
package com.talvetra.vchat.module_room.grouppk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class TeamItemDecoration : RecyclerView.ItemDecoration() {
    private val firstLeftOffset = DisplayUtils2.dpToPx(39, null)
    private val secondLeftOffset = DisplayUtils2.dpToPx(23, null)
    private val thirdLeftOffset = DisplayUtils2.dpToPx(8, null)
    /**
     * The negative value pulls the item at position 3 8 dp toward the start instead of adding a
     * gap before it.
     */
    private val fourthLeftOffset = DisplayUtils2.dpToPx(-8, null)
    private val fifthLeftOffset = DisplayUtils2.dpToPx(7, null)
    private val sixthLeftOffset = DisplayUtils2.dpToPx(6, null)
    private val seventhLeftOffset = DisplayUtils2.dpToPx(4, null)
    private val eighthLeftOffset = DisplayUtils2.dpToPx(3, null)
    private val ninthLeftOffset = DisplayUtils2.dpToPx(2, null)
    private val earlyTopOffset = DisplayUtils2.dpToPx(7, null)
    private val lateTopOffset = DisplayUtils2.dpToPx(16, null)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 49511, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupported) {
            return
        }
        val position = parent.getChildAdapterPosition(view)
        // Positions 9 and above, and NO_POSITION (-1), match no branch and keep whatever left
        // value outRect already holds.
        when (position) {
            0 -> outRect.left = firstLeftOffset
            1 -> outRect.left = secondLeftOffset
            2 -> outRect.left = thirdLeftOffset
            3 -> outRect.left = fourthLeftOffset
            4 -> outRect.left = fifthLeftOffset
            5 -> outRect.left = sixthLeftOffset
            6 -> outRect.left = seventhLeftOffset
            7 -> outRect.left = eighthLeftOffset
            8 -> outRect.left = ninthLeftOffset
        }
        // Example: position 3 gets the 7 dp top, position 4 gets 16 dp, and NO_POSITION (-1) also
        // falls to 7 dp.
        if (position > 3) {
            outRect.top = lateTopOffset
        } else {
            outRect.top = earlyTopOffset
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
