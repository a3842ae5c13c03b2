/*
 * Starts an in-app purchase and turns the server's payment reply into a WeChat, Alipay or balance
 * payment. pay() checks the network and the chosen product and method, then passes them to a
 * lazily created VchatPayPresenter. The server reply comes back through handleResponse(), which
 * unwraps an outer and an inner response before choosing a branch by pay type. For Alipay,
 * requestAliPay runs inside a Flowable that ThreadPool subscribes, and its result reaches
 * AliPayCallback, which starts a RechargeChecker. orderId and leftTopTag are singleton state
 * shared by these steps, so a newer payment overwrites them.
 */
package com.talvetra.vchat.module.payment

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.alipay.sdk.app.PayTask
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.alipay.AlipayResult2
import com.talvetra.vchat.module.payment.api.response.VchatCommonPayResponse
import com.talvetra.vchat.module.payment.entity.PayMethodEntity
import com.talvetra.vchat.module.payment.entity.PayProductEntity
import com.talvetra.vchat.module.payment.entity.PayProductTag
import com.talvetra.vchat.module.payment.presenter.VchatPayPresenter
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import org.json.JSONObject
import java.net.URLDecoder

/**
 * desc   :第三方支付逻辑管理类(比如微信支付  支付宝支付 等等)
 * 备注： 开发哪里的类去调去充值相关的直接用这个工具类就行
 */

object ThirdPayUtil {
    /**
     * Written for WeChat in handleResponse and for Alipay in requestAliPay, and read by
     * AliPayCallback when the result arrives, so it holds the id of the most recently started
     * order.
     */
    var orderId: String? = null
    /**
     * Set from the inner data on every successful inner reply, before the pay type is checked;
     * AliPayCallback and RechargeChecker get their own copy of the reference.
     */
    var leftTopTag: PayProductTag? = null
    /**
     * Tag under which the Alipay Flowable is subscribed in ThreadPool.
     */
    val payChannel = "alipay"
    /**
     * Created on the first valid call and reused for every later payment.
     */
    private var presenter: VchatPayPresenter? = null

    /**
     * 支付
     */
    fun pay(mInfo: PayProductEntity?, payMethodNode: PayMethodEntity?, activity: Activity?) {
        try {
            // Dialog state is reset first; only the Alipay branch raises it to 2 before the
            // request.
            VipHelper.setDialogState(0)
            if (DeviceInfo.isNetworkAvailable()) {
                // The product must be non-null with a non-empty productId, and a method must be
                // chosen; otherwise a toast is shown and no request is made.
                if (mInfo != null && !TextUtils.isEmpty(mInfo.productId) && payMethodNode != null) {
                    if (presenter == null) {
                        presenter = VchatPayPresenter()
                    }
                    val methodType = payMethodNode.type
                    if (methodType == PayMethodType.WX_PAY.type) { //微信
                        // WeChat and Alipay send 0 as the count; only the balance branch sends
                        // payMethodNode.num.
                        presenter!!.pay(mInfo.productId, payMethodNode.type, 0, activity, mInfo.topLeftCornerGiftTag)
                    } else if (methodType == PayMethodType.ALI_PAY.type) { //支付宝
                        VipHelper.setDialogState(2)
                        presenter!!.pay(mInfo.productId, payMethodNode.type, 0, activity, mInfo.topLeftCornerGiftTag)
                    } else if (methodType == PayMethodType.VCHAT_BALANCE_RECHARGE.type) { //蜜糖购买
                        presenter!!.pay(mInfo.productId, payMethodNode.type, payMethodNode.num, activity, mInfo.topLeftCornerGiftTag)
                    } else {
                        ToastUtil.showToast("支付失败,请切换其他方式重试")
                    }
                } else {
                    ToastUtil.showToast("支付产品不合法")
                }
            } else {
                ToastUtil.showToast("请检查你的网络")
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so the caller gets no failure signal.
            e.printStackTrace()
        }

    }

    /**
     * 处理支付请求结果
     */
    fun handleResponse(
            response: VchatResponse<VchatResponse<VchatCommonPayResponse>>?,
            payType: Int,
            activity: Activity? = null,
            isVip: Boolean = false
    ) {
        // Dialog state is reset to 0 on every reply, before any checks.
        VipHelper.setDialogState(0)
        if (response != null) {
            if (response.isOk) {
                val rp = response.ddata
                if (rp != null) {
                    if (rp.isOk) {
                        leftTopTag = rp.data?.leftTopTag
                        if (payType == PayMethodType.WX_PAY.type) { //微信支付
                            orderId = rp.data?.wxPayOrderId
                            // Gives WeChat the extra data as a JSON string, for example
                            // {"isVip":true}.
                            val mExtraData = JSONObject(mapOf(Pair("isVip", isVip)))
                            WeChatShareManager.getInstance().pay(
                                    AppEnvironment.context,
                                    rp.data?.partnerId,
                                    rp.data?.prepayId,
                                    rp.data?.noncestr,
                                    rp.data?.timestamp,
                                    rp.data?.packages,
                                    rp.data?.sign,
                                    mExtraData.toString())
                        } else if (payType == PayMethodType.ALI_PAY.type) { //支付宝
                            VipHelper.setDialogState(2)
                            // payV2 waits for the user to finish paying, so it runs inside the
                            // Flowable and not directly here; at most one item is emitted.
                            val observable = Flowable.create({ emitter ->
                                requestAliPay(activity, response, emitter)
                            }, BackpressureStrategy.ERROR)
                            ThreadPool.subscribeWithTag(payChannel, observable, AliPayCallback(activity, leftTopTag, isVip))
                        } else if (payType == PayMethodType.VCHAT_BALANCE_RECHARGE.type) {//蜜糖购买
                            // The balance path needs an activity for RechargeChecker; without one
                            // it returns silently.
                            if (activity == null) {
                                return
                            }
                            RechargeChecker(activity).onRechargeSuccess(leftTopTag)
                        } else if (payType == PayMethodType.UNIO_NPAY.type) {
                            //银联支付不做处理

                        } else {
                            ToastUtil.showToast("支付失败,请切换其他方式重试")
                        }
                    } else if (!TextUtils.isEmpty(rp.em)) {
                        ToastUtil.showToast(rp.em)
                    }
                } else {
                    ToastUtil.showToast("服务器错误")
                }
            } else {
                // && binds tighter than ||, so this matches ec 400401, or any nonzero ec whose em
                // is exactly that message; for example, ec 5 with a different em falls through. A
                // match restarts config sync.
                if (response.ec == 400401 || response.ec != 0 && response.em == "解密失败") {
                    ConfigSyncManager.getInstance().start()
                    if (!TextUtils.isEmpty(response.em)) {
                        ToastUtil.showToast(response.em)
                    }
                } else if (payType == PayMethodType.VCHAT_BALANCE_RECHARGE.type && (response.ec == 21 || response.ec == 32 || response.ec == 51)) {
                    // em must be non-empty even for 21 and 51, which show fixed text; a
                    // non-AppCompat activity shows nothing.
                    if (activity != null && !TextUtils.isEmpty(response.em)) {
                        if (activity is AppCompatActivity) {
                            // 21 and 51 map to fixed messages; 32 shows the server's em.
                            val resultMessage = when (response.ec) {
                                21 -> "账号异常暂不可兑换钻石，可咨询星语客服了解详情"
                                51 -> {
                                    "已达到当日兑换上限，请明天再来"
                                }
                                else -> response.em
                            }
                            CommonConfirmDialog.factory.show(activity.supportFragmentManager, "", "提示！", resultMessage, null, null, "", "我知道了", true, true, false)
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(response.em)) {
                        ToastUtil.showToast(response.em)
                    }
                }
            }
        } else {
            ToastUtil.showToast("服务器错误")
        }
    }

    /**
     * 发起支付宝订单
     */
    private fun requestAliPay(activity: Activity?, response: VchatResponse<VchatResponse<VchatCommonPayResponse>>, emitter: FlowableEmitter<Any>) {
        // Names the thread that runs the Alipay request.
        ThreadPool.setThreadName("Thread-ThirdPU-ALI")

        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.d("ThirdPayUtil", "subscribe-->")
        }
        if (activity != null) {
            // The order string is URL-decoded as UTF-8 before it is given to payV2.
            val aliPayMessage = URLDecoder.decode(response.ddata?.data?.aliPayMessage, "UTF-8")
            orderId = response.ddata?.data?.aliPayOrderId
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.d("ThirdPayUtil", "aliPayMessage=$aliPayMessage aliPayOrderId=$orderId")
            }

            val alipay =
                    PayTask(activity)
            val result = alipay.payV2(aliPayMessage, true)
            // Emitted only when an activity is present; with a null activity the flow just
            // completes and no recharge check starts.
            emitter.onNext(result)
        }
        emitter.onComplete()
    }

