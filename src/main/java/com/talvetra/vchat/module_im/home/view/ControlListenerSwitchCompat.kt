/*
 * A switch that lets an optional interceptor veto checked-state changes before they are applied,
 * and that can change its state without triggering its change listener. setOnCheckedChangeListener
 * keeps its own copy of the listener so that setCheckedWithoutListener can detach it, apply the
 * new state and then reattach it.
 */
package com.talvetra.vchat.module_im.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

class ControlListenerSwitchCompat constructor(
        context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    var onInterceptCheckedChangeListener: InterceptCheckedChangeListener? = null
        get() = field
        set(value) {
            field = value
        }

    private var currentCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Assigning here only updates the stored copy and does not register it with the superclass. It
     * is registered the next time setCheckedWithoutListener restores it.
     */
    var onCurrentCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
        get() = currentCheckedChangeListener
        set(value) {
            currentCheckedChangeListener = value
        }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // Keeps a copy because setCheckedWithoutListener must read the current listener back in
        // order to restore it.
        currentCheckedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    override fun setChecked(checked: Boolean) {
        // With no interceptor the result is true and the change is applied. If intercept returns
        // true, not() makes it false and the state stays unchanged.
        val result = onInterceptCheckedChangeListener?.intercept(this, checked)?.not() ?: true
        if (result) {
            super.setChecked(checked)
        }
    }

    /**
     * Calls super.setChecked directly, so the interceptor is bypassed as well as the listener.
     */
    fun setCheckedWithoutListener(checked: Boolean) {
        val listener = currentCheckedChangeListener
        setOnCheckedChangeListener(null)
        super.setChecked(checked)
        // Goes through the overridden setter, so the stored copy is written back unchanged.
        setOnCheckedChangeListener(listener)
    }

    interface InterceptCheckedChangeListener {
        /**
         * Called before intercept check change
         *
         * @param buttonView The compound button view.
         * @param isChecked  The currently selected state of the compound button.
         *
         * @return true if intercept, [android.widget.CompoundButton.setChecked] will not be invoked.
         */
        fun intercept(buttonView: View, isChecked: Boolean): Boolean
    }

}
