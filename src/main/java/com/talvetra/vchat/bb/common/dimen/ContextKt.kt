/*
 * Context extensions: startIntent builds the Intent lazily and starts it, and findActivity unwraps
 * ContextWrapper base contexts until it finds an Activity or returns null.
 */
@file:JvmName("ContextKt")

package com.talvetra.vchat.bb.common.dimen

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.talvetra.vchat.framework.AppEnvironment

fun Context.startIntent(block: () -> Intent) {
    if (this is Activity) {
        startActivity(block())
    } else {
        (this.applicationContext ?: AppEnvironment.context).apply {
            block().apply {
                // A non-Activity context has no task of its own, so Android requires this flag to
                // start an activity from it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
        }
    }
}

fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
