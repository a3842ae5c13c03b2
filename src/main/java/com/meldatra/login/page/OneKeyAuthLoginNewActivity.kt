/*
 * Runs the one-tap phone login or phone-binding screen, which uses a carrier number-lookup SDK
 * wrapped by OneKeyAuthManager. A tap on the login button with the agreement accepted asks
 * OneKeyAuthManager for the local number through offNumberListener, then starts token auth through
 * tokenListener. On a token it sends a login or bind request through LoginNewViewModel, and the
 * LiveData observers registered in initData pass each reply to onLoginResponse or onBindSuccess. A
 * completed login stores the account, asks for config and starts a 5-second timer, and whichever
 * of config or timer arrives first opens the home route. Both listeners are removed from
 * OneKeyAuthManager in onDestroy.
 */
package com.meldatra.login.page

import com.talvetra.vchat.R
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.galravan.authbase.IOfferNumberListener
import com.galravan.authbase.ITokenListener
import com.galravan.authbase.OffNumberResult
import com.galravan.authlib.AuthManager
import com.talvetra.module_net.netutil.LoginCryptoHelper
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dialog.ConfirmDialog
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.app.common.event.DismissEvent
import com.talvetra.vchat.app.common.eventtransmit.BcEventSubscriber
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.LoginLog
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager
import com.meldatra.login.accountblocked.BlockedActivity
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.OneKeyAuthBindResponse
import com.meldatra.login.bean.OneKeyAuthLoginResponse
import com.meldatra.login.util.OneKeyAuthManager
import com.meldatra.login.viewmodel.LoginNewViewModel
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

class OneKeyAuthLoginNewActivity : BaseMvvmActivity() {

    //view
    private var phoneNumberView: TextView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var otherPhoneLoginView: TextView? = null
    private var loginButton: TextView? = null

    private var agreementCheckBox: CheckBox? = null
    private var agreementTextView: TextView? = null

    /**
     * Read from the intent extras. It picks loginType, the statistics branch (1 or 2 report as
     * bind events) and whether a later registration is flagged as a one-key bind.
     */
    private var registType = 0
    /**
     * Together with loginBindPhone this picks the flow: if either is true a token leads to
     * requestOneKeyBind and the texts read as binding, otherwise the flow is a login.
     */
    private var fromRegist = false
    private var loginBindPhone: Boolean = false
    private var source: String? = null


    /**
     * Holds the 5-second fallback timer from onLoginSuccess. goHomeWithToken and onDestroy dispose
     * it so home is not opened twice, and onLoginSuccess disposes any earlier one before starting
     * a new timer.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Set true only after AccountManager.login succeeds. While false, a CountEvent2 with count 1
     * closes this screen.
     */
    private var loginSuccess = false

    private var tokenResultReceived = false

    /**
     * Kept so that a dialog still showing is dismissed before a new one replaces it, and so the
     * dialog callbacks can reach its views.
     */
    private var agreementDialog: ConfirmDialog? = null
    private var offNumberReady = true

    /**
     * Lazy, so ViewModelProvider runs on first access, after the activity exists, and every later
     * access gets the same instance.
     */
    private val viewModelLazy: Lazy<LoginNewViewModel> = lazy {
        ViewModelProvider(this).get(
            LoginNewViewModel::class.java
        )
    }
    private val viewModel: LoginNewViewModel
        get() = viewModelLazy.value

