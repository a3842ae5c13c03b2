/*
 * Runs the SMS verification-code screen for phone login, registration, verify-bind, login-bind and
 * account switching, choosing the path from the intent flags read in parseIntentExtras. The input
 * boxes are joined into one code, which is sent either to the login verification or to the
 * phone-binding request on LoginNewViewModel. The LiveData observers in initData route each
 * result, and a login response goes through handleLoginResponse. That method may open the gender
 * page or the bind-phone page, or log in and start navigateHomeAfterDelay, which races a config
 * request against a five-second timer to open the home page. A resend countdown posted on the
 * countdown view gates the resend button, and the skipFinish flag keeps the activity alive during
 * account switching until BareEvent18 closes it.
 */
package com.meldatra.login.page

import com.talvetra.vchat.app.common.event.BindDoneEvent
import com.talvetra.vchat.R
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.module_net.netutil.LoginCryptoHelper
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.BareEvent18
import com.talvetra.vchat.app.common.event.BareEvent21
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.app.common.event.DismissEvent
import com.talvetra.vchat.app.common.event.TextEvent2
import com.talvetra.vchat.app.common.eventtransmit.BcEventSubscriber
import com.talvetra.vchat.app.common.eventtransmit.EhEventSubscriber
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.BindDoneSubscriber
import com.talvetra.vchat.app.common.subscriber.EventSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.AccountSwitchLog
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager as LoginServiceManager
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.accountblocked.BlockedActivity
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.viewmodel.LoginNewViewModel
import com.meldatra.login.widget.DeleteCallbackEditText
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * initListeners reads the views assigned in onContentViewInflated and fills the box list from
 * them, so that hook has to run first for the boxes and buttons to be wired.
 */
class LoginPhoneCaptchaActivity : BaseMvvmActivity() {
    /**
     * Created lazily on first use through ViewModelProvider, so the model is owned by this
     * activity's ViewModelStore rather than built per access.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(LoginNewViewModel::class.java) }

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var countDownView: TextView? = null
    private var input1: DeleteCallbackEditText? = null
    private var input2: DeleteCallbackEditText? = null
    private var input3: DeleteCallbackEditText? = null
    private var input4: DeleteCallbackEditText? = null
    private var input5: DeleteCallbackEditText? = null
    private var input6: DeleteCallbackEditText? = null
    private var nextActionView: TextView? = null

    private var phone: String? = null
    private var countryCode: String? = null
    /**
     * Lifetime of the sent code in seconds, taken from the intent and replaced by each resend
     * response; the countdown shows this minus countDownTime.
     */
    private var smsTtl: Int = 0
    /**
     * Set to true only after AccountManager.login has run; while true, the CountEvent2 subscriber
     * does not close this screen.
     */
    private var isLogin = false
    /**
     * Number of one-second ticks since beginCountDown or stopCountDown last reset it to zero.
     */
    private var countDownTime = 0

    private var loginBindPhone: Boolean = false
    private var type: Int = 0//0=手机号登陆，1=QQ登陆，2=WeChat登陆
    private var fromRegist = false
    private var verifyBindPhone = false
    private var hasBindPhone = false
    private var switchAccountAdd: Boolean = false
    private var SwitchAccountOldUserId: String? = null
    private var SwitchAccountInnerSource: String? = null

    /**
     * When non-empty, it is sent with both requests, makes putType choose "3" and routes the
     * submit button to accountBindPhone instead of the login verification.
     */
    private var verifyid: String? = null
    private var src: String? = null
    /**
     * Stats source tag derived from type in parseIntentExtras; it is only passed to the bind-phone
     * stats calls.
     */
    private var source = "1"

    /**
     * Filled in box order by initListeners; the text watchers and delete listeners share this
     * list, and the submit handler joins the code in this order.
     */
    private val captchaCodeInputEditTextList = mutableListOf<DeleteCallbackEditText>()
    /**
     * Holds the five-second home-navigation timer so that navigateHome, a new timer start and
     * onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    /**
     * Each tick advances countDownTime and shows smsTtl minus it. For example, with smsTtl 60 the
     * first tick shows 59s, and the tick that reaches 0 shows the enabled resend text and
     * schedules no further tick.
     */
    private val countDownRunnable: Runnable = Runnable {
        countDownTime++
        val currentDownSecond = smsTtl-countDownTime
        showCountDown(currentDownSecond)

        if (currentDownSecond > 0) {
            scheduleCountDownTick()
        }
    }

