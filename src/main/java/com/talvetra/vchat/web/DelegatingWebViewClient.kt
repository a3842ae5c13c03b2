package com.talvetra.vchat.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The WebViewClient set on a page's WebView: it hands each callback to the delegate the page sets
 * (and drops it once the delegate is cleared on release). With no delegate and
 * [loadUrlInPlace] set, a link is opened in the same [webView].
 */
class DelegatingWebViewClient(private val loadUrlInPlace: Boolean, private val webView: WebView?) : WebViewClient() {

    /**
     * This is null before the page sets a delegate and after release. Callbacks then fall back to
     * the defaults below.
     */
    private var delegate: WebViewClient? = null

    fun setDelegate(delegate: WebViewClient?) {
        this.delegate = delegate
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A delegate decides on its own, and the in-place fallback applies only when there is
        // none.
        delegate?.let { return it.shouldOverrideUrlLoading(view, url) }
        if (loadUrlInPlace && url != null) {
            (view ?: webView)?.loadUrl(url)
            return true
        }
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        delegate?.let { return it.shouldOverrideUrlLoading(view, request) }
        // Without a delegate, the URL form's fallback handles the request. A null request gives a
        // null URL and returns false.
        return shouldOverrideUrlLoading(view, request?.url?.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
        delegate?.shouldInterceptRequest(view, url)

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        delegate?.shouldInterceptRequest(view, request)

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        delegate?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        delegate?.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        delegate?.onLoadResource(view, url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        delegate?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        delegate?.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        val d = delegate
        if (d != null) {
            d.onReceivedSslError(view, handler, error)
        } else {
            // With no delegate, an SSL error always cancels the load and never proceeds.
            handler?.cancel()
        }
    }
}
