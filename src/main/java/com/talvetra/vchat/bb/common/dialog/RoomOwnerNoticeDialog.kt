/*
 * Shows a notice before room creation that the user cannot cancel. Its body text gets two tappable
 * links, and its confirm button unlocks only after a short countdown. onCreate inflates the layout
 * and blocks back and outside-touch dismissal. It then styles the links and starts the countdown
 * before wiring the button. The countdown reschedules itself on the shared DeviceInfo handler and
 * lowers countdown on each tick. A press on the unlocked button opens the room creation route with
 * the constructor's values and closes the dialog.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomOwnerNoticeDialog(context: Context, private val isGameType: Boolean = false, private val groupId: String? = "", private val sourceType: String? = "") : Dialog(context, R.style.VchatDialogTheme) {
    private var mTitle: TextView? = null
    private var mContentView: TextView? = null
    private var mSubmit: TextView? = null

    /**
     * Seconds left before the submit button unlocks. A starting value of 3 shows 3s, then 2s, then
     * 1s, and the button is enabled on the fourth tick, about three seconds after the first.
     */
    private var countdown = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = View.inflate(context, R.layout.room_owner_notice, null)
        setContentView(rootView)
        mTitle = rootView.findViewById(R.id.tv_title)
        mContentView = rootView.findViewById(R.id.tv_content)
        mSubmit = rootView.findViewById(R.id.tv_dialog_submit)
        // Together these two flags keep the notice open until the submit button is used, because
        // neither the back key nor a touch outside closes it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupAgreementText()
        bindSubmitButton()
    }

    private fun setupAgreementText() {
        // Takes the wording already set by the layout, so the link positions are found in whatever
        // text the resource supplies.
        val originalText = mContentView?.text?.toString() ?: ""
        val agreementStart = originalText.indexOf("用户协议")
        val ruleStart = originalText.indexOf("赫兹平台行为规范")
        val spannable = SpannableString(originalText)
        // Span lengths are the lengths of the searched phrases
        spannable.setSpan(PlatformRuleSpan(), ruleStart, ruleStart + 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(UserAgreementSpan(), agreementStart, agreementStart + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        mContentView?.apply {
            // LinkMovementMethod sends taps on the text to the ClickableSpan onClick handlers.
            // Without it the spans would only change how the text is drawn.
            movementMethod = LinkMovementMethod.getInstance()
            text = spannable
        }
        // The first tick is posted rather than called directly, so it runs after onCreate returns.
        // Each tick then schedules the next one a second later.
        DeviceInfo.getHandler().post { updateCountdown() }
    }

    // Ticks once per second, then enables the submit button
    private fun updateCountdown() {
        if (countdown > 0) {
            mSubmit?.text = "我知道了(" + countdown + "s)"
            countdown--
            DeviceInfo.getHandler().postDelayed({ updateCountdown() }, 1000)
        } else {
            mSubmit?.text = "我知道了"
            // The button is enabled only here, so the submit path depends on the countdown
            // reaching zero.
            mSubmit?.isEnabled = true
            mSubmit?.setTextColor(Color.parseColor("#000000"))
        }
    }

    private fun bindSubmitButton() {
        mSubmit?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            // Passes the game flag, source type and group id from the constructor to the creation
            // screen under these keys. Nullable strings are put in as they are.
            val bundle = Bundle().apply {
                putBoolean("bundle_key_4_create_room_game_type", isGameType)
                putString("bundle_key_4_create_room_source_type", sourceType)
                putString("bundle_key_4_create_room_group_id", groupId)
            }
            ARouter.getInstance()
                    .build("/room_module/create/activity/v3")
                    .with(bundle)
                    .navigation()
            // Dismissing after navigation is the only way this dialog closes, since it was made
            // non-cancelable in onCreate.
            dismiss()
        }
    }

    /**
     * Draws the rules link in blue with no underline or shadow. A tap opens the in-app web page
     * route with an explicit title and URL.
     */
    class PlatformRuleSpan : ClickableSpan() {
        override fun updateDrawState(paint: TextPaint) {
            super.updateDrawState(paint)
            paint.color = Color.parseColor("#00bdff")
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }

        override fun onClick(widget: View) {
            val args = Bundle().apply {
                putString("bundle_key_4_web_title", "平台行为规范")
                putBoolean("bundle_key_4_web_title_need", true)
                putString("bundle_key_4_web_url", "https://www.platform.example/static/h5/rule.htm")
            }
            ARouter.getInstance()
                    .build("/app/webPage/web")
                    .with(args)
                    .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                    .navigation()
        }
    }

    /**
     * Looks the same as PlatformRuleSpan, but it asks the web page route for the user agreement
     * through a boolean flag instead of passing a URL and title.
     */
    class UserAgreementSpan : ClickableSpan() {
        override fun updateDrawState(paint: TextPaint) {
            super.updateDrawState(paint)
            paint.color = Color.parseColor("#00bdff")
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }

        override fun onClick(widget: View) {
            val args = Bundle().apply {
                putBoolean("is_user_agreement", true)
            }
            ARouter.getInstance()
                    .build("/app/webPage/web")
                    .with(args)
                    .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                    .navigation()
        }
    }
}
