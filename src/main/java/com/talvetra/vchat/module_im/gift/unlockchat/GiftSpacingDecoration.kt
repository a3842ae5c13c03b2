/*
 * Gives each gift cell in a RecyclerView a 10dp gap on its left, and gives the final cell a
 * matching gap on its right, so neighbours sit one gap apart and the list also ends with a gap.
 */
package com.talvetra.vchat.module_im.gift.unlockchat

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GiftSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacing: Int = 10.dpToPx()
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // When the proxy call reports isSupported, no offsets are set by the code below.
        if (PatchProxy.proxy(arrayOf<Any?>(outRect, view, parent, state),
                this,
                changeQuickRedirect,
                false,
                35695,
                arrayOf<Class<*>?>(Rect::class.java,
                    View::class.java,
                    RecyclerView::class.java,
                    RecyclerView.State::class.java),
                Void.TYPE).isSupported) {
            return
        }
        outRect.left = spacing
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount
        // The last item also gets spacing on its right side
        if (position + 1 == itemCount) {
            outRect.right = spacing
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
