package com.talvetra.vchat.web.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebView
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.web.WebValueMap

/**
 * The app's web page screen (route /app/webPage/web): shows the page of "bundle_key_4_web_url" in a
 * [WebViewX5ViewImpl], with the title of "bundle_key_4_web_title" when "bundle_key_4_web_title_need"
 * asks for one. The goto callbacks that a page registers wait in [bridgeQueue].
 */
open class WebviewX5Activity : BaseUIActivity() {

    /**
     * This is held by the screen, so the registered callbacks last as long as the activity.
     */
    val bridgeQueue = WebValueMap()

    private var url: String? = null
    private var title: String? = null
    private var titleNeeded = false
    private var loaded = false
    private var rootLayout: ViewGroup? = null
    private var webViewImpl: WebViewX5ViewImpl? = null

    val webView: WebView?
        get() = webViewImpl?.mWebView

    fun getUrl(): String? = url

    /** Marks the page as loaded by its opener, so the screen shows no title bar of its own. */
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun getRootLayout(): ViewGroup? = rootLayout

    /** Whether initDefaultContentView may run without the window's content view. */
    open fun skipContentViewCheck(): Boolean = false

    /** Whether finishing slides the page out. */
    open fun shouldAnimateFinish(): Boolean = true

    /**
     * Missing keys leave url and title null and titleNeeded false.
     */
    override fun initBundleParms(bundle: Bundle?) {
        url = bundle?.getString("bundle_key_4_web_url")
        title = bundle?.getString("bundle_key_4_web_title")
        titleNeeded = bundle?.getBoolean("bundle_key_4_web_title_need", false) ?: false
    }

    override fun initData() {
    }

    override fun onBindContentLayout(): Int = R.layout.activity_webview_x5

    /**
     * This runs initEvent itself once the layout is set, because initEvent looks up views from it.
     */
    override fun initDefaultContentView() {
        setContentView(R.layout.activity_webview_x5)
        initEvent()
    }

    override fun initEvent() {
        rootLayout = findViewById(R.id.web_view_root_layout)
        // The view is created only once. initEvent may run again, and a second run must not add
        // another web view or load the url again.
        if (webViewImpl == null) {
            val container = findViewById<ViewGroup>(R.id.rccv_web_root)
            val impl = WebViewX5ViewImpl(this)
            container?.addView(impl, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The view is bound to this activity's lifecycle here, and onDestroy unbinds it before
            // release.
            impl.bindLifecycle(this)
            webViewImpl = impl
            impl.loadUrl(url)
        }
        val titleView = findViewById<android.widget.TextView>(R.id.tv_web_title)
        if (titleView != null) {
            // The title shows only when it was asked for, the opener has not marked the page
            // loaded, and the title is not empty.
            val showTitle = titleNeeded && !loaded && !TextUtils.isEmpty(title)
            titleView.visibility = if (showTitle) android.view.View.VISIBLE else android.view.View.GONE
            titleView.text = title
        }
    }

    override fun onBackPressed() {
        val web = webView
        // Back walks the page's history first, and the screen closes only when there is no history
        // left.
        if (web != null && web.canGoBack()) {
            web.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The view is unbound before release, then dropped so that no later call reaches the
        // released view.
        webViewImpl?.let {
            it.unbindLifecycle(this)
            it.release()
        }
        webViewImpl = null
        super.onDestroy()
    }

    override fun finish() {
        // The transition is overridden after super.finish() and replaces the default finish
        // animation.
        super.finish()
        if (shouldAnimateFinish()) {
            overridePendingTransition(R.anim.bbc_push_right_in, R.anim.bbc_push_right_out)
        }
    }
}
