package com.talvetra.vchat.web

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView

/**
 * The WebChromeClient set on a page's WebView: it hands each callback to the delegate the page
 * sets, and answers as the plain WebChromeClient once the delegate is cleared on release.
 */
class WebChromeClientDelegate : WebChromeClient() {

    /**
     * Once this is cleared, each callback gets the plain WebChromeClient answer.
     */
    private var delegate: WebChromeClient? = null

    fun setDelegate(delegate: WebChromeClient?) {
        this.delegate = delegate
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        delegate?.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        delegate?.onReceivedTitle(view, title)
    }

    /**
     * A delegate's answer wins. Without one, the plain WebChromeClient answer applies, as for the
     * confirm, prompt, console and poster calls below.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        delegate?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        delegate?.onJsConfirm(view, url, message, result) ?: super.onJsConfirm(view, url, message, result)

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
        delegate?.onJsPrompt(view, url, message, defaultValue, result) ?: super.onJsPrompt(view, url, message, defaultValue, result)

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean =
        delegate?.onConsoleMessage(consoleMessage) ?: super.onConsoleMessage(consoleMessage)

    override fun getDefaultVideoPoster(): Bitmap? = delegate?.defaultVideoPoster ?: super.getDefaultVideoPoster()

    /**
     * Without a delegate, nothing calls the callback, so the origin's request gets no answer here.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        delegate?.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    /**
     * Returning false with no delegate says no chooser is shown, so filePathCallback must then not
     * be invoked.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean =
        delegate?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false

    /**
     * Without a delegate, the custom view is not shown and the callback is never called.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        delegate?.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        // This is a no-op without a delegate, matching onShowCustomView.
        delegate?.onHideCustomView()
    }

    @Deprecated("Deprecated in Java")
    override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long,
                                         totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        delegate?.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
    }
}
