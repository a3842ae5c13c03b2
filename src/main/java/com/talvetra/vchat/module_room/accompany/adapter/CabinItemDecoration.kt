/*
 * Sets spacing for the cabin list by adapter position, only while enabled is true. Positions 0 and
 * 1 get bottom space, and positions 2 to 9 get left and right offsets in a pattern that repeats
 * every four positions. Some offsets are negative, which moves an item outward past its own
 * bounds. Positions above 9, and views with no adapter position, get no offsets.
 */
package com.talvetra.vchat.module_room.accompany.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State
import com.talvetra.vchat.bb.common.dimen.dpToPx

class CabinItemDecoration(var enabled: Boolean) :
    ItemDecoration() {


    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: State) {
        // enabled is a var and is read on every call, so toggling it changes offsets from the next
        // layout pass; while false, rect is left as passed in.
        if (enabled) {
            // Fixed offsets for the first ten adapter positions
            when (recyclerView.getChildAdapterPosition(
                view
            )) {
                0, 1 -> rect.bottom =
                    60.dpToPx()
                // Within each group of four, left plus right is 25dp (20+5, -5+30, 30-5, 5+20), so
                // every item loses the same total width and only its horizontal position changes.
                2, 6 -> {
                    rect.left =
                        20.dpToPx()
                    rect.right =
                        5.dpToPx()
                }
                3, 7 -> {
                    rect.left =
                        (-5).dpToPx()
                    rect.right =
                        30.dpToPx()
                }
                4, 8 -> {
                    rect.left =
                        30.dpToPx()
                    rect.right =
                        (-5).dpToPx()
                }
                5, 9 -> {
                    rect.left =
                        5.dpToPx()
                    rect.right =
                        20.dpToPx()
                }
            }
        }
    }
}
