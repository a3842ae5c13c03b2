/*
 * Shows a web page as a half-screen activity over the caller. Bundle extras set a top margin for
 * the web container, an optional dimmed background and whether the fullscreen flag is dropped.
 * initDefaultContentView inflates the half layout, runs initEvent to apply the margin, then
 * applies the background and window flag. Tapping the root layout closes the screen, and finish
 * can report the close for one roulette page before sliding out.
 */
package com.talvetra.vchat.web.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.luckticket.FinishReporter
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.util.DoubleClickInterceptor

class WebviewX5HalfActivity : WebviewX5Activity() {

    /**
     * -1 means no margin was passed, so initEvent leaves the web root's layout margin alone.
     */
    private var topMargin = -1
    private var bgMask = false
    private var clearFullscreen = false
    private var webRoot: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setLoaded(true)
        isHandleSoulMatchFloatingShowHide = false
        super.onCreate(savedInstanceState)
    }

    override fun initEvent() {
        super.initEvent()
        webRoot = findViewById(R.id.rccv_web_root)
        //半屏webView
        if (topMargin != -1) {
            (webRoot?.layoutParams as FrameLayout.LayoutParams).setMargins(0, AppEnvironment.dpToPx(topMargin
                    .toFloat()), 0, 0)
            // A zero margin puts the page at the very top, so system-window insets are turned off
            // and fullscreen is cleared as well.
            if (topMargin == 0) {
                val root = findViewById<View>(R.id.web_view_root_layout)
                if (root != null) {
                    root.fitsSystemWindows = false
                }
                clearFullscreen = true
            }
        }
    }

    public override fun initBundleParms(bundle: Bundle?) {
        super.initBundleParms(bundle)
        // A missing bundle or key falls back to -1, false and false.
        topMargin = bundle?.getInt("BUNDLE_KEY_4_WEB_MARGIN_TOP", -1) ?: -1
        bgMask = bundle?.getBoolean("bundle_key_4_bg_mask", false) ?: false
        clearFullscreen = bundle?.getBoolean("bundle_key_4_clear_fullscreen", false) ?: false
    }

    public override fun initDefaultContentView() {
        if (!skipContentViewCheck()) {
            // If the window has no content frame, setup stops and the activity finishes.
            if (window?.findViewById<View>(Window.ID_ANDROID_CONTENT) == null) {
                //防止异常finish后还继续初始化
                finish()
                return
            }
        }
        setContentView(R.layout.activity_webview_x5_half)
        initEvent()
        val mRoot = getRootLayout()
        mRoot?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            finish()
        }
        if (bgMask) {
            getRootLayout()?.setBackgroundColor(UiUtils.getColor(R.color.color_40_percent_000000))
        }
        if (clearFullscreen) {
            try {
                val arr = window.attributes
                // ANDing with the inverted flag clears only the fullscreen bit and keeps every
                // other window flag.
                arr.flags = arr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = arr
            } catch (e: Exception) {
            }

        }
    }

    override fun homeKeyWidowTheme() {

    }

    public override fun shouldAnimateFinish(): Boolean {
        return false
    }

    override fun finish() {
        val url = webView?.url
        if (url != null && url.contains("fep/sample/hertz/hertz-roulette/index.html")) {
            if (url.startsWith("#/") || !url.contains("#")) {
                // Sends getUrl(), or the web view's URL when that is null, together with
                // topMargin.
                FinishReporter().report(getUrl() ?: url, topMargin)
            }
        }
        super.finish()
        // The incoming screen gets no animation while this one slides out vertically.
        overridePendingTransition(0, R.anim.bbc_anim_vertical_out)
    }
}
