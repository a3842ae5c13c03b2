/*
 * Supplies a new, empty list of rectangles on every call.
 */
package com.talvetra.vchat.module_room.marry.view

import android.graphics.RectF

object ChildRectFProvider : () -> List<RectF> {

    override fun invoke(): List<RectF> {
        return ArrayList()
    }
}
