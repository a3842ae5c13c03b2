/*
 * Gives the first three adapter positions a top offset of 12dp, leaving a gap above them, and
 * leaves the other sides of each item's offset untouched.
 */
package com.talvetra.vchat.module_room.background.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.UiUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Converted once, when the decoration is built, through UiUtils.dpToPx.
     */
    private val spacing = UiUtils.dpToPx(12)

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(
                        outRect,
                        view,
                        parent,
                        state
                ), this, changeQuickRedirect, false, 46100, arrayOf<Class<*>?>(
                        Rect::class.java,
                        View::class.java,
                        RecyclerView::class.java,
                        RecyclerView.State::class.java
                ), Void.TYPE).isSupported) {
            return
        }
        // 仅对第一行的项添加顶部间距
        if (parent.getChildAdapterPosition(view) < 3) {
            outRect.top = spacing
        }
    }
}
