/*
 * Provides a LinearLayout that inflates inflate_triangle_tip_text as its single child and puts
 * strings into the inner text view. initView runs from init, so the child exists and the text view
 * lookup is done as soon as the constructor returns. setTipText depends on that lookup having
 * found tv_triangle_text. The JvmOverloads constructor lets code create the view directly and lets
 * XML inflate it.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 用于特殊提示信息Tip
 */
class TriangleTipTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Robust patch hook for this class; while it is null, each method runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Stays null if initView returned early or the id was not found; setTipText then changes
     * nothing.
     */
    private var textView: AppCompatTextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf<Any?>(context),
                    this,
                    changeQuickRedirect,
                    false,
                    46906,
                    arrayOf(Context::class.java),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf<Any?>(context),
                    this,
                    changeQuickRedirect,
                    false,
                    46906,
                    arrayOf(Context::class.java),
                    Void.TYPE
                )
                return
            }
        }
        // A null context returns before anything is added, leaving textView null.
        if (context == null) {
            return
        }
        // Inflated with no parent and attachToRoot false, so no layout params come with the view
        // and they are set explicitly below.
        val view = LayoutInflater.from(context).inflate(
            R.layout.inflate_triangle_tip_text, null, false
        )
        view?.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        // Becomes the only child of this layout.
        this.addView(view)

        // The lookup searches this view's hierarchy, so the id must sit inside the inflated
        // layout.
        textView = findViewById(R.id.tv_triangle_text)
    }

    fun setTipText(s: String?) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf<Any?>(s),
                    this,
                    changeQuickRedirect,
                    false,
                    46907,
                    arrayOf(String::class.java),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf<Any?>(s),
                    this,
                    changeQuickRedirect,
                    false,
                    46907,
                    arrayOf(String::class.java),
                    Void.TYPE
                )
                return
            }
        }
         // Does nothing while textView is null; a null string clears the shown text.
         textView?.text = s
    }
}
