/*
 * Resource lookups that use the given Context, or AppEnvironment.context when none is passed.
 */
package com.talvetra.vchat.bb.common.dimen

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.talvetra.vchat.framework.AppEnvironment

fun getString(id: Int, context: Context? = null): String {
    return (context ?: AppEnvironment.context).resources.getString(id)
}

/**
 * Always resolves through AppEnvironment.context, then applies String.format, so a "%d items"
 * resource with 3 gives "3 items".
 */
fun formatString(id: Int, vararg args: Any): String {
    val string = getString(id)
    return string.format(*args)
}

fun getDrawable(id: Int, context: Context? = null): Drawable? {
    return ContextCompat.getDrawable(context ?: AppEnvironment.context, id)
}

fun getColor(id: Int, context: Context? = null): Int {
    return ContextCompat.getColor(context ?: AppEnvironment.context, id)
}

/**
 * Resolves this colour resource id through the application context.
 */
fun Int.getColor(): Int = getColor(this)
