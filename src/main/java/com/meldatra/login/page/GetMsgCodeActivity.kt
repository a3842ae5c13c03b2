/*
 * Runs the screen where a user types a phone number and asks for an SMS code. The code can be for
 * binding, rebinding, confirming the bound phone or binding during registration, as set by boolean
 * extras read in initView. A country picker feeds the region into PhoneInputWatcher, which turns
 * on the send button once the input fits that region; the button then packs requestParams for the
 * presenter. The presenter callbacks onSendMsgResult and onVerifyCodeSent open a code-entry
 * screen, show a bind alert or ask again with the same requestParams. Three event subscribers are
 * registered in initView and unregistered in onDestroy; they close the screen when login, binding
 * or an alert count event arrives.
 */
package com.meldatra.login.page

import com.talvetra.vchat.R
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvetra.vchat.app.common.event.BindDoneEvent
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.BindDoneSubscriber
import com.talvetra.vchat.app.common.subscriber.EventSubscriber
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.CollectionUtil
import com.talvetra.vchat.framework.util.PhoneFormatUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RebindLog
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.api.net.NetModel
import com.meldatra.login.bean.CountryAndRegion
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.OneKeyAuthLoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.country.CountryAndRegionActivity
import com.meldatra.login.util.CountryAndRegionUtil
import com.meldatra.login.util.CountryListCallback
import com.meldatra.login.verifysms.VerifyMsgCodeFullActivity
import com.meldatra.login.verifysms.VerifySmsCodeActivity

/**
 * Serves as the LoginContract.LoginView for LoginPresenterImpl and turns SMS send results into
 * navigation to a code-entry screen.
 */
class GetMsgCodeActivity : BaseMvpActivity<LoginPresenterImpl>(), LoginContract.LoginView {

    private var tv_country_code: TextView? = null
    private var tv_common_title_desc: TextView? = null
    private var tv_get_sms: TextView? = null
    private var et_input_phone: EditText? = null
    private var countryAndRegion: CountryAndRegion? = null
    private var fromRegist = false
    private var hasBindPhone = false
    private var loginBindPhone = false
    private var verifyBindPhone = false
    /**
     * Stays -1 only when the intent has no extras at all, because with extras present
     * Bundle.getInt returns 0 for a missing key; either way it is passed unchanged to the full
     * code screen.
     */
    private var registType = -1

    /**
     * Rebuilt on each send click and reused as it stands when onVerifyCodeSent or the bind alert's
     * login action asks for another code, so those requests carry the phone, country and type of
     * the last click.
     */
    val requestParams = HashMap<String, String>()
    /**
     * Not reassigned in this class, so the fallback request type and the msg type handed to
     * VerifyMsgCodeFullActivity are both "3".
     */
    private var msgType: String? = "3"
    private var phoneWatcher: PhoneInputWatcher? = null
    /**
     * When present it is sent as verifyid and forwarded to the next screen.
     */
    private var bindVerifyId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_module_get_msg_code

    override fun initView() {
        bindAlertSubscriber.register()
        loginApiSubscriber.register()
        bindDoneSubscriber.register()

        val bundle = intent.extras
        if (bundle != null) {
            hasBindPhone = bundle.getBoolean("bundle_key_4_has_bind_phone")//换绑
            verifyBindPhone = bundle.getBoolean("bundle_key_4_verify_bind_phone")//验证绑定手机
            loginBindPhone = bundle.getBoolean("bundle_key_4_login_bind_phone")//登录绑定
            fromRegist = bundle.getBoolean("bundle_key_4_from_regist")//注册绑定
            registType = bundle.getInt("bundle_key_4_regist_type")
            bindVerifyId = bundle.getString("bundle_key_4_bind_phone_verifyid")
        }
    }

