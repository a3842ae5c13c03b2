/*
 * A FrameLayout that inflates room_gift_root_pager into itself as soon as it is constructed, so
 * the inflated views become its children.
 */
package com.talvetra.vchat.module_room.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talvetra.vchat.module_room.R

class GiftPanelTypeItemFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.room_gift_root_pager, this, true)
    }
}
