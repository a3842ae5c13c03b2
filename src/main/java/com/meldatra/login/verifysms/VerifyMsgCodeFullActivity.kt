/*
 * Shows a six-digit SMS code entry for a phone passed in the extras and sends the code to the
 * presenter for one of three flows: registration, re-checking an already bound phone, or binding a
 * phone. fromRegist and isAlreadyBind choose the request type and whether bindPhone or loginByCode
 * is called, and the same flags later decide where onLogoffTokenReady goes. Tapping the countdown
 * view resends a code, and the verify button is only enabled once six characters are typed.
 * Presenter callbacks either paint an error, go on to another screen, or head home; two event
 * subscribers, registered in initView and dropped in onDestroy, can close the screen from outside.
 */
package com.meldatra.login.verifysms

import com.talvetra.vchat.R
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
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.BindDoneEvent
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.bb.common.subscriber.BindDoneSubscriber
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.PhoneFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RebindLog
import com.meldatra.login.ServiceManager
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.bean.LoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.bean.VerifyMsgResponse
import com.meldatra.login.personal.PersonalFillActivity
import com.meldatra.login.widget.CountDownTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

class VerifyMsgCodeFullActivity : BaseMvpActivity<LoginVerifyPresenter>(), SmsCodeContract.LoginContractView {

    private var mCountDownTv: CountDownTextView? = null
    var tv_verify_sms: TextView? = null
    private var et_sms_input: EditText? = null
    private var tv_sms_verify_tips: TextView? = null
    private var tv_main_title: TextView? = null
    private var tv_sub_title: TextView? = null


