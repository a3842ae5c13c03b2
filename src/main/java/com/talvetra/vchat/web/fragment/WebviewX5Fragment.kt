/*
 * Hosts an H5 page in a WebView whose JavaScript bridge, title bar, background and lifecycle are
 * driven by the launch arguments and the URL. initArguments reads the URL and flags,
 * onContentViewBound sets up the views, and initEvents installs the clients and settings, adds the
 * "mm" bridge and loads the page. GET requests are fetched by hand through an IP resolved by
 * DNSManager, and prompts whose URLs use the mkjsbridge scheme are routed into the bridge. Results
 * from other screens wait in jsBridgeQueue until onResume delivers them, and onDestroy detaches
 * the delegates and unregisters the subscribers before destroying the WebView.
 */
package com.talvetra.vchat.web.fragment

import android.annotation.TargetApi
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talvetra.mmdns.DNSManager
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum
import com.talvetra.vchat.app.common.event.PauseEvent
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.common.helper.AgreementResourceManager
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.ExitEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.PushClient
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.logging.report.LogReporter
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.web.DelegatingWebViewClient
import com.talvetra.vchat.web.JsValueStore
import com.talvetra.vchat.web.WebChromeClientDelegate
import com.talvetra.vchat.web.WebJsInterface
import com.talvetra.vchat.web.WebValueMap
import com.talvetra.vchat.web.activity.SniSocketFactory
import com.talvetra.vchat.web.url.UrlHelper
import com.mm.mmutil.StringUtils

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.util.HashMap

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * 承载 H5 页面的 WebView Fragment。
 */
open class WebviewX5Fragment : BaseFragment() {

    private var rootLayout: ViewGroup? = null
    private var titleBar: View? = null
    private var titleView: TextView? = null
    private var webView: WebView? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    /**
     * Set from the arguments in initArguments. onContentViewBound and initEvents both read it, and
     * an empty value makes initEvents finish the activity before anything loads.
     */
    private var url: String? = null
    /**
     * Raw parameter string from the arguments, passed with the "view:show" event. It is not the
     * parsed parameter map that onContentViewBound builds under the same local name.
     */
    private var params: String? = null
    private var title: String? = null
    private var jsInterface: WebJsInterface? = null
    private var webClient: DelegatingWebViewClient? = null
    private var chromeClient: WebChromeClientDelegate? = null
    /**
     * Passed to the bridge on every onResume and then cleared, so any true value reaches the page
     * only once.
     */
    private var pendingResume: Boolean = false
    /**
     * When true, onDestroy resets the stored privacy policy version through
     * AgreementResourceManager. releaseUser does the same for the user agreement version.
     */
    private var releasePrivacy: Boolean = false
    private var releaseUser: Boolean = false
    /**
     * When true, titles reported by the page in onReceivedTitle are ignored, so a title set from
     * the arguments stays.
     */
    private var titleNeeded: Boolean = false
    /**
     * Only read through isFinishOnBack. When true, a PauseEvent finishes the hosting activity.
     */
    private var finishOnBack: Boolean = false

    /**
     * 调用网页获取返回值的map
     */
    private val jsBridgeQueue: WebValueMap = WebValueMap()
    /**
     * Cleared in initArguments when the URL's host fails UrlHelper.isHashedHostAllowed. initEvents
     * then never creates jsInterface, so every jsInterface?. call is a no-op and back handling
     * finishes directly.
     */
    private var jsInterfaceEnabled: Boolean = true

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    val logTag: String = javaClass.simpleName

    /**
     * 收到 PauseEvent 后按需关闭页面
     */
    private val chatEventSubscriber = object : PushClient() {
        // Runs on the main thread, so finishing the activity here is done on the UI thread.
        override fun onEventMainThread(pauseEvent: PauseEvent?) {
            if (isFinishOnBack()) {
                activity?.finish()
            }
        }
    }

