/*
 * Screen where the user enters a phone number and region to request an SMS code, for login, for
 * binding a phone during registration or login, or for re-verifying the phone already on the
 * account. Intent extras set the mode flags. initData sets the region and watches two view-model
 * streams. The next button checks the input, fills requestParams and calls checkMsg or sendMsg. A
 * successful response with data on sendMsgLiveData goes to handleBindAlert, which reuses the same
 * requestParams for sendMsg, while sendMsgDataLiveData opens the code-entry screen. Four event
 * subscribers close this screen when the flow ends elsewhere.
 */
package com.meldatra.login.page

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.BindDoneEvent
import com.talvetra.vchat.app.common.event.CountEvent
import com.talvetra.vchat.app.common.event.DismissEvent
import com.talvetra.vchat.app.common.eventtransmit.DismissEventSubscriber
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.BindDoneSubscriber
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.PhoneFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.talvetra.vchat.satistics.log.RebindLog
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.api.net.NetModel
import com.meldatra.login.bean.CountryAndRegion
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.country.CountryAndRegionActivity
import com.meldatra.login.viewmodel.LoginNewViewModel

class LoginPhoneActivity : BaseMvvmActivity() {

    /**
     * Closes the screen once an AccountRequest with a non-empty loginName arrives. A null request
     * or a blank loginName is ignored, and nothing happens if the activity is already finishing or
     * destroyed.
     */
    @AutoInjected
    private val loginResultSubscriber: NetModel = object : NetModel() {

        override fun onEventMainThread(accountRequest: AccountRequest?) {
            if (isFinishing || isDestroyed) {
                return
            }
            if (accountRequest == null || TextUtils.isEmpty(accountRequest.loginName)) {
                return
            }
            finish()
        }
    }

    /**
     * Only a CountEvent whose count is exactly 1 closes the screen. A null event or any other
     * count, such as 0 or 2, is ignored.
     */
    @AutoInjected
    private val bindEventSubscriber: EventSubscriber<*> = object : EventSubscriber<CountEvent>() {

        override fun onEventMainThread(event: CountEvent?) {
            if (event == null || event.count != 1) {
                return
            }
            if (isFinishing || isDestroyed) {
                return
            }
            finish()
        }
    }

    /**
     * Any DismissEvent, even a null one, closes the screen. There is no isFinishing or isDestroyed
     * check here, unlike the other subscribers.
     */
    @AutoInjected
    private val finishEventSubscriber: DismissEventSubscriber = object : DismissEventSubscriber() {

        override fun onEventMainThread(event: DismissEvent?) {
            finish()
        }
    }

    /**
     * Any BindDoneEvent closes the screen. The event's content is not read, only whether the
     * activity is still alive.
     */
    @AutoInjected
    private val bindPhoneEventSubscriber: BindDoneSubscriber = object : BindDoneSubscriber() {

        override fun onEventMainThread(event: BindDoneEvent?) {
            if (isFinishing || isDestroyed) {
                return
            }
            finish()
        }
    }

    private var titleView: TextView? = null

    private var descView: TextView? = null

    private var phoneInput: EditText? = null

    /**
     * Holds the region whose regionCodeFlag and regionCode are joined into the "country" string.
     * It is set in initData and replaced by the picker result in onActivityResult.
     */
    private var selectedRegion: CountryAndRegion? = null

    private var countryCodeView: TextView? = null

    /**
     * Starts as the phone passed in the extras. Each tap on next overwrites it with the trimmed
     * input, and the navigate methods pass it on.
     */
    private var phone: String? = null

    /**
     * Drives both sourceType and the "rtype" request value, so the two mappings must be kept in
     * step when a new type is added.
     */
    private var registType = 0

    private var fromRegist = false

    private var loginBindPhone = false

    private var src: String? = null

    private var verifyBindPhone = false

    private var hasBindPhone = false

    private var switchAccountAdd = false

    private var oldUserId: String? = null

    private var innerSource: String? = null

    /**
     * When non-empty, this forces the checkMsg path with type "3", is sent as "verifyid", and is
     * passed on to the code-entry screen.
     */
    private var bindPhoneVerifyId: String? = null

