/*
 * Drives periodic app popup requests for an activity: requests go through the activity-scoped
 * AppPopupDialogViewModel, and its LiveData result is passed to the AppPopUpView listener. Each
 * response sets the recheck interval from the server's reqTime and arms checkRunnable on the main
 * handler. When the timer fires, the popup is rechecked again while it is still showing and
 * dismissed otherwise. The last request time is kept in PreferenceCache for isIntervalElapsed, and
 * release drops the listener and the pending check.
 */
package com.talvetra.vchat.bb.common.apppopup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.PreferenceCache

class AppPopupHelper(activity: AppCompatActivity, private var listener: AppPopUpView?) {

    private var viewModel: AppPopupDialogViewModel? = null

    /**
     * Starts at 60 s and is replaced by each successful response's reqTime, so both the timer
     * delay and isIntervalElapsed follow the server.
     */
    private var intervalMillis = 60 * 1000L

    private var lastRequestTime = 0L

    private var joinRoomTime = 0L

    // 定时器Runnable
    private val checkRunnable = Runnable { scheduleCheck() }

    init {
        viewModel = ViewModelProvider(activity).get(AppPopupDialogViewModel::class.java)
        viewModel?.responseLiveData?.observe(activity) { rsp -> handleResponse(rsp) }
        val saveTime = PreferenceCache.getInstance().get(PREF_LAST_REQUEST_TIME, 0L)
        // A stored value that is not a Long is treated as no earlier request.
        lastRequestTime = if (saveTime is Long) saveTime else 0L
    }

    private fun handleResponse(result: VchatResponse<AppPopUpInfoResponse>?) {
        if (result != null && result.isOk && result.data != null) {
            // reqTime is in seconds; for example, 30 becomes an intervalMillis of 30000.
            val intervalSeconds = result.data!!.reqTime!!.toLong()
            val interval = intervalSeconds * 1000
            intervalMillis = interval

            // Copies the value set through setJoinRoomTime into the response, so the listener
            // sees it alongside the popup data.
            result.data!!.joinRoomTime = joinRoomTime

            listener?.showPopUp(result.data)
        } else {
            listener?.showPopUp(null)
        }

        // 无论是否展示，都重新开始计时，准备下次检查
        ThreadPool.getMainHandler().remove(checkRunnable)
        // Removing first keeps a single pending check, and a failed response still rearms with the
        // previous interval.
        ThreadPool.getMainHandler().postDelayed(checkRunnable, intervalMillis)
    }

    fun setJoinRoomTime(time: Long) {
        joinRoomTime = time
    }

    /**
     * 判断间隔是否已超过 interval（即应该触发下一次自动弹请求）
     */
    fun isIntervalElapsed(): Boolean {
        // Zero means no request has been recorded, so the interval cannot have elapsed.
        if (lastRequestTime <= 0) return false
        val diff = System.currentTimeMillis() - lastRequestTime
        return diff > intervalMillis
    }

    /**
     * 触发一次接口请求（异步）。当请求返回下来，会根据返回的 reqTime 做相应处理。
     */
    fun requestPopup(scene: String?, isAutoType: String?, inviterId: String?) {
        // The time is stamped and saved before the call, so the interval counts from the request
        // rather than from its response.
        lastRequestTime = System.currentTimeMillis()
        PreferenceCache.getInstance().put(PREF_LAST_REQUEST_TIME, lastRequestTime)
        // 停止当前计时器
        ThreadPool.getMainHandler().remove(checkRunnable)
        viewModel?.getAppPopupDialogInfo(scene, isAutoType, inviterId)
    }

    fun requestPopupWithGuide(scene: String?, isGuide: Boolean, isAutoType: String?, inviterId: String?) {
        lastRequestTime = System.currentTimeMillis()
        PreferenceCache.getInstance().put(PREF_LAST_REQUEST_TIME, lastRequestTime)
        // 停止当前计时器
        ThreadPool.getMainHandler().remove(checkRunnable)
        viewModel?.getAppPopupDialogInfoWithGuide(scene, isGuide, isAutoType, inviterId)
    }

    /**
     * 判断传入的任意一个dialog tag对应的Fragment 是否正在显示
     * @param fragmentManager 用于查找 Fragment 的 FragmentManager
     * @param dialogTagArray 需要检查的dialog tag 列表
     * @return true 表示至少一个dialog 正在显示
     */
    fun isAnyDialogShowing(fragmentManager: FragmentManager?, vararg dialogTagArray: String): Boolean {
        if (fragmentManager == null) return false
        for (tag in dialogTagArray) {
            val fragment = fragmentManager.findFragmentByTag(tag)
            if (fragment != null && fragment.isAdded) {
                return true
            }
        }
        return false
    }

    /**
     * Runs when the timer fires: a popup that is still showing keeps the cycle going, and anything
     * else dismisses it and stops rescheduling.
     */
    private fun scheduleCheck() {
        if (listener?.isShowing() == true) {
            // 间隔后再次检查
            ThreadPool.getMainHandler().remove(checkRunnable)
            ThreadPool.getMainHandler().postDelayed(checkRunnable, intervalMillis)
        }else{
            listener?.dismiss()
        }

    }

    /**
     * Once the listener is cleared, later timer runs and responses no longer reach the view.
     */
    fun release() {
        listener = null
        ThreadPool.getMainHandler().remove(checkRunnable)
    }

    companion object {

        private const val PREF_LAST_REQUEST_TIME = "app_popup_dialog_last_req_time"
    }
}
