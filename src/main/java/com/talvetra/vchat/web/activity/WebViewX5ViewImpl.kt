/*
 * Wraps a WebView in a view that loads one URL and fetches the page's plain GET requests itself,
 * resolving each host through DNSManager so the request goes to an IP address. load() must run
 * first: it finds the child views, installs the navigation and chrome clients, applies the
 * settings, adds the "mm" JavaScript bridge for allowed hosts and starts the page. The bridge gets
 * calls from two places: the "mm" interface, and prompt() messages passed to handleMkBridge.
 * Lifecycle events pause and resume the WebView; on resume, queued bridge callbacks whose values
 * are now in JsValueStore are sent. release(), run on detach, tears all of this down.
 */
package com.talvetra.vchat.web.activity

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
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

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.talvetra.mmdns.DNSManager
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.WebViewX5View
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.talvetra.vchat.web.WebJsInterface
import com.talvetra.vchat.web.WebValueMap
import com.talvetra.vchat.web.WebChromeClientDelegate
import com.talvetra.vchat.web.DelegatingWebViewClient
import com.talvetra.vchat.web.JsValueStore
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_room.logging.report.LogReporter
import com.talvetra.vchat.web.url.UrlHelper
import com.talvetra.vchat.common.helper.AgreementResourceManager
import com.mm.mmutil.StringUtils

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory

/**
 * Can be registered as a LifecycleObserver, so its annotated onPause and onResume follow the
 * owner's lifecycle once bindLifecycle has been called.
 */
open class WebViewX5ViewImpl : WebViewX5View, LifecycleObserver {

      var TAG: String? = javaClass.simpleName
      /**
       * Set by load() from the inflated layout; stays null until then.
       */
      var mRootLayout: ViewGroup? = null
      /**
       * Set by load(); every later use goes through ?. so calls before load() or after release()
       * do nothing.
       */
      var mWebView: WebView? = null
      /**
       * The URL most recently passed to loadUrl; load() parses it and checks it against
       * UrlHelper's rules.
       */
      var mWebUrl: String? = null

      /**
       * Sent as the payload of the "view:show" event at the end of load().
       */
      private var mShowEventData: String? = null
      /**
       * Non-null only after load() on a URL whose host UrlHelper allows; otherwise every bridge
       * call through it is skipped.
       */
      private var mJsInterface: WebJsInterface? = null
      private var mWebViewClient: DelegatingWebViewClient? = null
      private var mWebChromeClient: WebChromeClientDelegate? = null
      /**
       * Passed to onResumeEvent on the next resume and then cleared, so it affects only that one
       * resume.
       */
      private var mResumePending = false

      /**
       * When true, release() resets the privacy version in AgreementResourceManager.
       */
      private var mReleaseOnDestroy = false
      /**
       * When true, release() resets the user agreement version in AgreementResourceManager.
       */
      private var mReleaseSecondaryOnDestroy = false

      /**
       * Pending bridge callbacks: each key is also looked up in JsValueStore, and its value here
       * is the parameter handed back to the page once that store has a value.
       */
      private val mGotoCallbackHelper = WebValueMap()

      /**
       * Inflated while the object is built and attached to this view, so the child views exist
       * before load() looks them up.
       */
      var root: View? = LayoutInflater.from(context).inflate(R.layout.view_webview_x5, this, true)

      var clickView: View? = null

      constructor(context: Context) : super(context)


      /**
       * Removing first means calling this twice on the same owner leaves one registration, not
       * two, so each event is handled once.
       */
      fun bindLifecycle(owner: LifecycleOwner) {
            unbindLifecycle(owner)
            owner.lifecycle.addObserver(this)
      }

      fun unbindLifecycle(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
      }

      open fun loadUrl(url: String?) {
            mWebUrl = url
            load()
      }

