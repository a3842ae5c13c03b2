/*
 * Runs the login start screen. The user must accept the user and privacy terms before one-key
 * operator login, phone login, QQ or WeChat authorization can start. A QQ or WeChat auth callback
 * stores the SDK result and sends it, with device identifiers, through LoginNewViewModel; the view
 * model's LiveData results return to handleLoginResponse. From there a response without a session
 * goes to registration, a logged-in account without a phone goes to phone binding, and a full
 * login requests the config and starts a five-second fallback timer. Whichever of the config
 * result or the timer fires first opens the home route and finishes this activity.
 */
package com.meldatra.login.page

import com.talvetra.vchat.R
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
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
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.galravan.authbase.AuthManagerConfig
import com.galravan.authbase.IOfferNumberListener
import com.talvetra.module_net.netutil.LoginCryptoHelper
import com.talvetra.permission.PermissionUtils
import com.talvetra.thridparty.ThirdPartySdk
import com.talvetra.thridparty.callback.AuthCallback
import com.talvetra.thridparty.callback.LoginDispatcher
import com.talvetra.thridparty.wechat.WeChatManager2
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.LoginLog
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager
import com.meldatra.login.accountblocked.BlockedActivity
import com.meldatra.login.api.AppConfigLoader
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.api.net.NetModel
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.util.OneKeyAuthManager
import com.meldatra.login.viewmodel.LoginNewViewModel
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoginNewActivity : BaseMvvmActivity() {

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE)
    }

    private var loginActionButton: View? = null
    private var agreementText: TextView? = null
    private var agreementCheckBox: CheckBox? = null
    private var debugNetChangeText: TextView? = null
    private var isGustMode: Boolean = false
    private var authConfig: AuthManagerConfig? = null
    private var agreementDialog: CommonConfirmDialog? = null
    /**
     * Last successful QQ auth map from the SDK callback; submitQqLogin reads it and does nothing
     * while it is null.
     */
    private var qqAuthResult: Map<String, String>? = null
    private var wxAuthResult: Map<String, String>? = null
    /**
     * Reset to false before each offerNumber request and set to true by offNumberListener once the
     * operator result arrives.
     */
    private var oneKeyAuthDone: Boolean = false
    /**
     * Fallback home-navigation timer. It is disposed when it is rescheduled, when navigateToHome
     * wins the race, and in onDestroy.
     */
    private var timerDisposable: Disposable? = null
    /**
     * While false, a CountEvent2 with count 1 finishes this screen. After a full login it is true,
     * so that event is ignored and the config or timer path finishes the screen instead.
     */
    private var loginSuccess: Boolean = false
    /**
     * Pending login action. The click paths set it before calling ensureAppConfig, and the
     * checked-box paths reset it to a no-op once the action has run directly.
     * onRequestPermissionsResult reruns it for request code 44, and onDestroy clears it.
     */
    private var currentLoginMethodBlock: () -> Unit = {}
    /**
     * Deferred with lazy so the ViewModelProvider lookup runs on first use, not while the activity
     * is still being constructed.
     */
    private val viewModelLazy: Lazy<LoginNewViewModel> = lazy {
        ViewModelProvider(this).get(LoginNewViewModel::class.java)
    }

    private val _viewModel: LoginNewViewModel
        get() = viewModelLazy.value
    @AutoInjected
    private val loginEventSubscriber: NetModel = object : NetModel() {
        // Closes this screen when an AccountRequest with a non-empty loginName arrives, unless the
        // activity is already finishing or destroyed.
        override fun onEventMainThread(accountRequest: AccountRequest?) {
            if (!isFinishing && !isDestroyed && accountRequest != null
                && !TextUtils.isEmpty(accountRequest.loginName)
            ) {
                finish()
            }
        }
    }

    @AutoInjected
    private val finishEventSubscriber: EventSubscriber<*> = object : EventSubscriber<CountEvent2>() {
        // Only a count of exactly 1 closes the screen, and only before a full login has set
        // loginSuccess.
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null && event.count == 1 && !loginSuccess
                && !isFinishing && !isDestroyed
            ) {
                finish()
            }
        }
    }

    /**
     * Stores the operator result in OneKeyAuthManager.offerResult. onOneKeyLogin and
     * handleLoginResponse read it to choose between OneKeyAuthLoginNewActivity and
     * LoginPhoneActivity. onDestroy unregisters it.
     */
    private val offNumberListener: IOfferNumberListener = IOfferNumberListener { result ->
        oneKeyAuthDone = true
        OneKeyAuthManager.offerResult = result
    }

    /**
     * On success it stores the map and submits the server login at once. A failure is logged under
     * channel "1", and a cancel is only logged. onActivityResult also passes this listener to
     * ThirdPartySdk.
     */
    private var qqAuthListener: AuthCallback = object : AuthCallback {
        override fun onSuccess(i: Int, result: Map<String, String>) {
            qqAuthResult = result
            submitQqLogin()
            VLog.info(TAG, "qq auth onSuccess")
        }

        override fun onFailure(i: Int, i2: Int, errorMsg: String) {
            VLog.info(TAG, "qq auth on fail: $errorMsg")
            LoginLog.instance.logThirdPartyError("1", i2.toString())
        }

        override fun onCancel() {
            VLog.info(TAG, "qq auth onCancel")
        }
    }

    /**
     * Same flow as the QQ listener, but stores into wxAuthResult, submits through submitWxLogin
     * and logs failures under channel "2".
     */
    private var wxAuthListener: AuthCallback = object : AuthCallback {
        override fun onSuccess(i: Int, result: Map<String, String>) {
            wxAuthResult = result
            submitWxLogin()
            VLog.info(TAG, "wechat auth onSuccess")
        }

        override fun onFailure(i: Int, i2: Int, errorMsg: String) {
            VLog.info(TAG, "wechat auth on fail: $errorMsg")
            LoginLog.instance.logThirdPartyError("2", i2.toString())
        }

        override fun onCancel() {
            VLog.info(TAG, "wechat auth onCancel")
        }
    }

    /**
     * One span instance of each kind is reused for both the inline agreement text and the dialog
     * message.
     */
    private val privacySpan = PrivacyPolicySpan()
    private val agreementSpan = UserAgreementSpan()

    override fun onCreate(bundle: Bundle?) {
        // Set before super.onCreate so the flag is already in place when the base class's creation
        // logic runs.
        ignoredExitEvent = true
        super.onCreate(bundle)
    }

    override fun parseIntentExtras(bundle: Bundle?) {
        // Falls back to false when the intent, its extras or the "gust_mode" key is missing.
        isGustMode = getIntent()?.extras?.getBoolean("gust_mode") ?: false
    }

    /**
     * Same layout that initView inflates with setContentView.
     */
    override fun getLayoutId(): Int = R.layout.activity_new_login_and_register

    /**
     * Connects the three view-model results: the QQ and WeChat login responses go to their
     * handlers, and the config string goes to onLoginRedirect.
     */
    override fun initData() {
        _viewModel.qqLoginLiveData.observe(this, Observer { response ->
            onQqLoginResponse(response)
        })
        _viewModel.wxLoginLiveData.observe(this, Observer { response ->
            onWxLoginResponse(response)
        })
        _viewModel.configLiveData.observe(this, Observer { str ->
            onLoginRedirect(str)
        })
    }

    /**
     * Data present leads to handleLoginResponse tagged "qq". A non-ok response without data hides
     * loading and may show the error dialog. A null response, or an ok response without data,
     * changes nothing, so loading stays visible.
     */
    private fun onQqLoginResponse(response: VchatResponse<*>?) {
        if (response?.getData() != null) {
            handleLoginResponse("qq", response.getData() as LoginResponse?)
        } else if (response != null && !response.isOk()) {
            hideLoading()
            showErrorDialog(response.getEc(), response.getEm())
        }
    }

    /**
     * Same branching as onQqLoginResponse, but the response is tagged "wx".
     */
    private fun onWxLoginResponse(response: VchatResponse<*>?) {
        if (response?.getData() != null) {
            handleLoginResponse("wx", response.getData() as LoginResponse?)
        } else if (response != null && !response.isOk()) {
            hideLoading()
            showErrorDialog(response.getEc(), response.getEm())
        }
    }

    /**
     * A non-empty config string goes home right away and carries the string along. A null or empty
     * string only hides loading, which leaves the five-second timer to do the navigation.
     */
    private fun onLoginRedirect(str: String?) {
        if (!TextUtils.isEmpty(str)) {
            navigateToHome(str!!)
        } else {
            hideLoading()
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // Applied after the base setup, so the transparent status bar replaces whatever the base
        // class set.
        StatusBarUtil.setTransparent(this)
    }

    /**
     * The view fields stay null until onContentViewInflated runs, which is why every later access
     * uses a safe call.
     */
    override fun initView() {
        setContentView(R.layout.activity_new_login_and_register)
        onContentViewInflated()
    }

    override fun onContentViewInflated() {
        loginActionButton = findViewById<View>(R.id.login_and_register_action_btn)
        agreementText = findViewById<TextView>(R.id.tv_agreement_one_key_login_text)
        agreementCheckBox = findViewById<CheckBox>(R.id.cb_agreement_one_key_login_checkbox)
        debugNetChangeText = findViewById<TextView>(R.id.tv_debug_net_change)
    }

    override fun initListeners() {
        NotLoginStatsLogger.instance.reportStartPageShow()
        // ClickGuard throttles repeated taps. With the box checked, one-key login runs at once.
        // Otherwise the agreement dialog appears, and its confirm button ticks the box and then
        // runs the action.
        loginActionButton?.setOnClickListener { view ->
            if (!ClickGuard.allowClick()) return@setOnClickListener
            if (agreementCheckBox?.isChecked == true) {
                currentLoginMethodBlock = { onOneKeyLogin() }
                if (ensureAppConfig()) {
                    // The action runs right now, so the pending block is reset and a later
                    // permission result will not repeat it.
                    currentLoginMethodBlock = {}
                    onOneKeyLogin()
                }
            } else {
                showAgreementDialog {
                    agreementCheckBox?.isChecked = true
                    currentLoginMethodBlock = { onOneKeyLogin() }
                    if (ensureAppConfig()) {
                        onOneKeyLogin()
                    }
                }
            }
        }
        // Each third-party button starts its login flow first and then reports the click with its
        // channel code.
        findViewById<View>(R.id.login_and_register_method_qq)
            ?.setOnClickListener { view ->
                qqLogin()
                NotLoginStatsLogger.instance.reportStartPageBtnClick("1")
            }
        findViewById<View>(R.id.login_and_register_method_wx)
            ?.setOnClickListener { view ->
                wxLogin()
                NotLoginStatsLogger.instance.reportStartPageBtnClick("2")
            }
        setupDebugNetSwitch()
        // Inline agreement text, using the non-dialog link color and a joining character between
        // the two links.
        applyAgreementSpans(agreementText, false, "我已阅读并同意")
        loadAuthConfig()
        // Fetches the operator number result early so that offerResult is usually ready by the
        // time onOneKeyLogin checks it.
        startAuthTypeCheck()
        ensureAppConfig()
    }

    /**
     * Builds the phone-source bundle with registration type 0 and every flag false. Only a
     * non-null, successful offerResult opens OneKeyAuthLoginNewActivity. A null result, a failed
     * result or one that has not arrived yet opens LoginPhoneActivity. This screen stays open
     * underneath.
     */
    fun onOneKeyLogin() {
        NotLoginStatsLogger.instance.reportStartPageBtnClick("4")
        val bundle = Bundle()
        bundle.putInt("bundle_key_4_regist_type", 0)
        bundle.putBoolean("bundle_key_4_from_regist", false)
        bundle.putBoolean("bundle_key_4_login_bind_phone", false)
        bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
        bundle.putBoolean("bundle_key_4_has_bind_phone", false)
        bundle.putString("bundle_key_4_src", "phone")
        val result = OneKeyAuthManager.offerResult
        if (result != null && result.success) {
            val intent = Intent(this, OneKeyAuthLoginNewActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            val intent = Intent(this, LoginPhoneActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Uses the same agreement gating as the main button. In the dialog path the box is ticked by
     * the dialog's own confirm listener.
     */
    fun qqLogin() {
        if (agreementCheckBox?.isChecked == true) {
            currentLoginMethodBlock = { launchQqAuth() }
            if (ensureAppConfig()) {
                currentLoginMethodBlock = {}
                launchQqAuth()
            }
        } else {
            showAgreementDialog {
                currentLoginMethodBlock = { launchQqAuth() }
                if (ensureAppConfig()) {
                    launchQqAuth()
                }
            }
        }
    }

    /**
     * Same agreement gating as qqLogin, but it leads to launchWxAuth.
     */
    fun wxLogin() {
        if (agreementCheckBox?.isChecked == true) {
            currentLoginMethodBlock = { launchWxAuth() }
            if (ensureAppConfig()) {
                currentLoginMethodBlock = {}
                launchWxAuth()
            }
        } else {
            showAgreementDialog {
                currentLoginMethodBlock = { launchWxAuth() }
                if (ensureAppConfig()) {
                    launchWxAuth()
                }
            }
        }
    }

    /**
     * Throttled again by ClickGuard, because the QQ button's listener does not check it. The
     * operator source is cleared before the dispatcher starts QQ auth (code 2 here, 1 for WeChat).
     */
    private fun launchQqAuth() {
        if (!ClickGuard.allowClick()) return
        OneKeyAuthManager.clearOperatorSource()
        LoginDispatcher.instance.login(2, qqAuthListener)
    }

    private fun launchWxAuth() {
        if (!ClickGuard.allowClick()) return
        OneKeyAuthManager.clearOperatorSource()
        // Without WeChat installed this shows a toast and returns, so wxAuthListener is never
        // called.
        if (!WeChatManager2.getOrCreateApi().isWXAppInstalled) {
            ToastUtil.showShortToast("本地没有安装微信")
            return
        }
        LoginDispatcher.instance.login(1, wxAuthListener)
    }

    /**
     * Copies openid and access_token (as "token") into the form, each only when present, and keeps
     * both under their preference keys. Device identifiers, an empty geet_token and the crypto
     * value are always added. Loading is shown before the request, and the answer returns through
     * qqLoginLiveData.
     */
    private fun submitQqLogin() {
        val auth = qqAuthResult ?: return
        val map = HashMap<String, String>()
        auth["openid"]?.let { map["openid"] = it }
        val token = auth["access_token"]
        token?.let { map["token"] = it }
        token?.let { PreferenceCache.getInstance().put("qq_token", it) }
        auth["openid"]?.let { PreferenceCache.getInstance().put("qq_openid", it) }
        map["imei"] = DeviceInfoUtils.getImei()
        map["androidid"] = DeviceInfoUtils.getAndroidId()
        map["mac"] = DeviceInfoUtils.getMacAddress()
        map["geet_token"] = ""
        map["virus"] = LoginCryptoHelper.loginCrypto
        showLoading5()
        _viewModel.qqLogin(map)
    }

    /**
     * Sends the auth_code under "code" and stores it only when it is present. The other fields
     * match submitQqLogin, and the answer returns through wxLoginLiveData.
     */
    private fun submitWxLogin() {
        val auth = wxAuthResult ?: return
        val map = HashMap<String, String>()
        auth["auth_code"]?.let {
            map["code"] = it
            PreferenceCache.getInstance().put("sp_key_4_wx_auth_code", it)
        }
        map["imei"] = DeviceInfoUtils.getImei()
        map["androidid"] = DeviceInfoUtils.getAndroidId()
        map["mac"] = DeviceInfoUtils.getMacAddress()
        map["geet_token"] = ""
        map["virus"] = LoginCryptoHelper.loginCrypto
        showLoading5()
        _viewModel.wxLogin(map)
    }

    /**
     * Sorts the server answer into three outcomes. An empty session (a null response counts) goes
     * to registration. A session without access_token shows a toast. Otherwise the account is
     * logged in, and the user is sent either to phone binding or to home.
     */
    private fun handleLoginResponse(type: String, response: LoginResponse?) {
        if (TextUtils.isEmpty(response?.session)) {
            hideLoading()
            loginSuccess = false
            // A WeChat profile is cached in preferences, and registration opens with type 1,
            // from_regist true and source "wx". The target screen follows the same offerResult
            // rule as onOneKeyLogin.
            val wxInfo = response?.weixin
            if (wxInfo != null) {
                LoginLog.instance.logRegisterPhone("wx")
                PreferenceCache.getInstance().put("sp_key_4_wx_auth_id", wxInfo.wxid)
                PreferenceCache.getInstance().put("sp_key_4_wx_auth_gender", wxInfo.sex)
                PreferenceCache.getInstance().put("sp_key_4_wx_auth_avatar", wxInfo.avatar)
                PreferenceCache.getInstance().put("sp_key_4_wx_auth_name", wxInfo.name)
                PreferenceCache.getInstance().put("sp_key_4_wx_auth_city", wxInfo.city)
                PreferenceCache.getInstance().put("sp_key_avatar_url", wxInfo.avatar)
                val bundle = Bundle()
                bundle.putInt("bundle_key_4_regist_type", 1)
                bundle.putBoolean("bundle_key_4_from_regist", true)
                bundle.putBoolean("bundle_key_4_login_bind_phone", false)
                bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
                bundle.putBoolean("bundle_key_4_has_bind_phone", false)
                bundle.putString("bundle_key_4_src", "wx")
                val intent = Intent()
                intent.putExtras(bundle)
                val result = OneKeyAuthManager.offerResult
                if (result != null && result.success) {
                    intent.setClass(this, OneKeyAuthLoginNewActivity::class.java)
                } else {
                    intent.setClass(this, LoginPhoneActivity::class.java)
                }
                startActivity(intent, bundle)
            }
            // A QQ profile is cached under its own keys, and registration opens with type 2. If
            // both profiles are present, both blocks start an activity.
            val qqInfo = response?.qq
            if (qqInfo != null) {
                PreferenceCache.getInstance().put("sp_key_4_city", qqInfo.city)
                PreferenceCache.getInstance().put("sp_key_4_sex", qqInfo.sex)
                PreferenceCache.getInstance().put("sp_key_4_name", qqInfo.name)
                PreferenceCache.getInstance().put("sp_key_qqid", qqInfo.qqid)
                val bundle = Bundle()
                bundle.putInt("bundle_key_4_regist_type", 2)
                bundle.putBoolean("bundle_key_4_from_regist", true)
                bundle.putBoolean("bundle_key_4_login_bind_phone", false)
                bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
                bundle.putBoolean("bundle_key_4_has_bind_phone", false)
                bundle.putString("bundle_key_4_src", "qq")
                val intent = Intent()
                intent.putExtras(bundle)
                val result = OneKeyAuthManager.offerResult
                if (result != null && result.success) {
                    intent.setClass(this, OneKeyAuthLoginNewActivity::class.java)
                } else {
                    intent.setClass(this, LoginPhoneActivity::class.java)
                }
                startActivity(intent, bundle)
            }
            // Returns without finishing, so this screen stays below the registration screen.
            return
        }
        // A session without an access token stops here, before AccountManager.login, so no account
        // is stored.
        if (TextUtils.isEmpty(response?.access_token)) {
            hideLoading()
            ToastUtil.showShortToast("服务器异常,请重新登录!")
            return
        }
        // Runs before the binding check, so the account is stored even when phone binding follows.
        AccountManager.getInstance().login(response)
        // Third-party logins without a bound phone number go through phone binding first
        val needBind = if (type == "wx" || type == "qq") {
            // A null profile or mobile falls through to ?: true and counts as unbound, as does an
            // empty phone. Example: type "wx" with phone "" gives true, and a non-empty phone
            // gives false.
            response?.profile?.mobile?.let {
                TextUtils.isEmpty(it.phone)
            } ?: true
        } else {
            false
        }
        if (needBind) {
            hideLoading()
            val bundle = Bundle()
            bundle.putInt("bundle_key_4_regist_type", if (type == "wx") 1 else 2)
            bundle.putBoolean("bundle_key_4_from_regist", false)
            bundle.putBoolean("bundle_key_4_login_bind_phone", true)
            bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
            bundle.putBoolean("bundle_key_4_has_bind_phone", false)
            bundle.putString("bundle_key_4_src", if (type == "wx") "wx" else "qq")
            // Reuses this activity's own intent. putExtras merges the binding bundle into the
            // extras it already has, such as gust_mode, and setClass retargets the intent at the
            // chosen screen.
            getIntent().putExtras(bundle)
            val result = OneKeyAuthManager.offerResult
            if (result != null && result.success) {
                getIntent().setClass(this, OneKeyAuthLoginNewActivity::class.java)
            } else {
                getIntent().setClass(this, LoginPhoneActivity::class.java)
            }
            startActivity(getIntent(), bundle)
        } else {
            // Full login: the flag stops finishEventSubscriber from closing the screen, then the
            // home navigation is scheduled and the login type is reported.
            loginSuccess = true
            scheduleHomeNavigation()
            uploadSecurityData(type)
        }
    }

    /**
     * Only the four listed types report anything; any other value, including null, does nothing.
     * From this file only "qq" and "wx" arrive.
     */
    private fun uploadSecurityData(type: String?) {
        when (type) {
            "qq" -> {
                ServiceManager.secUploadService?.reportQqLogin()
                LoginLog.instance.logLoginComplete("qq")
            }
            "wx" -> {
                ServiceManager.secUploadService?.reportWxLogin()
                LoginLog.instance.logLoginComplete("wx")
            }
            "universe" -> {
                ServiceManager.secUploadService?.reportUniverseLogin()
                LoginLog.instance.logLoginComplete("universe")
            }
            "phone" -> {
                ServiceManager.secUploadService?.reportPhoneLogin()
                LoginLog.instance.logLoginComplete("phone")
            }
        }
    }

    /**
     * Only error codes 416 and 417 get button labels. Any other code returns early without showing
     * a dialog, so the user sees only the hidden loading. The confirm button opens
     * BlockedActivity, and the dialog shows em as its message.
     */
    private fun showErrorDialog(ec: Int, em: String?) {
        var cancelText = ""
        var confirmText = ""
        when (ec) {
            416 -> {
                cancelText = "否"
                confirmText = "是"
            }
            417 -> {
                cancelText = "取消"
                confirmText = "下一步"
            }
        }
        if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(confirmText)) {
            return
        }
        CommonConfirmDialog.factory.show(
            getSupportFragmentManager(),
            "LoginErrorBlockDialogTag",
            "", em, null,
            object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(this@LoginNewActivity, BlockedActivity::class.java))
                }
            },
            cancelText, confirmText
        )
    }

    private fun scheduleHomeNavigation() {
        // An empty parameter map is sent. The config string comes back through configLiveData to
        // onLoginRedirect.
        _viewModel.getConfig(HashMap<String, String>())
        AppConfigCache.reportMarks("1001,1002,1003,1004,1005,1007,1008,1010,1012,1013,1014,1015,1016,1017,1018,1019,1020")
        // Disposing an earlier timer first means repeated successful logins never stack several
        // navigations.
        timerDisposable?.dispose()
        // Goes to the home page after 5 seconds if the config result has not done so already
        timerDisposable = Flowable.timer(5L, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSubscriber<Long>() {
                // Fires once after five seconds. onNext and onError both run the same fallback:
                // hide loading, reset the A/B config, open home and finish.
                override fun onNext(value: Long) {
                    hideLoading()
                    ServiceManager.appConfigService?.resetAbTestConfig()
                    ARouter.getInstance().build("/app/home").navigation()
                    finish()
                }

                override fun onError(th: Throwable) {
                    hideLoading()
                    ServiceManager.appConfigService?.resetAbTestConfig()
                    ARouter.getInstance().build("/app/home").navigation()
                    finish()
                }

                // The timer completes right after its single emission, so nothing more is needed
                // here.
                override fun onComplete() {}
            })
    }

    /**
     * Disposes the timer so the fallback cannot start a second home navigation. The config string
     * is passed on as "test_a_b".
     */
    private fun navigateToHome(testAB: String) {
        VLog.info(TAG, testAB)
        timerDisposable?.dispose()
        val bundle = Bundle()
        bundle.putString("test_a_b", testAB)
        ServiceManager.appConfigService?.resetAbTestConfig()
        ARouter.getInstance()
            .build("/app/home")
            .with(bundle)
            .navigation()
        finish()
    }

    /**
     * Dismisses any dialog that has the same tag first, so only one copy is ever shown. The
     * message spans are applied in onViewCreated because the message view exists only after the
     * dialog view is created. Returns null if the factory returns no dialog.
     */
    private fun showAgreementDialog(onAgree: () -> Unit): CommonConfirmDialog? {
        CommonConfirmDialog.dismiss(getSupportFragmentManager(), "agreementOneKeyLoginDialog")
        val dialogInfo = CommonConfirmDialog.factory.show(
            getSupportFragmentManager(), "agreementOneKeyLoginDialog",
            "用户使用协议",
            "注册登录前需要您阅读并同意《用户协议》《隐私协议》",
            null,
            object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    agreementCheckBox?.isChecked = true
                    onAgree()
                }
            },
            "暂不同意", "同意",
            false, true, false
        )
        agreementDialog = dialogInfo?.getDialog()
        dialogInfo?.getDialog()?.setViewCreatedListener(object : CommonConfirmDialog.ViewCreatedListener {
            override fun onViewCreated() {
                applyAgreementSpans(dialogInfo?.getDialog()?.getMessageView(), true, "注册登录前需要您阅读并同意")
            }
        })
        return agreementDialog
    }

    /**
     * Builds the prefix, then the user link, a separator, then the privacy link, each link with a
     * color span and a click span. Example with the 7-character inline prefix: the user link spans
     * 7 to 13, the separator fills 13 to 14, and the privacy link spans 14 to 20.
     */
    fun applyAgreementSpans(view: TextView?, isDialog: Boolean, prefix: String) {
        // Without a link movement method, taps on a ClickableSpan are not delivered.
        view?.setMovementMethod(LinkTouchMovementMethod.getInstance())
        val spannable = SpannableStringBuilder()
        spannable.append(prefix)
        val userStart = spannable.length
        spannable.append("《用户协议》")
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(if (isDialog) "#5E77FF" else "#24D8FF")),
            userStart, spannable.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(agreementSpan, userStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The dialog joins the two links with a space, and the inline text uses a character
        // instead; both are one character long.
        if (isDialog) {
            spannable.append(" ")
        } else {
            spannable.append("与")
        }
        val privacyStart = spannable.length
        spannable.append("《隐私政策》")
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(if (isDialog) "#5E77FF" else "#24D8FF")),
            privacyStart, spannable.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(privacySpan, privacyStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view?.text = spannable
    }

    /**
     * Starts the config load and always returns true, so every caller runs its login action at
     * once.
     */
    private fun ensureAppConfig(): Boolean {
        AppConfigLoader.loadAppConfig(null)
        return true
    }

    private fun setupDebugNetSwitch() {
        // The debug environment switch stays hidden unless AppEnvironment.isReady().
        if (!AppEnvironment.isReady()) {
            debugNetChangeText?.setVisibility(View.GONE)
            return
        }
        // The label text and color both follow isOnlineEnv, with red marking the test server.
        debugNetChangeText?.setVisibility(View.VISIBLE)
        debugNetChangeText?.text = if (isOnlineEnv()) "线上" else "直连"
        debugNetChangeText?.setTextColor(
            if (isOnlineEnv())
                AppEnvironment.getColor(R.color.color_000000)
            else
                AppEnvironment.getColor(R.color.color_ff4b4b)
        )
        debugNetChangeText?.setOnClickListener { toggleNetEnvironment() }
    }

    // Online unless useTestServer has stored a test API server.
    private fun isOnlineEnv(): Boolean =
        TextUtils.isEmpty(PreferenceCache.getInstance().get("sp_test_api_server", "") as String)

    /**
     * Switches the stored server through appConfigService. The label is then set to the new state
     * directly, without reading the preference again.
     */
    private fun toggleNetEnvironment() {
        if (isOnlineEnv()) {
            ServiceManager.appConfigService?.useTestServer()
            debugNetChangeText?.text = "直连"
            debugNetChangeText?.setTextColor(AppEnvironment.getColor(R.color.color_ff4b4b))
        } else {
            ServiceManager.appConfigService?.resetTestServer()
            debugNetChangeText?.text = "线上"
            debugNetChangeText?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
        }
    }

    /**
     * Initializes only once per instance. onDestroy clears it, and setAuthConfig can replace it
     * from outside.
     */
    private fun loadAuthConfig() {
        if (authConfig == null) {
            authConfig = OneKeyAuthManager.initAuthManager()
        }
    }

    private fun startAuthTypeCheck() {
        VLog.info("vchatApiInfo", "vchatAuthTypeEnable init")
        // With operator login disabled, this only hides loading. offerResult is left as it is, so
        // onOneKeyLogin falls back to LoginPhoneActivity unless an earlier success remains.
        if (!OneKeyAuthManager.isOperatorLoginEnabled) {
            hideLoading()
            return
        }
        oneKeyAuthDone = false
        OneKeyAuthManager.offerNumber(offNumberListener, this)
    }

    fun setAuthConfig(config: AuthManagerConfig?) {
        authConfig = config
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each result is matched to its permission by index. A denial the system will no longer
        // prompt for (no rationale) shows the settings dialog and returns without running the
        // pending action. Example: a single denial with rationale still true skips the dialog, and
        // the action still runs.
        if (requestCode == 44) {
            PermissionTipHelper.dismissTip(this)
            var index = 0
            grantResults?.forEach { result ->
                val checkIndex = index++
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Falls back to an empty permission name when the array is null.
                    val perm = if (permissions != null) permissions[checkIndex] ?: "" else ""
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中授权", false)
                        return
                    }
                }
            }
            currentLoginMethodBlock()
        }
    }

    override fun initObservers() {
        // Mirrors the view model's loading flag on the shared loading indicator.
        _viewModel.loadingState.loading.observe(this, Observer { value ->
            if (value) {
                showLoading5()
            } else {
                hideLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Passes every activity result to the SDK along with the QQ listener, so a QQ auth result
        // returned through onActivityResult reaches qqAuthListener.
        ThirdPartySdk.instance.onActivityResult(requestCode, resultCode, intent, qqAuthListener)
    }

    /**
     * Clears the auth config, the timer and the pending action, and unregisters the operator
     * listener, so no later callback acts on this destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        authConfig = null
        timerDisposable?.dispose()
        timerDisposable = null
        currentLoginMethodBlock = {}
        OneKeyAuthManager.removeOfferListener(offNumberListener)
    }

    override fun onResume() {
        super.onResume()
        // Asks the config service to open home if a login has already completed, for example after
        // the user returns from a registration screen.
        ServiceManager.appConfigService?.openHomeIfLoggedIn()
    }

    /**
     * Opens the web activity with an implicit action and the privacy flag. If findActivity finds
     * no activity, the tap does nothing.
     */
    private class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("is_user_privacy", true)
            bundle.putBoolean("handle_share_clipboard", false)
            val intent = Intent("com.talvetra.action.hegui.web_activity")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtras(bundle)
            widget.context.findActivity()?.startActivity(intent)
        }

        /**
         * Does not call super, so the default link color and underline are not applied; the
         * ForegroundColorSpan's color shows and no underline or shadow is drawn.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    /**
     * Same as the privacy span, but it sets the user-agreement flag and omits the clipboard flag.
     */
    private class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("is_user_agreement", true)
            val intent = Intent("com.talvetra.action.hegui.web_activity")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtras(bundle)
            widget.context.findActivity()?.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }
}
