/*
 * Builds the login agreement line for a TextView and gates a login action on the user accepting
 * it. setAgreementText joins a prefix, the user-agreement and privacy links and a carrier-specific
 * terms title, each tappable through its own ClickableSpan that opens the same web-activity intent
 * action with different extras. confirmAgreement reads the shared checkBox: if it is ticked, the
 * action runs at once; if not, getDialog shows a confirm dialog whose message reuses
 * setAgreementText. Accepting in the dialog ticks the box, posts a LoginStateEvent(true) and then
 * runs the action.
 */
package com.meldatra.login.agreement

import com.talvetra.vchat.R
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.TextView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dialog.ConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.meldatra.login.event.LoginStateEvent

/**
 * carrierType picks both the terms title and the page opened by agreementSpan; only 1, 2 and 3 are
 * handled, and any other value leaves that part blank. activity is needed to show the dialog and
 * to open the carrier page, and rootView is only used by addOneShotLayoutListener.
 */
class LoginAgreementHelper(
    // 运营商类型：1 移动，2 电信，3 联通
    private val carrierType: Int,
    private val rootView: View? = null,
    private val activity: Activity? = null
) {

    /**
     * Assigned from outside; its checked state decides whether confirmAgreement skips the dialog,
     * and a null box always leads to the dialog.
     */
    var checkBox: CheckBox? = null
    private var dialog: ConfirmDialog? = null
    /**
     * Holds the first ClickableSpan found in the TextView's earlier text, captured once by
     * setAgreementText.
     */
    private var clickSpan: Any? = null

    /*
    * 运营商协议的点击事件
    * */
    private val agreementSpan: ClickableSpan = object : ClickableSpan() {
        // The carrier page opens through the helper's own activity field, not the widget's
        // context, so nothing opens when the helper was built without an activity.
        override fun onClick(widget: View) {
            when (carrierType) {
                1 -> {
                    val bundle = Bundle()
                    bundle.putBoolean("is_user_privacy", false)
                    bundle.putBoolean("handle_share_clipboard", false)
                    bundle.putString(
                        "bundle_key_4_web_url",
                        "http://wap.cmpassport.com/resources/html/contract.html"
                    )
                    val intent = Intent()
                    intent.action = "com.talvetra.action.hegui.web_activity"
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                }
                2 -> {
                    val bundle = Bundle()
                    bundle.putBoolean("is_user_privacy", false)
                    bundle.putBoolean("handle_share_clipboard", false)
                    bundle.putString(
                        "bundle_key_4_web_url",
                        "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=YOUR_APP_KEY"
                    )
                    val intent = Intent()
                    intent.action = "com.talvetra.action.hegui.web_activity"
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                }
                3 -> {
                    val bundleUron = Bundle()
                    bundleUron.putBoolean("is_user_privacy", false)
                    bundleUron.putBoolean("handle_share_clipboard", false)
                    bundleUron.putString(
                        "bundle_key_4_web_url",
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                    )
                    val intent1 = Intent()
                    intent1.action = "com.talvetra.action.hegui.web_activity"
                    intent1.addCategory("android.intent.category.DEFAULT")
                    intent1.putExtras(bundleUron)
                    activity?.startActivity(intent1)
                }
            }
        }

        // Makes the span's own paint transparent with no underline or shadow; the blue seen on
        // screen comes from the ForegroundColorSpan that setAgreementText lays over the same
        // range.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = DeviceInfo.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    /*
  * 隐私协议的点击事件
  * */
    private val privacySpan: ClickableSpan = PrivacyPolicySpan()

    /*
    * 用户协议
    * */
    private val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            VLog.info("TestOneKeyLogin", "isEnable=${checkBox?.isEnabled}")
            bundle.putBoolean("is_user_agreement", true)
            val intent = Intent()
            intent.action = "com.talvetra.action.hegui.web_activity"
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtras(bundle)
            // Resolves the Activity from the tapped view's context, so this link works even when
            // the helper's activity is null.
            widget.context.findActivity()?.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            // 设置成透明
            ds.color = DeviceInfo.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    /**
     * The listener removes itself on its first global layout and does nothing else.
     */
    fun addOneShotLayoutListener() {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * When the box is ticked, the event is posted before the block runs, matching the order used
     * by the dialog's confirm button.
     */
    fun confirmAgreement(qqWeixinLoginClickListenerBlock: () -> Unit) {
        if (checkBox?.isChecked == true) {
            EventBusUtil.postEvent(LoginStateEvent(true))
            qqWeixinLoginClickListenerBlock.invoke()
        } else {
            getDialog(qqWeixinLoginClickListenerBlock)
        }
    }

    /**
     * Dismisses only while showing; the dialog reference is kept.
     */
    fun dismissDialog(){
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Example with a two-character prefix: the user agreement spans 2 to 8, the separator is at 8,
     * the privacy policy spans 9 to 15, blue covers 2 to 15 including the separator, the joining
     * character sits at 15 and the carrier title starts at 16.
     */
    fun setAgreementText(agreementTv: TextView, prefixText: String, turnToOneKeyPage: Boolean) {
        agreementTv.movementMethod = LinkTouchMovementMethod.getInstance()
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(prefixText)
        var start = stringBuilder.length
        // 蓝色从《用户协议》开始，到《隐私政策》结束
        val coloredStart = start
        stringBuilder.append("《用户协议》")
        stringBuilder.setSpan(
            userAgreementSpan,
            start,
            stringBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The dialog passes true to put the privacy link on a new line; the inline form uses a
        // list separator instead.
        if (turnToOneKeyPage) {
            stringBuilder.append("\n")
        } else {
            stringBuilder.append("、")
        }
        start = stringBuilder.length
        stringBuilder.append("《隐私政策》")
        stringBuilder.setSpan(
            privacySpan,
            start,
            stringBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#ff4f9bff")
            ), coloredStart, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        stringBuilder.append("和")
        start = stringBuilder.length
        // An unknown carrier adds nothing, so the span set below covers an empty range.
        when (carrierType) {
            1 -> {
                stringBuilder.append("《中国移动认证服务条款》")
            }
            2 -> {
                stringBuilder.append("《天翼数字生活账号服务与隐私协议》")
            }
            3 -> {
                stringBuilder.append("《中国联通认证服务条款》")
            }
        }
        if (clickSpan == null) {
            try {
                val spans = when (val text = agreementTv.text) {
                    is SpannableStringBuilder -> text.getSpans(0, text.length, Any::class.java)
                    is SpannableString -> text.getSpans(0, text.length, Any::class.java)
                    else -> null
                }
                spans?.firstOrNull { it is ClickableSpan }?.let {
                    clickSpan = it
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // INCLUSIVE_EXCLUSIVE makes text inserted at a span's start join the span, while text
        // added at its end stays outside.
        stringBuilder.setSpan(
            agreementSpan,
            start,
            stringBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#ff4f9bff")
            ), start, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        agreementTv.text = stringBuilder
    }

    /**
     * Returns early without an activity, so the action never runs in that case. Any dialog already
     * showing is closed first, so at most one is visible.
     */
    fun getDialog(agreeBlock: () -> Unit) {
        activity?:return
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = ConfirmDialog(activity)
        dialog?.setConfirmListener(object : CommonConfirmDialog.ViewCreatedListener {
            // The text and click handlers are set only here, because the title, button and message
            // views do not exist until the dialog has created its view.
            override fun onViewCreated() {
                dialog?.titleView?.text = "用户使用协议"
                dialog?.confirmView?.text = "同意"
                dialog?.cancelView?.text = "暂不同意"
                // Accepting ticks the box, so a later confirmAgreement call skips the dialog;
                // declining only closes it and leaves the action unrun.
                dialog?.confirmView?.setOnClickListener {
                    dialog?.dismiss()
                    checkBox?.isChecked = true
                    EventBusUtil.postEvent(LoginStateEvent(true))
                    agreeBlock.invoke()
                }
                dialog?.cancelView?.setOnClickListener {
                    dialog?.dismiss()
                }
                dialog?.messageView?.let { setAgreementText(it, "注册登录前需要您阅读并同意", true) }
            }
        })
        dialog?.show()
    }

    /**
     * Declared as a nested class without access to the helper, so it takes its Activity from the
     * tapped view's context.
     */
    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("is_user_privacy", true)
            bundle.putBoolean("handle_share_clipboard", false)
            val intent = Intent()
            intent.action = "com.talvetra.action.hegui.web_activity"
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtras(bundle)
            widget.context.findActivity()?.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = DeviceInfo.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    companion object
}
