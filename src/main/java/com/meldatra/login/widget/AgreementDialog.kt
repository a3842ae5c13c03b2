/*
 * Shows a prompt about the privacy and user agreements as a dialog. Its body text carries two
 * tappable agreement titles, and its two buttons report agree or disagree through
 * AgreementListener. onCreate inflates the layout, binds the four TextViews and then fills them,
 * so the setup helpers depend on bindViews having run first. Views missing from the layout stay
 * null and are skipped. Touching outside does not cancel the dialog, and back presses are held by
 * the key listener until dismiss removes it.
 */
package com.meldatra.login.widget

import com.talvetra.vchat.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.framework.AppEnvironment
class AgreementDialog(private val mContext: Context, val listener: AgreementListener?) :
    Dialog(mContext, R.style.VchatDialogTheme) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var agreeView: TextView? = null
    private var disagreeView: TextView? = null

    /**
     * Returns true for a back-key event with repeat count zero, which marks it handled so the
     * dialog stays open; every other key falls through to default handling.
     */
    private val keyListener =
        DialogInterface.OnKeyListener { dialogInterface, i, keyEvent ->
            AgreementDialog.isBackKey(dialogInterface, i, keyEvent)
        }

    init {
        setCanceledOnTouchOutside(false)
        setOnKeyListener(keyListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View =
            View.inflate(mContext, R.layout.dialog_agreement_app, null)
        bindViews(view)
        setupViews()
        setContentView(view)
    }

    private fun setupViews() {
        setTitleText()
        setupContent()
        setupAgreeButton()
        setupDisagreeButton()
    }

    private fun bindViews(view: View?) {
        titleView = view?.findViewById(R.id.tv_agreement_title)
        contentView = view?.findViewById(R.id.tv_agreement_content)
        agreeView = view?.findViewById(R.id.tv_agreement_agree)
        disagreeView = view?.findViewById(R.id.tv_disagree)
    }

    override fun dismiss() {
        // The key listener is cleared before the Activity check, so even a skipped dismissal stops
        // the back key from being intercepted.
        setOnKeyListener(null)
        var canDismiss = true
        val context = context
        // Dismissal is skipped only when the host is an Activity that is finishing or destroyed;
        // any other context always dismisses.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            canDismiss = false
        }
        if (canDismiss) {
            super.dismiss()
        }
    }

    private fun setTitleText() {
        titleView?.text = "欢迎使用星语APP"
    }

    private fun setupContent() {
        contentView?.text = buildAgreementText()
        // LinkMovementMethod is what lets the ClickableSpans set in buildAgreementText receive
        // taps.
        contentView?.movementMethod = LinkMovementMethod.getInstance()
        //点击后的高亮背景色设为透明
        contentView?.highlightColor = AppEnvironment.getColor(R.color.color_00000000)
    }

    /**
     * Builds the body as one string, then gives the plain parts one colour and the two titles
     * another, with the titles also made clickable.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append("在你使用星语前，请你认真阅读并了解")
            .append("《星语隐私协议》")
            .append("及")
            .append("《星语用户协议》")
            .append("点击同意即表示你已阅读并同意全部条款")
        val spanTextBefore: ForegroundColorSpan = ForegroundColorSpan(
            AppEnvironment.getColor(
                R.color.color_40_percent_000000
            )
        )
        val spanPrivacy: ForegroundColorSpan = ForegroundColorSpan(
            AppEnvironment.getColor(
                R.color.color_000000
            )
        )
        val spanTextMiddle: ForegroundColorSpan = ForegroundColorSpan(
            AppEnvironment.getColor(
                R.color.color_40_percent_000000
            )
        )
        val spanUserAgreement: ForegroundColorSpan = ForegroundColorSpan(
            AppEnvironment.getColor(
                R.color.color_000000
            )
        )
        val spanTextAfter: ForegroundColorSpan = ForegroundColorSpan(
            AppEnvironment.getColor(
                R.color.color_40_percent_000000
            )
        )
        // Each title tap goes to the listener, and updateDrawState keeps the title colour with no
        // underline or shadow instead of the default link look.
        val clickPrivacy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppEnvironment.getColor(R.color.color_000000)
                //去掉下划线
                ds.isUnderlineText = false
                //去掉阴影层
                ds.clearShadowLayer()
            }
        }
        val clickUserAgreement: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onUserAgreement()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppEnvironment.getColor(R.color.color_000000)
                //去掉下划线
                ds.isUnderlineText = false
                //去掉阴影层
                ds.clearShadowLayer()
            }
        }
        // The offsets are fixed character indexes into the appended text. The lead-in is 17
        // characters (0–17), the first bracketed title 8 (17–25), the connector 1 (25–26), the
        // second title 8 (26–34) and the closing sentence 18 (34–52). Any change to these strings
        // needs new offsets, or setSpan can run past the text length and throw.
        builder.setSpan(spanTextBefore, 0,  17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(spanPrivacy, 17,  25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The colour span and the click span cover the same 17–25 range, so the whole first title
        // is both tinted and tappable.
        builder.setSpan(clickPrivacy, 17,  25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        builder.setSpan(spanTextMiddle, 25, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(spanUserAgreement, 26,  34, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickUserAgreement, 26,  34, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        builder.setSpan(spanTextAfter, 34,  52, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    private fun setupAgreeButton() {
        agreeView?.text = "同意"
        agreeView?.setOnClickListener { view -> onAgreeClicked(this@AgreementDialog, view) }
    }

    private fun setupDisagreeButton() {
        disagreeView?.text = "不同意"
        disagreeView?.setOnClickListener {
            view -> onDisagreeClicked(this@AgreementDialog, view)
        }
    }

    interface AgreementListener {
        fun onPrivacyPolicy()
        fun onUserAgreement()
        fun onAgree()
        fun onDisagree()
    }

    companion object {
        private fun isBackKey(dialogInterface: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean {
            return i == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0
        }

        /**
         * The dialog is dismissed before the listener is told, so the callback still runs even
         * when dismiss skips closing for a finishing Activity.
         */
        private fun onAgreeClicked(dialog: AgreementDialog, view: View?) {
            dialog.dismiss()
            dialog.listener?.onAgree()
        }

        private fun onDisagreeClicked(dialog: AgreementDialog, view: View?) {
            dialog.dismiss()
            dialog.listener?.onDisagree()
        }
    }
}
