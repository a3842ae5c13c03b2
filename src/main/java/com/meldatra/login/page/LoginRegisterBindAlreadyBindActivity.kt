/*
 * Shows a screen saying the phone number is already bound and offers two exits: log in again or
 * use another phone. parseIntentExtras copies the intent extras into fields and maps registType to
 * a statistics code. initListeners then reports that the screen was shown, wires both buttons and
 * displays the phone. Each button posts a DismissEvent, starts LoginPhoneActivity with a rebuilt
 * bundle and finishes this screen. Four event-bus subscribers annotated @AutoInjected also close
 * the screen on login success, a count of 1, a dismiss event or a bind-done event.
 */
package com.meldatra.login.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.BindDoneEvent
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.app.common.event.DismissEvent
import com.talvetra.vchat.app.common.eventtransmit.DismissEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.BindDoneSubscriber
import com.talvetra.vchat.app.common.subscriber.EventSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.login.R
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.api.net.NetModel

class LoginRegisterBindAlreadyBindActivity : BaseMvvmActivity() {
    private var phoneNumberView: TextView? = null
    private var useOtherPhoneView: TextView? = null
    private var reLoginView: TextView? = null

    /**
     * Flow flags read from the extras; onUseOtherPhoneClick forwards them unchanged, while
     * onReLoginClick resets them.
     */
    private var loginBindPhone = false
    private var fromRegist = false
    private var registType = 0
    private var verifyBindPhone = false
    private var hasBindPhone = false
    private var switchAccountAdd = false
    private var oldUserId: String? = null
    private var switchAccountInnerSource: String? = null

    private var source: String? = null
    private var phone: String? = null


    /**
     * 收到登录成功通知时,页面自动关闭
     */
    @AutoInjected
    private val loginApiListener = object : NetModel() {
        // Returns early if the screen is already closing. A null request or an empty loginName
        // counts as a failure and leaves the screen open.
        override fun onEventMainThread(accountRequest: AccountRequest?) {
            if (isFinishing || isDestroyed) return
            if (accountRequest == null || TextUtils.isEmpty(accountRequest.loginName)) {
                //失败不处理
            } else {
                //登录成功,关闭页面
                finish()
            }
        }
    }

    @AutoInjected
    private val bindPhoneListener = object : EventSubscriber() {
        override fun onEventMainThread(countEvent: CountEvent2?) {
            // Only a count of exactly 1 closes the screen; a null event yields null, which is not
            // 1, so it is ignored.
            if (countEvent?.count == 1) {
                if (isFinishing || isDestroyed) return
                finish()
            }
        }
    }

    @AutoInjected
    private val loginFinishListener = object : DismissEventSubscriber() {
        override fun onEventMainThread(dismissEvent: DismissEvent?) {
            // Closes on any DismissEvent, without the finishing check the other subscribers make.
            finish()
        }
    }

    @AutoInjected
    private val registListener = object : BindDoneSubscriber() {
        override fun onEventMainThread(event: BindDoneEvent?) {
            if (isFinishing || isDestroyed) return
            finish()
        }
    }