    override fun onContentViewBound(rootView: View) {
        super.onContentViewBound(rootView)
        rootView?.findViewById<View>(R.id.webview_back_iv)?.setOnClickListener { view ->
            onBackClick(this, view)
        }
        rootLayout = rootView?.findViewById(R.id.web_view_root_layout)
        titleView = rootView?.findViewById(R.id.webview_title_tv)
        titleBar = rootView?.findViewById(R.id.title_parent)
        // This local shadows the params field and holds the parameters parsed from url. They pick
        // one of three title bar layouts.
        val params = UrlHelper.parseParams(url)
        if (UrlHelper.isUiModeOne(params)) {
            setTitleBarVisible(false)
        } else if (UrlHelper.isUiModeTwo(params)) {
            // Mode two also turns off fitsSystemWindows on the root, so the page can draw under
            // the system bars while the title bar is hidden.
            rootLayout?.fitsSystemWindows = false
            setTitleBarVisible(false)
        } else {
            setTitleBarVisible(true)
        }

        refreshLayout = rootView?.findViewById(R.id.web_view_swipe_refresh_layout)
        refreshLayout?.setColorSchemeColors(Color.BLACK)
        // The listener stays attached while the layout is disabled below, so re-enabling the
        // layout elsewhere makes a pull reload the page.
        refreshLayout?.setOnRefreshListener { reloadWebView(this) }
        //禁用下拉刷新
        refreshLayout?.isEnabled = false

        webView = rootView?.findViewById(R.id.x5_webview)

        // Transparent pages clear both the window and the WebView background and flatten the card
        // corners, so the content behind the activity shows through without rounded edges.
        if (UrlHelper.isTransparentBackground(url)) {
            activity?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            webView?.run {
                setBackgroundColor(Color.TRANSPARENT)
                background?.alpha = 0
            }
            //设置圆角为0
            rootView?.findViewById<CardView>(R.id.rccv_web_root)?.let {
                it.radius = 0f
            }

        } else {
            activity?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            webView?.run {
                setBackgroundColor(Color.WHITE)
                background?.alpha = 0
            }
        }
        // setWebContentsDebuggingEnabled is process-wide. Remote debugging is on only when the
        // environment is ready, the app is debuggable and the API level is 19 or higher, and every
        // other case turns it off again.
        if (AppEnvironment.isReady() && (rootView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true)
        } else {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        // A long-click listener that returns true consumes the long press, so the WebView shows no
        // text selection or paste menu on pages where pasting is not allowed.
        if (!UrlHelper.isPasteAllowed(url)) {
            webView?.setOnLongClickListener { view ->
                isLongClickBlocked(view)
            }
        }

    }

    /**
     * All keys are optional. A missing bundle leaves url null, and initEvents then finishes the
     * activity.
     */
    override fun initArguments(bundle: Bundle?) {
        url = bundle?.getString("bundle_key_4_web_url")
        params = bundle?.getString("bundle_key_4_web_params")
        title = bundle?.getString("bundle_key_4_web_title")
        bundle?.let {
            titleNeeded = it.getBoolean("bundle_key_4_web_title_need", false)
            releasePrivacy = it.getBoolean("bundle_key_4_release_privacy", false)
            releaseUser = it.getBoolean("bundle_key_4_release_user", false)
            if (!UrlHelper.isHashedHostAllowed(url)) {
                jsInterfaceEnabled = false
            }

            // The agreement flags override any passed title and force titleNeeded. If both flags
            // are set, both release flags end up true and the privacy title wins because it is
            // applied second.
            if (it.getBoolean("is_user_agreement", false)) {
                title = "用户协议"
                titleNeeded = true
                releaseUser = true
            }
            if (it.getBoolean("is_user_privacy", false)) {
                title = "隐私政策"
                titleNeeded = true
                releasePrivacy = true
            }
        }
    }

    /**
     * 查找当前已添加的礼物面板
     */
    private fun findGiftPanelWindow(): BbcGiftPanelWindowV2? {
        // Looks the panel up under the tag the gift service reports, falling back to the fixed tag
        // when the service is absent. It returns null when there is no activity or the fragment
        // found is of another type.
        val activity = activity ?: return null
        val manager: FragmentManager = activity.supportFragmentManager
        val tag = ServiceManager.bbcRoomGiftWindowService?.getGiftPanelTag() ?: "RoomGiftPanelWindowV2"
        val frg: Fragment? = manager.findFragmentByTag(tag)
        return (frg as? BbcGiftPanelWindowV2)
    }

    /**
     * Clients and settings are installed and the bridge is added before loadUrl, so the first page
     * already sees "mm" and its callbacks. Subscribers are registered only when url is non-empty.
     */
    override fun initEvents() {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(("页面参数错误"))
            activity?.finish()
            return
        }
        setupWebClient()
        configWebSettings()
        if (jsInterfaceEnabled) {
            initJsInterface()
        }
        webView?.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        webView?.requestFocusFromTouch()
        setTitleText(title)
        webView?.loadUrl(url ?: "")
        jsInterface?.fireEvent("view:show", params)
        chatEventSubscriber.register()
        giftEventSubscriber.register()
    }