    /**
     * Statistics tag sent with bind-phone click and show reports. parseIntentExtras overwrites it
     * from registType.
     */
    private var loginType = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag already holds when the base class's own onCreate
        // runs.
        ignoredExitEvent = true
        super.onCreate(savedInstanceState)

    }

    override fun parseIntentExtras(bundle: Bundle?) {
        // Every extra has a default when the bundle or key is missing: type 0, both flags false,
        // source null.
        registType = bundle?.getInt("bundle_key_4_regist_type") ?: 0
        fromRegist = bundle?.getBoolean("bundle_key_4_from_regist") ?: false
        loginBindPhone = bundle?.getBoolean("bundle_key_4_login_bind_phone") ?: false
        source = bundle?.getString("bundle_key_4_src")
        // Maps registType to the stats tag. For example type 1 gives "2", type 3 gives "4", the
        // default type 0 gives "5", and type 2 or any other value gives "1".
        loginType = when (registType) {
            1 -> "2"
            3 -> "4"
            0 -> "5"
            else -> "1"
        }
    }

    override fun initData() {

        // A successful reply with data goes to onLoginResponse. A failed reply hides loading and
        // may show a dialog chosen by its error code. A successful reply without data does
        // nothing.
        viewModel.oneKeyAuthLoginLiveData.observe(this) {
            if (it != null && it.isOk && it.data != null) {
                onLoginResponse(it.data)
            } else if (it != null && !it.isOk) {
                hideLoading()
                showErrorDialog(it.ec, it.em)
            }
        }

        // On success the flow continues to profile setup. Error code 600 opens the already-bound
        // screen with the current flags and the masked number from the last offer result, and this
        // screen stays open. Any other reply only hides loading.
        viewModel.oneKeyAuthBindLiveData.observe(this) {
            if (it != null && it.isOk && it.data != null) {
                onBindSuccess(it.data)
            } else if (it.ec == 600) {
                hideLoading()
                val intent = Intent(this@OneKeyAuthLoginNewActivity, LoginRegisterBindAlreadyBindActivity::class.java)
                val intentExtras = Bundle()
                intentExtras.putInt("bundle_key_4_regist_type", registType)
                intentExtras.putBoolean("bundle_key_4_from_regist", fromRegist)
                intentExtras.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
                intentExtras.putBoolean("bundle_key_4_verify_bind_phone", false)
                intentExtras.putString("bundle_key_4_src", source)
                val offNumberResult: OffNumberResult? = OneKeyAuthManager.offerResult
                intentExtras.putString("bundle_key_4_phone", offNumberResult?.securityphone)
                intent.putExtras(intentExtras)
                startActivity(intent)
            } else {
                hideLoading()
            }
        }

        // A non-empty config value goes home at once and carries the value along. An empty value
        // only hides loading and leaves the running 5-second timer to open home.
        viewModel.configLiveData.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                goHomeWithToken(it)
            } else {
                hideLoading()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_new_one_key_login_and_register

    override fun onContentViewInflated() {
        phoneNumberView = findViewById(R.id.new_one_key_login_and_register_phone_number)
        titleView = findViewById(R.id.new_one_key_login_and_register_title)
        descView = findViewById(R.id.new_one_key_login_and_register_desc)
        otherPhoneLoginView = findViewById(R.id.new_one_key_login_and_register_other_phone_login)
        loginButton = findViewById(R.id.new_one_key_login_and_register_login_btn)
        agreementCheckBox = findViewById(R.id.cb_agreement_one_key_login_checkbox)
        agreementTextView = findViewById(R.id.tv_agreement_one_key_login_text)
    }

    override fun initListeners() {
        // Fills the number and texts from any offer result already cached in OneKeyAuthManager.
        // Before an offer succeeds the number shows as empty.
        updatePhoneNumberView()
        updateTexts()
        // Switches to manual phone entry with the same flags and closes this screen.
        otherPhoneLoginView?.setOnClickListener {
            if (!ClickGuard.isAllowed()) {
                return@setOnClickListener
            }
            val intent =
                Intent(this@OneKeyAuthLoginNewActivity, LoginPhoneActivity::class.java)
            val intentExtras = Bundle()
            intentExtras.putInt("bundle_key_4_regist_type", registType)
            intentExtras.putBoolean("bundle_key_4_from_regist", fromRegist)
            intentExtras.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
            intentExtras.putString("bundle_key_4_src", source)
            intent.putExtras(intentExtras)
            startActivity(intent)
            finish()
        }

        // Reports the click to statistics, then either starts the number lookup or first asks for
        // agreement. Taps that ClickGuard does not allow return before any of this.
        loginButton?.setOnClickListener {
            if (!ClickGuard.isAllowed()) {
                return@setOnClickListener
            }
            when (registType) {
                1,2-> NotLoginStatsLogger.instance
                    .reportBindPhoneFastLoginClick(loginType)
                else -> NotLoginStatsLogger.instance
                    .reportRegLoginFastLoginClick()
            }
            // A missing checkbox counts as unchecked, so the dialog is shown.
            if (agreementCheckBox != null && agreementCheckBox!!.isChecked) {
                requestOfferNumber()
            } else {
                showAgreementDialog()
            }
        }
        // Logs that the screen was shown, once per initListeners call. Bind types 1 and 2 use the
        // bind-phone report with loginType, and every other type uses the register/login report.
        when (registType) {
            1, 2 -> NotLoginStatsLogger.instance
                .reportBindPhoneFastLoginShow(loginType)
            else -> NotLoginStatsLogger.instance
                .reportRegLoginFastLoginShow("2")
        }
        // The link movement method is needed for the ClickableSpan in the agreement text to
        // receive taps.
        agreementTextView?.setMovementMethod(LinkTouchMovementMethod.getInstance())
        initAgreementCheckBox()
        // Built from the offer type known at this point. If no offer result exists yet, the text
        // has no link.
        agreementTextView?.setText(buildAgreementText("我已阅读并同意"))
    }

    /**
     * Callback for the number lookup. Success caches the result in OneKeyAuthManager, refreshes
     * the number and texts, and chains into token auth. A null or failed result shows a toast
     * matched to bind or login mode and falls back to manual phone entry.
     */
    private val offNumberListener =
        IOfferNumberListener { result ->
            if (isFinishing || isDestroyed) {
                return@IOfferNumberListener
            }
            offNumberReady = true

            if ((result != null) && result.success) {
                // Cached globally, so updatePhoneNumberView, buildAgreementText and the
                // already-bound screen all read this same result.
                OneKeyAuthManager.offerResult = result

                updatePhoneNumberView()
                updateTexts()

                startLoginAuth()
            } else {
                hideLoading()
                if (fromRegist || loginBindPhone) {
                    ToastUtil.show("一键绑定获取数据失败，请手动输入手机号绑定")
                } else {
                    ToastUtil.show("一键登录获取数据失败，请手动输入手机号登录")
                }
                val intent =
                    Intent(this@OneKeyAuthLoginNewActivity, LoginPhoneActivity::class.java)
                val intentExtras = Bundle()
                intentExtras.putInt("bundle_key_4_regist_type", registType)
                intentExtras.putBoolean("bundle_key_4_from_regist", fromRegist)
                intentExtras.putBoolean("bundle_key_4_login_bind_phone", loginBindPhone)
                intentExtras.putString("bundle_key_4_src", source)
                intent.putExtras(intentExtras)
                startActivity(intent)
                finish()
            }
        }

    /**
     * Clears the operator source and the cached result first, so a failed lookup cannot fall back
     * to an earlier number or carrier. It then shows loading and starts the lookup.
     */
    private fun requestOfferNumber() {
        OneKeyAuthManager.clearOperatorSource()
        OneKeyAuthManager.offerResult = null
        offNumberReady = false
        showLoading5()
        OneKeyAuthManager.offerNumber(offNumberListener, this@OneKeyAuthLoginNewActivity)
    }

    private fun startLoginAuth() {
        showLoading5()
        // Loading is shown again because the lookup callback may arrive after some other step hid
        // it.
        OneKeyAuthManager.startLoginAuth(tokenListener)
    }

    /**
     * Receives the auth token result. Success sends the bind or login request depending on the
     * flags, and a null or failed result hides loading and asks the user to retry while staying on
     * this screen.
     */
    private val tokenListener = ITokenListener {
        tokenResultReceived = true
        if ((it != null) && it.success) {
            if (fromRegist || loginBindPhone) {
                requestOneKeyBind()
            } else {
                requestOneKeyLogin()
            }
        } else {
            hideLoading()
            ToastUtil.show("获取数据失败，请重试")
        }
    }

    /**
     * Agreement prompt used when the checkbox is unchecked. Views are filled in onViewCreated
     * because the dialog's title, message and buttons only exist after it has created its view.
     */
    private fun showAgreementDialog() {
        if (agreementDialog != null && agreementDialog!!.isShowing) {
            agreementDialog?.dismiss()
        }
        agreementDialog = ConfirmDialog(this@OneKeyAuthLoginNewActivity)
        agreementDialog?.setConfirmListener(object : CommonConfirmDialog.ViewCreatedListener {
            override fun onViewCreated() {
                agreementDialog?.titleView?.text = "用户使用协议"
                agreementDialog?.confirmView?.text = "同意"
                agreementDialog?.cancelView?.text = "暂不同意"
                // Accepting ticks the checkbox, so the next tap skips the dialog, and then
                // continues straight into the number lookup.
                agreementDialog?.confirmView?.setOnClickListener { view: View? ->
                    agreementDialog?.dismiss()
                    // 刷新用户协议选择框状态为选中
                    agreementCheckBox?.setChecked(true)
                    requestOfferNumber()
                }
                // Declining only closes the dialog and starts no lookup.
                agreementDialog?.cancelView?.setOnClickListener { view: View? -> agreementDialog?.dismiss() }
                agreementDialog?.messageView?.setMovementMethod(LinkTouchMovementMethod.getInstance())
                agreementDialog?.messageView?.setText(buildAgreementText("注册登录前需要您阅读并同意"))
            }
        })
        agreementDialog?.show()
    }


    /**
     * For three specific distribution channels the box starts unchecked, which forces the
     * agreement dialog on the first tap. Every other channel starts checked.
     */
    private fun initAgreementCheckBox() {
        val source = DeviceInfo.getChannel()
        if (source == "huawei" || source == "oppo" || source == "honor") {
            agreementCheckBox?.setChecked(false)
        } else {
            agreementCheckBox?.setChecked(true)
        }
    }

    /**
     * One shared span object for the link in both the screen text and the dialog message. On tap
     * it reads the current offer type to choose the terms page.
     */
    private val agreementSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Types 1, 2 and 3 each open the shared web-preview action with their own terms URL,
            // both flags false. Any other type ignores the tap.
            when (OneKeyAuthManager.offerType) {
                1 -> {
                    //移动 用户协议
                    val bundle = Bundle()
                    bundle.putBoolean("is_user_privacy", false)
                    bundle.putBoolean("handle_share_clipboard", false)
                    bundle.putString("bundle_key_4_web_url",
                    "http://wap.cmpassport.com/resources/html/contract.html")
                    //启动网页预览
                    val intent = Intent()
                    intent.action = "com.talvetra.action.hegui.web_activity"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                2 -> {
                    //电信 服务条款
                    val bundle = Bundle()
                    bundle.putBoolean("is_user_privacy", false)
                    bundle.putBoolean("handle_share_clipboard", false)
                    bundle.putString("bundle_key_4_web_url",
                    "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=YOUR_APP_KEY")
                    //启动网页预览
                    val intent = Intent()
                    intent.action = "com.talvetra.action.hegui.web_activity"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                3 -> {
                    //联通 服务条款
                    val bundle = Bundle()
                    bundle.putBoolean("is_user_privacy", false)
                    bundle.putBoolean("handle_share_clipboard", false)
                    bundle.putString("bundle_key_4_web_url", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true")
                    //启动网页预览
                    val intent = Intent()
                    intent.action = "com.talvetra.action.hegui.web_activity"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                else -> {
                }
            }
        }

        // Removes the underline and shadow so that the link's look comes from the rest of the span
        // styling and not from the link defaults.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = DeviceInfo.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    /**
     * Appends the prefix, then for offer types 1 to 3 appends the carrier's terms title and
     * attaches agreementSpan to just that title. Example: a 7-character prefix plus the
     * 12-character type-1 title gives length 19, so the clickable span and the color span both
     * cover 7 to 19.
     */
    private fun buildAgreementText(prefix: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(prefix)
        var linkText = ""
        // For an unknown type this stays at the prefix length and linkText stays empty, so no link
        // is added and the color span below covers an empty range.
        var start = spannableStringBuilder.length
        when (OneKeyAuthManager.offerType) {
            1 -> {
                linkText = "《中国移动认证服务条款》"
                spannableStringBuilder.append(linkText)
                start = spannableStringBuilder.length
                spannableStringBuilder.setSpan(
                    agreementSpan,
                    start - linkText.length,
                    spannableStringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            2 -> {
                linkText = "《天翼数字生活账号服务与隐私协议》"
                spannableStringBuilder.append(linkText)
                start = spannableStringBuilder.length
                spannableStringBuilder.setSpan(
                    agreementSpan,
                    start - linkText.length,
                    spannableStringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            3 -> {
                linkText = "《中国联通认证服务条款》"
                spannableStringBuilder.append(linkText)
                start = spannableStringBuilder.length
                spannableStringBuilder.setSpan(
                    agreementSpan,
                    start - linkText.length,
                    spannableStringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            else -> {
            }
        }
        // Colors the same range as the link. The arithmetic relies on start having been set to the
        // length right after the link text was appended.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#5E77FF")),
            start - linkText.length,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Saves the bound phone and country for later registration screens and opens the gender step
     * with from-regist forced true. This screen is then closed.
     */
    private fun onBindSuccess(data: OneKeyAuthBindResponse) {
        hideLoading()
        PreferenceCache.getInstance().put("sp_key_4_regist_phone", data.phone)
        PreferenceCache.getInstance().put("sp_key_4_regist_country", data.country)
        val intentExtras = Bundle()
        intentExtras.putInt("bundle_key_4_regist_type", registType)
        intentExtras.putBoolean("bundle_key_4_from_regist", true)
        intentExtras.putBoolean("bundle_key_4_login_bind_phone", false)
        intentExtras.putBoolean("bundle_key_4_verify_bind_phone", false)
        // The one-key bind flag is added only when coming from registration with type 1 or 2.
        if (fromRegist && (registType == 1 || registType == 2)) {
            intentExtras.putBoolean("bundle_key_4_register_bind_one_key", true)
        }
        ARouter.getInstance()
            .build("/login/personal/GenderActivity")
            .with(intentExtras)
            .navigation()
        finish()
    }

    /**
     * Starts from the SDK's prepared request body and adds the operator code and login fields,
     * then hands the map to the view model. The reply comes back through oneKeyAuthLoginLiveData.
     */
    private fun requestOneKeyLogin() {
        VLog.info("TestAuthManager", "handleOneKeyAuthLogin getRequestBodyMap")
        val requestBodyMap: MutableMap<String?, String?> =
            AuthManager.getInstance().getRequestBodyMap()
        val operatorCode = OneKeyAuthManager.getOperatorCode()
        // If no operator code is known yet and the auth manager has no config, it is initialised
        // before the code is read again. The second read may still be empty.
        requestBodyMap["type"] =
            if (!TextUtils.isEmpty(operatorCode)) {
                operatorCode
            } else {
                if (OneKeyAuthManager.authConfig == null) {
                    OneKeyAuthManager.initAuthManager()
                }
                OneKeyAuthManager.getOperatorCode()
            }
        requestBodyMap["geet_token"] = ""
        requestBodyMap["phone_input"] = "1"
        // The login request carries two extra fields, phone_input and the crypto value from
        // LoginCryptoHelper, which the bind request does not send.
        requestBodyMap["virus"] = LoginCryptoHelper.loginCrypto
        viewModel.oneKeyAuthLogin(requestBodyMap as MutableMap<String, String>)
    }

    /**
     * Builds the same SDK body and type field as the login request, minus the login-only fields.
     * The reply comes back through oneKeyAuthBindLiveData.
     */
    private fun requestOneKeyBind() {
        VLog.info("TestAuthManager", "handleOneKeyAuthLogin getRequestBodyMap")
        val requestBodyMap: MutableMap<String?, String?> =
            AuthManager.getInstance().getRequestBodyMap()
        val operatorCode = OneKeyAuthManager.getOperatorCode()
        requestBodyMap["type"] =
            if (!TextUtils.isEmpty(operatorCode)) {
                operatorCode
            } else {
                if (OneKeyAuthManager.authConfig == null) {
                    OneKeyAuthManager.initAuthManager()
                }
                OneKeyAuthManager.getOperatorCode()
            }
        requestBodyMap["geet_token"] = ""
        viewModel.oneKeyAuthBind(requestBodyMap as MutableMap<String, String>)
    }

    /**
     * Closes this screen when a CountEvent2 with count 1 arrives, unless login already succeeded
     * or the activity is already finishing or destroyed.
     */
    @AutoInjected
    private val accountStateListener: EventSubscriber<*> = object : EventSubscriber<CountEvent2>() {
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null && event.count == 1) {
                if (!loginSuccess && !isFinishing && !isDestroyed) {
                    finish()
                }
            }
        }
    }

    /**
     * Sorts the login reply into four outcomes. An empty session with country and phone means
     * registration. A session with a token means a login. A session without a token means retry.
     * Anything else goes to manual phone entry.
     */
    private fun onLoginResponse(data: OneKeyAuthLoginResponse?) {
        if (data != null
            && (!TextUtils.isEmpty(data.session)
                    || (!TextUtils.isEmpty(data.universe?.country) && !TextUtils.isEmpty(
                data.universe?.phone)))
        ) {
            VLog.info(TAG, "access_token: <hidden>")
            // No session but a known phone and country means a new account: uid, phone and country
            // are cached (empty strings when missing) and the user is routed to profile setup as
            // registration type 3. This screen is not finished here.
            if (TextUtils.isEmpty(data.session)) {
                hideLoading()
                loginSuccess = false
                PreferenceCache.getInstance()
                    .put("sp_key_4_uid", if (TextUtils.isEmpty(data.universe?.uid)) "" else data.universe?.uid)

                PreferenceCache.getInstance()
                    .put("sp_key_4_regist_phone",
                        if (TextUtils.isEmpty(data.universe?.phone)) "" else data.universe?.phone)
                PreferenceCache.getInstance()
                    .put("sp_key_4_regist_country",
                        if (TextUtils.isEmpty(data.universe?.country)) "" else data.universe?.country)
                val intentExtras = Bundle()
                intentExtras.putInt("bundle_key_4_regist_type", 3)
                intentExtras.putBoolean("bundle_key_4_from_regist", true)
                intentExtras.putBoolean("bundle_key_4_login_bind_phone", false)
                if (fromRegist && (registType == 1 || registType == 2)) {
                    intentExtras.putBoolean("bundle_key_4_register_bind_one_key", true)
                }
                intentExtras.putString("bundle_key_4_src", source)
                ARouter.getInstance()
                    .build("/login/personal/GenderActivity")
                    .with(intentExtras)
                    .navigation()
            } else {
                // Both session and token are required to log in. The uid falls back to an empty
                // string in the cache.
                if (!TextUtils.isEmpty(data.session) && !TextUtils.isEmpty(data.token)) {
                    PreferenceCache.getInstance().put("sp_key_4_uid",
                        if (!TextUtils.isEmpty(data.uid)) data.uid else "")
                    val logiResponse =
                        LoginResponse()
                    logiResponse.access_token = data.token
                    logiResponse.session = data.session
                    logiResponse.uid = data.uid
                    logiResponse.profile = data.profile
                    // The account is stored before loginSuccess is set, then onLoginSuccess asks
                    // for config and starts the timer that leads home.
                    AccountManager.getInstance().login(logiResponse)
                    loginSuccess = true
                    onLoginSuccess()
                } else {
                    hideLoading()
                    loginSuccess = false
                    ToastUtil.show("服务器异常,请重新登录!")
                    // Reuses this activity's own launch intent, with its extras, retargeted at
                    // LoginNewActivity.
                    intent.setClass(this@OneKeyAuthLoginNewActivity, LoginNewActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            // Reached when the data is null, or when the session is empty and country or phone is
            // missing. It falls back to manual phone entry as type 3, not from registration.
            hideLoading()
            loginSuccess = false
            val intentExtras = Bundle()
            intentExtras.putInt("bundle_key_4_regist_type", 3)
            intentExtras.putBoolean("bundle_key_4_from_regist", false)
            intentExtras.putBoolean("bundle_key_4_login_bind_phone", false)
            intentExtras.putString("bundle_key_4_src", source)
            val intent = Intent(this@OneKeyAuthLoginNewActivity, LoginPhoneActivity::class.java)
            intent.putExtras(intentExtras)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Any DismissEvent closes this screen, whatever state the login is in.
     */
    @AutoInjected
    private val loginFinishListener: BcEventSubscriber = object : BcEventSubscriber() {
        override fun onEventMainThread(event: DismissEvent?) {
            finish()
        }
    }

    /**
     * Asks for config and reports marks, then arms a 5-second timer. If configLiveData delivers a
     * non-empty value first, goHomeWithToken disposes the timer. Otherwise the timer's single tick
     * opens home without the value.
     */
    private fun onLoginSuccess() {

        // Drops any earlier timer so repeated successes cannot open home twice.
        timerDisposable?.dispose()
        viewModel.getConfig(HashMap())
        AppConfigCache.reportMarks("1001,1002,1003,1004,1005,1007,1008,1010,1012,1013,1014,1015,1016,1017,1018,1019,1020")
        // go home after 5 seconds unless the config arrives first
        timerDisposable = Flowable.timer(5, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableSubscriber<Any?>() {
                // Flowable.timer emits a single 0L. The cast passes it to goHome, which ignores
                // the value.
                override fun onNext(o: Any?) {
                    goHome(o as Long?)
                }

                // On a timer error it still takes the same path home, so the user is not left on
                // the loading screen.
                override fun onError(e: Throwable) {
                    hideLoading()
                    val appConfigService = ServiceManager.appConfigService
                    appConfigService?.resetAbTestConfig()
                    ARouter.getInstance()
                        .build("/app/home")
                        .navigation()
                    finish()
                    val secUploadService = ServiceManager.secUploadService
                    secUploadService?.reportPhoneLogin()
                    LoginLog.instance.logLoginComplete("universe")
                }

                override fun onComplete() {

                }

                // Hides loading, resets the A/B test config, opens home, closes this screen, then
                // reports the phone login and logs completion.
                fun goHome(o: Long?) {
                    hideLoading()

                    val appConfigService = ServiceManager.appConfigService
                    appConfigService?.resetAbTestConfig()

                    ARouter.getInstance()
                        .build("/app/home")
                        .navigation()
                    finish()
                    val secUploadService = ServiceManager.secUploadService
                    secUploadService?.reportPhoneLogin()
                    LoginLog.instance.logLoginComplete("universe")
                }
            })
    }

    /**
     * Same home path as the timer, but it passes the config value to home under the test_a_b key.
     */
    private fun goHomeWithToken(token: String) {
        VLog.info(TAG, token)
        // Cancels the fallback timer so home is not opened a second time after 5 seconds.
        timerDisposable?.dispose()

        val intentExtras = Bundle()
        intentExtras.putString("test_a_b", token)

        val appConfigService = ServiceManager.appConfigService
        appConfigService?.resetAbTestConfig()

        ARouter.getInstance()
            .build("/app/home")
            .with(intentExtras)
            .navigation()
        finish()
        val secUploadService = ServiceManager.secUploadService
        secUploadService?.reportPhoneLogin()
        LoginLog.instance.logLoginComplete("universe")
    }

    /**
     * Only codes 417 and 416 get button labels. Any other code leaves them empty and returns, so
     * no dialog is shown and the error message is dropped.
     */
    private fun showErrorDialog(ec: Int, `em`: String?) {
        var cancel = ""
        var confirm = ""
        when (ec) {
            417 -> {
                cancel = "取消"
                confirm = "下一步"
            }
            416 -> {
                cancel = "否"
                confirm = "是"
            }
        }
        if (TextUtils.isEmpty(cancel) || TextUtils.isEmpty(confirm)) {
            return
        }
        // The dialog shows the server message, and its supplied click listener opens
        // BlockedActivity without closing this screen.
        CommonConfirmDialog.factory.show(
            supportFragmentManager, "OneKeyAuthLoginErrorTipDialogTag", "",
            em, null, object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    val intent =
                        Intent(this@OneKeyAuthLoginNewActivity, BlockedActivity::class.java)
                    startActivity(intent)
                }
            }, cancel, confirm
        )
    }

    /**
     * Shows the masked number from the cached offer result, or an empty string when there is none.
     */
    private fun updatePhoneNumberView() {
        val offNumberResult: OffNumberResult? = OneKeyAuthManager.offerResult
        phoneNumberView?.text = offNumberResult?.securityphone ?: ""
    }

    /**
     * Bind mode uses fixed binding texts. Login mode names the carrier for offer types 1 to 3 and
     * shows a fallback label for any other type, including before any lookup.
     */
    private fun updateTexts() {
        if (loginBindPhone || fromRegist) {
            descView?.text = "根据国家政策及法律规定，发言等功能需绑定手机号"
            titleView?.text = "绑定手机号"
            otherPhoneLoginView?.text = "绑定其他手机号"
            loginButton?.text = "本机号码一键绑定"
        } else {
            titleView?.text = "本机号码登录"
            otherPhoneLoginView?.text = "使用其他手机号登录"
            loginButton?.text = "本机号码一键登录"
            descView?.text = when (OneKeyAuthManager.offerType) {
                1 -> "一键登录服务由中国移动提供"
                2 -> "一键登录服务由中国电信提供"
                3 -> "一键登录服务由中国联通提供"
                else -> "未知"
            }
        }
    }

    /**
     * Ties the loading indicator to the view model's loading state, so requests it runs also
     * toggle showLoading5 and hideLoading.
     */
    override fun initObservers() {
        viewModel.loadingState.loading.observe(this) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * Disposes the timer so it cannot open home after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerDisposable?.dispose()
        timerDisposable = null
        // Detaches both callbacks from OneKeyAuthManager, so later SDK results do not reach this
        // destroyed activity.
        OneKeyAuthManager.removeTokenListener(tokenListener)
        OneKeyAuthManager.removeOfferListener(offNumberListener)
    }
}
