package com.talvetra.vchat.module_im.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.R

/**
 * One count cell of the contacts page: its title (android:text) on the left and the count that
 * setRightTitleDesc puts on the right; a tap anywhere on the cell goes to setCellOnClickListener.
 */
class HomeMsgCeil @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val rightDescView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only android:text is read from the styleable, and the typed array is recycled right
        // after reading.
        val a = context.obtainStyledAttributes(attrs, R.styleable.HomeMsgCeil)
        titleView.text = a.getText(R.styleable.HomeMsgCeil_android_text)
        a.recycle()
        titleView.setTextColor(Color.BLACK)
        titleView.textSize = 15f
        rightDescView.setTextColor(Color.GRAY)
        rightDescView.textSize = 13f
        // A zero width with weight 1 gives the title all the spare space, which pushes the count
        // to the right edge.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightDescView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * The listener goes on the whole cell, not on either text; null clears it.
     */
    fun setCellOnClickListener(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    fun setRightTitleDesc(desc: String?) {
        rightDescView.text = desc
    }
}