    /**
     * only for single chat gift panel event
     */
    private val giftEventSubscriber: ExitEventSubscriber = object : ExitEventSubscriber() {

        // Events are ignored in young mode. With a non-empty userId and an empty bid the panel
        // opens after 300 ms. Any other case, such as an empty userId or a non-empty bid, finishes
        // the activity instead.
        override fun onEventMainThread(event: RelationsShowGiftPanelEvent) {
            if (VchatCloundConfig.isYoungModeActive()) return

            if (!TextFormatUtils.isNullOrEmpty(event.userId) && StringUtils.isEmpty(event.bid)) {
                // The delayed task is posted on the WebView, so nothing is shown when the WebView
                // is null.
                getCurrentWebView()?.postDelayed(
                        { showSingleChatGiftPanel(event, this@WebviewX5Fragment) }, 300L)
            } else {
                activity?.finish()
            }

        }

        /**
         * 显示单人聊天礼物面板
         */
        private fun showSingleChatGiftPanel(event: RelationsShowGiftPanelEvent,
                                            fragment: WebviewX5Fragment) {
            // Any panel already added under the gift tag is dismissed first, so only one panel is
            // shown under that tag at a time.
            val receiverId = event.userId
            val categoryValue = GiftCategoryEnum.CATEGORY_FOR_SINGLE_CHAT.value
            // 先关闭已显示的礼物面板
            findGiftPanelWindow()?.run {
                if (isAdded) dismissAllowingStateLoss()
            }
            val activity = fragment.activity ?: return
            // Returns silently when the gift service is missing or creation yields null. Otherwise
            // the new panel is shown under the same tag that findGiftPanelWindow searches.
            val giftPanelWindow = ServiceManager.bbcRoomGiftWindowService
                    ?.createRoomGiftPanelWindowV2(activity, false, "im",
                            receiverId, true, 1, null,
                            0, true,
                            categoryValue, null, event.bid)
                    ?: return
            giftPanelWindow.show(activity.supportFragmentManager,
                    ServiceManager.bbcRoomGiftWindowService?.getGiftPanelTag()
                            ?: "RoomGiftPanelWindowV2")
        }
    }

    fun getCurrentWebView(): WebView? {
        return webView
    }

    private fun setupWebClient() {
        // The delegate set below receives the callbacks through this wrapper. onDestroy sets the
        // delegate to null so later WebView callbacks no longer reach this fragment.
        webClient = DelegatingWebViewClient(true, webView)

        webClient?.setDelegate(object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogReporter.getInstance().log("web_log", "desc = " + description + " errCode = " + errorCode + "  url = " + failingUrl,
                        VchatLocalErrorType.WEB_ERROR_DESC)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)

                LogReporter.getInstance().log("web_log", "SslError = " + error?.primaryError,
                        VchatLocalErrorType.WEB_ERROR_DESC)
            }