    @AutoInjected
    private val ehSubscriber: EhEventSubscriber = object : EhEventSubscriber() {
        // Clears skipFinish before calling finish, because the finish override returns early while
        // that flag is set; the activity is closed only if it is not already finishing or
        // destroyed.
        override fun onEventMainThread(event: BareEvent18?) {
            skipFinish = false
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        }
    }

    @AutoInjected
    private val eventSubscriber: EventSubscriber = object : EventSubscriber() {
        // Only a CountEvent2 with count 1 closes this screen, and only while isLogin is false;
        // navigateHomeAfterDelay and navigateHome post that same event themselves.
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null) {
                if (event.count == 1) {
                    if (!isLogin) {
                        if (!isFinishing && !isDestroyed) {
                            finish()
                        }
                    }
                }
            }
        }
    }

    @AutoInjected
    private val bindDoneSubscriber: BindDoneSubscriber = object : BindDoneSubscriber() {
        // Closes on BindDoneEvent, but the finish override still does nothing while skipFinish is
        // true.
        override fun onEventMainThread(event: BindDoneEvent?) {

            finish()
        }
    }

    @AutoInjected
    private val bcSubscriber: BcEventSubscriber = object : BcEventSubscriber() {
        override fun onEventMainThread(event: DismissEvent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so the flag is already set for anything the base
        // class does during creation.
        ignoredExitEvent = true
        super.onCreate(savedInstanceState)
    }

    override fun parseIntentExtras(bundle: Bundle?) {
        // With a null bundle every flag is false, type and smsTtl are 0 and the strings are null,
        // except the two switch-account strings, which fall back to empty.
        type = bundle?.getInt("bundle_key_4_regist_type") ?: 0
        fromRegist = bundle?.getBoolean("bundle_key_4_from_regist") ?: false
        loginBindPhone = bundle?.getBoolean("bundle_key_4_login_bind_phone") ?: false
        verifyBindPhone = bundle?.getBoolean("bundle_key_4_verify_bind_phone") ?: false
        hasBindPhone = bundle?.getBoolean("bundle_key_4_has_bind_phone") ?: false
        verifyid = bundle?.getString("bundle_key_4_bind_phone_verifyid")
        src = bundle?.getString("bundle_key_4_src")
        phone = bundle?.getString("bundle_key_4_phone")
        countryCode = bundle?.getString("bundle_key_4_country_code")
        smsTtl = bundle?.getInt("bundle_key_4_sms_ttl") ?: 0
        switchAccountAdd = bundle?.getBoolean("bundle_key_4_switch_account_add", false) ?: false
        SwitchAccountOldUserId = bundle?.getString("bundle_key_4_switch_account_OLD_USER_ID") ?: ""
        SwitchAccountInnerSource =
            bundle?.getString("bundle_key_4_switch_account_inner_source") ?: ""
        // Maps type to the stats source: 0 gives "5", 3 gives "4" and 1 gives "2"; any other
        // value, including 2, gives "1".
        source = when (type) {
            0 -> "5"
            3 -> "4"
            1 -> "2"
            else -> "1"
        }
    }

    override fun initData() {
        // Handles the resend result. A non-null response restarts the countdown with the new ttl,
        // and a missing ttl becomes 0, which re-enables resend at once. A null response stops the
        // countdown, which re-enables the button the resend click disabled.
        viewModel.sendMsgDataLiveData.observe(this) {
            if (it != null) {
                ToastUtil.show(getString(R.string.verify_code_has_send))
                smsTtl = it.ttl?.toInt() ?: 0
                (beginCountDown())
            } else {
                stopCountDown()
            }
        }
        // Handles the config requested by navigateHomeAfterDelay. A non-empty string wins the race
        // against the five-second timer through navigateHome; an empty one only hides loading and
        // leaves the timer to open the home page.
        viewModel.configLiveData.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                navigateHome(it)
            } else {
                hideLoading()
            }
        }

        // Data present goes to handleLoginResponse. A failed response shows a dialog for the codes
        // that have one, empties the boxes and, when switching accounts, reports result "2" with
        // em, or with otherEm when em is empty. A non-null response that is OK but has no data
        // changes nothing.
        viewModel.verifyMsgCodeLiveData.observe(this) {
            if (it != null && it.data != null) {
                handleLoginResponse(it.data!!)
            } else if (it != null && !it.isOk) {
                hideLoading()
                showErrorDialog(it.ec, it.em)
                //清空验证码
                clearCaptchaInputs()
                //切换账号的上报
                if (switchAccountAdd) {
                    AccountSwitchLog.INSTANCE.logAccountSwitchingAddResult(
                        SwitchAccountInnerSource, "2",
                        if (TextUtils.isEmpty(it.em)) it.otherEm else it.em
                    )
                }
            }
        }

        // A returned mobile updates the stored phone. The login-bind flow then saves the full
        // phone and starts home navigation, while the other flows post AccountRequest with the
        // bound phone and close. A null result only empties the boxes.
        viewModel.verifyMsgLiveData.observe(this) {
            if (it != null) {
                if (it.profile?.mobile != null) {
                    val mobile = it.profile?.mobile
                    //手机号码更新
                    AccountManager.getInstance()
                            .updatePhone(
                                mobile,
                                "from bind Account api  [VerifyMsgCodeActivity]"
                            )
                }
                //绑定成功
                //登录需要绑定手机号码
                if (loginBindPhone) {
                    //记住手机号
                    if (!TextUtils.isEmpty(phone)) {
                        phone?.let { it1 -> AccountManager.setFullPhone(it1) }
                    }
                    navigateHomeAfterDelay()
                } else {
                    val phoneBind = it.profile?.mobile?.phone
                    EventBusUtil.postEvent(AccountRequest(phoneBind))
                    finish()
                }
            } else {
                clearCaptchaInputs()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone_captcha
    }

    override fun onAdaptationScreen(type: Int) {
        // Ignores the passed type and always lets the root layout fit system windows.
        getRootLayout()?.fitsSystemWindows = true
    }

    override fun onContentViewInflated() {
        super.onContentViewInflated()

        // All of these lookups must finish before initListeners runs, because it adds the six
        // boxes to the list and attaches listeners to these views.
        titleView = findViewById(R.id.login_phone_captcha_title)
        descView = findViewById(R.id.login_phone_captcha_desc)

        input1 = findViewById(R.id.login_phone_captcha_input_1)
        input2 = findViewById(R.id.login_phone_captcha_input_2)
        input3 = findViewById(R.id.login_phone_captcha_input_3)
        input4 = findViewById(R.id.login_phone_captcha_input_4)
        input5 = findViewById(R.id.login_phone_captcha_input_5)
        input6 = findViewById(R.id.login_phone_captcha_input_6)

        nextActionView = findViewById(R.id.login_phone_captcha_next_action)
        countDownView = findViewById(R.id.login_phone_captcha_count_down_text)
    }

    /**
     * Page-show stats are skipped in the verify-bind flow. Otherwise types 1 and 2 report the
     * bind-phone event with source, and every other type reports the phone-page event.
     */
    override fun initListeners() {
        //统计免密码页填写验证码
        if (!verifyBindPhone) {
            if (type == 1 || type == 2) {
                NotLoginStatsLogger.instance.reportBindPhoneCodeFillShow(source)
            } else {
                NotLoginStatsLogger.instance.reportPhonePageCodeFillShow()
            }
        }
        // Builds the resend request: rtype is "2" for type 1, "1" for type 2 and "5" otherwise,
        // plus phone, country, the putType value, an empty token and verifyid when it is
        // non-empty. The button stays disabled until the sendMsg observer restarts or stops the
        // countdown.
        countDownView?.setOnClickListener {
            if (!ClickGuard.isAllowed()) {
                // 防抖点击
                return@setOnClickListener
            }
            val params = hashMapOf<String, String>()
            when (type) {
                1 -> {
                    // QQLogin
                    params["rtype"] = "2"
                }
                2 -> {
                    //WeChat
                    params["rtype"] = "1"
                }
                else -> {
                    params["rtype"] = "5"
                }
            }
            params["phone"] = phone ?: ""
            params["country"] = countryCode ?: ""
            putType(params)
            //这是geetest的token，目前填空
            params["geet_token"] = ""
            if (!TextUtils.isEmpty(verifyid)) {
                params["verifyid"] = verifyid!!
            }
            countDownView?.isEnabled = false
            viewModel.sendMsg(params)

            if (!verifyBindPhone) {
                if (type == 1 || type == 2) {
                    NotLoginStatsLogger.instance.reportBindPhoneGetCodeClick(source, "2")
                } else {
                    NotLoginStatsLogger.instance.reportRegLoginGetCodeClick("2")
                }
            }

        }
        // Reports the stats click first, then joins the trimmed box texts; one blank box aborts
        // with a toast, so a code is sent only when every box in the list is filled.
        nextActionView?.setOnClickListener {
            if (!ClickGuard.isAllowed()) {
                // 防抖点击
                return@setOnClickListener
            }
            if (!verifyBindPhone) {
                if (type == 1 || type == 2) {
                    NotLoginStatsLogger.instance.reportBindPhoneCodeFillVerifyClick(source)
                } else {
                    NotLoginStatsLogger.instance.reportPhonePageCodeFillVerifyClick()
                }
            }
            val builder = StringBuilder()
            var hasPlaceHolder = false
            for (editText in captchaCodeInputEditTextList) {
                val text: String = editText.text.toString().trim()
                if (TextUtils.isEmpty(text)) {
                    hasPlaceHolder = true
                }
                builder.append(text)
            }
            //任意一个位为null
            if (hasPlaceHolder) {
                ToastUtil.show("请输入验证码")
                return@setOnClickListener
            }

            val captchaCode = builder.toString()
            val params = hashMapOf<String, String>()
            // thirdtype is "1" for type 2 and "2" for type 1, and it is left out for every other
            // type.
            if (type == 2) {
                params["thirdtype"] = "1"
            } else if (type == 1) {
                params["thirdtype"] = "2"
            }
            params["code"] = captchaCode
            params["phone"] = phone ?: ""
            params["country"] = countryCode ?: ""
            if (!TextUtils.isEmpty(verifyid)) {
                params["verifyid"] = verifyid!!
            }
            putType(params)
            // Without login-bind and without verifyid this is a login: the crypto value is added
            // unless the screen came from registration or verify-bind, loading is shown and
            // verifyMsgCode is called. For example, fromRegist with no verifyid still takes this
            // branch, but without the virus value. Any other combination goes to accountBindPhone.
            if (!loginBindPhone && TextUtils.isEmpty(verifyid)) {
                if (!fromRegist && !verifyBindPhone) {
                    val loginCrypto = LoginCryptoHelper.loginCrypto
                    params["virus"] = loginCrypto
                }
                //输入手机号
                //登陆成功后，判断是否已绑定手机号码
                //登陆一系列处理
                params["phone_input"] = "2"
                showLoading5()
                viewModel.verifyMsgCode(params)
            } else {
            viewModel.accountBindPhone(params)
            }
        }

        // The order input1 to input6 sets both the digit order of the joined code and the forward
        // focus order used by the watchers.
        input1?.let { this.captchaCodeInputEditTextList.add(it) }
        input2?.let { this.captchaCodeInputEditTextList.add(it) }
        input3?.let { this.captchaCodeInputEditTextList.add(it) }
        input4?.let { this.captchaCodeInputEditTextList.add(it) }
        input5?.let { this.captchaCodeInputEditTextList.add(it) }
        input6?.let { this.captchaCodeInputEditTextList.add(it) }

        // Every watcher receives the same list so it can move focus forward. Every delete listener
        // receives the previous box, and the first box receives null, so a delete there moves
        // nothing.
        this.captchaCodeInputEditTextList.forEachIndexed { index, deleteCallbackEditText ->
            deleteCallbackEditText.addTextChangedListener(CaptchaCodeWatcher(deleteCallbackEditText, this.captchaCodeInputEditTextList))

            val preEditText =
                if (index > 0) {
                    this.captchaCodeInputEditTextList[index - 1]
                } else {
                    null
                }
            deleteCallbackEditText.onEditTextDeleteListener = CaptchaDeleteListener(preEditText)
        }
        // The first countdown uses the smsTtl passed in the intent.
        updatePhoneHint()
        beginCountDown()
    }

    override fun initObservers() {
        // The view model's shared loading flag shows and hides the same loading view that other
        // methods also toggle directly.
        viewModel.loadingState.loading.observe(this, Observer {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        })
    }

    /**
     * Empties every box and refocuses the first one on a later message-loop pass. It reads element
     * 0, so it relies on initListeners having filled the list.
     */
    private fun clearCaptchaInputs() {
        captchaCodeInputEditTextList.forEach { it.setText("") }
        captchaCodeInputEditTextList[0].post { captchaCodeInputEditTextList[0].requestFocus() }
    }

    private fun updatePhoneHint() {
        this.descView?.text = "短信验证码已发送至 $countryCode $phone"
    }

    /**
     * Restarts from zero. With a positive smsTtl it shows the full value now and posts the first
     * tick one second later, removing any pending tick so only one chain runs; otherwise resend is
     * enabled at once.
     */
    private fun beginCountDown() {
        countDownTime = 0
        if (smsTtl > 0) {
            showCountDown(smsTtl)
            countDownView?.removeCallbacks(countDownRunnable)
            countDownView?.postDelayed(countDownRunnable, 1000)
        } else {
            showCountDown(0)
        }
    }

    /**
     * Checks the flags in a fixed order: fromRegist gives "6"; otherwise login-bind or a non-empty
     * verifyid gives "3"; otherwise verify-bind gives "11"; otherwise "1". For example, fromRegist
     * together with loginBindPhone still yields "6".
     */
    private fun putType(map: MutableMap<String, String>) {
        if (fromRegist) {
            map["type"] = "6"
        } else if (loginBindPhone || !TextUtils.isEmpty(verifyid)) {
            map["type"] = "3"
        } else {
            if (verifyBindPhone) {
                map["type"] = "11"
            } else {
                map["type"] = "1"
            }
        }
    }

    /**
     * Only onTextChanged does any work; beforeTextChanged and afterTextChanged are empty.
     */
    class CaptchaCodeWatcher(private val editText: EditText?, private val captchaCodeInputEditTextList: MutableList<DeleteCallbackEditText>) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            handleTextChanged(s, editText)
        }

        override fun afterTextChanged(s: Editable?) {

        }

        /**
         * When a box receives more than one character, only the last one is kept, and that setText
         * fires this watcher again with a single character. For any non-empty text it then focuses
         * the first empty box after the current one. For example, typing into box 2 while boxes 3
         * and 4 are empty focuses box 3; if no later box is empty, focus stays where it is.
         */
        private fun handleTextChanged(s: CharSequence?, currentEdit: EditText?) {
            // 如果是粘贴验证码，只保留最后一个字符
            if (s != null && s.length > 1) {
                currentEdit?.setText(s.subSequence(s.length - 1, s.length))
                if (currentEdit != null && currentEdit.length() > 0) {
                    currentEdit.setSelection(currentEdit.length() - 1)
                }
            }
            // 将焦点移至当前输入框之后第一个空的输入框
            if (s != null && s.isNotEmpty()) {
                var beforeEdit = -1
                for ((index, editText) in captchaCodeInputEditTextList.withIndex()) {
                    // beforeEdit stays at -1 until the loop passes the current box, so only boxes
                    // after it can take focus.
                    if (beforeEdit in 0 until index && editText.length() == 0) {
                        editText.requestFocus()
                        return
                    }
                    if (currentEdit == editText) {
                        beforeEdit = index
                    }
                }
            }
        }

    }

    /**
     * Holds the box before the one this listener is attached to, or null for the first box.
     */
    class CaptchaDeleteListener(private val editText: DeleteCallbackEditText?) : DeleteCallbackEditText.OnEditTextDeleteListener {

        /**
         * When the callback reports start and before both as 0, it clears the previous box and
         * focuses it, posted so that this runs on a later message-loop pass.
         */
        override fun onDeleteText(start: Int, before: Int) {
            if (start == 0 && before == 0) {
                if (editText != null) {
                    editText.post {
                        editText.setText("")
                        editText.requestFocus()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels the pending home timer and any pending countdown tick so that neither runs
        // against a destroyed activity.
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
        disposable = null
        countDownView?.removeCallbacks(countDownRunnable)
    }

    /**
     * Removes before posting so that at most one tick is pending on the view's handler.
     */
    private fun scheduleCountDownTick() {
        countDownView?.removeCallbacks(countDownRunnable)
        countDownView?.postDelayed(countDownRunnable, 1_000)
    }

    /**
     * Any value of zero or less shows the plain resend text and enables the button.
     */
    private fun showCountDown(second: Int) {
        if (second > 0) {
            countDownView?.text = "重新发送 (${second}s)"
            countDownView?.isEnabled = false
        } else {
            countDownView?.text = "重新发送"
            countDownView?.isEnabled = true
        }
    }

    /** 显示错误提示弹窗
     *  @param code 错误code ，用于区分不同的提示策略
     *  @param message 错误信息
     */
    private fun showErrorDialog(code: Int, message: String?) {

        //不同的错误码处理
        var negativeActionText: String = ""
        var positiveActionText: String = ""

        // Only codes 416 and 417 set both button labels; any other code leaves them empty, and
        // then no dialog is shown.
        when (code) {
            416 -> {
                negativeActionText = "否"
                positiveActionText = "是"
            }
            417 -> {
                negativeActionText = "取消"
                positiveActionText = "下一步"
            }
            else -> {
                //其他错误码不弹窗
            }
        }

        if (!TextUtils.isEmpty(negativeActionText) && !TextUtils.isEmpty(positiveActionText)) {
            CommonConfirmDialog.factory.show(
                this@LoginPhoneCaptchaActivity.supportFragmentManager,
                "LoginErrorBlockTipDialogTag",
                "",
                message,
                null,
                object : CommonConfirmDialog.ClickListener {
                    // The dialog title is empty and its body is the server message; this listener
                    // opens BlockedActivity.
                    override fun onClick(view: View) {
                        //跳转到身份认证
                        val intent = Intent(this@LoginPhoneCaptchaActivity, BlockedActivity::class.java)
                        startActivity(intent)
                    }
                },
                //取消，确定文本
                negativeActionText,
                positiveActionText
            )
        }
    }

    /**
     * Resets the tick count, cancels the pending tick and enables resend; it is used when a send
     * fails and when a login response arrives.
     */
    private fun stopCountDown() {
        countDownTime = 0
        countDownView?.removeCallbacks(countDownRunnable)
        showCountDown(0)
    }

    /**
     * Stops the countdown, then takes one path. Registration opens the gender page. Verify-bind
     * opens the bind-phone page and closes. An empty session stores uid, phone and country and
     * opens the gender page. A session with an access token logs in and starts home navigation. A
     * session without an access token reopens the login page.
     */
    private fun handleLoginResponse(it: LoginResponse) {
        stopCountDown()
        val session = it.session
        if (fromRegist) {
            hideLoading()
            isLogin = false
            // Phone and country are persisted under the regist keys before the gender page opens;
            // this activity is not finished on this path.
            PreferenceCache.getInstance().put("sp_key_4_regist_phone", phone)
            PreferenceCache.getInstance().put("sp_key_4_regist_country", countryCode)
            val bundle = Bundle()
            bundle.putInt("bundle_key_4_regist_type", type)
            bundle.putBoolean("bundle_key_4_from_regist", true)
            bundle.putBoolean("bundle_key_4_login_bind_phone", false)
            bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
            if (fromRegist) {
                if (type == 1 || type == 2) {
                    bundle.putBoolean("bundle_key_4_register_bind_phone_number", true);
                }
            }
            bundle.putString("bundle_key_4_src", src)
            bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
            bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", SwitchAccountOldUserId ?: "")
            bundle.putString("bundle_key_4_switch_account_inner_source", SwitchAccountInnerSource ?: "")
            ARouter.getInstance().build("/login/personal/GenderActivity").with(bundle).navigation()
            return
        }
        if (verifyBindPhone) {
            hideLoading()
            isLogin = false
            // Posts BareEvent21, then opens the bind-phone page with the verifyid from this
            // response and closes this screen.
            EventBusUtil.postEvent(BareEvent21())
            val bundle = Bundle()
            bundle.putBoolean("bundle_key_4_from_regist", false)
            bundle.putBoolean("bundle_key_4_login_bind_phone", false)
            bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
            bundle.putString("bundle_key_4_bind_phone_verifyid", it.verifyid)
            bundle.putBoolean("bundle_key_4_has_bind_phone", VchatCloundConfig.hasBoundPhone())
            bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
            bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", SwitchAccountOldUserId ?: "")
            bundle.putString("bundle_key_4_switch_account_inner_source", SwitchAccountInnerSource ?: "")
            AccountHelper.navigateToBindPhone(bundle)
            finish()
            return
        }
        // Only whether the token is empty is logged; its value is shown as asterisks.
        VLog.info(TAG, "access_token: ${if (TextUtils.isEmpty(it.access_token)) "empty" else "***"}")
        if (TextUtils.isEmpty(session)) {
            //登录成功，没有返回session，表示该手机号没被注册，需要新建渠道
            hideLoading()
            isLogin = false
            // A missing uid is stored as an empty string.
            PreferenceCache.getInstance().put("sp_key_4_uid", if (TextUtils.isEmpty(it.uid)) "" else it.uid)
            PreferenceCache.getInstance().put("sp_key_4_regist_phone", phone)
            PreferenceCache.getInstance().put("sp_key_4_regist_country", countryCode)
            val bundle = Bundle()
            bundle.putInt("bundle_key_4_regist_type", type)
            bundle.putBoolean("bundle_key_4_from_regist", true)
            bundle.putBoolean("bundle_key_4_login_bind_phone", false)
            bundle.putBoolean("bundle_key_4_verify_bind_phone", false)
            if (fromRegist) {
                if (type == 1 || type == 2) {
                    bundle.putBoolean("bundle_key_4_register_bind_phone_number", true);
                }
            }
            bundle.putString("bundle_key_4_src", src)
            bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
            bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", SwitchAccountOldUserId ?: "")
            bundle.putString("bundle_key_4_switch_account_inner_source", SwitchAccountInnerSource ?: "")
            ARouter.getInstance().build("/login/personal/GenderActivity").with(bundle).navigation()
        } else {
            if (TextUtils.isEmpty(it.access_token)) {
                hideLoading()
                isLogin = false
                ToastUtil.show("服务器异常,请重新登录!")
                // Reuses this activity's own intent, extras included, retargeted to
                // LoginNewActivity.
                intent.setClass(this@LoginPhoneCaptchaActivity, LoginNewActivity::class.java)
                this@LoginPhoneCaptchaActivity.startActivity(intent)
                this@LoginPhoneCaptchaActivity.finish()
                return
            }
            //登录成功，并且返回了session
            //跳转主Tab页面

            if (switchAccountAdd) {
                //刷新房间状态
                ServiceManager.roomInfoService?.closeRoomAndClearState()
                //切换账号
                AccountManager.getInstance().backupAccount(
                    it,
                    this.SwitchAccountOldUserId
                )

                AccountManager.getInstance().setInterceptLogoutEvent(false)
            }
            // Login runs after the switch-account backup and room cleanup above. isLogin is set
            // next, so the CountEvent2 this screen later posts does not close it through its own
            // subscriber.
            AccountManager.getInstance().login(it)
            //记住手机号
            if (!TextUtils.isEmpty(phone)) {
                phone?.let { it1 -> AccountManager.setFullPhone(it1) }
            }
            isLogin = true

            navigateHomeAfterDelay()
        }
    }

    /**
     * Disposes any earlier timer so only one can fire, then requests config. A non-empty result
     * reaches navigateHome through configLiveData and disposes the new timer. Otherwise the
     * one-shot five-second timer, which is observed on the main thread because its handlers touch
     * views and start activities, opens the home page itself.
     */
    private fun navigateHomeAfterDelay() {
        if (disposable != null) {
            disposable!!.dispose()
        }
        viewModel.getConfig(hashMapOf())
        AppConfigCache.reportMarks("1001,1002,1003,1004,1005,1007,1008,1010,1012,1013,1014,1015,1016,1017,1018,1019,1020");

        // 5秒后仍未收到配置结果，直接进入首页
        disposable = Flowable.timer(
            5,
            TimeUnit.SECONDS
        ).onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : io.reactivex.subscribers.DisposableSubscriber<Long>() {
                // Resets the AB config only when not switching accounts. A switch sets skipFinish
                // so this screen survives the home navigation and then posts the logout event,
                // while a normal login navigates and closes. Both cases then post CountEvent2(1)
                // and report the phone login.
                override fun onNext(result: Long) {
                    hideLoading()
                    if (!switchAccountAdd) {
                        //超时仍然没有收到code的配置，直接进入首页
                        LoginServiceManager.appConfigService?.resetAbTestConfig()
                    }
                    val postcard = ARouter.getInstance().build("/app/home")

                    if (switchAccountAdd) {
                        skipFinish = true
                        postcard.withBoolean("isAddAccount", true)
                            .withString("bundle_key_4_switch_account_inner_source", SwitchAccountInnerSource ?: "")
                            .withString("bundle_key_4_switch_account_OLD_USER_ID", SwitchAccountOldUserId ?: "")
                            .withTransition(0, 0)
                            .navigation(this@LoginPhoneCaptchaActivity)
                        //退出登录
                        EventBusUtil.postEvent(TextEvent2("logout"))
                    } else {
                        postcard.navigation()
                        finish()
                    }
                    EventBusUtil.postEvent(CountEvent2(1))


                    val secUploadService = LoginServiceManager.secUploadService
                    secUploadService?.reportPhoneLogin()
                }

                // Mirrors onNext, so a failing timer still leads to the home page.
                override fun onError(e: Throwable) {
                    hideLoading()
                    if (!switchAccountAdd) {
                        LoginServiceManager.appConfigService?.resetAbTestConfig()
                    }
                    val postcard = ARouter.getInstance().build("/app/home")
                    if (switchAccountAdd) {
                        skipFinish = true
                        postcard.withBoolean("isAddAccount", true)
                            .withString("bundle_key_4_switch_account_inner_source", SwitchAccountInnerSource ?: "")
                            .withString("bundle_key_4_switch_account_OLD_USER_ID", SwitchAccountOldUserId ?: "")
                            .withTransition(0, 0)
                            .navigation(this@LoginPhoneCaptchaActivity)
                        //退出登录
                        EventBusUtil.postEvent(TextEvent2("logout"))
                    } else {
                        postcard.navigation()
                        finish()
                    }
                    EventBusUtil.postEvent(CountEvent2(1))

                    val secUploadService = LoginServiceManager.secUploadService
                    secUploadService?.reportPhoneLogin()
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * While true, finish() returns without closing the activity; only the BareEvent18 subscriber
     * sets it back to false.
     */
    private var skipFinish = false

    override fun finish() {
        if (skipFinish) {
            return
        }
        super.finish()
    }

    /**
     * Disposes the timer so the home page opens only once, and passes the config string as
     * test_a_b together with the switch flag. It otherwise follows the same split as the timer,
     * except that CountEvent2(1) is posted only when switching accounts.
     */
    private fun navigateHome(it: String) {
        hideLoading()
        //收到了ab 结果推进首页，停掉5秒的倒计时而去
        VLog.info(this.TAG, it)
        if (disposable != null) {
            disposable!!.dispose()
        }
        val bundle = Bundle()
        bundle.putString("test_a_b", it)
        bundle.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)

        if (!switchAccountAdd) {
            //清除掉remoteconfig对象
            LoginServiceManager.appConfigService?.resetAbTestConfig()
        }
        val postcard = ARouter.getInstance().build("/app/home")
        if (switchAccountAdd) {
            bundle.putBoolean("isAddAccount", true)
            bundle.putString("bundle_key_4_switch_account_inner_source", SwitchAccountInnerSource ?: "")
            bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", SwitchAccountOldUserId ?: "")
            skipFinish = true
            postcard.with(bundle)
                .withTransition(0, 0)
                .navigation(this@LoginPhoneCaptchaActivity)
            //退出登录
            EventBusUtil.postEvent(TextEvent2("logout"))
        } else {
            postcard.with(bundle).navigation()
            finish()
        }
        if (switchAccountAdd) {
            EventBusUtil.postEvent(CountEvent2(1))
        }
        val secUploadService = LoginServiceManager.secUploadService
        secUploadService?.reportPhoneLogin()
    }

}
