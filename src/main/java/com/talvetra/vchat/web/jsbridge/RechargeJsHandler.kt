/*
 * Serves recharge-related calls from a web page's JS bridge, choosing on the method name what to
 * do. It can open the cash desk, or route an exchange either to a half-screen web page or to the
 * cash desk depending on a server switch. It can also show the first-recharge popup, or request a
 * payment order and pass the reply to ThirdPayUtil. A call that carries a "callback" parameter
 * stores that callback name, and the companion's dispatch later sends a pay result to every
 * registered handler, each notifying its own stored callback. Handlers join the registry when they
 * are constructed and stay in it until reset is called.
 */
package com.talvetra.vchat.web.jsbridge

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.base.net.NetRequests.subscribe3
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.PayMethodType
import com.talvetra.vchat.module.payment.ThirdPayUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.PaymentApi
import com.talvetra.vchat.module.payment.api.response.VchatCommonPayResponse
import com.talvetra.vchat.module_room.api.service.GiftApi
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.satistics.log.CashDeskLog
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.web.WebJsInterface
import org.json.JSONObject

class RechargeJsHandler : JsBridgeHandler() {
    /**
     * Holds the callback name from the most recent call. Each handled method overwrites it, so
     * only the latest page callback receives a result, and null params leave it null.
     */
    private var callback2: String? = null

    init {
        // Registering in init means that constructing a handler is enough for it to receive
        // dispatch. The registry keeps a reference to it until reset runs.
        HandlerRegistry.register(this)
    }