    /**
     * Cleared and refilled on every next tap. handleBindAlert later sends the same map, so it must
     * still hold the last tap's values when a response arrives.
     */
    private val requestParams = HashMap<String, String>()

    /**
     * Source value for the stats reports, derived from registType in parseIntentExtras.
     */
    private var sourceType: String = "1"

    /**
     * Built on first access, so the view model is not requested before the activity can act as a
     * ViewModelStoreOwner.
     */
    private val viewModelLazy: Lazy<LoginNewViewModel> = lazy { ViewModelProvider(this as ViewModelStoreOwner)[LoginNewViewModel::class.java] }

    private val viewModel: LoginNewViewModel
        get() {
            return viewModelLazy.value
        }

    /**
     * ignoredExitEvent is set before the base onCreate runs, so the value is already in place
     * while that call executes.
     */
    override fun onCreate(bundle: Bundle?) {
        ignoredExitEvent = true
        super.onCreate(bundle)
    }

    override fun getLayoutId(): Int {
            return R.layout.activity_login_phone_new
        }

    /**
     * A null bundle leaves every flag at its default. For example, registType 1 gives sourceType
     * "2", registType 2 gives "1", 0 gives "5", and 3 gives "4"; any other value falls back to
     * "1".
     */
    override fun parseIntentExtras(bundle: Bundle?) {
        this.registType = bundle?.getInt("bundle_key_4_regist_type") ?: 0
        this.fromRegist = bundle?.getBoolean("bundle_key_4_from_regist") ?: false
        this.loginBindPhone = bundle?.getBoolean("bundle_key_4_login_bind_phone") ?: false
        this.verifyBindPhone = bundle?.getBoolean("bundle_key_4_verify_bind_phone") ?: false
        this.hasBindPhone = bundle?.getBoolean("bundle_key_4_has_bind_phone") ?: false
        this.bindPhoneVerifyId = bundle?.getString("bundle_key_4_bind_phone_verifyid")
        this.src = bundle?.getString("bundle_key_4_src")
        this.phone = bundle?.getString("bundle_key_4_phone")
        this.switchAccountAdd = bundle?.getBoolean("bundle_key_4_switch_account_add", false) ?: false
        this.oldUserId = bundle?.getString("bundle_key_4_switch_account_OLD_USER_ID") ?: ""
        this.innerSource = bundle?.getString("bundle_key_4_switch_account_inner_source") ?: ""
        // In the switch-account-add flow the phone comes from its own key and replaces any value
        // read from "bundle_key_4_phone".
        if (this.switchAccountAdd) {
            this.phone = bundle?.getString("bundle_key_4_switch_account_phone", "") ?: ""
        }
        sourceType = when (this.registType) {
            0 -> "5"
            1 -> "2"
            2 -> "1"
            3 -> "4"
            else -> "1"
        }
    }

