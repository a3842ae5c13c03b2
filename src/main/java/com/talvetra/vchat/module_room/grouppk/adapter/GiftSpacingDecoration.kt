/*
 * Adds horizontal spacing between gift items. Every item gets a 10 dp left gap, and only the last
 * item also gets a 10 dp right gap, so the list ends with the same gap it starts with.
 */
package com.talvetra.vchat.module_room.grouppk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GiftSpacingDecoration : RecyclerView.ItemDecoration() {
    /**
     * The dp value is converted to pixels once, when the decoration is created, and not per item.
     */
    private val spacing = DisplayUtils2.dpToPx(10, null)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 49497, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupported) {
            return
        }
        outRect.left = spacing
        val index = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        // For a view being removed, getChildAdapterPosition returns NO_POSITION (-1). Since -1 + 1
        // is 0, that case matches only an empty adapter.
        if (adapter != null && index + 1 == adapter.itemCount) {
            outRect.right = spacing
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
