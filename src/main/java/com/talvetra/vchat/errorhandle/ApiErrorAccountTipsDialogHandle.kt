/*
 * Shows a confirm dialog for an account-related API error, built from an info object's title,
 * description and button list, and handles its clicks. show stores the activity and info and posts
 * showDialog to a handler, so the dialog is built later, when that handler runs the task.
 * showDialog registers this object as a lifecycle observer, dismisses any dialog still under the
 * saved tag and shows a new one. With two or more buttons, the first entry drives the confirm
 * button's text and click and the second drives the cancel button's. With one button, that entry
 * drives only the cancel side. On the activity's destroy event the dialog is dismissed and the
 * activity reference is dropped.
 */
package com.talvetra.vchat.errorhandle

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.entity.ApiErrorAccountTipsDialogButton
import com.talvetra.vchat.entity.ApiErrorAccountTipsDialogInfo
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.satistics.log.ChatEventLogger
import com.meldatra.login.api.AccountHelper

class ApiErrorAccountTipsDialogHandle : LifecycleObserver {

    /**
     * Kept until ON_DESTROY clears it; when it is null, a posted showDialog returns without doing
     * anything.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Tag from the last show, used to dismiss the previous dialog before a new one is shown and
     * again on destroy.
     */
    private var tag: String? = null
    private var info: ApiErrorAccountTipsDialogInfo? = null
    private var dialog: CommonConfirmDialog? = null

    /**
     * A single Runnable instance, so every post runs the same task.
     */
    private val showTask = Runnable {
        showDialog()
    }

    /**
     * A null activity or info makes the call do nothing. Each call overwrites the stored info, so
     * a task posted earlier but not yet run shows the latest info.
     */
    fun show(activity: AppCompatActivity?, info: ApiErrorAccountTipsDialogInfo?) {
        if (activity != null && info != null) {
            this.info = info
            this.activity = activity
            DeviceInfo.getHandler()
                .post(showTask)
        }
    }

    private fun showDialog() {
        val activity = activity ?: return
        // A finishing or destroyed activity gets no dialog.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Registration runs inside runCatching, so if it throws, the dialog is still shown.
        runCatching { activity.lifecycle.addObserver(this) }
        CommonConfirmDialog.dismiss(activity.supportFragmentManager, tag)
        val confirmClick = object : CommonConfirmDialog.ClickListener {
            override fun onClick(view: View) {
                // Confirm acts only with two or more buttons and does nothing otherwise. It opens
                // the first entry's goto, logs that entry's name, and passes 420 and true to a
                // BaseActivity host.
                val size = info?.buttons?.size ?: 0
                if (size >= 2) {
                    ServiceManager.gotoHelperService
                        ?.gotoPage(view.context, info?.buttons?.get(0)?.goto)
                    ChatEventLogger.logFunctionNoticeClick(
                        AccountHelper.getSelfUserId(),
                        info?.source,
                        info?.type,
                        info?.buttons?.get(0)?.name
                    )
                    (view.context?.findActivity() as? BaseActivity)?.onApiErrorDialogClose(
                        420,
                        true
                    )
                }
            }
        }
        val cancelClick = object : CommonConfirmDialog.ClickListener {
            override fun onClick(view: View) {
                val size = info?.buttons?.size ?: 0
                // Two or more buttons: cancel takes the second entry. One button: it takes the
                // only entry. Zero buttons: there is no entry, so nothing is opened.
                val index = if (size >= 2) 1 else 0
                // With zero buttons, getOrNull returns null, so a null goto is passed and a null
                // name is logged.
                ServiceManager.gotoHelperService
                    ?.gotoPage(view.context, info?.buttons?.getOrNull(index)?.goto)
                ChatEventLogger
                    .logFunctionNoticeClick(
                        AccountHelper.getSelfUserId(),
                        info?.source,
                        info?.type,
                        info?.buttons?.getOrNull(index)?.name
                    )
                (view.context?.findActivity() as? BaseActivity)?.onApiErrorDialogClose(420, false)
            }

        }
        // Confirm text is empty unless there are two or more buttons. For example, a single button
        // named "OK" gives confirm "" and cancel "OK".
        val confirmButtonText = if ((info?.buttons?.size ?: 0) >= 2) {
            info?.buttons?.get(0)?.name ?: ""
        } else {
            ""
        }
        val cancelButtonText = if ((info?.buttons?.size ?: 0) >= 2) {
            info?.buttons?.get(1)?.name ?: ""
        } else {
            info?.buttons?.getOrNull(0)?.name ?: ""
        }
        val dialogResult = CommonConfirmDialog.show(
            activity.supportFragmentManager,
            "ApiAccountErrorTipsDialog",
            info?.title ?: "",
            info?.desc ?: "",
            confirmClick,
            cancelClick,
            confirmButtonText,
            cancelButtonText,
            info?.buttons?.size == 1,
            true,
            info?.isShowCloseButton == 1,
        )
        // If dialogResult is null, tag and dialog stay null, so no colours are applied and a later
        // dismiss gets a null tag.
        tag = dialogResult?.getTag()
        dialog = dialogResult?.getDialog()
        // Colours are applied in the view-created callback, which is where the buttons are fetched
        // from the dialog.
        dialog?.setViewCreatedListener(object : CommonConfirmDialog.ViewCreatedListener {
            override fun onViewCreated() {
                val size = info?.buttons?.size ?: 0
                if (size >= 2) {
                    // With two buttons the first entry colours the confirm button and the second
                    // the cancel button, as the text and click mapping.
                    applyColours(dialog?.getConfirmButton(), info?.buttons?.get(0))
                    applyColours(dialog?.getCancelButton(), info?.buttons?.get(1))
                } else {
                    // With one button, its colours go to the confirm button, while its text and
                    // click sit on the cancel button.
                    applyColours(dialog?.getConfirmButton(), info?.buttons?.getOrNull(0))
                }
            }
        })
        ChatEventLogger.logFunctionNoticeShow(
            AccountHelper.getSelfUserId(),
            info?.source,
            info?.type
        )
    }

    private fun applyColours(view: TextView?, button: ApiErrorAccountTipsDialogButton?) {
        // At least two colour stops are needed. Stops after the second are ignored, and fewer than
        // two leave the background unchanged.
        if (button?.colours == null || button.colours.size < 2) return
        applyGradient(
            view,
            button.colours[0].point ?: "",
            button.colours[0].value ?: "",
            button.colours[1].point ?: "",
            button.colours[1].value ?: "",
            button.edgeColor ?: "",
        )
    }

    private fun applyGradient(
        view: TextView?,
        point1: String,
        value1: String,
        point2: String,
        value2: String,
        edgeColor: String,
    ) {
        // Each Pair joins one stop's point and value; missing strings have already become empty
        // strings.
        val drawable =
            TextFormatUtils.createGradientDrawable(Pair(point1, value1), Pair(point2, value2))
        // An empty edge colour means no stroke is drawn; otherwise a 1 dp stroke in that colour is
        // added.
        if (!TextUtils.isEmpty(edgeColor)) {
            drawable?.setStroke(
                DisplayUtils2.dpToPx(1, null),
                TextFormatUtils.parseColor(edgeColor)
            )
        }
        drawable.cornerRadius = DisplayUtils2.dpToPx(29, null).toFloat()
        view?.background = drawable
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The tag is not cleared, and the cleared activity makes any still-pending showDialog
        // return early.
        dialog = null
        CommonConfirmDialog.dismiss(activity?.supportFragmentManager, tag)
        this.activity = null
    }
}
