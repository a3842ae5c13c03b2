/*
 * Holds the application context; reading it before assignment throws.
 */
package com.talvetra.android.module.mlnpm

import android.content.Context

object AppContext {

    internal lateinit var appContext:Context
}
