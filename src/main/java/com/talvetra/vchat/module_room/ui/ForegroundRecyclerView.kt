/*
 * Overlays an optional drawable on top of a RecyclerView's rows. The drawable comes from an XML
 * attribute at construction. onMeasure resizes its bounds to the full view, and dispatchDraw
 * paints it after the children, so it covers the items.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R

class ForegroundRecyclerView constructor(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    /**
     * Null when the attribute is absent or the view is built without attributes; both methods then
     * do nothing extra.
     */
    private var foreground: Drawable? = null

    init {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return

        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ForegroundRecyclerView, 0, 0)

        foreground = typedArray.getDrawable(
            R.styleable.ForegroundRecyclerView_foregroundDrawable
        )

        typedArray.recycle()

    }

    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // The bounds are set here because draw only uses them; without this the drawable would
        // keep its empty default bounds.
        if (foreground != null) foreground!!.setBounds(0, 0, measuredWidth, measuredHeight)
    }

    public override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        if (foreground == null) return

        // The drawable is drawn after super.dispatchDraw, so it lies above every child view.
        if (canvas != null) foreground!!.draw(canvas)
    }

}
