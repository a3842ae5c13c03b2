/*
 * Round-corner image view that reports each drawable change to an optional listener: a null
 * drawable calls onDrawableCleared, and any other drawable calls onDrawableLoaded.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView

class RedBagRoundCornerImageView : RoundCornerImageView {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    interface OnLoadImageDrawableListener {
        fun onDrawableLoaded(drawable: Drawable)
        fun onDrawableCleared()
    }

    var onLoadImageDrawableListener: OnLoadImageDrawableListener? = null


    /**
     * The superclass runs first, so the listener sees the view already holding the new drawable.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable == null) {
            onLoadImageDrawableListener?.onDrawableCleared()
        } else {
            onLoadImageDrawableListener?.onDrawableLoaded(drawable)
        }
    }


}
