/*
 * Shrinks the room's bottom input bar to fit screens narrower than the 339 dp it was designed for.
 * Once inflation finishes, it scales the bar's side padding by the ratio of screen width to design
 * width. It scales each child's height and right margin the same way, and the width of children
 * not weighted 1.0. Wider screens, or an unknown width of 0, keep the XML sizes.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ScreenUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomBottomInputLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    // width in dp the bottom bar was laid out for
    private val designWidth = 339

    override fun onFinishInflate() {
        // Robust hook: when a loaded patch handles this method, isSupported is true and the body
        // below is skipped.
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56152, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onFinishInflate()
        val screenWidth = ScreenUtil.getScreenWidth(AppEnvironment.context)
        // on screens narrower than the design width, scale sizes, margins and padding down proportionally
        if (screenWidth > 0 && screenWidth - DeviceInfo.dpToPx(designWidth.toFloat()) < 0) {
            // All values are integer pixels, so each division truncates. With 2 px per dp and a
            // 600 px screen, 600*60/678 gives a 53 px button, 600*8/678 a 7 px margin and
            // 600*16/678 a 14 px side padding.
            val smallBtnSize = (screenWidth * DeviceInfo.dpToPx(30.0f)) / DeviceInfo.dpToPx(designWidth.toFloat())
            val margin = (screenWidth * DeviceInfo.dpToPx(4.0f)) / DeviceInfo.dpToPx(designWidth.toFloat())
            val parentPaddingWidth = (screenWidth * DeviceInfo.dpToPx(8.0f)) / DeviceInfo.dpToPx(designWidth.toFloat())
            this.setPadding(parentPaddingWidth, 0, parentPaddingWidth, 0)
            var i = 0
            val childCount = getChildCount()
            while (i < childCount) {
                val params = getChildAt(i++).getLayoutParams() as? LinearLayout.LayoutParams
                // Children weighted exactly 1.0 keep their width so they can take the leftover
                // space. Children whose params are not LinearLayout.LayoutParams are left alone.
                // Params are edited in place without requestLayout, which works because this runs
                // during inflation, before the first measure.
                if (params?.weight != 1.0f && params != null) {
                    params.width = smallBtnSize
                }
                if (params != null) {
                    params.height = smallBtnSize
                    params.rightMargin = margin
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect? = null
    }
}
