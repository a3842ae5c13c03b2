/*
 * A SwitchCompat whose checked changes can be vetoed by onInterceptCheckedChangeListener before
 * they apply. It also keeps the last change listener so setCheckedWithoutListener can detach it,
 * change the state and attach it again. A listener is only remembered when it is set through
 * setOnCheckedChangeListener.
 */
package com.talvetra.vchat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

class ControlListenerSwitchCompat(context: Context, attrs: AttributeSet?) :
        SwitchCompat(context, attrs) {

    var onCurrentCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    var onInterceptCheckedChangeListener: OnInterceptCheckedChangeListener? = null

    interface OnInterceptCheckedChangeListener {
        //是否拦截
        fun onInterceptCheckedChange(buttonView: View, isChecked: Boolean): Boolean
    }
    
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        onCurrentCheckedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    override fun setChecked(checked: Boolean) {
        // With no interceptor this is false and the change goes ahead. When the interceptor
        // returns true, the state stays as it was and no change listener fires.
        val intercept = onInterceptCheckedChangeListener?.onInterceptCheckedChange(this, checked)
                ?: false
        if (!intercept) super.setChecked(checked)
    }

    /**
     * 去掉监听器，设置选中状态后再加上监听器。
     */
    fun setCheckedWithoutListener(checked: Boolean) {
        val listener = onCurrentCheckedChangeListener
        setOnCheckedChangeListener(null)
        // Calls super directly so the interceptor is skipped as well as the listener.
        super.setChecked(checked)
        setOnCheckedChangeListener(listener)
    }
}
