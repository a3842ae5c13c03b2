/*
 * Frames the avatar content and, after its children are drawn, strokes three thin arcs on its
 * right side. Each arc spans 76 degrees centred on the rightward direction and uses one of three
 * colors read once from resources. All three share a single anti-aliased stroke paint that is set
 * up in init.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 聊天页头像布局
 */
class ImResonanceAvatarFrameLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val alphaColor15 = context.getColor(R.color.color_15_percent_000000)
    private val alphaColor06 = context.getColor(R.color.color_06_percent_000000)
    private val alphaColor02 = context.getColor(R.color.color_02_percent_000000)

    private var paint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint?.apply {
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils2.dpToPx(0.5f, context).toFloat()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(canvas), this,
                changeQuickRedirect, false, 38314,
                arrayOf<Class<*>>(Canvas::class.java), Void.TYPE
            ).isSupported
        ) return

        // Children are drawn first, so the arcs are painted over them.
        super.dispatchDraw(canvas)

        paint?.apply {
            color = alphaColor15
            // Each bounding box is 64 dp by 64 dp. Horizontally it runs from width-75dp to
            // width-11dp here, and the next two arcs are shifted 6 dp and then 5 dp to the right,
            // so the last one touches the right edge. Vertically it runs from half the height
            // minus 30 dp to half the height plus 34 dp, which puts its centre 2 dp below the
            // middle. A start of -38 with a sweep of 76 covers -38 to +38 degrees.
            canvas?.drawArc(
                measuredWidth - DisplayUtils2.dpToPx(75f, context).toFloat(),
                (measuredHeight shr 1) - DisplayUtils2.dpToPx(30f, context).toFloat(),
                measuredWidth - DisplayUtils2.dpToPx(11f, context).toFloat(),
                (measuredHeight shr 1) + DisplayUtils2.dpToPx(34f, context).toFloat(), -38f, 76f,
                false, this
            )
            color = alphaColor06
            canvas?.drawArc(
                measuredWidth - DisplayUtils2.dpToPx(69f, context).toFloat(),
                (measuredHeight shr 1) - DisplayUtils2.dpToPx(30f, context).toFloat(),
                measuredWidth - DisplayUtils2.dpToPx(5f, context).toFloat(),
                (measuredHeight shr 1) + DisplayUtils2.dpToPx(34f, context).toFloat(), -38f, 76f,
                false, this
            )
            color = alphaColor02
            canvas?.drawArc(
                measuredWidth - DisplayUtils2.dpToPx(64f, context).toFloat(),
                (measuredHeight shr 1) - DisplayUtils2.dpToPx(30f, context).toFloat(),
                measuredWidth - DisplayUtils2.dpToPx(0f, context).toFloat(),
                (measuredHeight shr 1) + DisplayUtils2.dpToPx(34f, context).toFloat(), -38f, 76f,
                false, this
            )
       }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