            // Adds or removes the bridge for the target host before loading it in the same
            // WebView. Returning true keeps every navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                updateJsInterfaceFor(url)
                view?.loadUrl(url ?: "")
                return true
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                request ?: return super.shouldInterceptRequest(view, null as WebResourceRequest?)
                try {
                    // A request URL without a scheme throws here, and the catch below sends it to
                    // the default loader.
                    val scheme = request.url.scheme!!.trim { it <= ' ' }
                    val method = request.method
                    val headers = request.requestHeaders
                    val url = request.url.toString()
                    VLog.error(logTag, "url:$url")
                    if ((scheme.equals("http", true) || scheme.equals("https", true))
                            && method.equals("get", true)) {
                        val connection = requestWithRedirects(url, headers, null)
                        if (connection == null) {
                            VLog.error(logTag, "connection null")
                            return super.shouldInterceptRequest(view, request)
                        }
                        val contentType = connection.contentType
                        val mime = getMimeType(contentType)
                        val charset = getCharset(contentType)
                        val httpURLConnection = connection as HttpURLConnection
                        val statusCode = httpURLConnection.responseCode
                        val reasonPhase = httpURLConnection.responseMessage
                        val responseHeaders = httpURLConnection.headerFields.keys
                        VLog.error(logTag, "code:" + httpURLConnection.responseCode + "")
                        VLog.error(logTag, "mime:$mime; charset:$charset")
                        return if (TextUtils.isEmpty(mime)) {
                            VLog.error(logTag, "no MIME")
                            httpURLConnection.disconnect()
                            super.shouldInterceptRequest(view, request)
                        } else if (!TextUtils.isEmpty(charset) || isBinaryMime(mime)) {
                            // The connection is not disconnected on this path because the WebView
                            // reads the body from its input stream.
                            val webResponse = WebResourceResponse(mime, charset, httpURLConnection.inputStream)
                            if (!StringUtils.isEmpty(reasonPhase)) {
                                webResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhase)
                            }
                            // Copies every response header by name, with getHeaderField returning
                            // the last value when a header is repeated.
                            val map = HashMap<String, String>()
                            for (key in responseHeaders) {
                                val v = httpURLConnection.getHeaderField(key)
                                map[key] = v
                            }
                            webResponse.setResponseHeaders(map)
                            webResponse
                        } else {
                            VLog.error(logTag, "non binary resource for $mime")
                            httpURLConnection.disconnect()
                            super.shouldInterceptRequest(view, request)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while building the response is reported through the
                    // AppEnvironment callback, and the request then falls through to the default
                    // loading below.
                    AppEnvironment.getCallback()?.onEvent(logTag, "erro：" + e.message, "90003")
                    e.printStackTrace()

                }
                return super.shouldInterceptRequest(view, request)
            }

            // Matches by case-sensitive substring on header names, so "Cookie" and "Set-Cookie"
            // count but "cookie" does not.
            private fun hasCookieHeader(header: Map<String, String>): Boolean {
                for ((key, _) in header) {
                    if (key.contains("Cookie")) {
                        return true
                    }
                }
                return false
            }