    /**
     *  支付宝支付回调
     * */
    class AliPayCallback(
            private val activity: Activity?,
            private val leftTopTag: PayProductTag?,
            private val isVip: Boolean
    ) : io.reactivex.subscribers.DisposableSubscriber<Any>() {

        /**
         * Only logs; the recharge check runs from onNext.
         */
        override fun onComplete() {
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.d("ThirdPayUtil", "onComplete-->")
            }
        }

        override fun onNext(result: Any) {
            // Unchecked cast: the emitted item is the map returned by payV2.
            handleAliPayResult(result as Map<String, String>?)
        }


        /**
         * A null result leaves only the dialog reset to 0; otherwise the status from AlipayResult2
         * picks the check mode.
         */
        fun handleAliPayResult(result: Map<String, String>?) {
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.d("ThirdPayUtil", "onNext-->")
            }
            VipHelper.setDialogState(0)
            if (result != null) {
                val payResult =
                        AlipayResult2(result)
                val resultInfo = payResult.getResult()
                val resultStatus = payResult.getResultStatus()
                if (FeatureSwitch.isFeatureEnabled()) {
                    VLog.d("ThirdPayUtil", "result=$result resultInfo=$resultInfo resultStatus=$resultStatus")
                }
                // Success, processing and unknown status all start a check with true; any other
                // status starts one with false. orderId is read from the singleton at this moment,
                // not captured when the order was made.
                if (resultStatus == AliPayResultType.ORDER_SUCCESS.type) { //支付成功
                    if (activity != null) {
                        RechargeChecker(activity).startCheck(true, orderId, leftTopTag, isVip)
                    }
                } else if (resultStatus == AliPayResultType.ORDER_PROCESS_ING.type) { //支付处理中
                    if (activity != null) {
                        RechargeChecker(activity).startCheck(true, orderId, leftTopTag, isVip)
                    }
                } else if (resultStatus == AliPayResultType.ORDER_UNKNOWN_STATE.type) { //支付结果未知
                    if (activity != null) {
                        RechargeChecker(activity).startCheck(true, orderId, leftTopTag, isVip)
                    }
                } else { //支付失败
                    if (activity != null) {
                        RechargeChecker(activity).startCheck(false, orderId, leftTopTag, isVip)
                    }
                }
            }
        }

        /**
         * An error only logs and resets the dialog state; no toast or recharge check follows.
         */
        override fun onError(t: Throwable) {
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.d("ThirdPayUtil", "onError-->t =$t")
            }
            VipHelper.setDialogState(0)

        }

    }
}
