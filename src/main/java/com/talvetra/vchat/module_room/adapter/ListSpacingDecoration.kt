/*
 * Adds vertical spacing around RecyclerView rows. The first row gets a top gap. The last row gets
 * a larger bottom gap, but only when the adapter is a SongListAdapter or MovieOrderAdapter that
 * will not load further pages. Every other offset is set to zero.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ListSpacingDecoration : RecyclerView.ItemDecoration() {

    private val topSpacing: Int = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_17_dp)
    /**
     * 80 dp turned into pixels once, when the decoration is built.
     */
    private val bottomSpacing: Int = DisplayUtils2.dpToPx(80, null)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // If PatchProxy reports the call as supported, its handler takes over and these offsets
        // are not touched.
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    outRect,
                    view,
                    parent,
                    state
                ), this, changeQuickRedirect, false, 44299, arrayOf<Class<*>>(
                    Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java
                ), Void.TYPE)
            .isSupported
        ) {
            return
        }
        val position: Int = parent.getChildAdapterPosition(view)
        outRect.top = if (position == 0) topSpacing else 0

        // if is last item
        if (position + 1 == parent.adapter?.itemCount) {
            // The gap is added only when no more pages will arrive. For example, autoLoadMore
            // false on a 5-song list puts bottomSpacing under position 4.
            if (parent.adapter is SongListAdapter && !(parent.adapter as SongListAdapter).autoLoadMore) {
                outRect.bottom = bottomSpacing
                return
            }
            if (parent.adapter is MovieOrderAdapter && !(parent.adapter as MovieOrderAdapter).loadMoreEnabled) {
                outRect.bottom = bottomSpacing
                return
            }
        }
        // Reached for non-last rows, other adapter types, and lists still loading more.
        outRect.bottom = 0
    }
}
