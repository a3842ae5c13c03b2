/*
 * Drives the SMS code entry step. initView reads extras from the launching Intent and initData
 * looks up the views; initListener then fills the phone label, starts the resend countdown and
 * wires the input, resend and submit handlers, so it depends on both having run first. Submitting
 * and resending go through the presenter, and results come back on the SmsCodeContract callbacks
 * below. A login with both session and access_token signs the account in and heads to the home
 * route, either when onInfo arrives or after a 5 second timer. Each path to home posts
 * CountEvent2(1), which this screen's own subscriber also answers by finishing.
 */
package com.meldatra.login.verifysms

import com.talvetra.vchat.R
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.module_net.netutil.LoginCryptoHelper
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils2
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager
import com.meldatra.login.accountblocked.BlockedActivity
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.bean.LoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.bean.VerifyMsgResponse
import com.meldatra.login.page.LoginNewActivity as LoginActivity
import com.meldatra.login.personal.PersonalFillActivity
import com.meldatra.login.widget.CountDownTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 输入验证码页面
 */
class VerifySmsCodeActivity : BaseMvpActivity<LoginVerifyPresenter>(), SmsCodeContract.LoginContractView {
    private var phoneNumberView: TextView? = null
    private var tipView: TextView? = null
    private var codeInput: EditText? = null
    private var countDownView: CountDownTextView? = null
    private var submitView: TextView? = null
    /**
     * Countdown length in seconds. initView overwrites it with getInt, which yields 0 when extras
     * exist but lack the key.
     */
    private var ttlSeconds = 60
    private var phone: String? = null
    private var countryCode: String? = null
    private var msgType: String? = null
    private var geetestToken: String? = null

    override fun getLayoutId(): Int = R.layout.activity_verify_sms_code

    override fun useImmersiveStatusBar() = true

    override fun isStatusBarDarkText() = true

    override fun initView() {
        eventSubscriber.register()
        intent.extras?.let {
            ttlSeconds = it.getInt("bundle_key_4_sms_ttl")
            phone = it.getString("bundle_key_4_phone")
            countryCode = it.getString("bundle_key_4_country_code")
            msgType = it.getString("bundle_key_4_msg_type", "2")
            // When extras are present, msgType and geetestToken fall back to these defaults if
            // their keys are absent, while phone and country stay null.
            geetestToken = it.getString("bundle_key_4_geetest_token", "")
        }
    }

    override fun initData() {
       phoneNumberView = findViewById(R.id.phone_number)
        tipView = findViewById(R.id.tip_sms)
        codeInput = findViewById(R.id.input_code)
        countDownView = findViewById(R.id.text_countdown)
        submitView = findViewById(R.id.submit)


    }

