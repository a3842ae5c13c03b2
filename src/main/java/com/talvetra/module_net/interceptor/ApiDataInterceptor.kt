/*
 * Sends the form fields of POST requests, plus an appId, encrypted by NetManager as an "mdata"
 * field. The app id is also sent in the clear as "app_id" and "appId". On the way back, a
 * JSON-object body has its "mdata" decrypted and parsed into a new "ddata" object. Any other body,
 * and any failure, is passed on with its original text rebuilt as a new body.
 */
package com.talvetra.module_net.interceptor

import android.text.TextUtils
import com.talvetra.module_net.netutil.ApiInfoRecorder
import com.talvetra.module_net.netutil.NetManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meituan.robust.ChangeQuickRedirect
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * POST 表单加密后以 mdata 提交，响应中的 mdata 解密后放入 ddata
 */
class ApiDataInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        VLog.info("Interceptor", javaClass.simpleName)

        val originRequest = chain.request()
        val encryptedRequest = encryptRequest(originRequest)
        val originResponse = chain.proceed(encryptedRequest)
        // chain.request() returns the request as it was before encryption, so the recorder gets
        // the plaintext fields.
        return decryptResponse(originResponse, chain.request())
    }

    private fun encryptRequest(request: Request): Request {
        try {
            if (TextUtils.equals("POST", request.method())) {
                val builder = request.newBuilder()
                val requestBody = request.body()
                if (requestBody is FormBody) {
                    val json = JSONObject()
                    for (i in 0 until requestBody.size()) {
                        json.put(requestBody.name(i), requestBody.value(i))
                    }
                    // 这里是多加的
                    json.put("appId", getAppId())
                    val encrypted = NetManager.encrypt(json.toString())
                    val formBody =
                        FormBody.Builder().add("app_id", getAppId()).add("appId", getAppId())
                            .add("mdata", encrypted)
                            .build()
                    builder.post(formBody)
                    return builder.build()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * Gives "1002" unless NetManager reports a test environment. In that case it reads the
     * "test_zt_app_id" preference. A null or non-String stored value makes the cast throw, and the
     * id falls back to "1002".
     */
    private fun getAppId(): String {
        var appId = "1002"
        try {
            if (NetManager.isTestEnv()) {
                appId = PreferenceCache.getInstance()
                    .get("test_zt_app_id", "1002") as String
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appId
    }

    private fun decryptResponse(response: Response, request: Request): Response {
        var originText: String? = null
        try {

            val body = response.body()
            if (body != null) {

                // This read empties the body, so the text is kept to rebuild the body if an
                // exception follows.
                val origin = body.string()
                originText = origin
                // Unlike ApiAesInterceptor, no newlines are stripped here. A body such as
                // "{...}\n" fails this check and is passed through unchanged.
                if (!TextUtils.isEmpty(origin) &&
                    origin.startsWith("{") &&
                    origin.endsWith("}")
                ) {
                    val newResBuilder = response.newBuilder()

                    val originJson = JSONObject(origin)
                    // optString gives "" when "mdata" is missing. The else branch then adds an
                    // empty "ddata".
                    val originData = originJson.optString("mdata")

                    var ddData: JSONObject?
                    if (!TextUtils.isEmpty(originData)) {

                        val temp = NetManager.decrypt(originData)
                        VLog.info("vchatApiInfo返回值:", temp)
                        ApiInfoRecorder.recordApiCall(request, temp)
                        // The decrypted text must be a JSON object, or the parse throws and the
                        // catch returns the original text.
                        ddData =
                            if (!TextUtils.isEmpty(temp)) JSONObject(temp) else JSONObject()

                        // 解密结果为空时保留原始 mdata
                        if (!TextUtils.isEmpty(temp)) {
                            originJson.remove("mdata")
                        }
                        originJson.put("ddata", ddData)
                    } else {

                        originJson.put("ddata", JSONObject())
                    }

                    newResBuilder.body(
                        ResponseBody.create(
                            MediaType.parse("application/json"),
                            originJson.toString()
                        )
                    )
                    return newResBuilder.build()
                }

                // Reached only when the body is empty or is not a JSON object. In debug builds, a
                // status of 400 or more is recorded as an error note.
                if (AppEnvironment.isDebug() && response.code() >= 400) {
                    try {
                        ApiInfoRecorder.recordApiCall(
                            request,
                            "{em: \"" + "网络请求出错，错误码：" + response.code() + "\"}"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), origin))
                    .build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Also covers a failure after the body was read, because originText holds the consumed
        // text.
        if (originText != null) {
            return response.newBuilder()
                .body(ResponseBody.create(response.body()?.contentType(), originText))
                .build()
        }
        return response
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
