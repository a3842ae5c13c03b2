/*
 * A WebView that on API 21 and 22 is built with the context returned by
 * createConfigurationContext(Configuration()) instead of the one it is given.
 */
package com.talvetra.vchat.widget

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView(context: Context, attrs: AttributeSet?)
    : WebView(createCompatContext(context), attrs) {
    companion object {
        /**
         * This runs before WebView's constructor, so it sits in the companion and cannot touch
         * instance state.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private fun createCompatContext(context: Context): Context = when (Build.VERSION.SDK_INT) {
            //5.0,5.1 bug
            in 21..22 -> context.createConfigurationContext(Configuration())
            else -> context
        }
    }
}