            // Resolves the host to an IP with DNSManager and requests the IP URL with the original
            // Host header and request headers. Redirects are followed by recursion instead of
            // automatically. A redirect on a request that carries a Cookie header returns null, so
            // the caller leaves that request to the WebView.
            fun requestWithRedirects(path: String, headers: Map<String, String>, referer: String?): URLConnection? {
                try {
                    val url = URL(path)
                    val oriConn = url.openConnection() as HttpURLConnection
                    val dnsManager = DNSManager.getInstance("YOUR_HTTPDNS_APP_ID")
                    val ip = dnsManager.getUsableHost(url.host)
                    Log.d(logTag, "Get IP: $ip for host: ${url.host} from HTTPDNS successfully!")
                    val newPath = path.replaceFirst(Regex(url.host), ip)
                    val conn = URL(newPath).openConnection() as HttpURLConnection
                    //migrate headers
                    for ((key, value) in headers.entries) {
                        conn.setRequestProperty(key, value)
                    }
                    // Keeps the original host name for the server and for verifyHost, since the
                    // URL itself now holds an IP.
                    conn.setRequestProperty("Host", url.host)
                    conn.connectTimeout = 30 * 1000
                    conn.readTimeout = 30 * 1000
                    conn.instanceFollowRedirects = false
                    // HTTPS connections use SniSocketFactory built around this connection.
                    // Certificates are checked against the Host header instead of the IP in the
                    // URL.
                    if (conn is HttpsURLConnection) {
                        val httpsUrlConnection = conn as HttpsURLConnection
                        val sni = SniSocketFactory(httpsUrlConnection)
                        conn.setSSLSocketFactory(sni)
                        conn.hostnameVerifier = HostnameVerifier { hostname, session -> verifyHost(conn, hostname, session) }
                    }

                    val code = conn.responseCode

                    // Any 3xx code is treated as a redirect, so a 304 without a Location header
                    // ends with null and the caller falls back.
                    if (isRedirectCode(code)) {
                        if (hasCookieHeader(headers)) {
                            return null
                        }
                        var location = conn.getHeaderField("Location")
                        if (location == null) {
                            location = conn.getHeaderField("location")
                        }
                        if (location != null) {
                            if (!(location.startsWith("http://") || location.startsWith("https://"))) {
                                //Here the location is relative path
                                val originUrl = URL(path)
                                location = originUrl.protocol + "://" + originUrl.host + location
                            }
                            Log.e(logTag, "code:$code; location:$location; path$path")
                            return requestWithRedirects(location, headers, path)
                        }
                        return null
                    } else {
                        Log.e(logTag, "redirect finish")
                        return conn
                    }
                } catch (e: MalformedURLException) {
                    // Every failure path returns null, which makes shouldInterceptRequest fall
                    // back to default loading.
                    Log.w(logTag, "recursiveRequest MalformedURLException")
                } catch (e: IOException) {
                    Log.w(logTag, "recursiveRequest IOException")
                } catch (e: Exception) {
                    Log.w(logTag, "unknow exception")
                }

                return null
            }

            // The hostname passed in, which is the IP, is ignored. The Host request property, or
            // the URL host when it is absent, is checked with the platform's default verifier.
            private fun verifyHost(conn: HttpURLConnection, hostname: String, session: SSLSession): Boolean {
                var host: String? = conn.getRequestProperty("Host")
                if (null == host) {
                    host = conn.url.host
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)
            }

            private fun isRedirectCode(code: Int): Boolean {
                return code >= 300 && code < 400
            }

            private fun isBinaryMime(mime: String?): Boolean {
                return if (mime == null) {
                    false
                } else mime.startsWith("image") || mime.startsWith("audio") || mime.startsWith("video")
            }

            // Returns the text before the first semicolon, untrimmed. For example, "text/html;
            // charset=UTF-8" gives "text/html", and a null header gives null.
            private fun getMimeType(header: String?): String? {
                return header?.split(";")?.get(0)
            }

