package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's web view for the small pages shown inside popups (rules, tips).
 */
class VchatWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