      /**
       * clickView is set only by load(), so a call made before load() finds it null and installs
       * nothing.
       */
      fun setOnGotoClick(url: String?) {
            if (url == null) return
            clickView?.setOnClickListener {
                  // Rapid repeat taps are dropped before the goto action runs.
                  if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                        return@setOnClickListener
                  }
                  GotoHelper.gotoAction(context, url)
            }
      }


      /**
       * The order matters: the clients and settings are set up before loadUrl so the first request
       * already goes through the intercepting client, and the bridge is added before the page
       * starts.
       */
      fun load() {

            // Initialize the View control
            mRootLayout = root?.findViewById<View>(R.id.web_view_root_layout) as ViewGroup?

            clickView = root?.findViewById(R.id.webview_goto)


            // Initialize url related parameters
            UrlHelper.parseParams(mWebUrl);

            // Initialize webview
            mWebView = root?.findViewById<View>(R.id.x5_webview) as WebView?
            if (AppEnvironment.isReady() && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                  // Remote debugging of web contents is turned on only when the environment is
                  // ready, the app is debuggable and the system is KitKat or newer; in every other
                  // case it is turned off.
                  WebView.setWebContentsDebuggingEnabled(true)
            } else {
                  WebView.setWebContentsDebuggingEnabled(false)
            }

            // Swallow long presses unless the url allows them
            if (!UrlHelper.isPasteAllowed(mWebUrl)) {
                  // Returning true consumes the long press, so the page gets no selection or paste
                  // menu.
                  mWebView?.setOnLongClickListener {
                        true
                  }
            }

            // Set up page navigation callback and chrome callback
            initWebViewClient()

            configureWebSettings()

            // For hosts that are not allowed, mJsInterface stays null, and the show event, resume
            // event and bridge callbacks below all do nothing.
            if (UrlHelper.isHashedHostAllowed(mWebUrl)) {
                  addJsInterface()
            }

            // A null URL is loaded as an empty string, not skipped.
            mWebView?.loadUrl(if (mWebUrl != null) mWebUrl!! else "")

            // Fired right after the load starts, not once the page has finished.
            mJsInterface?.fireEvent("view:show", mShowEventData)

      }


      /**
       * Creates both clients, each a delegate wrapper holding an anonymous client, and attaches
       * them to the WebView; release() later sets both delegates to null.
       */
      private fun initWebViewClient() {

            mWebViewClient = DelegatingWebViewClient(true, mWebView)
            mWebViewClient?.setDelegate(object : WebViewClient() {

                  override fun onLoadResource(view: WebView?, s: String?) {
                        super.onLoadResource(view, s)
                  }



                  // Media content (image, audio, video) may be served without a charset; see the
                  // choice in shouldInterceptRequest.
                  private fun isBinaryMime(mime: String?): Boolean {
                        if (mime == null) return false
                        return mime.startsWith("image") || mime.startsWith("audio") || mime.startsWith("video")
                  }

                  // Takes the text before the first ";", e.g. "text/html; charset=utf-8" gives
                  // "text/html".
                  private fun extractMimeType(contentType: String?): String? {
                        if (contentType == null) return null
                        return (contentType.split(";")).get(0)
                  }

                  // Reads only the second ";" segment and returns what follows its first "=", e.g.
                  // "text/html; charset=utf-8" gives "utf-8"; "image/png" gives null.
                  private fun extractCharset(contentType: String?): String? {
                        if (contentType == null) return null
                        val items = contentType.split(";");
                        if (items.size <= 1) return null
                        val item = items.get(1)
                        if (!item.contains("=")) return null;
                        return item.substring(item.indexOf("=") + 1);
                  }

                  override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                        return super.shouldInterceptRequest(view, url)
                  }

                  // The match is a case-sensitive substring test on header names.
                  private fun hasCookieHeader(headers: Map<String, String>): Boolean {
                        headers.entries.forEach {
                              if (it.key.contains("Cookie")) return true
                        }
                        return false
                  }

                  // Sends each request to the IP that DNSManager returns for the host, and follows
                  // redirects itself one hop at a time. It returns the final connection, not yet
                  // read, or null when a redirect carries cookies or when any step throws.
                  fun openConnectionFollowRedirects(path: String, headers: Map<String, String>, oldPath: String?): URLConnection? {
                        try {
                              val url = URL(path)
                              val httpConnection = url.openConnection() as HttpURLConnection
                              var ip = DNSManager
                                    .getInstance("YOUR_HTTPDNS_APP_ID")
                                    .getUsableHost(url.host)
                              Log.d(
                                    TAG,
                                    "Get IP: $ip for host: ${url.host} from HTTPDNS successfully!"
                              );
                              var newPath: String = path.replaceFirst(url.host.toRegex(), ip);
                              var newUrl: URL = URL(newPath)
                              var conn: HttpURLConnection = newUrl.openConnection() as HttpURLConnection
                              headers.entries.forEach {
                                    conn.setRequestProperty(it.key, it.value)
                              }
                              // Keeps the original host name for the server, and
                              // SslHostnameVerifier reads this same property.
                              conn.setRequestProperty("Host", url.host);
                              conn.connectTimeout = 30 * 1000
                              conn.readTimeout = 30 * 1000
                              // Automatic redirects are off so that each hop comes back here and
                              // is resolved through DNSManager again.
                              conn.instanceFollowRedirects = false
                              if (conn is HttpsURLConnection) {
                                    conn.sslSocketFactory = SniSocketFactory(conn as HttpsURLConnection) as SSLSocketFactory
                                    // Certificates are checked against the Host property rather
                                    // than the IP now in the URL.
                                    conn.hostnameVerifier = SslHostnameVerifier(conn)
                              }
                              // Reading the response code sends the request and waits for the
                              // status line.
                              val status = conn.responseCode
                              var newUrlConnection: URLConnection? = null
                              if (isRedirectStatus(status)) {
                                    // A redirect while the request carries a cookie header returns
                                    // null, and the caller then lets the WebView load the resource
                                    // itself.
                                    if (hasCookieHeader(headers)) {
                                          return newUrlConnection;
                                    }
                                    // Both spellings of the header name are tried.
                                    var location = conn.getHeaderField("Location")
                                    if (location == null) {
                                          location = conn.getHeaderField("location")
                                    }
                                    if (location != null) {
                                          // A relative location is prefixed with the protocol and host of the request
                                          if (!location.startsWith("http://") && !location.startsWith("https://")) {
                                                val url = URL(path)
                                                location = "${url.protocol}://${url.host}${location}";
                                          }
                                          Log.e(TAG, "code:$status; location:$location; path" + path)
                                          // Recursion: the new location is resolved and requested
                                          // again with the same headers.
                                          newUrlConnection = openConnectionFollowRedirects(location, headers, path);
                                    }
                              } else {
                                    Log.e(TAG, "redirect finish");
                                    // Any status outside the redirect range ends the chain, and
                                    // the caller reads this connection.
                                    newUrlConnection = conn;
                              }
                              return newUrlConnection
                        } catch (e: MalformedURLException) {
                              Log.w(TAG, "recursiveRequest MalformedURLException");
                        } catch (e: IOException) {
                              Log.w(TAG, "recursiveRequest IOException");
                        } catch (e: Exception) {
                              Log.w(TAG, "unknow exception");
                        }
                        return null
                  }

                  // True for 300 to 399: HTTP_MULT_CHOICE is 300 and is included, HTTP_BAD_REQUEST
                  // is 400 and is not.
                  private fun isRedirectStatus(status: Int): Boolean {
                        return status >= HttpURLConnection.HTTP_MULT_CHOICE && status < HttpURLConnection.HTTP_BAD_REQUEST;
                  }

                  // Only http or https GET requests are fetched here. Anything else, and any
                  // failure on the way, falls through to the default handling at the end.
                  override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                        if (request == null) {
                              return super.shouldInterceptRequest(view, null as WebResourceRequest?)
                        }
                        try {
                              // A URL with no scheme throws here, and the catch below sends it to
                              // the default handling.
                              val scheme = request.url.scheme!!.trim { it <= ' ' }
                              val method = request.method
                              val headers = request.requestHeaders
                              val url = request.url.toString()
                              VLog.error(TAG, "url:$url")
                              if ((scheme.equals("http", true) || scheme.equals("https", true)) && method.equals("get", true)) {
                                    // A null connection (a redirect with cookies, or an error)
                                    // hands the request back to the WebView.
                                    var conn = openConnectionFollowRedirects(url, headers, null) ?: run {
                                          VLog.error(TAG, "connection null")
                                          return super.shouldInterceptRequest(view, request)
                                    }
                                    val contentType = conn.contentType
                                    val mime = extractMimeType(contentType)
                                    val charset = extractCharset(contentType)
                                    conn = conn as HttpURLConnection
                                    val statusCode = conn.responseCode
                                    val reason = conn.responseMessage
                                    val keySet = conn.headerFields.keys
                                    VLog.error(TAG, "code:${conn.responseCode}")
                                    VLog.error(TAG, "mime:$mime; charset:$charset")
                                    // First matching case wins: no MIME type means default
                                    // loading; text-like content without a charset also means
                                    // default loading, since the response would have no encoding;
                                    // media, or anything with a charset, is served from this
                                    // connection.
                                    return when {
                                          TextUtils.isEmpty(mime) -> {
                                                VLog.error(TAG, "no MIME")
                                                conn.disconnect()
                                                super.shouldInterceptRequest(view, request)
                                          }
                                          TextUtils.isEmpty(charset) && !isBinaryMime(mime) -> {
                                                VLog.error(TAG, "non binary resource for $mime");
                                                conn.disconnect()
                                                super.shouldInterceptRequest(view, request)
                                          }
                                          else -> {
                                                // The WebView reads the body from this stream.
                                                val webResponse = WebResourceResponse(mime, charset, conn.inputStream)
                                                // The reason phrase is set only when it is not
                                                // empty, since the platform rejects an empty one.
                                                if (!StringUtils.isEmpty(reason)) {
                                                      webResponse.setStatusCodeAndReasonPhrase(statusCode, reason);
                                                }
                                                val responseHeaders = HashMap<String, String>()
                                                // Each response header is copied with its value
                                                // taken from getHeaderField.
                                                keySet.forEach {
                                                      val rh = conn.getHeaderField(it)
                                                      responseHeaders[it] = rh;
                                                }
                                                webResponse.setResponseHeaders(responseHeaders);
                                                webResponse;
                                          }
                                    }
                              }
                        } catch (t: Exception) {
                              // The error is reported through the app callback, and the request
                              // then goes to default loading.
                              AppEnvironment.getCallback()?.onEvent(TAG, "erro：" + t.message, "90003");
                              t.printStackTrace();
                        }
                        return super.shouldInterceptRequest(view, request)
                  }

                  override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
                        super.onPageStarted(webView, url, bitmap)
                        // The bridge stays only while the page is of an allowed host
                        mJsInterface?.let {
                              // Checked on every navigation: the "mm" interface is added for
                              // allowed hosts and removed for others, so a page that moves off an
                              // allowed host loses the bridge.
                              if (UrlHelper.isHashedHostAllowed(url)) webView?.addJavascriptInterface(it, "mm") else webView?.removeJavascriptInterface("mm")
                        }
                  }

                  override fun onPageFinished(webView: WebView?, url: String?) {
                        super.onPageFinished(webView, url)
                        LogReporter.getInstance().log(
                              "web_log",
                              "onPageFinished >>> url = $url",
                              VchatLocalErrorType.WEB_ERROR_DESC
                        )

                  }

                  // Older error callback: it logs the description, code and URL; the request-based
                  // overload below only calls super.
                  override fun onReceivedError(view: WebView?, i: Int, s: String?, s1: String?) {
                        super.onReceivedError(view, i, s, s1)
                        LogReporter.getInstance().log(
                              "web_log",
                              "desc = $s errCode = $i  url = $s1",
                              VchatLocalErrorType.WEB_ERROR_DESC
                        )
                  }

                  override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        super.onReceivedError(view, request, error)

                  }

                  override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                        super.onReceivedSslError(view, handler, error)
                        // The load is decided by the default handling in super; this line only
                        // logs the primary error code.
                        LogReporter.getInstance().log("web_log", "SslError = " + error?.primaryError, VchatLocalErrorType.WEB_ERROR_DESC)
                  }
            })

            // Hand the delegating client to the webview
            if (mWebViewClient != null) {
                  // The delegating client, not the anonymous one, is what the WebView holds.
                  mWebView?.webViewClient = mWebViewClient
            }

            // Chrome callbacks for dialogs, geolocation, progress and the like
            mWebChromeClient = WebChromeClientDelegate();
            mWebChromeClient?.setDelegate(object : WebChromeClient() {
                  // Returning false leaves alert handling to the WebView's default behavior.
                  override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                        return false
                  }

                  override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                        return false
                  }

                  // Replaces the blank default poster shown before a video plays.
                  override fun getDefaultVideoPoster(): Bitmap? {
                        //h5 video play button adaptation
                        return BitmapFactory.decodeResource(DeviceInfo.getResources2(), R.drawable.ic_play_circle_outline_black_48dp)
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

                  // Every prompt() is consumed: for allowed hosts the message is handled as a
                  // bridge call, and the page's prompt then gets a cancelled result.
                  override fun onJsPrompt(view: WebView?, _url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                        // Prompts carry bridge calls from the page
                        if (view == null || view.context == null) {
                              // With no view or context, the prompt is swallowed without any
                              // bridge call.
                              return true
                        }
                        if (UrlHelper.isHashedHostAllowed(_url)) {
                              handleMkBridge(message)
                        }
                        result?.cancel()
                        return true
                  }

                  override fun onReceivedTitle(webView: WebView?, title: String?) {
                        super.onReceivedTitle(webView, title)
                  }

                  override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                        return super.onConsoleMessage(consoleMessage)
                  }

                  override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long,
                                                       totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
                        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
                  }

                  override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                  }

                  override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                        super.onShowCustomView(view, callback)
                  }


            })

            // The delegating chrome client is installed the same way as the navigation client.
            mWebView?.webChromeClient = mWebChromeClient
      }


      /**
       * Applied once per load() before loadUrl; it returns early if the WebView was not found.
       */
      private fun configureWebSettings() {

            val ws = mWebView?.getSettings() ?: return
            //mixed mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  // On Lollipop and newer, a secure page may load some insecure content, as the
                  // compatibility mode allows.
                  ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // Enable JS support
            ws.setJavaScriptEnabled(true)
            ws.javaScriptCanOpenWindowsAutomatically = true
            // Single-column layout makes content fit the view width.
            ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

            ws.setSupportMultipleWindows(true)
            ws.setAllowFileAccess(true)
            ws.setLoadWithOverviewMode(true)
            // Zoom is supported, but without the built-in controls
            ws.setDisplayZoomControls(false)
            ws.setSupportZoom(true)
            ws.setBuiltInZoomControls(false)
            ws.setUseWideViewPort(false)
            // Enable web page caching function
            ws.setDomStorageEnabled(true)
            ws.setAppCacheEnabled(true)
            // 20 * 1024 * 1024 = 20971520 bytes of app cache.
            ws.setAppCacheMaxSize((20 * 1024 * 1024).toLong())
            // The cache, database and geolocation data each get their own private app directory.
            ws.setAppCachePath(context.getDir("webCache", Context.MODE_PRIVATE).path)
            // Enable web page database function
            ws.setDatabaseEnabled(true)
            ws.setDatabasePath(context.getDir("webData", Context.MODE_PRIVATE).path)
            // Geolocation and its database path
            ws.setGeolocationEnabled(true)
            ws.setGeolocationDatabasePath(context.getDir("webGeo", Context.MODE_PRIVATE).path)
            // Pins page text at 100 percent.
            ws.setTextZoom(100)
            //Enable plugin function
            ws.setPluginState(WebSettings.PluginState.ON_DEMAND)

            // Load cache operation
            ws.setCacheMode(WebSettings.LOAD_DEFAULT)
      }

      private fun addJsInterface() {
            // Created only for allowed hosts; onPageStarted adds or removes it again on each
            // navigation.
            mJsInterface = WebJsInterface(context, mWebView);
            mWebView?.addJavascriptInterface(mJsInterface ?: "", "mm");
      }

      private fun handleMkBridge(data: String?) {
            try {
                  if (TextUtils.isEmpty(data)) return
                  // Only the first "mkjsbridge" is replaced, so java.net.URL can parse the message
                  // with a scheme it knows.
                  val urlString = StringUtils.replace(data, "mkjsbridge", "http", 1)
                  val url = URL(urlString)
                  val interfaceName = url.host
                  // Drops the leading "/"; a message with no path makes substring throw, and the
                  // catch below absorbs it.
                  val methodName = url.path.substring(1)
                  val methodParam = Uri.parse(urlString).getQueryParameter("param")
                  // A missing "param" query gives a null parameter.
                  mJsInterface?.processMKBridge(mWebView, interfaceName, methodName, methodParam)
            } catch (t: Exception) {
                  t.printStackTrace()
            }
      }

      /**
       * Lets other code register pending callbacks that flushJsBridgeCallbacks later answers.
       */
      val webGotoCallbackMapHelper: WebValueMap
            get() = mGotoCallbackHelper

      @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
      fun onPause() {
            mWebView?.onPause()
            // pauseTimers acts on JavaScript timers of all WebViews in the process, not only this
            // one.
            mWebView?.pauseTimers()
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
      fun onResume() {
            mWebView?.onResume()
            mWebView?.resumeTimers()
            // The pending flag is sent with the resume event before it is cleared, and queued
            // callbacks are flushed after it.
            mJsInterface?.onResumeEvent(mResumePending)
            mResumePending = false
            flushJsBridgeCallbacks()
      }

      /**
       * For example, with keys a and b queued and only a present in JsValueStore, a's parameter
       * and value go to the page, a is removed from both maps, and b stays for a later resume.
       */
      private fun flushJsBridgeCallbacks() {
            if (mGotoCallbackHelper.size() <= 0) return
            val readyKeys = ArrayList<String>()
            for (key in mGotoCallbackHelper.keys()) {
                  val value = JsValueStore.INSTANCE.get(key)
                  if (!TextUtils.isEmpty(value)) {
                        val param = mGotoCallbackHelper.get(key)
                        mJsInterface?.onJsBridgeCallback(param, value)
                        readyKeys.add(key)
                  }
            }
            // Keys are removed after the loop so that neither map changes while it is being read.
            if (!readyKeys.isEmpty()) {
                  for (key in readyKeys) {
                        mGotoCallbackHelper.remove(key)
                        JsValueStore.INSTANCE.remove(key)
                  }
            }
      }

      fun release() {
            // The delegates are cleared first so late WebView callbacks no longer reach these
            // anonymous clients.
            mWebViewClient?.setDelegate(null)
            mWebChromeClient?.setDelegate(null)
            mJsInterface?.onDestroy()

            mWebView?.let { webView ->
                  val parent = webView.parent as? ViewGroup
                  // The WebView is removed and destroyed only when it still has a parent; either
                  // way the field is then set to null.
                  if (parent != null) {
                        parent.removeView(webView)
                        webView.removeAllViews()
                        destroyWebView(webView)
                  }
            }
            mWebView = null
            mGotoCallbackHelper.clear()

            // Both resets depend on their flags and happen on every release.
            if (mReleaseOnDestroy) {
                  AgreementResourceManager.resetPrivacyVersion()
            }
            if (mReleaseSecondaryOnDestroy) {
                  AgreementResourceManager.resetUserAgreementVersion()
            }

      }

      /**
       * release() runs on every detach from the window, so the WebView is gone after the first
       * detach.
       */
      override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            release()

      }

      private fun destroyWebView(webView: WebView) {
            // Only an object of exactly this class destroys the WebView; subclasses skip the
            // destroy call.
            if (this.javaClass == WebViewX5ViewImpl::class.java) {
                  webView.destroy()
            }
      }

      // Verifies the certificate against the original host, since the request goes to the resolved IP
      class SslHostnameVerifier constructor(private var conn: HttpsURLConnection) : HostnameVerifier {
            /**
             * Ignores the hostname argument, which is the IP now in the URL, and checks the
             * session against the Host property, or the URL's host if that property is unset,
             * using the platform's default verifier.
             */
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                  var host = conn.getRequestProperty("Host");
                  if (host == null) {
                        host = conn.url.host;
                  }
                  return HttpsURLConnection
                        .getDefaultHostnameVerifier()
                        .verify(host, session);
            }

      }

}
