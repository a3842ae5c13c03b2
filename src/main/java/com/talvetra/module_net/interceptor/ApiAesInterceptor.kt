/*
 * Packs the form fields of POST requests into one JSON object, Base64-encodes it and sends it as a
 * single "data" field. The response body is read once and rebuilt. When the body is a JSON object
 * whose "ec" is 0, the Base64 text in data.data is decoded, parsed and put in place of "data". Any
 * other body, and any body that makes a step throw, is passed on with its original text.
 */
package com.talvetra.module_net.interceptor

import android.text.TextUtils
import com.talvetra.module_net.netutil.ApiInfoRecorder
import com.talvetra.module_net.netutil.Base64Codec
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.meituan.robust.ChangeQuickRedirect
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ApiAesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        VLog.info("ApiAesSecInterceptor", javaClass.simpleName)

        val originRequest = chain.request()
        val encryptedRequest = encryptRequest(originRequest)
        // chain.request() still returns the unencrypted request, so ApiInfoRecorder sees the
        // original form fields and not the single "data" field.
        val originResponse = chain.proceed(encryptedRequest)
        return decryptResponse(originResponse, chain.request())
    }

    private fun encryptRequest(request: Request): Request {
        try {
            // Only a POST with a FormBody is rewritten. Other methods and body types, and any
            // exception, leave the request unchanged.
            if (TextUtils.equals("POST", request.method())) {
                val builder = request.newBuilder()
                val requestBody = request.body()
                if (requestBody is FormBody) {
                    val json = JSONObject()
                    for (i in 0 until requestBody.size()) {
                        // JSONObject.put overwrites a name that is already present, so a repeated
                        // form field keeps only its last value: a=1 and a=2 give {"a":"2"}.
                        json.put(requestBody.name(i), requestBody.value(i))
                    }
                    val base64Data = Base64Codec.base64Encode(json.toString())
                    val formBody =
                        FormBody.Builder().add("data", base64Data)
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

    private fun decryptResponse(response: Response, request: Request): Response {
        var rawData: String? = null
        try {

            val body = response.body()
            if (body != null) {

                // string() consumes the body, so every later return must build a new body from
                // this text. That is why raw is kept in rawData for the catch block.
                val raw = body.string()
                rawData = raw
                // Newlines are stripped only for the object check and the parse. The pass-through
                // branch below still returns the raw text.
                val data = raw.replace("\n", "")

                // [] = 空列表[]  直返原值，不用解密
                if (TextUtils.isEmpty(data) ||
                    !data.startsWith("{") ||
                    !data.endsWith("}")
                ) {
                    // In debug builds, a status of 400 or more with a body that is not a JSON
                    // object is recorded as an error note with the code.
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
                        .body(ResponseBody.create(body.contentType(), raw))
                        .build()
                }

                val newResBuilder = response.newBuilder()

                val dd = JSONObject(data)
                // A missing or non-integer "ec" throws here, and the catch then returns the
                // response with the body text that was read.
                val ec = dd.opt("ec") as Int
                // A non-zero "ec" leaves "data" as it is. The object is still re-serialized and
                // typed as application/json.
                if (ec == 0) {
                    val originData = dd.optJSONObject("data")
                    // If "data" is missing or is not an object, originData is null. The call then
                    // throws, and the catch returns the raw text.
                    val ddData = originData.optString("data")
                    if (!TextUtils.isEmpty(ddData)) {
                        // The decoded text must be a JSON object. Otherwise the parse on the next
                        // line throws and the raw body is returned.
                        val temp = Base64Codec.base64Decode(ddData)
                        VLog.info("vchatApiInfo返回值:", temp)
                        ApiInfoRecorder.recordApiCall(request, temp)
                        val ddData = JSONObject(temp)
                        dd.remove("data")
                        dd.put("data", ddData)
                    } else {
                        // An empty or missing data.data replaces the whole "data" value with {}.
                        dd.put("data", JSONObject())
                    }
                }
                newResBuilder.body(
                    ResponseBody.create(
                        MediaType.parse("application/json"),
                        dd.toString()
                    )
                )
                return newResBuilder.build()
            }
        } catch (e: Exception) {
            // An exception before the body was read leaves rawData null, so the untouched response
            // is returned.
            e.printStackTrace()
            if (rawData != null) {
                return response.newBuilder()
                    .body(ResponseBody.create(response.body()?.contentType(), rawData))
                    .build()
            }
        }
        return response
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
