/*
 * Runs a two-step captcha check around the GT3 SDK, with a server call at each step.
 * startVerification builds a fresh config and listener. When the SDK reports a button click,
 * requestInit fetches init data, and handleInitResponse feeds it into the config before calling
 * getGeetest. The dialog result then goes through requestVerify, and handleVerifyResponse shows
 * the success or failure dialog and stores the token. The stored type, configBean and geetToken
 * are shared across these steps, and release disposes the requests tagged with this instance.
 */
package com.talvetra.vchat.bb.common.geetest

import android.content.Context
import android.text.TextUtils
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.module_net.callback.NetCallback
import com.talvetra.module_net.netutil.NetManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.geetest.api.GeetestApi
import com.talvetra.vchat.bb.common.geetest.entity.GeetestInitResponse
import com.talvetra.vchat.bb.common.geetest.entity.GeetestVerifyResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import org.json.JSONObject

/**
 * Description : 极验验证
 */
class GeetestManager {
    //回调
    private var callback: NetCallback? = null
    /**
     * callback gets onSuccess with the SDK's result string or onFailure with the error bean's
     * text; release sets it back to null.
     */
    fun setCallback(callback: NetCallback?) {
        this.callback = callback
    }
    //验证码工具
    private var geetestUtils: GT3GeetestUtils? = null

    //配置
    private var configBean: GT3ConfigBean? = null

    //类型
    private var type = ""

    /**
     * Must run before startVerification, since geetestUtils stays null until then and every ?.
     * call on it is skipped.
     */
    fun init(context: Context) {
        geetestUtils = GT3GeetestUtils(context)
    }

    /**
     * Reset to empty at each start and set only when a verify reply has status "success".
     */
    private var geetToken = ""
    /**
     * type is kept in a field because the listener callbacks send it later with both the init and
     * verify requests.
     */
    fun startVerification(type: String) {
        geetToken = ""
        this.type = type
        configBean = GT3ConfigBean()
        configBean!!.pattern = 1 // 展示模式
        configBean!!.isCanceledOnTouchOutside = false // 设置点击灰色区域是否消失
        configBean!!.lang = null // 语言
        configBean!!.timeout = 10000 // 超时时间，单位毫秒
        configBean!!.webviewTimeout = 10000 // webview超时时间，单位毫秒

        //设置返回监听
        configBean!!.setListener(object : GT3Listener() {
            /**
             * dialog 可以展示了
             */
            override fun onDialogReady(s: String?) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onDialogReady-->$s")
            }

            /**
             * 验证结果
             *
             * @param s dialog的实际返回信息
             */
            override fun onDialogResult(s: String?) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onDialogResult-->$s")
                // A null or empty result is sent as "", which fails JSON parsing in requestVerify
                // and falls into its placeholder case.
                if (TextUtils.isEmpty(s)) {
                    requestVerify("", this@GeetestManager.type)
                } else {
                    requestVerify(s!!, this@GeetestManager.type)
                }
            }

            /**
             * 统计信息
             */
            override fun onStatistics(result: String) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onStatistics-->$result")
            }

