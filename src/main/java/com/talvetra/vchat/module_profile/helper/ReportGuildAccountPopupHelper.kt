/*
 * Fetches and shows the "reported account" confirm dialog. showPopupIfNeed posts a 500 ms delayed
 * main-thread task under a fixed tag. That task requests popup data from AccountApi on the IO
 * scheduler and handles the response on the main thread. The response must carry a title, content
 * and goto string, and the activity must still be alive. Login popups then show every time. Room
 * popups show at most once per user per calendar day, tracked in PreferenceCache.
 * showBeReportedPopUp builds the dialog, wires GotoClickListener and ViewCreatedListener, and
 * optionally shows it.
 */
package com.talvetra.vchat.module_profile.helper

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.talvetra.mmdns.MomoMainThreadExecutor
import com.talvetra.vchat.app.common.api.response.ReportGuildAccountPopupResponse
import com.talvetra.vchat.bb.common.api.service.AccountApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object ReportGuildAccountPopupHelper {
    /**
     * Popup type sent to getGuildAuthPopup. Any value other than POP_UP_TYPE_ROOM skips the daily
     * limit.
     */
    const val POP_UP_TYPE_LOGIN = 1
    const val POP_UP_TYPE_ROOM = 2   //进房间type


    const val TAG = "ReportGuildAccountDialog"
    /**
     * Tag for the delayed main-thread task, and prefix of the per-user preference key.
     */
    private const val POP_UP_TAG = "tag_main_thread_report_guild_popup"

    fun showPopupIfNeed(popUpType: Int, activity: FragmentActivity?) {
        // Drops any task still pending under this tag. Several calls inside 500 ms therefore send
        // only one request, for the last call.
        MomoMainThreadExecutor.cancelAllRunnables(POP_UP_TAG)
        MomoMainThreadExecutor.postDelayed(POP_UP_TAG, {
            ServiceLocator.instance.createDefaultService(AccountApi::class.java)
                    .getGuildAuthPopup(popUpType)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<VchatResponse<ReportGuildAccountPopupResponse>> {
                        // Errors are ignored, so a failed request simply shows no popup.
                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(t: VchatResponse<ReportGuildAccountPopupResponse>) {
                            // The popup needs a successful response and non-empty title, content
                            // and goto string. Otherwise nothing is shown.
                            if (t.isOk && t.data != null && !t.data.title.isNullOrEmpty()
                                    && !t.data.content.isNullOrEmpty() && !t.data.gotoStr.isNullOrEmpty()
                            ) {
                                val title = t.data.title
                                val content = t.data.content
                                val gotoStr = t.data.gotoStr
                                // The response arrives asynchronously, so the activity is checked
                                // again before any fragment transaction.
                                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                                    if (popUpType == POP_UP_TYPE_ROOM) {
                                        // For user 42 the key is
                                        // "tag_main_thread_report_guild_popup.42". It stores the
                                        // date of the last room popup.
                                        val key = "$POP_UP_TAG.${AccountHelper.getSelfUserId()}"
                                        val preValue = PreferenceCache.getInstance().get(key, "") as? String
                                        val currentDate = DateUtil.getCurrentDate()

                                        // If the stored date equals today's date, the popup is
                                        // skipped. Otherwise it is shown and today's date is
                                        // stored, so it appears at most once a day.
                                        if (!TextUtils.equals(preValue, currentDate)) {
                                            showBeReportedPopUp(title, content, gotoStr, activity, true)
                                            PreferenceCache.getInstance().put(key, currentDate)
                                        }
                                    } else {
                                        showBeReportedPopUp(title, content, gotoStr, activity, true)
                                    }
                                }
                            }
                        }
                    })
        }, 500)

    }

    /**
     * 显示被投诉弹框
     */
    fun showBeReportedPopUp(
        title: String,
        content: String,
        gotoString: String,
        activity: FragmentActivity?,
        shouldShow: Boolean
    ): CommonConfirmDialog? {
        // Without an activity there is no fragment manager, so nothing is built.
        if (activity == null) {
            return null
        }

        // If CommonConfirmDialog.show returns null, this method returns null too.
        val dialogInfo: CommonConfirmDialog.DialogInfo = CommonConfirmDialog.show(
            activity.supportFragmentManager,
            TAG,
            title,
            content,
            null,
            GotoClickListener(gotoString),
            null,
            "立即人脸验证",
            false, false, false
        ) ?: return null
        // The listener is set before show() below, so it is in place when the dialog view is
        // created.
        dialogInfo.getDialog().setViewCreatedListener(ViewCreatedListener(dialogInfo))
        // With shouldShow false, the caller gets the dialog back to show it later.
        if (shouldShow) {
            dialogInfo.getDialog().show(
                activity.supportFragmentManager,
                TAG
            )
        }
        return dialogInfo.getDialog()
    }
}