            // Only the second semicolon-separated part is examined, and everything after its first
            // "=" is returned. For example, "text/html; charset=UTF-8" gives "UTF-8", while
            // "text/html" gives null.
            private fun getCharset(header: String?): String? {
                if (header == null) {
                    return null
                }
                val parts = header.split(";")
                if (parts.size > 1) {
                    val p = parts[1]
                    if (!p.contains("=")) {
                        return null
                    }
                    return p.substring(p.indexOf("=", 0) + 1)
                }
                return null
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            // Updating the bridge here also covers loads that never pass through
            // shouldOverrideUrlLoading, such as the first loadUrl. The loading dialog shown here
            // is hidden by onProgressChanged.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                updateJsInterfaceFor(url)
                showLoading(this@WebviewX5Fragment)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogReporter.getInstance().log("web_log", "onPageFinished >>> url = $url",
                        VchatLocalErrorType.WEB_ERROR_DESC)
            }
        })

        // Installs the wrapper, not the delegate itself, as the WebView's client.
        webClient?.let {
            val wv = getCurrentWebView()
            wv?.webViewClient = it
        }

        chromeClient = WebChromeClientDelegate()
        chromeClient?.setDelegate(object : WebChromeClient() {

            @TargetApi(8)
            override fun getDefaultVideoPoster(): Bitmap? {
                // Gives video elements a play icon as their poster instead of the WebView default.
                return BitmapFactory.decodeResource(DeviceInfo.getResources2(),
                        R.drawable.ic_play_circle_outline_black_48dp)
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
                super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // While the activity is finishing, returning false leaves the alert to the
                // WebView. Otherwise the dialog is shown and the result is confirmed at once, so
                // the script continues without waiting for the user.
                return if (activity != null && activity!!.isFinishing) {
                    false
                } else {
                    activity?.let {
                        HAlertDialog.createWithMessage(it, message, null, null).show()
                        result?.confirm()
                    }
                    true
                }
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                // Prompts serve as the bridge channel. The message reaches handleBridgeUrl only
                // when the page currently shown passes the host check, and the prompt is always
                // cancelled so no native dialog appears.
                if (view != null && view.context != null) {
                    if (UrlHelper.isHashedHostAllowed(view.url)) {
                        dispatchBridgeUrl(this@WebviewX5Fragment, message)
                    }
                    result?.cancel()
                }
                return true
            }

            override fun onJsConfirm(view1: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // A confirm becomes a two-button dialog. Either button, or cancelling the dialog,
                // resolves the JsResult, so the page's script is not left waiting.
                if (activity == null || !activity!!.isFinishing) {
                    activity?.let {
                        val dialog = HAlertDialog.createWithMessage(it, message,
                                View.OnClickListener { view -> cancelOnClick(result, view) },
                                View.OnClickListener { view -> confirmResult(result, view) })
                        dialog.setOnCancelListener { dialog -> cancelOnDismiss(result, dialog) }
                        dialog.show()
                    }
                    return true
                } else {
                    return false
                }
            }

            private fun cancelOnClick(result: JsResult?, view: View?) {
                // A rapid second tap on the cancel button is ignored by the double-click guard, so
                // cancel is not sent twice.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
                result?.cancel()
            }

            private fun confirmResult(result: JsResult?, view: View?) {
                result?.confirm()
            }

            private fun cancelOnDismiss(result: JsResult?, dialog: DialogInterface?) {
                result?.cancel()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page title is adopted only when no fixed title was requested, so agreement
                // pages keep their argument title.
                if (!isTitleNeeded(this@WebviewX5Fragment)) {
                    this@WebviewX5Fragment.title = title
                    applyTitle(this@WebviewX5Fragment, this@WebviewX5Fragment.title)
                }
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
                super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress above 90, such as 91 or 100, ends both the refresh indicator and the
                // loading dialog. A value of exactly 90 does not.
                if (newProgress > 90) {
                    refreshLayout?.isRefreshing = false
                    hideLoadingFor(this@WebviewX5Fragment)
                }
            }

            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }

        })

        webView?.webChromeClient = chromeClient
    }

    /**
     * 配置web 属性
     */
    private fun configWebSettings() {
        // Nothing is configured when the view has no WebView.
        val mWebSettings = webView?.settings ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模拭
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 启用JS
        mWebSettings.javaScriptEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.setSupportMultipleWindows(true)

        //允许访问文件
        mWebSettings.allowFileAccess = true
        mWebSettings.loadWithOverviewMode = true
        //支持缩放，默认为true。是下面那个的前提。
        mWebSettings.setSupportZoom(true)
        //设置内置的缩放控件。若为false，则该WebView不可缩放。
        mWebSettings.builtInZoomControls = false
        //自适应屏幕
        mWebSettings.useWideViewPort = true

        //存储↓↓↓
        //DOM Storage
        mWebSettings.domStorageEnabled = true
        //开启 Application Caches 功能
        mWebSettings.setAppCacheEnabled(true)
        //设置 Application Caches 大小与目录
        mWebSettings.setAppCacheMaxSize((1024 * 1024 * 20).toLong())
        // The cache, database and geolocation paths each come from a private app directory. With
        // no activity attached, these paths are null.
        mWebSettings.setAppCachePath(activity?.getDir("webCache", Context.MODE_PRIVATE)?.path)
        // 数据库缓存
        mWebSettings.databaseEnabled = true
        mWebSettings.databasePath = activity?.getDir("webData", Context.MODE_PRIVATE)?.path

        //地址定位
        mWebSettings.setGeolocationEnabled(true)
        mWebSettings.setGeolocationDatabasePath(activity?.getDir("webGeo", Context.MODE_PRIVATE)?.path)
        //字体缩放1.0f
        mWebSettings.textZoom = 100

        // Plugins load only on demand, and the cache mode keeps the WebView's normal cache rules.
        mWebSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT

    }

    private fun initJsInterface() {
        // The bridge is created once and registered under "mm". After that, updateJsInterfaceFor
        // adds or removes it per target host.
        jsInterface = WebJsInterface(activity as Context?, webView)
        jsInterface?.setSwipeRefreshLayout(refreshLayout)
        webView?.addJavascriptInterface(jsInterface ?: "", "mm")
    }

    /**
     * 根据目标页面的域名挂载或移除 "mm" 接口
     */
    private fun updateJsInterfaceFor(targetUrl: String?) {
        // Returns without change when the bridge was never created, so a bridge disabled in
        // initArguments is never added later.
        val wv = webView ?: return
        val bridge = jsInterface ?: return
        if (UrlHelper.isHashedHostAllowed(targetUrl)) {
            wv.addJavascriptInterface(bridge, "mm")
        } else {
            wv.removeJavascriptInterface("mm")
        }
    }

    private fun setTitleText(title: String?) {
        titleView?.text = title
    }

    private fun setTitleBarVisible(visible: Boolean) {
        if (visible) {
            titleBar?.visibility = View.VISIBLE
        } else {
            titleBar?.visibility = View.GONE
        }
    }

    private fun handleBridgeUrl(message: String?) {
        try {
            if (TextUtils.isEmpty(message)) {
                return
            }
            val parsedUrl = StringUtils.replace(message, "mkjsbridge", "http", 1)
            val u = URL(parsedUrl)
            val host = u.host
            val mrh = u.path
            // An empty path makes substring throw, and the catch below drops the message.
            val method = mrh.substring(1)
            val u1 = Uri.parse(parsedUrl)
            val p = u1.getQueryParameter("param")
            jsInterface?.processMKBridge(webView, host, method, p)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_x5
    }

    override fun initData() {

    }

    /**
     * Browser history is consumed first. With no history and no bridge, the activity finishes.
     * With a bridge, the page handles back and receives activity finish as its callback.
     */
    fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }

        jsInterface ?: activity?.finish()
        jsInterface?.handleLocalBackButtonClick { activity?.finish(); Unit }

    }

    override fun onPause() {
        super.onPause()
        // pauseTimers is global to all WebViews in the process, not only this one. onResume
        // resumes them.
        webView?.onPause()
        //停止网页中的所有定时器
        webView?.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.resumeTimers()
        // The bridge is told about the resume before pending results are delivered, and the flag
        // is cleared so it applies only once.
        jsInterface?.onResumeEvent(pendingResume)
        pendingResume = false
        dispatchPendingJsCallbacks()
    }

    /**
     * 回调JS Callback
     */
    private fun dispatchPendingJsCallbacks() {
        // A key is delivered only once JsValueStore holds a non-empty result for it. Keys without
        // a result stay queued for a later resume.
        if (jsBridgeQueue.size() <= 0) return
        val removeKeys = arrayListOf<String>()
        for (key in jsBridgeQueue.keys()) {
            val result = JsValueStore.INSTANCE.get(key)
            if (!result.isNullOrEmpty()) {
                val callBackName = jsBridgeQueue[key]
                jsInterface?.onJsBridgeCallback(callBackName, result)
                removeKeys.add(key)
            }
        }

        // Delivered keys are removed after the loop, not during it. Each key is removed from both
        // the queue and JsValueStore.
        if (removeKeys.isNotEmpty()) {
            for (key in removeKeys) {
                jsBridgeQueue.remove(key)
                JsValueStore.INSTANCE.remove(key)
            }
        }
    }

    /**
     * Returns the live queue, so callers add key-to-callback-name entries that
     * dispatchPendingJsCallbacks later delivers.
     */
    fun getPendingCallbacks(): WebValueMap {
        return jsBridgeQueue
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscribers are unregistered and delegates detached before the WebView is torn down, so
        // late events and callbacks no longer reach this fragment.
        chatEventSubscriber.unregister()
        giftEventSubscriber.unregister()
        webClient?.setDelegate(null)
        chromeClient?.setDelegate(null)
        jsInterface?.onDestroy()
        webView?.let {
            val parent = it.parent
            // The WebView is removed from its parent and destroyed only when that parent is a
            // ViewGroup. After that the reference is cleared either way.
            if (parent is ViewGroup) {
                parent.removeView(it)
                it.removeAllViews()
                destroyWebView(it)
            }
        }
        webView = null
        jsBridgeQueue.clear()
        if (releasePrivacy) {
            AgreementResourceManager.resetPrivacyVersion()
        }
        if (releaseUser) {
            AgreementResourceManager.resetUserAgreementVersion()
        }
    }

    private fun destroyWebView(webView: WebView) {
        // Only this exact class destroys the WebView. Subclasses keep it alive here.
        if (javaClass == WebviewX5Fragment::class.java) {
            webView.destroy()
        }
    }

    /**
     * 处理本地图片
     */
    fun pickLocalImages(path: String) {
        // Forwards the chosen image path to the bridge. It does nothing when the bridge was
        // disabled.
        jsInterface?.handleLocalImages(path)

    }

    override fun refreshData() {
    }

    fun isFinishOnBack(): Boolean {
        return finishOnBack
    }

    /**
     * Static helpers that let listeners and other callers reach this fragment's private state and
     * dialogs.
     */
    companion object {

        @JvmStatic
        private fun reloadWebView(fragment: WebviewX5Fragment) {
            fragment.webView?.reload()
        }

        @JvmStatic
        fun showLoading(fragment: WebviewX5Fragment) {
            fragment.showLoadingDialog()
        }

        @JvmStatic
        fun dispatchBridgeUrl(fragment: WebviewX5Fragment, message: String?) {
            fragment.handleBridgeUrl(message)
        }

        @JvmStatic
        fun setTitle(fragment: WebviewX5Fragment, m: String?) {
            fragment.title = m
        }

        @JvmStatic
        fun isTitleNeeded(fragment: WebviewX5Fragment): Boolean {
            return fragment.titleNeeded
        }

        @JvmStatic
        fun getTitle(fragment: WebviewX5Fragment): String? {
            return fragment.title
        }

        @JvmStatic
        fun applyTitle(fragment: WebviewX5Fragment, s: String?) {
            fragment.setTitleText(s)
        }

        @JvmStatic
        fun getRefreshLayout(fragment: WebviewX5Fragment): SwipeRefreshLayout? {
            return fragment.refreshLayout
        }

        @JvmStatic
        fun hideLoadingFor(fragment: WebviewX5Fragment) {
            fragment.hideLoadingDialog()
        }

        @JvmStatic
        fun getGiftPanelWindow(fragment: WebviewX5Fragment): BbcGiftPanelWindowV2? {
            return fragment.findGiftPanelWindow()
        }

        @JvmStatic
        private fun isLongClickBlocked(view: View?): Boolean {
            // Always returns true, so every long click is consumed.
            return true
        }

        @JvmStatic
        private fun onBackClick(fragment: WebviewX5Fragment, it: View?) {
            // Unlike onBackPressed, the title bar button ignores the WebView history. It goes
            // straight to the bridge, or finishes the activity when there is no bridge.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return
            fragment.jsInterface ?: fragment.activity?.finish()
            fragment.jsInterface?.handleLocalBackButtonClick { fragment.activity?.finish(); Unit }

        }
    }
}
