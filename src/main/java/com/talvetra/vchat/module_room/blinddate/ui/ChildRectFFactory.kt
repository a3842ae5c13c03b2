/*
 * Returns a fresh, empty mutable RectF list on each call, so no two callers share one list.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.graphics.RectF

internal object ChildRectFFactory : () -> MutableList<RectF> {
    private fun createRectList(): MutableList<RectF> {
        return ArrayList()
    }

    override fun invoke(): MutableList<RectF> {
        return createRectList()
    }
}
