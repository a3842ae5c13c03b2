/*
 * Sends a POST to the URL stored under "prm" and turns the JSON reply into a ResultCallback
 * result, a toast, or a further navigation. The form body comes from the URL's query string, and
 * Retrofit runs the call asynchronously. The reply's "ec" and "em" always go to the callback
 * first. A non-empty "em" other than "success" is then toasted; otherwise the reply's "data"
 * object decides between toasting "errorMess" and opening "targetGoto" from the top activity.
 */
package com.talvetra.vchat.navigation

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.api.service.RawRequestService
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import okhttp3.FormBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GotoByJavaPost : BaseGotoNavigationHandler {


    override fun gotoAction(context: Context?, map: HashMap<String, String>?, callback: ResultCallback?) {
        // If map is null, empty or has no "prm", the method returns without ever calling callback.
        if (map == null || map.isEmpty() || !map.containsKey("prm")) return

        val url = map["prm"] ?: return
        val service = ServiceLocator.instance.createDefaultService(RawRequestService::class.java)
        // Only an index above 0 counts as having a query, so a missing "?" or one in the first
        // position falls through to a plain postUrl.
        val index = url.indexOf("?")
        // query parameters of the url are also sent as a form body
        val call = if (index > 0) {
            val params = url.substring(index + 1).split("&")
            val formBody = FormBody.Builder()
            params.forEach {
                val p = it.split("=")
                if (p.size >= 2) {
                    // addEncoded takes the name and value as already percent-encoded, so they are
                    // sent exactly as they appear in the URL.
                    formBody.addEncoded(p[0], p[1])
                }
            }
            val reqBody = formBody.build()
            // If every piece was skipped the body is empty, so the URL is posted without a form.
            if (reqBody.size() > 0) {
                service.postForm(url, reqBody)
            } else {
                service.postUrl(url)
            }
        } else {
            service.postUrl(url)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    val body = response.body()
                    if (body == null) {
                        // Retrofit gives a null body for non-2xx responses, so those report
                        // failure with code -1 and the HTTP message.
                        callback?.onComplete(false, -1, response.message())
                        return
                    }
                    val resp = body.string()
                    val js = JSONObject(resp)

                    // When "ec" is absent it becomes -1, so only an explicit 0 counts as success.
                    val ec = js.optInt("ec", -1)
                    val em = js.optString("em", "")
                    callback?.onComplete(ec == 0, ec, em)
                    // The toast and the navigation branch are exclusive. The else branch runs only
                    // when "em" is empty or exactly "success".
                    if (!TextUtils.isEmpty(js.optString("em"))
                            && js.optString("em") != "success") {
                        ToastUtil.show(js.optString("em"))
                    } else {
                        VLog.info("code=" + response.code() + ", message=" + response.message())
                        try {
                            val activity: Activity? = ActivityTracker.getTopActivity()
                            if (activity != null) {
                                // getJSONObject and getString throw when a key is missing. The
                                // inner catch swallows that, so no navigation happens.
                                val data: JSONObject = js.getJSONObject("data")
                                if (data.has("errorMess")) {
                                    // The text "null" is treated like an empty message, so only a
                                    // real message is toasted and stops navigation.
                                    if (!TextFormatUtils.isNullOrEmpty(data.getString("errorMess")) && data.getString("errorMess") != "null") {
                                        val cached: String = data.getString("errorMess")
                                        ToastUtil.show(cached)
                                        return
                                    }
                                }
                                val targetGoto: String = data.getString("targetGoto")
                                // Navigation starts from the tracked top activity, not from the
                                // context passed in. With no top activity nothing is opened.
                                GotoHelper.gotoAction(activity, targetGoto)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                VLog.info("err=" + t.message)
                callback?.onComplete(false, -1, t.message ?: "")
            }
        })
    }
}