    /**
     * Statistics code sent with every report; parseIntentExtras overwrites this default.
     */
    private var reportType = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        ignoredExitEvent = true
        super.onCreate(savedInstanceState)
    }

    override fun parseIntentExtras(bundle: Bundle?) {
        registType = bundle?.getInt("bundle_key_4_regist_type") ?: 0
        fromRegist = bundle?.getBoolean("bundle_key_4_from_regist") ?: false
        loginBindPhone = bundle?.getBoolean("bundle_key_4_login_bind_phone") ?: false
        verifyBindPhone = bundle?.getBoolean("bundle_key_4_verify_bind_phone") ?: false
        hasBindPhone = bundle?.getBoolean("bundle_key_4_has_bind_phone") ?: false
        source = bundle?.getString("bundle_key_4_src")
        phone = bundle?.getString("bundle_key_4_phone")
        switchAccountAdd = bundle?.getBoolean("bundle_key_4_switch_account_add", false) ?: false
        // Missing switch-account strings become "", whereas a missing source or phone stays null.
        oldUserId = bundle?.getString("bundle_key_4_switch_account_OLD_USER_ID") ?: ""
        switchAccountInnerSource = bundle?.getString("bundle_key_4_switch_account_inner_source") ?: ""

        // For example, registType 0 gives "5", 1 gives "2" and 3 gives "4". Any other value, such
        // as 2, falls through to "1".
        if (registType == 0) {
            reportType = "5"
        } else if (registType == 1) {
            reportType = "2"
        } else if (registType == 3) {
            reportType = "4"
        } else {
            reportType = "1"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_register_already_bind
    }

    override fun onContentViewInflated() {
        phoneNumberView = findViewById(R.id.login_register_already_bind_phone_number)
        useOtherPhoneView = findViewById(R.id.login_register_already_bind_use_other_phone)
        reLoginView = findViewById(R.id.login_register_already_bind_re_login)
    }


    override fun initData() {

    }

    override fun initObservers() {

    }

    override fun initListeners() {
        // No show report is sent in the verify-bind flow; both click handlers apply the same rule.
        if (!verifyBindPhone) {
            NotLoginStatsLogger.instance.reportBindPhoneAlreadyShow(reportType)
        }
        reLoginView?.setOnClickListener { onReLoginClick(it) }
        useOtherPhoneView?.setOnClickListener { onUseOtherPhoneClick(it) }
        // A null phone leaves the text view empty.
        phoneNumberView?.text = phone
    }

    private fun onReLoginClick(v: View) {
        // The click is dropped when ClickGuard does not allow it, so repeated taps cannot start
        // several login screens.
        if (!ClickGuard.isClickAllowed()) {
            return
        }

        if (!verifyBindPhone) {
            // The second argument tells the two buttons apart: "2" here for log in again, "1" for
            // use another phone.
            NotLoginStatsLogger.instance.reportBindPhoneAlreadyClick(reportType, "2")
        }

        EventBusUtil.postEvent(DismissEvent())
        val intent = Intent(this, LoginPhoneActivity::class.java)

        val bundle = Bundle()
        // Logging in again starts a plain login: regist type 0 and all flow flags false. Only the
        // switch-account data, the phone and the source carry over.
        bundle.putInt("bundle_key_4_regist_type", 0)
        bundle.putBoolean("bundle_key_4_from_regist", false)
        bundle.putBoolean("bundle_key_4_login_bind_phone", false)
        bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
        bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
        bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", oldUserId ?: "")
        bundle.putString("bundle_key_4_switch_account_inner_source", switchAccountInnerSource ?: "")
        // A number containing "*" is masked, so it is sent as "" instead of being prefilled. For
        // example, a masked number becomes "", while a full number is forwarded as is.
        if (phone?.contains("*") == true) {
            bundle.putString("bundle_key_4_phone", "")
        } else {
            bundle.putString("bundle_key_4_phone", phone)
        }
        bundle.putString("bundle_key_4_src", source)
        intent.putExtras(bundle)


        startActivity(intent)

        // The screen finishes after starting the next one, so pressing back does not return here.
        this.finish()
    }

    private fun onUseOtherPhoneClick(v: View) {

        if (!ClickGuard.isClickAllowed()) {
            return
        }

        if (!verifyBindPhone) {
            NotLoginStatsLogger.instance.reportBindPhoneAlreadyClick(reportType, "1")
        }

        EventBusUtil.postEvent(DismissEvent())

        val intent = Intent(this, LoginPhoneActivity::class.java)

        val bundle = Bundle()
        // Keeps the original flow's type and flags but always clears the phone so the user can
        // type a new number.
        bundle.putInt("bundle_key_4_regist_type", registType)
        bundle.putBoolean("bundle_key_4_from_regist", fromRegist)
        bundle.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
        bundle.putBoolean("bundle_key_4_verify_bind_phone", verifyBindPhone)
        bundle.putString("bundle_key_4_phone", "")
        bundle.putString("bundle_key_4_src", source)
        bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
        bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", oldUserId ?: "")
        bundle.putString("bundle_key_4_switch_account_inner_source", switchAccountInnerSource ?: "")
        intent.putExtras(bundle)


        startActivity(intent)

        this.finish()
    }


}
