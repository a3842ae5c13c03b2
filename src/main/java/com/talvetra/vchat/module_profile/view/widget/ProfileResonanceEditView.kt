/*
 * Inflates an edit layout into this FrameLayout and shows or hides a red-dot view found inside it.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ProfileResonanceEditView(context: Context, set: AttributeSet? = null) : FrameLayout(context, set) {
    private var redPoint: View? = null

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        // Without a context nothing is inflated and redPoint stays null, so setRedPointVisible
        // then has no effect.
        context ?: return
        val editView = LayoutInflater.from(context).inflate(
                R.layout.profile_resonance_edit, null, false)
        // The layout was inflated with no parent, so its own root params are dropped and
        // wrap_content params are set here.
        editView?.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(editView)
        redPoint = editView?.findViewById<View>(R.id.profile_red_point)
    }

    fun setRedPointVisible(visible: Boolean) {
        if (visible) {
            redPoint?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE frees the dot's space while it is hidden.
            redPoint?.visibility = View.GONE
        }
    }
}
