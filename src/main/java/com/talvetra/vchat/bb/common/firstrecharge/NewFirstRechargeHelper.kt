/*
 * Keeps the app-wide first-recharge state in a singleton: the last fetched response, a listener
 * list, and two main-thread runnables, one that shows the dialog and one that clears the state.
 * requestFirstRecharge fetches on the io scheduler and delivers on the main thread. It stores
 * response.data, notifies every listener, and schedules resetRunnable to clear the state once
 * remainSec has passed. requestAndShow fetches through FirstRechargeTypeObserver, which shows a
 * dialog, opens a goto page, or falls back to the payment cash desk. removeListener with close
 * cancels a pending dialog and drops the callback.
 */
package com.talvetra.vchat.bb.common.firstrecharge

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.firstrecharge.api.FirstRechargeApi
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse
import com.talvetra.vchat.bb.common.firstrecharge.dialog.FirstRechargeNewDialog
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 主工具类，管理一些数据存储
 */
object NewFirstRechargeHelper {
    /**
     * Set from response.data on each emission in requestFirstRecharge. It is nulled by reset() and
     * by resetRunnable when the countdown ends.
     */
    var firstRechargeTypeResponse: FirstRechargeTypeResponse? = null

    var dialogType: Int = 0

    /**
     * 是否为首充
     */
    val isFirstRecharge: Boolean
        get() = firstRechargeTypeResponse?.firstRechargeType == 1

    var sceneType = 0

    /** Whether the cash desk was opened as a first recharge (1) or not (0), from its "is_firstrecharge" extra. */
    private var firstRechargeFlag = 0

    fun setFirstRechargeFlag(flag: Int) {
        firstRechargeFlag = flag
    }

    fun getFirstRechargeFlag(): Int = firstRechargeFlag

    /** A recharge went through: the first-recharge state is asked for again, and listeners get the answer. */
    fun onRechargeSuccess() {
        // Only starts the fetch. Listeners hear the result in onNext or onError, and nothing
        // happens at all while young mode is active.
        requestFirstRecharge()
    }

    /**
     * 监听需要在合适的时机被移除
     */
    private val listeners: MutableList<FirstRechargeListener> = mutableListOf()

    /**
     * A fun interface, so listeners can be lambdas. onChanged gets the stored response, which may
     * be null after reset, after the countdown ends, or when a fetch fails before any data
     * arrived.
     */
    fun interface FirstRechargeListener {
        fun onChanged(response: FirstRechargeTypeResponse?)
    }