            /**
             * 用户手动关闭dialog的回调
             */
            override fun onClosed(i: Int) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onClosed-->$i")
                // listener is told on user close and on failure, but not on success.
                if (listener != null) listener!!.onFinished()
            }

            /**
             * 二次验证成功回调
             */
            override fun onSuccess(result: String) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onSuccess-->$result")

                if (callback != null) {
                    callback!!.onSuccess(result)
                }
            }

            /**
             * 验证失败
             *
             * @param errorBean 失败回调的封装类
             */
            override fun onFailed(errorBean: GT3ErrorBean) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onFailed-->$errorBean")
                if (callback != null) {
                    callback!!.onFailure(errorBean.toString())
                }
                if (listener != null) listener!!.onFinished()
            }

            /**
             * 自定义按钮被点击
             */
            override fun onButtonClick() {
                // The init reply comes back through handleInitResponse, which continues the SDK
                // flow with getGeetest.
                requestInit(this@GeetestManager.type)
            }

            /**
             * 收到验证码 code
             */
            override fun onReceiveCaptchaCode(i: Int) {
                VLog.info("GeeTestLog", "GT3BaseListener-->onReceiveCaptchaCode-->$i")
            }
        })

        geetestUtils?.init(configBean)
        geetestUtils?.startCustomFlow()
    }

    fun requestInit(type: String) {
        // The reply is turned into a Flowable so ThreadPool can track it under logTag, and release
        // later disposes it by that same tag.
        val subscribe = getApiService().init(type).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
        ThreadPool.subscribeWithTag(logTag, subscribe,
            object : io.reactivex.subscribers.DisposableSubscriber<GeetestInitResponse>() {
                override fun onNext(response: GeetestInitResponse?) {
                    handleInitResponse(response)
                }

                override fun onError(e: Throwable?) {
                    // An error is handled like a null reply, so getGeetest is still called and the
                    // SDK flow goes on.
                    handleInitResponse(null)
                }

                override fun onComplete() {

                }
            })
    }

    fun requestVerify(params: String, type: String) {

        // Each top-level key of the dialog result becomes a request field read with optString. For
        // example, {"a":"x","b":2} gives a=x and b=2, and then type is added.
        val map = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(params)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject.optString(key)
                map[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When parsing failed or the JSON had no keys, the pair "1"="1" is put in, so the request
        // carries that pair plus type.
        if (map.size <= 0) {
            map["1"] = "1"
        }

        map["type"] = type
        val subscribe = getApiService().verify(map).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
        ThreadPool.subscribeWithTag(logTag, subscribe,
            object : io.reactivex.subscribers.DisposableSubscriber<GeetestVerifyResponse>() {
                override fun onNext(response: GeetestVerifyResponse?) {
                    handleVerifyResponse(response)
                }

                override fun onError(e: Throwable?) {
                    handleVerifyResponse(null)
                }

                override fun onComplete() {

                }
            })
    }

    private fun getApiService(): GeetestApi {
        return RetrofitFactory.getAPIServiceGeetest(
            GeetestApi::class.java,
            apiServerAddress
        )
    }

    /**
     * In the test environment, a non-empty host saved under sp_test_api_server replaces the
     * host_address resource; otherwise the resource is used.
     */
    private val apiServerAddress: String
        get() {
            if (NetManager.isTestEnv()) {
                val host =
                    PreferenceCache.getInstance().get("sp_test_api_server", "") as String
                if (!TextUtils.isEmpty(host)) {
                    return host
                }
            }
            return AppEnvironment.context.resources
                .getString(R.string.host_address)
        }

    /**
     * The reply is turned back into JSON text with Gson and parsed into a JSONObject. If either
     * step throws, null is passed to setApi1Json.
     */
    fun handleInitResponse(response: GeetestInitResponse?) {
        VLog.info("GeeTestLog", "showApi1Result: $response")
        var initJson: JSONObject? = null
        try {
            val json = GsonUtils.toJson(response)
            initJson = JSONObject(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        configBean?.setApi1Json(initJson)
        geetestUtils?.getGeetest()
    }

    fun handleVerifyResponse(response: GeetestVerifyResponse?) {
        VLog.info("GeeTestLog", "showApi2Result: $response")
        // Only a status of exactly "success" counts. A null reply from a network error shows the
        // failed dialog and leaves geetToken empty.
        if (response != null && "success" == response.status) {
            geetToken = response.geetToken
            geetestUtils?.showSuccessDialog()
        } else {
            geetestUtils?.showFailedDialog()
        }
    }

    /**
     * Returns the token from the last successful verify since the latest start, or an empty
     * string.
     */
    fun onFinished(): String {
        return geetToken
    }

    fun changeDialogLayout() {
        geetestUtils?.changeDialogLayout()
    }

    fun release() {
        // Requests are disposed before the dialog is dismissed and the SDK destroyed. listener is
        // not cleared here.
        ThreadPool.disposeByTag(logTag)
        geetestUtils?.dismissGeetestDialog()
        geetestUtils?.destory()
        callback = null
    }

    /**
     * Built from the class name and this instance's hashCode, so each manager disposes only its
     * own requests.
     */
    private val logTag: String
        private get() = javaClass.simpleName + hashCode()

    private var listener: GeetestListener? = null
    fun setListener(listener: GeetestListener?) {
        this.listener = listener
    }

    /**
     * onFinished is called when the user closes the dialog or verification fails.
     */
    interface GeetestListener {
        fun onFinished()
    }
}