    /**
     * Returns false only when young mode blocks "cashDesk" or "exchange". Every other path returns
     * true, including methods that no branch matches and the early exits taken for an unusable
     * activity.
     */
    override fun handle(
        activity: AppCompatActivity?,
        webJsInterface: WebJsInterface?,
        webView: WebView?,
        tag: String?,
        method: String?,
        params: JSONObject?,
    ): Boolean {

        when (method) {
            "cashDesk" -> {
                // The check runs before callback2 is assigned, so a blocked call leaves the
                // earlier callback in place.
                if (VchatCloundConfig.isYoungModeActive()) {
                    ToastUtil.showToast("不可充值，请关闭青少年模式后重试")
                    return false
                }
                // The callback is stored before the cash desk opens, so a result dispatched after
                // payment can reach this page.
                callback2 = params?.optString("callback")
                CashDeskActivity.startCashDesk(
                    activity,
                    false,
                    0,
                    CashDeskActivity.PayCashType.RECHARGE.typeValue,
                    "3",
                    null,
                    "my_wallet",
                    null
                )
                // The open event is logged with the same "my_wallet" label that is passed to
                // startCashDesk, so the log matches the entry used.
                CashDeskLog.logOpen("my_wallet", null)
            }
            "exchange" -> {
                if (VchatCloundConfig.isYoungModeActive()) {
                    ToastUtil.showToast("不可充值，请关闭青少年模式后重试")
                    return false
                }
                callback2 = params?.optString("callback")

                // The switch status query decides the route. Only a positive result opens the web
                // page; every other outcome opens the exchange cash desk.
                subscribe3(
                    activity,
                    ServiceLocator.instance.createDefaultService(GiftApi::class.java).signContractSwitchStatus,
                    object : ResponseCallback<CheckSwitchStatusInfo>() {

                        override fun onSuccess(response: VchatResponse<CheckSwitchStatusInfo>?) {
                            when {
                                // Both conditions are required. A null response, null data or a
                                // false result falls to the else branch, just as a network failure
                                // does.
                                response?.isOk == true && response.data?.result == true -> {
                                    // These bundle keys configure the half-screen web page: no
                                    // title, no background mask and a top margin of 0.
                                    val bundle = Bundle()
                                    bundle.putBoolean(
                                        "bundle_key_4_web_title_need",
                                        false
                                    )
                                    val service =
                                        ServiceManager.mAppInitHelperService
                                    // A null mAppInitHelperService is treated the same as a
                                    // disabled skin and picks the second URL.
                                    val openUrl = if (service != null && service.isSvipSkinEnabled) {
                                        "https://test-h5.example/fep/app/hertz/hertz-wallet/index.html?_ui_mode=2&_ui_bg=transparent#/wallet-oo-exchange-transfer"
                                    } else {
                                        "https://h5.example/fep/app/hertz/hertz-wallet/index.html?_ui_mode=2&_ui_bg=transparent#/wallet-oo-exchange-transfer"
                                    }
                                    bundle.putString(
                                        "bundle_key_4_web_url",
                                        openUrl
                                    )
                                    bundle.putBoolean("bundle_key_4_bg_mask", false)
                                    bundle.putInt(
                                        "BUNDLE_KEY_4_WEB_MARGIN_TOP",
                                        0
                                    )

                                    // Navigation goes through ARouter with push-left enter and
                                    // exit animations.
                                    ARouter.getInstance()
                                        .build("/app/webPage/half/web")
                                        .with(bundle)
                                        .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                                        .navigation()
                                }

                                else -> {
                                    CashDeskActivity.startCashDesk(
                                        activity,
                                        false,
                                        0,
                                        CashDeskActivity.PayCashType.EXCHANGE.typeValue
                                    )
                                }
                            }
                        }

                        // A failed query still sends the user to the exchange cash desk, so the
                        // call never ends without a screen.
                        override fun onFailure(message: String?) {
                            CashDeskActivity.startCashDesk(
                                activity,
                                false,
                                0,
                                CashDeskActivity.PayCashType.EXCHANGE.typeValue
                            )
                        }
                    })
            }
            "firstRecharge" -> {
                // The callback is stored even when the activity is unusable and the method returns
                // early.
                callback2 = params?.optString("callback")
                // A finishing or destroyed activity cannot host the popup, so the call ends here
                // and still reports true.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return true
                }
                // The first lambda logs when the popup is shown and the second logs a charge click
                // with its goods id; both tag the event with "3".
                NewFirstRechargeHelper.requestAndShow(activity, { source ->
                    RoomEventLogger.instance.logChargeGiftpackPopShow(source, "3")
                }, { rechargeType, goods_id ->
                    RoomEventLogger.instance.logChargeGiftpackPopChargeClick(
                        rechargeType,
                        "3",
                        goods_id
                    )
                })
            }
            "firstRechargePanel" -> {
                // Behaves exactly like "firstRecharge".
                callback2 = params?.optString("callback")
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return true
                }
                NewFirstRechargeHelper.requestAndShow(activity, { source ->
                    RoomEventLogger.instance.logChargeGiftpackPopShow(source, "3")
                }, { rechargeType, goods_id ->
                    RoomEventLogger.instance.logChargeGiftpackPopChargeClick(
                        rechargeType,
                        "3",
                        goods_id
                    )
                })
            }
            "invokeAllp" -> {
                // Every field is read with optString. If params is null, all of these values and
                // callback2 stay null.
                callback2 = params?.optString("callback")
                val productId = params?.optString("productId")
                val innerSource = params?.optString("inner_source")
                val receiveUserId = params?.optString("receiveUserId")

                // The extension payload carries only inner_source, and it is sent as a JSON
                // string.
                val extensionJSON = JSONObject(mapOf("inner_source" to innerSource))
                // Without an activity no order is requested, and the call still returns true.
                activity ?: return true
                subscribe3(
                    activity,
                    ServiceLocator.instance.createDefaultService(PaymentApi::class.java).rechargeByAlipay(
                        productId,
                        receiveUserId,
                        2,
                        extensionJSON.toString()
                    ),
                    object : ResponseCallback<VchatCommonPayResponse>() {
                        override fun onFailure(message: String?) {
                            ToastUtil.showToast(message)
                        }

                        override fun onSuccess(response: VchatResponse<VchatCommonPayResponse>?) {
                            // Wraps the reply in an outer envelope with ec 0, giving ThirdPayUtil
                            // a response whose own payload is the server reply. The inner response
                            // keeps its own status and is passed on even when null.
                            val r = VchatResponse<VchatResponse<VchatCommonPayResponse>>()
                            r.ec = 0
                            r.ddata = response
                            ThirdPayUtil.handleResponse(r, PayMethodType.ALI_PAY.type, activity, true)
                        }
                    })
            }
            "invokeWxp" -> {
                callback2 = params?.optString("callback")
                val productId = params?.optString("productId")
                val innerSource = params?.optString("inner_source")
                val receiveUserId = params?.optString("receiveUserId")

                val extensionJSON = JSONObject(mapOf("inner_source" to innerSource))
                // Mirrors "invokeAllp" with the WeChat request, the value 1 in place of 2, and
                // WX_PAY as the method type.
                subscribe3(
                    activity,
                    ServiceLocator.instance.createDefaultService(PaymentApi::class.java).rechargeByWechat(
                        productId,
                        receiveUserId,
                        1,
                        extensionJSON.toString()
                    ),
                    object : ResponseCallback<VchatCommonPayResponse>() {
                        override fun onFailure(message: String?) {
                            ToastUtil.showToast(message)
                        }

                        override fun onSuccess(response: VchatResponse<VchatCommonPayResponse>?) {
                            val r = VchatResponse<VchatResponse<VchatCommonPayResponse>>()
                            r.ec = 0
                            r.ddata = response
                            ThirdPayUtil.handleResponse(r, PayMethodType.WX_PAY.type, activity, true)
                        }
                    })
            }
        }
        return true
    }

    /**
     * Uses whatever callback2 holds when it is called, so a call made after a newer bridge request
     * answers that newer callback.
     */
    fun sendResult(response: Boolean, message: String?) {
        notifyCallback(callback2, buildResult(response, message))
    }

    /**
     * Builds the JSON returned to the page. For example, sendResult(false, "x") yields
     * {"ec":405,"em":"x"}, while sendResult(true, null) yields {"ec":0} because putting null
     * removes the "em" key.
     */
    private fun buildResult(response: Boolean, message: String?): String {
        val json = JSONObject()
        // successCode = 0
        json.put("ec", if (response) 0 else 405)
        json.put("em", message)
        return json.toString()
    }

    /**
     * After unregistering, dispatch no longer reaches this handler, and the registry releases its
     * reference to it.
     */
    override fun reset() {
        HandlerRegistry.unregister(this)
    }

    // Every live handler until released, so a pay result reaches all open pages
    companion object HandlerRegistry {
        /**
         * Holds every constructed handler that has not been reset yet.
         */
        private val instances: MutableList<RechargeJsHandler> = mutableListOf()

        private fun register(bank: RechargeJsHandler) {
            // Called once per instance from init.
            instances.add(bank)
        }

        private fun unregister(bank: RechargeJsHandler) {
            // Removes the first matching entry in the list.
            instances.remove(bank)
        }

        /**
         * Calls sendResult on each registered handler in registration order. Each one notifies its
         * own stored callback, including a handler whose callback2 is still null.
         */
        fun dispatch(response: Boolean, message: String?) {
            instances.forEach {
                it.sendResult(response, message)
            }
        }
    }
}
