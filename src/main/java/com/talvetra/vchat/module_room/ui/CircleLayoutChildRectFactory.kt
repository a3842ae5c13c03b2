/*
 * A lambda producing a new empty mutable list of RectF per call.
 */
package com.talvetra.vchat.module_room.ui

import android.graphics.RectF

val CircleLayoutChildRectFactory: () -> MutableList<RectF> = { ArrayList<RectF>() }
