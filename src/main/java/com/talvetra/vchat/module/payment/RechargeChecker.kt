/*
 * Checks the server status of a recharge order and reports the outcome through a loading dialog,
 * toast, event-bus events and a debug tag. startCheck ignores an empty order id, stores
 * autoFinish, then either queries the order after 500 ms or starts a one-second timer whose
 * observer reports failure without querying. queryRechargeOrder calls
 * PaymentApi.checkRechargeOrder on the io scheduler, handles the reply on the main thread and
 * re-queries at once while retryCount stays below three. retryCount is shared by every query of an
 * instance and never reset. autoFinish decides whether an outcome also toasts and closes the
 * activity through finishActivity.
 */
package com.talvetra.vchat.module.payment

import android.app.Activity
import android.text.TextUtils
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.PaymentApi
import com.talvetra.vchat.module.payment.api.response.VchatCheckRechargeResponse
import com.talvetra.vchat.module.payment.entity.PayProductTag
import com.talvetra.vchat.module.payment.model.PayModel
import com.talvetra.vchat.module.payment.model.PaymentState
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Every method declared with fun here, including both observers' methods and the
 * rechargeApiRecharge getter, first calls PatchProxy.proxy and returns early when the result
 * reports isSupported; the getter returns the proxy's result in that case.
 */
class RechargeChecker(private val activity: Activity) {
    /**
     * Cache filled by rechargeApiRecharge on first use.
     */
    private var rechargeApi: PaymentApi? = null
    // 请求次数
    private var retryCount: Int = 0
    /**
     * 是否是自动退出
     */
    private var autoFinish: Boolean = false
    /**
     * Created on first showLoading and reused; show and dismiss are posted to the UI thread.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Read by both observers to decide whether a toast and finishActivity follow an outcome; only
     * startCheck sets the backing field.
     */
    val isAutoFinish: Boolean
        get() = autoFinish

