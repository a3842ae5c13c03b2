/*
 * Computes per-item insets for a grid of mic seats in one of two modes, picked by setUseMicLayout.
 * In mic-layout mode, the first four adapter positions get a 70 dp top inset, and positions 0–7
 * get horizontal insets by column, so both rows of four are laid out alike. Otherwise only top
 * spacing is set, and the first grid row gets less of it. setUseMicLayout only stores the flag and
 * does not request a new layout.
 */
package com.talvetra.vchat.module_room.eightmic.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class MicItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Read on every getItemOffsets call; false selects the plain grid-spacing branch.
     */
    private var useMicLayout = false

    fun setUseMicLayout(useMicLayout: Boolean) {
        this.useMicLayout = useMicLayout
    }

    /**
     * Both spacings are resolved to pixels once, when the decoration is constructed.
     */
    private var firstRowSpacing = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_1_dp)
    private var rowSpacing = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_3_dp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if(PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 47540, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupported){
            return
        }

        // The base implementation zeroes outRect, so any side not set below stays 0, including for
        // positions above 7 in mic-layout mode.
        super.getItemOffsets(outRect, view, parent, state)
        if (useMicLayout) {
            val position = parent.getChildAdapterPosition(view)
            when (position) {
                in 0..3 -> outRect.top = dpToPx(70)
            }
            when (position) {
                0, 4 -> {
                    outRect.left = dpToPx(10)
                    outRect.right = dpToPx(10)
                }
                // Columns 1 and 2 lose 20 dp of width like the outer columns but are also shifted:
                // left -10 and right 30 move column 1's centre 20 dp left, and column 2 mirrors
                // this to the right.
                1, 5 -> {
                    outRect.left = dpToPx(-10)
                    outRect.right = dpToPx(30)
                }
                2, 6 -> {
                    outRect.left = dpToPx(30)
                    outRect.right = dpToPx(-10)
                }
                3, 7 -> {
                    outRect.left = dpToPx(10)
                    outRect.right = dpToPx(10)
                }
            }
        } else {
            // Needs a GridLayoutManager; with any other layout manager this cast throws.
            val grid = parent.layoutManager as GridLayoutManager
            // Items whose adapter position is below grid.spanCount take firstRowSpacing (1 dp); all
            // others take rowSpacing (3 dp).
            if (parent.getChildAdapterPosition(view) < grid.spanCount) {
                outRect.top = firstRowSpacing
            } else {
                outRect.top = rowSpacing
            }
        }
    }

companion object {
    @JvmField
    public var changeQuickRedirect:ChangeQuickRedirect?=null
}

}
