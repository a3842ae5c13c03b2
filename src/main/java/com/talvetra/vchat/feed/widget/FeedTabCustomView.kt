/*
 * A tab view that inflates a single layout holding a text view. The other code sets the tab's
 * title text and its selected state through that view.
 */
package com.talvetra.vchat.feed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.vchat.feed.R

class FeedTabCustomView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    @JvmField
    var titleView: TextView? = null

    init {
        initView(context)
        setupDefaults()
    }

    private fun setupDefaults() {
    }

    private fun initView(context: Context?) {
        if (context == null) return
        // Inflated with no parent, so the layout params set in the XML are dropped. The explicit
        // WRAP_CONTENT params below stand in for them.
        val view = LayoutInflater.from(context).inflate(
            R.layout.feed_inflate_custom_tab,
            null,
            false
        )
        val lp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view?.layoutParams = lp
        addView(view)

        titleView = findViewById(R.id.tv_desc)

    }

    fun setTitleDesc(desc: String?) {
        titleView?.text = desc
    }

    fun setSelectedState(isSelected: Boolean) {
        // Setting the selected state on the TextView lets state-list colors or drawables in the
        // layout show which tab is selected.
        titleView?.isSelected = isSelected
    }

}