    override fun initData() {
        tv_country_code = findViewById(R.id.tv_country_code)
        tv_get_sms = findViewById(R.id.tv_get_sms)
        et_input_phone = findViewById(R.id.et_input_phone)
        tv_common_title_desc = findViewById(R.id.tv_common_title_desc)

        // Title precedence: verification mode wins over rebinding, which wins over login binding;
        // login binding and the default share the same text.
        if (verifyBindPhone) {
            tv_common_title_desc?.text = "验证当前绑定的手机"
        } else if (hasBindPhone) {
            tv_common_title_desc?.text = "更换手机"
        } else if (loginBindPhone) {
            tv_common_title_desc?.text = "绑定手机"
        } else {
            tv_common_title_desc?.text = "绑定手机"
        }

        // Leaving a login bind marks the account official before finishing.
        findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
            if (loginBindPhone) {
                AccountHelper.setSelfOfficial(true)
            }
            finish()
        }

        // The country callback updates the watcher only if it already exists, and
        // setupPhoneWatcher applies whatever region was stored by then, so the region ends up
        // applied whether the list answers before or after the watcher is created.
        loadCountryList()
        setupPhoneWatcher()

        // The watcher is already attached, so setText below runs its check on the filled-in phone;
        // the button is turned on afterwards, so the outcome of that check does not decide whether
        // it can be pressed.
        if (verifyBindPhone) {
            et_input_phone?.isFocusable = false
            // The account service's phone is placed in the field and sent as the phone
            // value.
            et_input_phone?.setText(ServiceManager.accountRouterService?.phone)
            et_input_phone?.setOnClickListener {
                ToastUtil.showToast("仅支持当前绑定的手机")
            }
            tv_get_sms?.isEnabled = true
            tv_get_sms?.isSelected = true
        }
    }

    override fun initListener() {
        tv_country_code?.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("bundle_key_4_country_and_region_selected", countryAndRegion)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(this, CountryAndRegionActivity::class.java)
            // Request code 1001 is matched in onActivityResult, and the current selection is
            // passed so the picker can mark it.
            startActivityForResult(intent, 1001)
        }

        tv_get_sms?.setOnClickListener {
            // Clearing first means each request carries only the keys set below.
            requestParams.clear()
            requestParams["phone"] = et_input_phone?.text.toString()
            bindVerifyId?.let { requestParams["verifyid"] = it }
            requestParams["country"] = countryAndRegion?.regionCodeFlag + countryAndRegion?.regionCode
            // Type precedence is registration "6", then verification "11", then msgType. Example:
            // with both fromRegist and verifyBindPhone true, type is "6", yet the request still
            // goes through sendVerifyCode, because the branch below checks verifyBindPhone alone.
            if (fromRegist) {
                requestParams["type"] = "6"
            } else if (verifyBindPhone) {
                requestParams["type"] = "11"
            } else {
                msgType?.let { requestParams["type"] = it }
            }

            if (hasBindPhone) {
                RebindLog.INSTANCE.reportRebindNewSendClick()
            }

            if (verifyBindPhone) {
                RebindLog.INSTANCE.reportRebindCheckSendClick()
                presenter?.sendVerifyCode(requestParams)
            } else {
                presenter?.sendMessage(requestParams)
            }
        }
    }

    /**
     * Back mirrors the title bar back button, so both mark the account official when this screen
     * was opened for binding during login.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginBindPhone) {
                AccountHelper.setSelfOfficial(true)
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Set only by the bind alert's login action during registration and never reset; while true,
     * every send result opens VerifySmsCodeActivity instead of the full code screen.
     */
    private var confirmed = false

    override fun onActivityResult(request: Int, response: Int, data: Intent?) {
        super.onActivityResult(request, response, data)
        // Only result code 2001 with data changes the region; any other result leaves the current
        // one.
        if (request == 1001 && 2001 == response && data != null) {
            countryAndRegion = data.getParcelableExtra("bundle_key_4_country_and_region")
            updateCountryView()
            // Reapplying the region resets the length filter and the check used for later input.
            phoneWatcher!!.setRegion(countryAndRegion)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CountryAndRegionUtil.logTag(TAG)
        // Pairs with the registration in initView, so events after destruction no longer reach
        // these handlers.
        bindAlertSubscriber.unregister()
        loginApiSubscriber.unregister()
        bindDoneSubscriber.unregister()
    }

    override fun onSendMsgResult(response: SendMsgResponse?) {
        if (response == null) return
        if (confirmed) {
            goToVerifySmsCode(response)
        } else {
            try {
                ToastUtil.showToast(getString(R.string.verify_code_has_send))
                // ttl is put in the bundle only when present, so the next screen may get no ttl
                // key.
                val ttl = response.ttl?.toInt()
                val phone = et_input_phone?.text.toString().trim()
                // Unlike the send request, a missing region gives an empty country code here.
                val code = if (countryAndRegion != null) countryAndRegion!!.regionCodeFlag + countryAndRegion!!.regionCode else ""

                val bundle = Bundle()
                if (ttl != null) {
                    bundle.putInt("bundle_key_4_sms_ttl", ttl)
                }
                bundle.putString("bundle_key_4_phone", phone)
                bundle.putString("bundle_key_4_country_code", code)
                bundle.putString("bundle_key_4_msg_type", msgType)
                //换绑
                bundle.putString("bundle_key_4_bind_phone_verifyid", bindVerifyId)
                // All mode flags are forwarded so the full code screen can continue the same flow.
                bundle.putBoolean("bundle_key_4_verify_bind_phone", verifyBindPhone)
                bundle.putBoolean("bundle_key_4_from_regist", fromRegist)
                bundle.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
                //用来判断从哪个注册接口注册
                bundle.putInt("bundle_key_4_regist_type", registType)
                bundle.putBoolean("bundle_key_4_has_bind_phone", hasBindPhone)
                val intent = Intent()
                intent.putExtras(bundle)
                intent.setClass(this, VerifyMsgCodeFullActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                VLog.error(e.toString())
                ToastUtil.showToast("数据异常，请重试")
                return
            }

        }
    }

    override fun onLoginResult(token: String?, data: LoginResponse) {
    }

    override fun onOneKeyLoginResult(data: OneKeyAuthLoginResponse?) {
    }

    override fun onVerifyCodeSent(response: SendMsgResponse) {
        val bindAlert = response.bind_alert
        // A non-null bind_alert replaces the automatic request with a dialog showing its
        // description.
        if (bindAlert != null) {
            // During registration the first action clears the phone for re-entry; the second sets
            // confirmed and asks for a code with the stored params, so a later onSendMsgResult
            // goes to goToVerifySmsCode.
            if (fromRegist) {
                RebindLog.INSTANCE.reportRegUsedErrorAlert()
                HAlertDialog.createWithMessage(this, bindAlert.desc,
                        {
                            et_input_phone?.setText("")
                            RebindLog.INSTANCE.reportRebindAlertRewriteClick()
                        },
                        {
                            RebindLog.INSTANCE.reportRebindAlertLoginClick()
                            confirmed = true
                            presenter?.sendVerifyCode(requestParams)
                        }).show()
            } else {
                // Outside registration the alert only informs, and neither action sends anything.
                HAlertDialog.createWithMessage(this, bindAlert.desc,
                        {
                        },
                        {
                        }).show()
            }
        } else {
            // Without an alert, a code is requested again with the params of the last click.
            presenter?.sendVerifyCode(requestParams)
        }
    }

    override fun showLoginError(code: Int, message: String?) {
    }

    override fun showMessage(message: String) {
        VLog.info(TAG, message)
    }

    /**
     * These subscribers are property initializers, so they already exist when initView registers
     * them; this one finishes only for a request event whose loginName is non-empty.
     */
    private val loginApiSubscriber = object : NetModel() {
        override fun onEventMainThread(requestEvent: AccountRequest?) {
            super.onEventMainThread(requestEvent)
            if (requestEvent != null && !TextUtils.isEmpty(requestEvent.loginName))
                finish()
        }
    }

    /**
     * Any BindDoneEvent, including null, finishes the screen.
     */
    private val bindDoneSubscriber = object : BindDoneSubscriber() {
        override fun onEventMainThread(bindDoneEvent: BindDoneEvent?) {
            super.onEventMainThread(bindDoneEvent)
            finish()
        }
    }

    /**
     * Only a count of exactly 1 finishes the screen; other counts and null are ignored.
     */
    private val bindAlertSubscriber = object : EventSubscriber() {
        override fun onEventMainThread(countEvent: CountEvent2?) {
            super.onEventMainThread(countEvent)
            if (countEvent != null && countEvent.count == 1) {
                finish()
            }
        }
    }

    private fun updateCountryView() {
        if (countryAndRegion != null) {
            val countryCode = countryAndRegion?.regionCodeFlag + countryAndRegion?.regionCode
            tv_country_code?.text = countryCode
        }
    }

    /**
     * Reached only after the bind alert's login choice: it saves phone and country in
     * PreferenceCache and opens VerifySmsCodeActivity with msg type "2", without the mode flags
     * the other path forwards.
     */
    private fun goToVerifySmsCode(response: SendMsgResponse?) {
        try {
            val phone = et_input_phone?.text.toString().trim()
            val country = countryAndRegion?.regionCodeFlag + countryAndRegion?.regionCode
            PreferenceCache.getInstance().put("sp_key_4_phone", phone)
            PreferenceCache.getInstance().put("sp_key_4_country", country)

            ToastUtil.showToast(getString(R.string.verify_code_has_send))
            val bundle = Bundle()
            if (response != null) {
                val ttl = response.ttl
                if (ttl != null) {
                    bundle.putInt("bundle_key_4_sms_ttl", ttl.toInt())
                }
            }
            bundle.putString("bundle_key_4_phone", phone)
            bundle.putString("bundle_key_4_country_code", country)
            bundle.putString("bundle_key_4_msg_type", "2")

            val intent = Intent()
            intent.setClass(this, VerifySmsCodeActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: Exception) {
            VLog.error(e.toString())
            ToastUtil.showToast("数据异常，请重试")
            return
        }

    }

    private fun loadCountryList() {
        CountryAndRegionUtil.fetchCountryAndRegions(TAG, object : CountryListCallback {
            override fun callback(data: List<CountryAndRegion>?) {
                // A null or empty list leaves the region unset; otherwise the first entry becomes
                // the default.
                if (!CollectionUtil.isEmpty(data)) {
                    countryAndRegion = data?.get(0)
                    updateCountryView()
                    phoneWatcher?.setRegion(countryAndRegion)
                }
            }
        })
    }

    private fun setupPhoneWatcher() {
        // The send view is set before the watcher is attached, because afterTextChanged
        // dereferences it with !!.
        var watcher = PhoneInputWatcher(et_input_phone!!)
        phoneWatcher = watcher
        watcher.setGetSmsView(tv_get_sms!!)
        watcher.setRegion(countryAndRegion)
        et_input_phone?.addTextChangedListener(watcher)
    }


    /**
     * Turns the send view on or off from the typed text, with a rule that depends on the region.
     */
    class PhoneInputWatcher(private val editText: EditText) : TextWatcher {
        private var getSmsView: TextView? = null
        private var regionIsChina = false

        fun setGetSmsView(getSms: TextView) {
            this.getSmsView = getSms
        }

        fun setRegion(region: CountryAndRegion?) {
            // Example: regionCode "86" limits input to 11 characters and uses the phone-number
            // check, while any other region, or null, allows 20; setFilters replaces every filter
            // on the field.
            regionIsChina = region != null && "86" == region.regionCode
            editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(if (regionIsChina) 11 else 20)))
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Each branch sets enabled and selected together in both directions, so the view's state
         * follows the latest text. Example outside China: "12345" turns it off and "123456" turns
         * it on.
         */
        override fun afterTextChanged(s: Editable) {
            if (regionIsChina) {
                if (PhoneFormatUtils.isPhoneNumber(s.toString())) {
                    getSmsView!!.isEnabled = true
                    getSmsView!!.isSelected = true
                }
                if (!PhoneFormatUtils.isPhoneNumber(s.toString())) {
                    getSmsView!!.isEnabled = false
                    getSmsView!!.isSelected = false
                }
            }
            if (!regionIsChina) {
                if (s.length >= 6) {
                    getSmsView!!.isEnabled = true
                    getSmsView!!.isSelected = true
                }
                if (s.length < 6) {
                    getSmsView!!.isEnabled = false
                    getSmsView!!.isSelected = false
                }
            }
        }
    }
}