    override fun initData() {
        val cn = CountryAndRegion()
        cn.regionCode = "86"
        cn.countryName = "中国"
        selectedRegion = cn
        // The default region is China, code "86". Only the verify-binding flow replaces it with
        // the account's stored country code.
        if (verifyBindPhone) {
            val countryCode = ServiceManager.accountRouterService?.country
            if (!TextUtils.isEmpty(countryCode)) {
                // A stored code such as "+44" is stored as "44" so it matches the bare codes used
                // elsewhere, for example the "86" check.
                if (countryCode!!.startsWith("+")) {
                    selectedRegion?.regionCode = countryCode.substring(1, countryCode.length)
                } else {
                    selectedRegion?.regionCode = countryCode
                }
            }
        }
        // Any non-null payload on this stream opens the code-entry screen.
        viewModel.sendMsgDataLiveData.observe(this, object : androidx.lifecycle.Observer<SendMsgResponse> {
            override fun onChanged(response: SendMsgResponse?) {
                if (response != null) {
                    navigateToCaptcha(response)
                }
            }
        })
        // Checks run in this order: success with data goes to handleBindAlert, error code 600
        // opens the already-bound screen, and any other failure with a message shows that message.
        // A failure with no message is silent.
        viewModel.sendMsgLiveData.observe(this, object : androidx.lifecycle.Observer<VchatResponse<SendMsgResponse?>?> {
            override fun onChanged(response: VchatResponse<SendMsgResponse?>?) {
                if (response != null && response.isOk() && response.getData() != null) {
                    if (!verifyBindPhone && (registType == 1 || registType == 2)) {
                        // 绑定手机号-获取验证码-点击  source
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    handleBindAlert(response.getData()!!)
                    return
                }
                if (response?.getEc() == 600) {
                    navigateToBindAlready()
                    return
                }
                if (response != null && !response.isOk() && !TextUtils.isEmpty(response.getEm())) {
                    if (!verifyBindPhone && (registType == 1 || registType == 2)) {
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    ToastUtil.show(response.getEm())
                }
            }
        })
    }

    /**
     * Exactly one page-show action happens here. Verify mode only hides the keyboard, while the
     * bind types 1 and 2 and all other types each report a different show event.
     */
    override fun initListeners() {
        if (verifyBindPhone) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        } else if (registType == 1 || registType == 2) {
            NotLoginStatsLogger.instance.reportBindPhoneShow(sourceType)
        } else {
            NotLoginStatsLogger.instance.reportRegLoginPhoneShow("2")
        }
        // Pre-fills the field and moves the cursor to the end. In verify mode updateAccountInput
        // later overwrites this text with the account's phone.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput?.setText(if (phone != null) phone else "")
            phoneInput?.setSelection(phoneInput?.length() ?: 0)
        }
        // ClickGuard.isAllowed decides whether a tap is handled. A tap it rejects does nothing.
        findViewById<View?>(R.id.login_phone_new_next_action)?.setOnClickListener { view ->
            if (!ClickGuard.isAllowed()) {
                return@setOnClickListener
            }
            // Trims every character up to and including space from both ends, not only spaces.
            phone = phoneInput?.text.toString().trim { it <= ' ' }
            // In verify mode every check is skipped and the phone is taken from the read-only
            // field as it is.
            if (!verifyBindPhone) {
                if (registType != 1 && registType != 2) {
                    NotLoginStatsLogger.instance.reportRegLoginGetCodeClick("1")
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号")
                    if (registType == 1 || registType == 2) {
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号")
                    if (registType == 1 || registType == 2) {
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    return@setOnClickListener
                }
                // For region "86" the number must pass PhoneFormatUtils.isPhoneNumber. For any
                // other region only the length is checked, so "12345" is rejected and "123456"
                // passes.
                val isTrueChina = TextUtils.equals(selectedRegion?.regionCode, "86")
                if (isTrueChina && !PhoneFormatUtils.isPhoneNumber(phone)) {
                    ToastUtil.show("手机号格式有误")
                    if (registType == 1 || registType == 2) {
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    return@setOnClickListener
                } else if (!isTrueChina && (phone?.length ?: 0) < 6) {
                    ToastUtil.show("手机号格式有误")
                    if (registType == 1 || registType == 2) {
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    return@setOnClickListener
                }
                // Rejected only when a verify id is present and both the phone and the joined
                // flag-plus-code string equal the account's stored values.
                if (!TextUtils.isEmpty(bindPhoneVerifyId) && TextUtils.equals(ServiceManager.accountRouterService?.phone, phone) && TextUtils.equals(ServiceManager.accountRouterService?.country, selectedRegion?.regionCodeFlag + selectedRegion?.regionCode)) {
                    ToastUtil.show("该手机号已经绑定在当前手机上")
                    if (registType == 1 || registType == 2) {
                        NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "1")
                    }
                    return@setOnClickListener
                }
            }
            // registType 1 sends rtype "2", 2 sends "1", and every other type sends "5". Note that
            // this differs from the sourceType mapping.
            requestParams.clear()
            when (registType) {
                1 -> {
                    requestParams.put("rtype", "2")
                }
                2 -> {
                    requestParams.put("rtype", "1")
                }
                else -> {
                    requestParams.put("rtype", "5")
                }
            }
            requestParams.put("phone", phone ?: "")
            requestParams.put("country", selectedRegion?.regionCodeFlag + selectedRegion?.regionCode)
            requestParams.put("geet_token", "")
            if (!TextUtils.isEmpty(bindPhoneVerifyId)) {
                // The bindPhoneVerifyId field is sent as the value.
                requestParams.put("verifyid", bindPhoneVerifyId ?: "")
            }
            when {
                fromRegist -> {
                    requestParams.put("type", "6")
                    viewModel?.checkMsg(requestParams)
                }
                loginBindPhone || !TextUtils.isEmpty(bindPhoneVerifyId) -> {
                    requestParams.put("type", "3")
                    viewModel?.checkMsg(requestParams)
                }
                verifyBindPhone -> {
                    requestParams.put("type", "11")
                    viewModel?.sendMsg(requestParams)
                }
                else -> {
                    requestParams.put("type", "1")
                    viewModel?.sendMsg(requestParams)
                }
            }
        }
        // Request code 1001 must match the check in onActivityResult. In verify mode the region is
        // fixed and a tap only shows a toast.
        findViewById<View?>(R.id.login_phone_new_country_code)?.setOnClickListener { view ->
            if (!ClickGuard.isAllowed()) {
                return@setOnClickListener
            }
            if (!verifyBindPhone) {
                val intent = Intent()
                intent.setClass(this@LoginPhoneActivity, CountryAndRegionActivity::class.java)
                startActivityForResult(intent, 1001)
            } else {
                ToastUtil.show("仅支持当前绑定的手机")
            }
        }
        // The description line is shown only for the register and login-bind flows.
        if (fromRegist || loginBindPhone) {
            descView?.setVisibility(View.VISIBLE)
        } else {
            descView?.setVisibility(View.GONE)
        }
        // These run after the listeners and the pre-fill, so the length filter and the verify-mode
        // text are applied last.
        updateCountryCodeAndFilter()
        updateTitle()
        updateAccountInput()
    }

    /**
     * Each view reference is nullable and is used through ?., so a layout without one of these ids
     * just skips the steps that use it.
     */
    override fun onContentViewInflated() {
        titleView = findViewById<TextView?>(R.id.login_phone_new_title)
        descView = findViewById<TextView?>(R.id.login_phone_new_desc)
        countryCodeView = findViewById<TextView?>(R.id.login_phone_new_country_code)
        phoneInput = findViewById<EditText?>(R.id.login_phone_new_phone_number_input)
    }

    /**
     * The root fits system windows whatever adaptationType is passed in.
     */
    override fun onAdaptationScreen(adaptationType: Int) {
        getRootLayout()?.setFitsSystemWindows(true)
    }

    /**
     * true shows the loading view, while false or null hides it.
     */
    override fun initObservers() {
        viewModel?.loadingState?.loading?.observe(this, object : androidx.lifecycle.Observer<kotlin.Boolean> {

            override fun onChanged(loading: kotlin.Boolean?) {
                if (loading == true) {
                    showLoading5()
                } else {
                    hideLoading()
                }
            }
        })
    }

    /**
     * Only request 1001 answered with result code 2001 and non-null data updates the region. The
     * extra replaces selectedRegion outright, even if it is null.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && 2001 == resultCode && data != null) {
            selectedRegion = data.getParcelableExtra<CountryAndRegion?>("bundle_key_4_country_and_region")
            updateCountryCodeAndFilter()
        }
    }

    /**
     * A number for code "86" is capped at 11 characters, and every other code at 20. The filter
     * array is replaced each time the region changes.
     */
    private fun updateCountryCodeAndFilter() {
        countryCodeView?.setText(selectedRegion?.regionCodeFlag + selectedRegion?.regionCode)
        val length = if (TextUtils.equals(selectedRegion?.regionCode, "86")) 11 else 20
        phoneInput?.setFilters(arrayOf<InputFilter?>(InputFilter.LengthFilter(length)))
    }

    /**
     * Runs after the pre-fill in initListeners, so in verify mode the account's phone replaces any
     * phone passed in the extras.
     */
    private fun updateAccountInput() {
        if (verifyBindPhone) {
            // The field shows the account's phone number and cannot be edited. A tap only
            // shows a toast.
            phoneInput?.setText(ServiceManager.accountRouterService?.phone)
            phoneInput?.setFocusable(false)
            phoneInput?.setOnClickListener { view ->
                ToastUtil.show("仅支持当前绑定的手机")
            }
        }
    }

    /**
     * Verify mode takes precedence over hasBindPhone. If neither is set, the layout's own title
     * stays.
     */
    private fun updateTitle() {
        if (verifyBindPhone) {
            titleView?.setText("验证当前绑定的手机")
        } else if (hasBindPhone) {
            titleView?.setText("绑定新手机号")
        }
    }

    /**
     * Reports result "3" for the bind types, then forwards the mode flags and phone. The verify id
     * and SMS ttl are not forwarded, and this screen stays open underneath.
     */
    private fun navigateToBindAlready() {
        if (!verifyBindPhone && (registType == 1 || registType == 2)) {
            NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(sourceType, "3")
        }
        val intent = Intent(this, LoginRegisterBindAlreadyBindActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("bundle_key_4_regist_type", registType)
        bundle.putBoolean("bundle_key_4_from_regist", fromRegist)
        bundle.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
        bundle.putBoolean("bundle_key_4_verify_bind_phone", verifyBindPhone)
        bundle.putString("bundle_key_4_src", src)
        bundle.putString("bundle_key_4_phone", phone)
        bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
        bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", if (oldUserId != null) oldUserId else "")
        bundle.putString("bundle_key_4_switch_account_inner_source", if (innerSource != null) innerSource else "")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Confirms the code was sent, then opens the code-entry screen with the mode flags, phone and
     * region. This screen itself is not finished here.
     */
    private fun navigateToCaptcha(response: SendMsgResponse) {
        ToastUtil.show(getString(R.string.verify_code_has_send))
        val bundle = Bundle()
        val ttl = response.ttl
        // ttl arrives as a string and is parsed to an int. When it is absent, the key is left out
        // of the bundle.
        if (ttl != null) {
            bundle.putInt("bundle_key_4_sms_ttl", Integer.parseInt(ttl))
        }
        bundle.putInt("bundle_key_4_regist_type", registType)
        bundle.putBoolean("bundle_key_4_from_regist", fromRegist)
        bundle.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
        bundle.putBoolean("bundle_key_4_verify_bind_phone", verifyBindPhone)
        if (!TextUtils.isEmpty(bindPhoneVerifyId)) {
            bundle.putString("bundle_key_4_bind_phone_verifyid", bindPhoneVerifyId)
        }
        bundle.putString("bundle_key_4_src", src)
        bundle.putString("bundle_key_4_phone", phone)
        // A null flag or code counts as empty, so a null flag with code "86" gives "86".
        bundle.putString("bundle_key_4_country_code", (if (selectedRegion?.regionCodeFlag != null) selectedRegion?.regionCodeFlag else "") + (if (selectedRegion?.regionCode != null) selectedRegion?.regionCode else ""))
        bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
        bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", if (oldUserId != null) oldUserId else "")
        bundle.putString("bundle_key_4_switch_account_inner_source", if (innerSource != null) innerSource else "")
        val intent = Intent(this, LoginPhoneCaptchaActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * With no bind_alert, the code is requested with sendMsg using the params from the last tap,
     * keeping its "type". With an alert, the register and login-bind flows log it and open the
     * already-bound screen. Every other flow shows a dialog with the alert's title and
     * description, each empty if null.
     */
    private fun handleBindAlert(response: SendMsgResponse) {
        if (response.bind_alert == null) {
            viewModel?.sendMsg(requestParams)
            return
        }
        if (loginBindPhone || fromRegist) {
            RebindLog.INSTANCE.reportRegUsedErrorAlert()
            navigateToBindAlready()
            return
        }
        CommonConfirmDialog.showAndGetTag(getSupportFragmentManager(), "reBindPhoneTipsDialogTag", response.bind_alert?.title ?: "", response.bind_alert?.desc ?: "", null, null)
    }

}
