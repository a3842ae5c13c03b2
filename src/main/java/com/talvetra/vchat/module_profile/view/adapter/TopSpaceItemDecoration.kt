/*
 * Adds space above the first item of a RecyclerView and gives every other item no offset. The
 * height is the dimens_9_dp size, read once from DeviceInfo resources when the decoration is
 * created. As in the adapter, PatchProxy may handle the call first.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_profile.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class TopSpaceItemDecoration : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val topOffset = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_9_dp)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(outRect, view, parent, state), this, changeQuickRedirect, false, 39963, arrayOf<Class<*>>(
                Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupported) {
            return
        }

        // For a view that is being removed, getChildAdapterPosition returns NO_POSITION (-1), so
        // that view gets no offset.
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        if (childAdapterPosition == 0) {
            // 第一个 item 添加上边距
            outRect.top = topOffset
        }
    }
}