    /**
     * Creates the PaymentApi through ServiceLocator on first access and reuses it afterwards; a
     * patched result is returned without being cached.
     */
    private val rechargeApiRecharge: PaymentApi
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30248, arrayOf<Class<*>>(), PaymentApi::class.java)
            if (result.isSupported) {
                return result.result as PaymentApi
            }
            if (rechargeApi == null) {
                rechargeApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
            }
            return rechargeApi!!
        }

    /**
     * The dialog is constructed on the calling thread, but shown only from the UI thread through
     * runOnUiThread.
     */
    private fun showLoading() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30249, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
        }
        loadingDialog!!.setTip(null as String?)
        activity.runOnUiThread(Runnable { showLoadingOnUi() })
    }

    /**
     * Skips show when already visible, so repeated showLoading calls leave a single dialog.
     */
    private fun showLoadingOnUi() {
        if (PatchProxy.proxy(arrayOf(this), null as Any?, changeQuickRedirect, true, 30263, arrayOf<Class<*>>(RechargeChecker::class.java), Void.TYPE).isSupported) {
            return
        }
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        }
    }

    /**
     * Posts nothing when no dialog was ever created.
     */
    private fun hideLoading() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30251, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (loadingDialog != null) {
            activity.runOnUiThread(Runnable { hideLoadingOnUi() })
        }
    }


    private fun hideLoadingOnUi() {
        if (PatchProxy.proxy(arrayOf(this), null as Any?, changeQuickRedirect, true, 30265, arrayOf<Class<*>>(RechargeChecker::class.java), Void.TYPE).isSupported) {
            return
        }
        // Dismisses only a showing dialog, so the repeated hides from onNext, onError and
        // onComplete are harmless.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Shows loading and arms a one-second timer; RechargeTimeoutObserver reports failure when it
     * fires, and nothing on this path queries the order.
     */
    private fun startTimeoutTimer() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30252, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        try {
            showLoading()
            // Only the observer keeps this; it adds the subscription in onSubscribe and disposes
            // it on any signal, so this class cannot cancel the timer.
            val compositeDisposable = CompositeDisposable()
            Observable.just("T").delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RechargeTimeoutObserver(compositeDisposable,this))
        } catch (e: Exception) {
            // Exceptions thrown synchronously while setting up the timer land here and get the
            // same failure report as the timer observer.
            e.printStackTrace()
            hideLoading()
            val service = ServiceManager.vchatApplicationLikeService
            service?.setDebugModeWithTag(false, "❌ 充值失败")
            // With autoFinish the failure is only tagged; the toast and finishActivity are
            // skipped.
            if (!autoFinish) {
                ToastUtil.show("❌ 充值失败")
                finishActivity()
            }
        }
    }


    /**
     * 检测订单支付状态
     *
     * @param orderId
     */
    private fun checkOrderDelayed(orderId: String?, tag: PayProductTag?) {
        if (PatchProxy.proxy(arrayOf(orderId, tag), this, changeQuickRedirect, false, 30253, arrayOf(String::class.java, PayProductTag::class.java), Void.TYPE).isSupported) {
            return
        }
        showLoading()
        // Waits 500 ms on DeviceInfo's handler before the first query; retries inside
        // queryRechargeOrder run without this delay.
        DeviceInfo.getHandler().postDelayed({
            if (PatchProxy.proxy(arrayOf(this, orderId, tag), null as Any?, changeQuickRedirect, true, 30266, arrayOf(RechargeChecker::class.java, String::class.java, PayProductTag::class.java), Void.TYPE).isSupported) {
                return@postDelayed
            }
            queryRechargeOrder(orderId, tag)
        }, 500)
    }


    /**
     * A null or empty orderId returns before autoFinish is stored or a dialog shown. Example:
     * startCheck(true, id, tag, false) queries after 500 ms and toasts and finishes on the
     * outcome; startCheck(false, id, tag, true) shows loading and after one second only tags a
     * failure.
     */
    fun startCheck(delayed: Boolean, orderId: String?, tag: PayProductTag?, autoFinish: Boolean) {
        if (PatchProxy.proxy(arrayOf(java.lang.Byte(if (delayed) 1.toByte() else 0.toByte()), orderId, tag, java.lang.Byte(if (autoFinish) 1.toByte() else 0.toByte())), this, changeQuickRedirect, false, 30255, arrayOf(java.lang.Boolean.TYPE, String::class.java, PayProductTag::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        this.autoFinish = autoFinish
        if (delayed) {
            checkOrderDelayed(orderId, tag)
        } else {
            startTimeoutTimer()
        }

    }


    /**
     * Reports success outside the query path: posts PaymentState(true), toasts and finishes unless
     * autoFinish, then sets the success tag; unlike the query success branch it shows no VIP
     * dialog and does not notify NewFirstRechargeHelper.
     */
    fun onRechargeSuccess(tag: PayProductTag?) {
        if (PatchProxy.proxy(arrayOf(tag), this, changeQuickRedirect, false, 30257, arrayOf(PayProductTag::class.java), Void.TYPE).isSupported) {
            return
        }
        EventBusUtil.postEvent(PaymentState(true))
        if (!autoFinish) {
            ToastUtil.show("✅ 充值成功")
            finishActivity()
        }
        val service = ServiceManager.vchatApplicationLikeService
        service?.setDebugModeWithTag(true, "✅ 充值成功")
    }


    private fun queryRechargeOrder(orderId: String?, tag: PayProductTag?) {
        if (PatchProxy.proxy(arrayOf(orderId, tag), this, changeQuickRedirect, false, 30260, arrayOf(String::class.java, PayProductTag::class.java), Void.TYPE).isSupported) {
            return
        }
        // Without network the query is skipped and the loading dialog hidden; no outcome is reported.
        if (!DeviceInfo.isNetworkAvailable() || TextUtils.isEmpty(orderId)) {
            hideLoading()
            return
        }
        // The Disposable passed to onSubscribe is not stored, so an in-flight query cannot be
        // cancelled; the reply, toast, finish and any retry all run on the main thread.
        rechargeApiRecharge
                .checkRechargeOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        if (PatchProxy.proxy(arrayOf(d), this, changeQuickRedirect, false, 30276, arrayOf(io.reactivex.disposables.Disposable::class.java), Void.TYPE).isSupported) {
                            return
                        }
                    }

                    override fun onNext(o: Any) {
                        if (PatchProxy.proxy(arrayOf(o), this, changeQuickRedirect, false, 30279, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        // Routes the untyped item to the typed overload below through an unchecked
                        // cast.
                        onNext(o as VchatResponse<VchatCheckRechargeResponse>)
                    }

                    fun onNext(response: VchatResponse<VchatCheckRechargeResponse>) {
                        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 30277, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        // Hiding comes before branching, so re-queries run with no dialog showing.
                        hideLoading()
                        // Counts the reply before branching. Example on a fresh instance with
                        // status pending every time: replies raise it to 1 and 2 and each
                        // re-queries; the third makes 3 and ends with the pending toast, so at
                        // most three queries.
                        retryCount++
                        if (response.isOk) {
                            if (response.data != null) {
                                val data = response.data
                                val status = data?.status
                                // status is compared as a string with the VchatPayCheckResultType
                                // types; a status matching none of the three branches ends the
                                // check with no report and no retry.
                                if (status != null && status == VchatPayCheckResultType.ORDER_SUCCESS.type) {

                                    EventBusUtil.postEvent(PaymentState(true))

                                    // Pending VIP info is shown once and then cleared, so a later
                                    // success does not show it again.
                                    if (VipHelper.getVipChangeDialogInfo() != null) {
                                        VipHelper.showBecomeVipDialog(VipHelper.getVipChangeDialogInfo()?.isSelf == true,
                                                VipHelper.getVipChangeDialogInfo()?.name,
                                                VipHelper.getVipChangeDialogInfo()?.cardType,
                                                VipHelper.getVipChangeDialogInfo()?.avatar,VipHelper.getVipChangeDialogInfo()?.isSVip == true)
                                        VipHelper.setVipChangeDialogInfo(null)
                                    }

                                    if (!isAutoFinish) {
                                        ToastUtil.show("✅ 充值成功")
                                        finishActivity()
                                    }
                                    val service = ServiceManager.vchatApplicationLikeService
                                    service?.setDebugModeWithTag(true, "✅ 充值成功")
                                    // Only this success branch notifies NewFirstRechargeHelper.
                                    NewFirstRechargeHelper.onRechargeSuccess()

                                } else if (status != null && status == VchatPayCheckResultType.ORDER_PROCESS_ING.type) {
                                    // The retry starts immediately, with no delay and no dialog.
                                    if (retryCount < 3) {
                                        queryRechargeOrder(orderId, tag)
                                    } else {
                                        ToastUtil.show("钻石入账中，请稍候查询钻石余额")
                                        if (!isAutoFinish) {
                                            finishActivity()
                                        }

                                        // Posts a new PayModel rather than PaymentState, then tags
                                        // the pending state as not successful.
                                        EventBusUtil.postEvent(PayModel())

                                        val service = ServiceManager.vchatApplicationLikeService
                                        service?.setDebugModeWithTag(false, "钻石入账中，请稍候查询钻石余额")
                                    }
                                } else if (status != null && status == VchatPayCheckResultType.ORDER_PAY_FAILED.type) {
                                    if (!isAutoFinish) {
                                        ToastUtil.show("❌ 充值失败")
                                        finishActivity()
                                    }
                                    val service = ServiceManager.vchatApplicationLikeService
                                    service?.setDebugModeWithTag(false, "❌ 充值失败")
                                }
                            } else {
                                // With null data the check retries below three; once the count
                                // reaches three it stops silently.
                                if (retryCount < 3) {
                                    queryRechargeOrder(orderId, tag)
                                }
                            }
                        } else {
                            // && binds tighter than ||, so code 400401 alone, or any nonzero code
                            // with this message, resyncs config and does not retry.
                            if (response.ec == 400401 || response.ec != 0 && "解密失败" == response.em) {
                                // cfg解密失败后只重新拉取下配置
                                ConfigSyncManager.getInstance().start()
                            } else if (retryCount < 3) {
                                queryRechargeOrder(orderId, tag)
                            }
                        }
                    }

                    // An error counts as an attempt but neither retries nor reports, so the check
                    // ends silently.
                    override fun onError(e: Throwable) {
                        if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 30278, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        hideLoading()
                        retryCount++
                    }

                    override fun onComplete() {
                        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30275, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                            return
                        }
                        hideLoading()
                    }
                })
    }

    private fun finishActivity() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30262, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // A CashDeskActivity host is left open; any other activity is finished.
        if (activity is CashDeskActivity) {
        } else {
            activity.finish()
        }
    }

    /**
     * Nested rather than inner, so it holds checker explicitly while still calling its private
     * hideLoading and finishActivity. onNext, onError and onComplete each run the same failure
     * report: hide, dispose the timer, tag failure, then toast and finish unless autoFinish.
     */
    class RechargeTimeoutObserver(private val compositeDisposable: CompositeDisposable,private val checker: RechargeChecker) : Observer<Any > {

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
            if (PatchProxy.proxy(arrayOf(d), this, changeQuickRedirect, false, 30270, arrayOf(io.reactivex.disposables.Disposable::class.java), Void.TYPE).isSupported) {
                return
            }
            // Tracks the timer subscription so the terminal handlers can dispose it.
            compositeDisposable.add(d)
        }

        override fun onNext(s: Any ) {
            if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 30274, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }
            // Casts the emitted item to String for the overload below, which ignores its value.
            onNext(s as String )
        }

        fun onNext(s: String ) {
            if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 30271, arrayOf(String::class.java), Void.TYPE).isSupported) {
                return
            }
            checker.hideLoading()
            // Disposing cancels the timer subscription before the failure is reported.
            compositeDisposable.dispose()
            compositeDisposable.clear()
            val service = ServiceManager.vchatApplicationLikeService
            service?.setDebugModeWithTag(false, "❌ 充值失败")
            if (!checker.isAutoFinish) {
                ToastUtil.show("❌ 充值失败")
                checker.finishActivity()
            }
        }

        override fun onError(e: Throwable) {
            if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 30272, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            checker.hideLoading()
            compositeDisposable.dispose()
            compositeDisposable.clear()
            val service = ServiceManager.vchatApplicationLikeService
            service?.setDebugModeWithTag(false, "❌ 充值失败")
            if (!checker.isAutoFinish) {
                ToastUtil.show("❌ 充值失败")
                checker.finishActivity()
            }
        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30273, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            checker.hideLoading()
            compositeDisposable.dispose()
            compositeDisposable.clear()
            val service = ServiceManager.vchatApplicationLikeService
            service?.setDebugModeWithTag(false, "❌ 充值失败")
            if (!checker.isAutoFinish) {
                ToastUtil.show("❌ 充值失败")
                checker.finishActivity()
            }
        }

        companion object {

            /**
             * Hook object handed to this observer's PatchProxy.proxy calls.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {

        /**
         * Hook object handed to the PatchProxy.proxy calls of RechargeChecker and its anonymous
         * query observer.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