    /**
     * 添加监听
     */
    fun addListener(listener: FirstRechargeListener, reset: Boolean) {
        // Adding the same listener again keeps a single entry, so it is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        if (reset) {
            // reset cancels a pending countdown reset. The stored response then stays until a
            // later fetch schedules a new one.
            ThreadPool.getMainHandler().remove(resetRunnable)
        }
    }

    /**
     * 移除监听
     */
    fun removeListener(listener: FirstRechargeListener, close: Boolean, reset: Boolean) {
        listeners.remove(listener)
        if (close) {
            // Cancels a queued dialog show and clears callback. Because clicks in an open dialog
            // read callback at click time, they stop reaching the old listener.
            ThreadPool.getMainHandler().remove(showDialogRunnable)
            isShowing = false
            callback = null
        }
        if (reset) {
            ThreadPool.getMainHandler().remove(resetRunnable)
        }
    }

    /**
     * 重置状态并清空监听
     */
    fun reset() {
        // A pending resetRunnable is not cancelled here, so it can still fire later and notify any
        // listeners added after this call.
        firstRechargeTypeResponse = null
        dialogType = 0
        sceneType = 0
        listeners.clear()
    }

    /**
     * Built on the first fetch; Kotlin's default lazy synchronizes that first creation.
     */
    private val apiService: FirstRechargeApi by lazy {
        ServiceLocator.instance.createDefaultService(FirstRechargeApi::class.java)
    }

    /**
     * 请求首充状态，按结果弹窗或跳转页面
     */
    fun requestAndShow(
            activity: AppCompatActivity?,
            showBlock: (String) -> Unit,
            clickBlock: (String, String?) -> Unit
    ) {
        // Each call sends a new request without keeping the Disposable. Source "4" is not "0", so
        // the observer adds the innersource parameter to any goto link.
        apiService.fetchFirstRecharge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FirstRechargeTypeObserver(activity, showBlock, clickBlock, "4"))
    }

    /**
     * 弹窗展示及选择商品的回调
     */
    private var callback: RechargeActionListener? = null

    @JvmStatic
    fun setCallback(callback: RechargeActionListener?) {
    }

    interface RechargeActionListener {
        fun onDialogShown()

        fun onProductSelected(productId: String?)
    }

    @JvmStatic
    fun preload() {
    }

    /**
     * 请求首充状态
     */
    @JvmStatic
    fun requestFirstRecharge() {
        // In young mode the call returns with no request and no listener notification.
        if (VchatCloundConfig.isYoungModeActive()) return
        apiService.fetchFirstRecharge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<FirstRechargeTypeResponse>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(response: VchatResponse<FirstRechargeTypeResponse>) {
                        // The payload is stored as-is, so a null data field clears the state
                        // before listeners run.
                        firstRechargeTypeResponse = response.data
                        for (firstRechargeListener in listeners) {
                            firstRechargeListener.onChanged(firstRechargeTypeResponse)
                        }
                        // A missing response or remainSec gives 0, and then no reset is scheduled.
                        val remainSeconds: Long = firstRechargeTypeResponse?.remainSec ?: 0

                        // 倒计时结束后重置状态
                        ThreadPool.getMainHandler().remove(resetRunnable)
                        // The earlier pending reset was removed just above, so only the latest
                        // countdown counts. For example, remainSec 90 posts resetRunnable 90000 ms
                        // later.
                        if (remainSeconds > 0) {
                            ThreadPool.getMainHandler().postDelayed(
                                    resetRunnable,
                                    TimeUnit.SECONDS.toMillis(remainSeconds)
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        // On failure the previous response is kept and sent to listeners again.
                        for (firstRechargeListener in listeners) {
                            firstRechargeListener.onChanged(firstRechargeTypeResponse)
                        }
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 弹出弹窗
     */
    private val showDialogRunnable: Runnable = Runnable {
        // Cleared first; it only becomes true if a fragment manager is found.
        isShowing = false
        // A top activity that is not an AppCompatActivity casts to null, and then no dialog is
        // shown.
        val topActivity = ActivityTracker.getTopActivity() as? AppCompatActivity
        val fragmentManager = topActivity?.supportFragmentManager
        if (fragmentManager != null) {
            isShowing = true
            val dialog = FirstRechargeNewDialog.showDialog(fragmentManager, true, true, "1", "6")
            dialog?.setRechargeClickListener(object : FirstRechargeNewDialog.RechargeClickListener {
                override fun onRechargeClick(firstRechargeNewDialog: FirstRechargeNewDialog) {
                    // A dialog with no selected gift reports a null product id.
                    callback?.onProductSelected(firstRechargeNewDialog.getSelectedGift()?.productId)
                }
            })
            callback?.onDialogShown()
        }
    }

    /**
     * Set by showDialogRunnable when it shows the dialog; removeListener with close clears it.
     */
    var isShowing: Boolean = false

    /**
     * 重置
     */
    private val resetRunnable = Runnable {
        // Listeners receive null, which marks the countdown as over.
        firstRechargeTypeResponse = null
        for (firstRechargeListener in listeners) {
            firstRechargeListener.onChanged(firstRechargeTypeResponse)
        }
    }

    /**
     * Handles a requestAndShow response. It watches the activity's lifecycle so it can drop the
     * activity reference on destroy.
     */
    class FirstRechargeTypeObserver(
            activityIn: AppCompatActivity?,
            private val showBlock: (String) -> Unit,
            private val clickBlock: (String, String?) -> Unit,
            var innerSource: String,
    ) : LifecycleObserver, Observer<VchatResponse<FirstRechargeTypeResponse>> {
        private var activity: AppCompatActivity? = activityIn

        init {
            // A null, destroyed or finishing activity is not observed.
            if (activityIn != null && !activityIn.isDestroyed && !activityIn.isFinishing) {
                activityIn.lifecycle.addObserver(this)
            }
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onNext(response: VchatResponse<FirstRechargeTypeResponse>) {
            if (response.isOk) {
                // Only types 1 and 2 reach the dialog-or-goto branch. Any other value, or a
                // response that is not ok, goes to the cash-desk fallback.
                when (response.data?.firstRechargeType) {
                    2, 1 -> {
                        // With no activity left, the method returns without the fallback.
                        val act = activity ?: return
                        val fragmentManager = act.supportFragmentManager ?: return
                        // 如果有跳转页面，不弹窗，去跳转页面
                        // 否则弹窗，弹窗类型按首充类型区分
                        if (TextFormatUtils.isNullOrEmpty(response.data?.goToStr)) {
                            // The second argument is true only for type 1.
                            FirstRechargeNewDialog.showDialog(
                                    fragmentManager,
                                    response.data?.firstRechargeType == 1,
                                    false
                            )?.setRechargeClickListener(object : FirstRechargeNewDialog.RechargeClickListener {
                                override fun onRechargeClick(firstRechargeNewDialog: FirstRechargeNewDialog) {
                                    // Reports "1" for type 1 and "2" for type 2, with the chosen
                                    // product id, which may be null.
                                    clickBlock(
                                            if (response.data?.firstRechargeType == 1) "1" else "2",
                                            firstRechargeNewDialog.getSelectedGift()?.productId
                                    )
                                }
                            })
                            showBlock(
                                    if (response.data?.firstRechargeType == 1) "1" else "2"
                            )
                        } else {
                            // Source "0" opens goToStr unchanged. Any other source passes goToStr
                            // through buildGotoUrl with innersource set to "4".
                            if (innerSource == "0") {
                                // Without a goto service the method returns silently and skips the
                                // fallback.
                                val gotoService = (ServiceManager.gotoHelperService ?: return)
                                gotoService.gotoPage(act, response.data?.goToStr)
                            } else {
                                val gotoService = ServiceManager.gotoHelperService ?: return
                                val url = gotoService.buildGotoUrl(
                                        response.data?.goToStr, "innersource", "4"
                                )
                                gotoService.gotoPage(act, url)
                            }
                        }
                        // Ends here so a handled type never also opens the cash desk.
                        return
                    }
                }
            }
            // 请求失败或非首充类型时的兜底跳转
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(
                    activity, value = 0, isInStartReturn = true, from = ""
            )
        }

        /**
         * Network errors do nothing: there is no fallback and no listener call.
         */
        override fun onError(e: Throwable) {}
        override fun onComplete() {}

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After destroy, a late type 1 or 2 response returns early; any other response still
            // calls the fallback, now with a null activity.
            activity = null
        }
    }
}
