/*
 * Gives every RecyclerView item equal left and right insets. The inset size is read once from
 * resources when the decoration is created. The top and bottom of outRect are left unchanged.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomGiftItemSpacingDecoration : RecyclerView.ItemDecoration() {

    private val spacingLeft: Int =
        DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_5_dp)
    private val spacingRight: Int =
        DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_5_dp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // When the redirect reports that it handles this call, the method returns at once and no
        // spacing is set.
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state),
                this, changeQuickRedirect, false, 48451, arrayOf(
                Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java
            ), Void.TYPE).isSupported) {
            return
        }
        // Each side gets the same value, so two neighbouring items are separated by twice that
        // dimension.
        outRect.left = spacingLeft
        outRect.right = spacingRight
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
