/*
 * Shows a non-cancelable invitation dialog in one of two modes picked by dialogType: "send_dialog"
 * selects the send-mode submit image, tip text and label image, and any other value, null
 * included, selects the accept-mode ones. onCreateView reads dialogType and a CPAlertBean from the
 * arguments, then initViews binds the views, loads the remote avatar and wires four click
 * handlers. Submit, cancel and close report dialogType, or "" when it is null, to the
 * DialogListener given to setListener and then dismiss; the rule label opens the bean's goto
 * target through GotoHelper2 and leaves the dialog open.
 */
package com.talvetra.vchat.module_im.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.api.response.CPAlertBean
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.trello.rxlifecycle3.components.support.RxDialogFragment

/**
 * @description 情人节弹窗之:发出邀约、收到邀约
 */
class HAlertValentineDialog : RxDialogFragment() {

    /**
     * Only ever compared with "send_dialog"; set by setDialogType or by the arguments, and passed
     * on to the listener.
     */
    private var dialogType: String? = null
    // 数据信息
    private var alertBean: CPAlertBean? = null

    private var tipsLabel: TextView? = null
    private var userAvatar: CircleImageView? = null
    private var contentLabel: ImageView? = null

    // 按钮
    private var cancelBtn: ImageView? = null
    private var submitBtn: ImageView? = null
    private var closeBtn: ImageView? = null

    // 规则
    private var ruleLabel: TextView? = null

    /**
     * Optional; while it is null, submit, cancel and close only dismiss the dialog.
     */
    private var listener: DialogListener? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 34787, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupported) {
            return result.result as View
        } else {
            if (arguments != null) {
                // When arguments exist, this replaces any value given to setDialogType, even with
                // null if the key is absent, so a type set by setDialogType survives only when
                // there are no arguments at all.
                dialogType = arguments!!.get("dialogType") as? String
                alertBean = arguments!!.get("cpAlertBean") as? CPAlertBean
            }

            // With both flags off, the back key and taps outside do not close the dialog; only the
            // submit, cancel and close buttons do.
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

            if (dialog?.window != null) {
                dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
            }

            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_valentine_halert, null)

            initViews(view)

            return view
        }
    }

    /**
     * Has an effect on the views only when called before initViews runs, since the images and text
     * are chosen once there.
     */
    fun setDialogType(type: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(type), this, changeQuickRedirect, false, 34788, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        dialogType = type
    }

    private fun initViews(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 34789, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        submitBtn = view.findViewById(R.id.valentine_submit_btn)
        // For example, dialogType "send_dialog" gives the submit_bc image, while "receive" or null
        // gives accept_bc; the tip text and label image below follow the same test.
        submitBtn?.setImageResource(if ("send_dialog" == dialogType) R.drawable.dialog_valentine_alert_submit_bc else R.drawable.dialog_valentine_alert_accept_bc)
        submitBtn?.setOnClickListener { onSubmitClick(this@HAlertValentineDialog, it) }

        tipsLabel = view.findViewById(R.id.dialog_tips_label)
        tipsLabel?.text = if ("send_dialog" == dialogType) {
            "缘分稍纵即逝  主动才有故事"
        } else {
            "TA向你发出了邀请"
        }

        userAvatar = view.findViewById(R.id.session_user_avatar)
        contentLabel = view.findViewById(R.id.dialog_valentine_content_label)
        contentLabel?.setImageResource(if ("send_dialog" == dialogType) R.drawable.dialog_valentine_alert_label_one else R.drawable.dialog_valentine_alert_label_two)

        // Only remoteavatar is shown here; useravatar is not read in this dialog.
        val imgUrl = UrlUtil.getAlbumImageUrl(alertBean?.remoteavatar, UrlUtil.ImageSizeType.SMALL)
        // The !! requires the layout to contain session_user_avatar; a missing id throws when the
        // view is created.
        Glide.with(userAvatar!!)
                .load(imgUrl)
                .into(userAvatar!!)

        cancelBtn = view.findViewById(R.id.valentine_cancel_btn)
        cancelBtn?.setOnClickListener { onCancelClick(this@HAlertValentineDialog, it) }

        closeBtn = view.findViewById(R.id.dialog_close_btn)
        closeBtn?.setOnClickListener { onCloseClick(this@HAlertValentineDialog, it) }

        ruleLabel = view.findViewById(R.id.tv_dialog_rule)
        ruleLabel?.setOnClickListener { onRuleClick(this@HAlertValentineDialog, it) }
    }

    /**
     * Passes the dialog in explicitly and runs through PatchProxy with a null receiver, so it
     * reads listener and dialogType from that parameter rather than from this.
     */
    private fun onSubmitClick(dialog: HAlertValentineDialog, view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(dialog, view), null, changeQuickRedirect, true, 34791, arrayOf<Class<*>>(HAlertValentineDialog::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        // The repeat-tap check runs before the listener is told, so a rejected tap neither
        // notifies nor dismisses.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        if (dialog.listener != null) {
            // A null dialogType reaches the listener as the empty string.
            dialog.listener?.onSubmit(dialog.dialogType ?: "")
        }
        dialog.dismiss()
    }

    /**
     * Unlike submit, this handler has no DoubleClickInterceptor check before it notifies the
     * listener.
     */
    private fun onCancelClick(dialog: HAlertValentineDialog, view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(dialog, view), null, changeQuickRedirect, true, 34792, arrayOf<Class<*>>(HAlertValentineDialog::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        if (dialog.listener != null) {
            dialog.listener?.onCancel(dialog.dialogType ?: "")
        }
        dialog.dismiss()
    }

    private fun onCloseClick(dialog: HAlertValentineDialog, view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(dialog, view), null, changeQuickRedirect, true, 34793, arrayOf<Class<*>>(HAlertValentineDialog::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        // The close button reports onCancel, so the listener cannot tell it apart from the cancel
        // button.
        if (dialog.listener != null) {
            dialog.listener?.onCancel(dialog.dialogType ?: "")
        }
        dialog.dismiss()
    }

    private fun onRuleClick(dialog: HAlertValentineDialog, view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(dialog, view), null, changeQuickRedirect, true, 34794, arrayOf<Class<*>>(HAlertValentineDialog::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }

        // When the fragment has no context, nothing happens; a null bean or goto value is passed
        // to GotoHelper2 as the empty string.
        dialog.context?.let {
            GotoHelper2.jumpTo(it, dialog.alertBean?.goto ?: "")
        }
    }

    /**
     * Kept only in this field, so it must be set before the user taps a button for the callbacks
     * to arrive.
     */
    fun setListener(listener: DialogListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 34790, arrayOf<Class<*>>(DialogListener::class.java), Void.TYPE).isSupported) {
            return
        }
        this.listener = listener
    }

    // 回调
    interface DialogListener {
        /**
         * Receives the dialogType in effect when submit was tapped, or "" if none was set.
         */
        fun onSubmit(type: String)
        /**
         * Called for both the cancel and the close buttons, with the same type value as onSubmit.
         */
        fun onCancel(type: String)
    }
}
