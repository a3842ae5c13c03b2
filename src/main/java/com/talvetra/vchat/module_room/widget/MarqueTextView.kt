/*
 * Text view that always reports itself as focused, so marquee-ellipsized text keeps scrolling
 * without actually holding focus.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueTextView: AppCompatTextView {

    constructor(context: Context):super(context)
    constructor(context: Context, attributeSet: AttributeSet?):super(context, attributeSet)

    override fun isFocused(): Boolean {
        return true
    }
}
