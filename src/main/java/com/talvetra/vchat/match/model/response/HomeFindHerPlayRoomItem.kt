/*
 * Holds one serializable room or user entry and can turn its backgroundColor strings into a
 * rounded, top-to-bottom gradient drawable for a tag background; backgroundColor is the only
 * non-null field.
 */
package com.talvetra.vchat.match.model.response

import android.graphics.drawable.GradientDrawable
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import java.io.Serializable

data class HomeFindHerPlayRoomItem(
                val userId: String?,
                val userName: String?,
                var ownerId: String?,
                val avatar: String?,
                val sex: String?,
                val gotoStr: String?,
                val tag: String?,
                val tagColor: String?,
                val recommend: String?,
                val title: String?,
                val backgroundColor: MutableList<String>): Serializable {
    /**
     * Returns null when backgroundColor has fewer than two entries; only indexes 0 and 1 are read,
     * so any further colors are ignored.
     */
    fun getRoomTagServerColorDrawable(radius: Int): GradientDrawable? {
        var bgDrawable: GradientDrawable? = null
        if (backgroundColor.size > 1) {
            val startColor = TextFormatUtils.parseColor(backgroundColor[0])
            val endColor = TextFormatUtils.parseColor(backgroundColor[1])

            bgDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
            // The 1-pixel stroke reuses the first color, so the border matches the top of the
            // gradient.
            bgDrawable.setStroke(1, TextFormatUtils.parseColor(backgroundColor[0]))
        }
        // radius is taken in dp and converted to pixels; the ?. leaves a null result as it is.
        bgDrawable?.cornerRadius = DensityUtil.dp2px(radius).toFloat();
        return bgDrawable;
    }
}