    override fun initListener() {
        phoneNumberView?.text = countryCode + " " + TextFormatUtils2.formatSegmented(phone)
        countDownView?.startCountDown(ttlSeconds)
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The LengthFilter below caps input at 6 characters, so the button is enabled and
            // selected only at exactly 6 and switched off for anything shorter.
            override fun afterTextChanged(p0: Editable?) {
                if (p0!!.length < 6) {
                    submitView?.isSelected = false

                    submitView?.isEnabled = false
                }
                if (p0.length >= 6) {
                    submitView?.isEnabled = true

                    submitView?.isSelected = true

                }
            }
        })
        codeInput?.filters = arrayOf(InputFilter.LengthFilter(6))
        countDownView?.setOnClickListener(this::resendCode)
        submitView?.setOnClickListener(this::submitCode)
        codeInput?.let { KeyboardUtil2.showSoftInput(it) }
    }

    private fun resendCode(view: View) {
        // Restarts the countdown and clears the input; setText fires the watcher above, which
        // disables submit until a new 6 character code is typed.
        countDownView?.startCountDown(ttlSeconds)
        codeInput?.setText("")
        showNormalState()
        if (presenter != null) {
            val params = HashMap<String, String>()
            phone?.let { params["phone"] = it }
            countryCode?.let { params["country"] = it }
            msgType?.let { params["type"] = it }
            // Only the resend request carries geet_token; submitCode leaves it out.
            geetestToken?.let { params["geet_token"] = it }
            presenter?.sendSmsCode(params)
        }
    }

    private fun submitCode(view: View) {
        val params = HashMap<String, String>()
        params["code"] = codeInput?.text.toString().trim()
        phone?.let { params["phone"] = it }
        countryCode?.let { params["country"] = it }
        msgType?.let { params["type"] = it }
        VLog.info("GiftApiSecHelper", "start")
        // The login request also carries the value of LoginCryptoHelper.loginCrypto under the key
        // virus.
        params["virus"] = LoginCryptoHelper.loginCrypto
        VLog.info("GiftApiSecHelper", "end")
        if (presenter != null) {
            presenter?.loginByCode(params)
        }
    }

    override fun onSmsSent(response: SendMsgResponse?) {
        ToastUtil.show(getString(R.string.has_send_sms_code))
    }

    override fun onSendError(msg: String) {
        showError(msg)
    }

    override fun onVerifyResult(data: VerifyMsgResponse) {
    }

    /**
     * Chooses the next screen from the login response; a null response does nothing.
     */
    override fun onLogoffTokenReady(response: LoginResponse?) {
        if (response != null) {
            val session = response.session
            // Logs only whether an access token is present, masking its value.
            VLog.info(TAG, "access_token: " + if (TextUtils.isEmpty(response.access_token)) "" else "***")
            // An empty session stores the uid and opens PersonalFillActivity; this activity is not
            // finished on that path.
            if (TextUtils.isEmpty(session)) { //需要输入个人信息
                PreferenceCache.getInstance().put("sp_key_4_uid", if (TextUtils.isEmpty(response.uid)) "" else response.uid)
                val extras = Bundle()
                extras.putInt("bundle_key_4_regist_type", 0)
                val intent = Intent()
                intent.putExtras(extras)
                intent.setClass(this, PersonalFillActivity::class.java)
                startActivity(intent)
            } else if (TextUtils.isEmpty(response.session) || TextUtils.isEmpty(response.access_token)) {
                ToastUtil.show("服务器异常,请重新登录!")
                intent.setClass(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                // Both session and access_token are present: log in, start the delayed home
                // navigation and report the phone login.
                AccountManager.getInstance().login(response)
                navigateHomeDelayed()
                val uploadService = ServiceManager.secUploadService
                uploadService?.reportPhoneLogin()
            }
        }
    }

    override fun onCodeError(msg: String) {
        showError(msg)
    }

    private fun showError(s: String?) {
        tipView?.setTextColor(Color.parseColor("#DC5B5B"))
        tipView?.setText(s)
        codeInput?.setBackgroundResource(R.drawable.shape_rect_error)
    }

    /**
     * Finishes this screen when a CountEvent2 with count 1 arrives; it is registered in initView
     * and unregistered in onDestroy.
     */
    private var eventSubscriber: EventSubscriber<CountEvent2> = object : EventSubscriber<CountEvent2>() {
        override fun onEventMainThread(event: CountEvent2?) {
            super.onEventMainThread(event)
            if (event != null && event.count == 1) {
                finish()
            }
        }
    }

    override fun onInfo(data: String) {
        VLog.info(TAG, data)
        // Disposing the timer first stops navigateHomeDelayed from opening home a second time
        // after this navigation, which passes the data under test_a_b.
        timerDisposable?.dispose()
        val bundle = Bundle()
        bundle.putString("test_a_b", data)
        ServiceManager.appConfigService?.resetAbTestConfig()
        ARouter.getInstance().build("/app/home").with(bundle).navigation()
        finish()
        EventBusUtil.postEvent(CountEvent2(1))
    }

    /**
     * Codes 416 and 417 pick the button labels, and any other code leaves both labels empty. The
     * cancel button does nothing; the other opens BlockedActivity and finishes this screen.
     */
    override fun onError(code: Int, message: String?) {
        var cancelText = ""
        var nextText = ""
        when (code) {
            416
            -> {
                cancelText = "否"
                nextText = "是"
            }
            417
            -> {
                cancelText = "取消"
                nextText = "下一步"
            }
        }
        HAlertDialog.createWithThreeTexts(this, message, cancelText, nextText, { view: View -> ignoreClick(view) }
        ) { view: View -> openBlockedPage(this, view) }
                .show()
    }

    private var timerDisposable: Disposable? = null
    private fun navigateHomeDelayed() {
        // Any earlier timer is dropped, so only one delayed navigation can be pending.
        timerDisposable?.dispose()
        if (presenter != null) {
            // Sends a request with no parameters, then gives onInfo 5 seconds. If onInfo runs
            // first it disposes this timer; otherwise the timer's tick, or an error, opens home
            // without the bundle.
            presenter?.sendSmsCodeWithMarks(HashMap())
            // after five seconds go on to the home page whatever happened
            timerDisposable = Flowable.timer(5, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : io.reactivex.subscribers.DisposableSubscriber<Any>() {
                        override fun onNext(o: Any) {
                            // Flowable.timer emits a single Long, so this runs once before
                            // onComplete.
                            onTimeout(o as Long)
                        }

                        override fun onError(e: Throwable) {
                            ServiceManager.appConfigService?.resetAbTestConfig()
                            ARouter.getInstance().build("/app/home").navigation()
                            finish()
                            EventBusUtil.postEvent(CountEvent2(1))
                        }

                        override fun onComplete() {}

                        private fun onTimeout(l: Long) {
                            ServiceManager.appConfigService?.resetAbTestConfig()
                            ARouter.getInstance().build("/app/home").navigation()
                            finish()
                            EventBusUtil.postEvent(CountEvent2(1))
                        }
                    })
        } else {
            // Without a presenter, home opens at once.
            ServiceManager.appConfigService?.resetAbTestConfig()
            ARouter.getInstance().build("/app/home").navigation()
            finish()
            EventBusUtil.postEvent(CountEvent2(1))
        }

    }


    private fun openBlockedPage(context: Context, view: View) {
        val intent = Intent(context, BlockedActivity::class.java)
        context.startActivity(intent)
        finish()
    }

    private fun ignoreClick(view: View?) {
    }

    /**
     * Undoes showError by restoring the tip text, its color and the normal input background.
     */
    private fun showNormalState() {
        tipView?.setTextColor(Color.parseColor("#66000000"))
        tipView?.setText("输入验证码")
        codeInput?.setBackgroundResource(R.drawable.shape_rect_normal)
    }

    /**
     * Disposing the timer stops a pending home navigation from running after destroy; the
     * countdown and the event subscription are released as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerDisposable?.dispose()
        timerDisposable = null
        countDownView?.cancelCountDown()
        eventSubscriber.unregister()
    }

}
