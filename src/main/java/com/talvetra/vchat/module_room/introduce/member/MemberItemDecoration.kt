/*
 * Adds left spacing to RecyclerView items: the item at adapter position 0 gets a 46dp left inset
 * and every other item 16dp, converted to pixels by DisplayUtils2 and truncated to Int. The other
 * sides of outRect are not set here.
 */
package com.talvetra.vchat.module_room.introduce.member

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class MemberItemDecoration : RecyclerView.ItemDecoration() {
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 50951, arrayOf(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupported) {
            return
        }
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
        // view gets the 16dp inset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = DisplayUtils2.dpToPx(46f, null).toInt()
        } else {
            outRect.left = DisplayUtils2.dpToPx(16f, null).toInt()
        }
    }
}
