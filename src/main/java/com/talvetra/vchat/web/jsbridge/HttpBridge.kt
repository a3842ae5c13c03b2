/*
 * Bridges web page messages into native work. A "request" message becomes a Retrofit call, and its
 * response goes back to the page through notifyCallback under the callback name the page supplied.
 * A "sendLog" message is forwarded to EventTracker. requestApi picks one of three lazily created
 * RawRequestService instances by URL host, builds a GET, a bare POST or a form POST, and enqueues
 * a ResponseCallback. That callback runs decodeBody, reacts to certain ec values, then
 * Base64-encodes or StringEscaper-escapes the body before delivery. reset drops the cached
 * services.
 */
package com.talvetra.vchat.web.jsbridge

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.api.service.RawRequestService
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.satistics.log.EventTracker
import com.talvetra.vchat.web.WebJsInterface
import com.talvetra.vchat.web.jsbridge.util.StringEscaper
import okhttp3.FormBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HttpBridge : JsBridgeHandler() {
    /**
     * One cached service per host group, created on first use by its getter and cleared by reset.
     */
    private var normalApi: RawRequestService? = null
    private var secondApi: RawRequestService? = null
    private var giftApi: RawRequestService? = null

    override fun handle(
        activity: AppCompatActivity,
        jsInterface: WebJsInterface,
        webView: WebView,
        method: String?,
        name: String?,
        params: JSONObject?
    ): Boolean {
        when (name) {
            "request" -> requestApi(params)
            "sendLog" -> {
                // A missing or empty event makes sendLog do nothing, while event_info is optional.
                val event = params?.optString("event")
                val info = params?.optJSONObject("event_info")
                if (!TextUtils.isEmpty(event)) {
                    val infoMap: MutableMap<String, Any> = HashMap()
                    if (info != null && info.length() > 0) {
                        val iterator = info.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // A null from opt becomes an empty string because the map holds
                            // non-null values.
                            infoMap[key] = info.opt(key) ?: ""
                        }
                    }
                    // event was checked non-empty just above, so the !! cannot throw here.
                    EventTracker.recordEvent(event!!, infoMap)
                }
            }
        }
        // Every name counts as handled, including names neither branch matches.
        return true
    }

    private fun requestApi(params: JSONObject?) {
        if (params != null && params.optString("url") != null) {
            // Only an encode value of exactly 1 turns on Base64; a missing key or any other number
            // sends the escaped text instead.
            val encode = params.optInt("encode") == 1
            val callbackName = params.optString("callback")
            val method = params.optString("method", "get")
            val url = params.optString("url", "")
            val data = params.optJSONObject("data")
            var host: String? = null
            try {
                // If parsing throws, host stays null and selectApi decides with null.
                host = Uri.parse(url).host
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val service: RawRequestService = selectApi(host)
            // An identity check against the cached gift service sets both the key name and the
            // gift-mode handling in the callback.
            val isGiftApi = service === giftApi
            val key = if (isGiftApi) "giftApiMK" else "normalMK"
            val request: Call<ResponseBody>
            // GET is used only when method is exactly "get" and no data is given. Any other method
            // without data becomes a bare POST, and any data forces a form POST. For example,
            // method "get" with data {a:1} sends a form POST with a=1.
            if (method == "get" && data == null) {
                request = service.getWithMkRequest(key, url)
            } else if (data == null) {
                request = service.postWithMkRequest(key, url)
            } else {
                val builder = FormBody.Builder()
                val iterator = data.keys()
                while (iterator.hasNext()) {
                    val newKey = iterator.next()
                    val newValue = data.opt(newKey)
                    // addEncoded treats keys and values as already URL-encoded, and each value is
                    // sent through its toString.
                    builder.addEncoded(newKey, newValue?.toString() ?: "")
                }
                request =
                    service.postFormWithMkRequest(key, url, builder.build())
            }
            // The callback keeps the callback name, encoding mode and gift flag, so the async
            // result reaches the right page handler.
            request.enqueue(ResponseCallback(callbackName, encode, isGiftApi))
        }
    }

    // Gift API responses may carry the real payload in "ddata"; use it when it is a non-empty object.
    private fun decodeBody(call: Call<ResponseBody>, raw: String?): String? {
        // Gift detection here uses the host of the request actually sent, not the flag kept in the
        // callback.
        var host: String? = null
        try {
            host = call.request().url().host()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (DeviceInfo.isGiftApiHost(host)) {
            try {
                // A null body parses as an empty object, which has no ddata, so raw is returned.
                val `object` = JSONObject(raw ?: "{}")
                if (`object`.has("ddata")) {
                    val decodeData = `object`.optString("ddata")
                    try {
                        // ddata must itself parse as a JSON object with at least one key: ddata
                        // "{}" or a non-JSON string leaves the outer body in use.
                        val dataObject = JSONObject(decodeData)
                        if (dataObject.length() > 0) return decodeData
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return raw
    }

    /**
     * The page gets this payload for transport failures: ec -1, a fixed message, data null and,
     * when present, the exception message under exmsg.
     */
    private fun sendFailure(callbackName: String?, error: Throwable?) {
        val `object` = JSONObject()
        `object`.put("ec", -1)
        `object`.put("em", "网络请求失败")
        `object`.put("data", null)
        if (error != null) {
            `object`.put("exmsg", error.message)
        }
        notifyCallback(callbackName, `object`.toString())
    }

    private fun selectApi(url: String?): RawRequestService {
        // Gift hosts are checked first, so a host matching both checks goes to the gift service.
        return if (DeviceInfo.isGiftApiHost(url)) {
            getGiftApi()
        } else if (DeviceInfo.isVchatApiHost(url)) {
            getSecondApi()
        } else {
            getNormalApi()
        }
    }

    private fun getSecondApi(): RawRequestService {
        // Created on first use and reused until reset sets it back to null.
        if (secondApi == null) {
            secondApi =
                ServiceLocator.instance.createNewHostService(RawRequestService::class.java)
        }
        return secondApi!!
    }

    private fun getGiftApi(): RawRequestService {
        if (giftApi == null) {
            giftApi = ServiceLocator.instance.createGiftService(RawRequestService::class.java)
        }
        return giftApi!!
    }

    private fun getNormalApi(): RawRequestService {
        if (normalApi == null) {
            normalApi = ServiceLocator.instance.createDefaultService(RawRequestService::class.java)
        }
        return normalApi!!
    }

    /**
     * An inner class, so it can reach decodeBody, sendFailure and notifyCallback of the enclosing
     * bridge.
     */
    inner class ResponseCallback(
        private val callbackName: String?,
        private val encodeResponse: Boolean,
        private val giftMode: Boolean
    ) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // Transport errors go to the page as the ec -1 failure payload.
            sendFailure(callbackName, t)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // A non-2xx response delivers null to the page and skips the error body.
            if (response.isSuccessful) {
                // string() consumes the body, so it is read once and the text is passed on.
                val newRaw = response.body()?.string()
                val result: String? = decodeBody(call, newRaw)
                if (giftMode && !TextUtils.isEmpty(result)) {
                    try {
                        val `object` =
                            result?.let { JSONObject(it) }
                        val ec = `object`?.optInt("ec")
                        val em = `object`?.optString("em")
                        // ec 508 shows a toast and opens CashDeskActivity from the top tracked
                        // activity.
                        if (508 == ec) {
                            ToastUtil.show("啊哦~你的余额不足了")
                            CashDeskActivity.launch(ActivityTracker.getTopActivity() as Context)
                        } else if (400401 == ec || ec != 0 && "解密失败" == em) {
                            ConfigSyncManager.getInstance().start()
                            var url = ""
                            try {
                                url = call.request().url().toString()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            RoomServiceRouter.cacheLocalError(
                                "mk_gift_api_error",
                                " ec=$ec em=${`object`?.optString("em")} url=$url",
                                VchatLocalErrorType.WEB_MK_GIFT_API_ERROR
                            )
                            RoomServiceRouter.flushLogs()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (!giftMode && !TextUtils.isEmpty(result) && call.request().url()
                        .encodedPath().contains("gift/send")
                ) {
                    val json = result?.let {
                        try {
                            JSONObject(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    val ec = json?.optInt("ec")
                    if (508 == ec) {
                        ToastUtil.show("啊哦~你的余额不足了")
                        CashDeskActivity.launch(ActivityTracker.getTopActivity() as Context)
                    }
                }
                val safeResult: String?
                if (encodeResponse) {
                    val encoded = result?.toByteArray()
                    // toByteArray uses UTF-8, and NO_WRAP keeps the Base64 text on a single line.
                    safeResult = Base64.encodeToString(encoded, Base64.NO_WRAP)
                } else {
                    // Both StringEscaper passes receive the same delimiter returned here.
                    val delimiter: String? = StringEscaper.findUnusedDelimiter(result)
                    val part1: String? =
                        StringEscaper.replaceDoubleBackslashes(result, delimiter)
                    safeResult = StringEscaper.replaceWithDoubleBackslashes(
                        part1,
                        delimiter
                    )
                }
                notifyCallback(callbackName, safeResult)
            } else {
                // The page receives null here rather than the failure payload sent by onFailure.
                notifyCallback(callbackName, null as String?)
            }
        }
    }

    override fun reset() {
        // The getters recreate these on the next request, and calls already enqueued keep their
        // own callbacks.
        normalApi = null
        secondApi = null
        giftApi = null
    }
}