    private var msgType: String? = null
    /**
     * Seconds for the first countdown; getInt gives 0 when the TTL key is missing.
     */
    private var count_down_second: Int = 0
    private var phone: String? = null
    private var country: String? = null
    private var fromRegist: Boolean = false
    private var loginBindPhone: Boolean = false
    private var isAlreadyBind: Boolean = false
    private var mHasBindPhone = false
    private var mBindPhoneVerifyId: String? = null
    /**
     * Stays -1 only when there are no extras at all, because getInt returns 0 for a missing key.
     */
    private var registType = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_verify_sms_code_full
    }

    /**
     * Holds the pending five-second home timer; it is disposed before a new one starts and in
     * onInfo, so the timer and onInfo do not both navigate.
     */
    private var mHomeDisposable: Disposable? = null

    /**
     * Only a CountEvent2 whose count is exactly 1 closes this screen; other counts and a null
     * event are ignored.
     */
    private val finishLogoffSubscriber = object : EventSubscriber<CountEvent2>() {
        override fun onEventMainThread(event: CountEvent2?) {
            super.onEventMainThread(event)
            if (event?.count == 1) {
                finish()
            }
        }
    }

    /**
     * Any BindDoneEvent closes this screen, including the one this screen posts itself in
     * onLogoffTokenReady.
     */
    private val bindDoneSubscriber = object : BindDoneSubscriber() {
        override fun onEventMainThread(event: BindDoneEvent?) {
            super.onEventMainThread(event)
            finish()
        }
    }

    override fun initView() {
        bindDoneSubscriber.register()
        finishLogoffSubscriber.register()
        intent.extras?.let {
            count_down_second = it.getInt("bundle_key_4_sms_ttl")
            phone = it.getString("bundle_key_4_phone")
            country = it.getString("bundle_key_4_country_code")
            isAlreadyBind = it.getBoolean("bundle_key_4_verify_bind_phone")
            // Falls back to "3" when the key is absent; the value is sent as the request type only
            // in the ordinary bind flow.
            msgType = it.getString("bundle_key_4_msg_type", "3")
            fromRegist = it.getBoolean("bundle_key_4_from_regist", false)
            loginBindPhone = it.getBoolean("bundle_key_4_login_bind_phone")
            mHasBindPhone = it.getBoolean("bundle_key_4_has_bind_phone")
            registType = it.getInt("bundle_key_4_regist_type")
            mBindPhoneVerifyId = it.getString("bundle_key_4_bind_phone_verifyid")
        }

        // TextUtils.isEmpty treats a null phone and an empty phone the same way.
        if (TextUtils.isEmpty(phone)) {
            finish()
        }
    }

    override fun initData() {

        mCountDownTv = findViewById(R.id.tv_count_down_desc)
        tv_verify_sms = findViewById(R.id.tv_verify_sms)
        et_sms_input = findViewById(R.id.et_sms_input)
        tv_sms_verify_tips = findViewById(R.id.tv_sms_verify_tips)
        tv_main_title = findViewById(R.id.tv_main_title)
        tv_sub_title = findViewById(R.id.tv_sub_title)

        findViewById<View>(R.id.iv_common_back)?.setOnClickListener { finish() }

        tv_main_title?.text = "验证码已发送"

        // Kotlin string templates print a null country as the text "null".
        tv_sub_title?.text = "$country ${PhoneFormatUtils.formatSegmented(phone)}"

        addCodeWatcher()

        mCountDownTv?.startCountDown(count_down_second)
        tv_sms_verify_tips?.text = "输入验证码"
        tv_sms_verify_tips?.setTextColor(Color.parseColor("#B5B5B5"))
        et_sms_input?.setBackgroundResource(R.drawable.shape_rect_normal)

        addCodeWatcher()
        // The length cap means the watcher's six-or-more branch is in practice exactly six
        // characters.
        et_sms_input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        mCountDownTv?.setCountDownCompleteListener {
            onCountDownFinished()
        }
    }


    override fun initListener() {
        // A resend always restarts the countdown at 60 seconds, whatever TTL came in the extras,
        // and restores the gray tip and normal background that showError replaced.
        mCountDownTv?.setOnClickListener {
            mCountDownTv?.startCountDown(60)
            tv_sms_verify_tips?.text = "输入验证码"
            tv_sms_verify_tips?.setTextColor(Color.parseColor("#B5B5B5"))
            et_sms_input?.setBackgroundResource(R.drawable.shape_rect_normal)
            // Clearing the text fires the watcher with length 0, which disables the verify button
            // again.
            et_sms_input?.setText("")
            val params = hashMapOf<String, String>()
            country?.let { params["country"] = it }
            phone?.let { params["phone"] = it }
            mBindPhoneVerifyId?.let { params["verifyid"] = it }
            // fromRegist takes priority: with both flags set the type is "6", not "11".
            if (fromRegist) {
                params["type"] = "6"
            } else if (isAlreadyBind) {
                RebindLog.INSTANCE.reportRebindCheckSendClick()
                params["type"] = "11"
            } else {
                // If msgType is null the request goes out with no type entry at all.
                msgType?.let { params["type"] = it }
            }
            // Logged on its own, independent of which type was chosen above.
            if (mHasBindPhone) {
                RebindLog.INSTANCE.reportRebindNewSendClick()
            }
            presenter?.sendSmsCode(params)
        }
        if (isAlreadyBind) {
            tv_verify_sms?.text = "验证"
        }
        tv_verify_sms?.setOnClickListener {
            val params = hashMapOf<String, String>()
            country?.let { params["country"] = it }
            phone?.let { params["phone"] = it }
            // Trimmed so pasted spaces do not count as part of the code.
            params["code"] = et_sms_input?.text.toString().trim()
            mBindPhoneVerifyId?.let { params["verifyid"] = it }
            if (fromRegist) {
                params["type"] = "6"
            } else if (isAlreadyBind) {
                RebindLog.INSTANCE.reportRebindCheckVerifyClick()
                params["type"] = "11"
            } else {
                msgType?.let { params["type"] = it }
            }
            if (mHasBindPhone) {
                RebindLog.INSTANCE.reportRebindNewVerifyClick()
            }
            // The plain flow, with neither flag set, binds the phone; registration and the rebind
            // check both go through loginByCode.
            if (!fromRegist && !isAlreadyBind) {
                presenter!!.bindPhone(params)
            } else {
                presenter?.loginByCode(params)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishLogoffSubscriber.unregister()
        bindDoneSubscriber.unregister()
    }

    private fun addCodeWatcher() {
        et_sms_input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // For example, five characters leave the button disabled and unselected, and the
                // sixth enables and selects it; both states always change together.
                if (s.length < 6) {
                    tv_verify_sms?.isSelected = false
                    tv_verify_sms?.isEnabled = false
                }
                if (s.length >= 6) {
                    tv_verify_sms?.isEnabled = true
                    tv_verify_sms?.isSelected = true
                }
            }
        })
    }

    override fun onSmsSent(response: SendMsgResponse?) {
        ToastUtil.showToast(getString(R.string.has_send_sms_code))
    }

    /**
     * Send failures use the same red tip and error background as a wrong code.
     */
    override fun onSendError(msg: String) {
        showError(msg)
    }

    /**
     * After registration the phone and country are stored in preferences before moving on to
     * profile filling. After a rebind check the new verifyid is passed to the bind phone screen,
     * and BindDoneEvent is posted, which also closes this screen through bindDoneSubscriber.
     */
    override fun onLogoffTokenReady(response: LoginResponse?) {
        if (fromRegist) {
            val data = Bundle()
            data.putInt("bundle_key_4_regist_type", registType)
            PreferenceCache.getInstance().put("sp_key_4_regist_phone", phone)
            PreferenceCache.getInstance().put("sp_key_4_regist_country", country)
            val intent = Intent()
            intent.setClass(this, PersonalFillActivity::class.java)
            intent.putExtras(data)
            startActivity(intent)
            finish()
        } else if (isAlreadyBind) {
            val data = Bundle()
            data.putBoolean("bundle_key_4_verify_bind_phone", false)
            data.putString("bundle_key_4_bind_phone_verifyid", response?.verifyid)
            // Reads the bound-phone state at the moment this callback runs, not when the screen
            // opened.
            data.putBoolean("bundle_key_4_has_bind_phone", VchatCloundConfig.hasBoundPhone())
            AccountHelper.navigateToBindPhone(data)
            EventBusUtil.postEvent(BindDoneEvent())
        }
    }

    private fun goHomeAfterDelay() {
        // Disposing first means repeated calls keep only the newest timer.
        mHomeDisposable?.dispose()
        if (presenter != null) {
            presenter?.sendSmsCodeWithMarks(hashMapOf())
            // Flowable.timer emits a single value after five seconds. observeOn puts the
            // navigation and finish() on the main thread.
            mHomeDisposable = Flowable.timer(5, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSubscriber<Long>() {
                        override fun onNext(aLong: Long) {
                            ServiceManager.appConfigService?.resetAbTestConfig()
                            ARouter.getInstance().build("/app/home").navigation()
                            finish()
                        }

                        // A failing timer still resets the AB test config, goes home and closes,
                        // so the user is not left on this screen.
                        override fun onError(e: Throwable) {
                            ServiceManager.appConfigService?.resetAbTestConfig()
                            ARouter.getInstance().build("/app/home").navigation()
                            finish()
                        }

                        override fun onComplete() {

                        }
                    })
        } else {
            // Without a presenter there is nothing to wait for, so the app goes home straight
            // away.
            ServiceManager.appConfigService?.resetAbTestConfig()
            ARouter.getInstance().build("/app/home").navigation()
            finish()
        }
    }

    override fun onCodeError(msg: String) {
        showError(msg)
    }

    /**
     * Both send and verify errors land here; a resend tap and initData restore the normal style.
     */
    private fun showError(s: String) {
        tv_sms_verify_tips?.setTextColor(Color.parseColor("#DC5B5B"))
        tv_sms_verify_tips?.text = s
        et_sms_input?.setBackgroundResource(R.drawable.shape_rect_error)
    }

    override fun onVerifyResult(data: VerifyMsgResponse) {
        // A login-time bind goes home through the delayed path; otherwise the profile's phone,
        // which may be null, is posted in an AccountRequest and the screen closes.
        if (loginBindPhone) {
            goHomeAfterDelay()
        } else {
            val phone = data.profile?.mobile?.phone
            EventBusUtil.postEvent(AccountRequest(phone))
            finish()
        }
    }

    override fun onInfo(data: String) {
        VLog.info(TAG, data)
        // Cancels a pending home timer so only this navigation, which carries the data under
        // "test_a_b", takes place.
        mHomeDisposable?.dispose()
        val info = Bundle()
        info.putString("test_a_b", data)
        ServiceManager.appConfigService?.resetAbTestConfig()
        ARouter.getInstance().build("/app/home").with(info)
                .navigation()
        finish()
    }

    //倒计时完成
    private fun onCountDownFinished() {

    }

    override fun onError(code: Int, msg: String?) {

    }
}
