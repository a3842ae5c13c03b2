/*
 * Runs the account and security settings screen. It shows whether a phone is bound and opens the
 * bind, account-status, credit, logoff, multi-account and real-name pages. The bound-phone label
 * and red dot are first set from stored config in initListeners, then updated by
 * BindPhoneEventSubscriber when a bind result arrives. A profile request shows the real-name entry
 * only for certified users. A CancelEvent leads to a confirmation dialog whose confirm button
 * stays disabled during a countdown run by CountdownRunnable on the main handler.
 */
package com.talvetra.vchat.activity.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.eventtransmit.ByEventSubscriber
import com.talvetra.vchat.app.common.event.CancelEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.satistics.log.RebindLog
import com.talvetra.vchat.storage.AccountSwitcher
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.web.activity.WebviewX5Activity
import com.meldatra.login.AccountManager
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.api.event.AccountRequest
import com.meldatra.login.api.net.NetModel
import java.io.Serializable

/**
 * 账号安全
 */
class AccountActivity : BaseMvvmActivity() {

    private lateinit var bindPhoneNum: TextView
    /**
     * Decides in onBindPhoneClick whether to offer a rebind or go straight to binding; it is set
     * from config during setup and set true by a bind event with a non-empty loginName.
     */
    private var hasBoundPhone = false
    private lateinit var redPoint: View
    /**
     * Holds the countdown started by CountdownDialogListener so the activity keeps a reference to
     * the running task.
     */
    private var countdownTask: CountdownRunnable? = null

    /**
     * Both subscribers hold this activity and write its views and fields directly, which is why
     * onDestroy unregisters both of them.
     */
    private val logoffEventSubscriber = LogoffEventSubscriber(activity = this)
    private val bindPhoneEventSubscriber = BindPhoneEventSubscriber(activity = this)

    /**
     * Created lazily on first use, which is initObservers; its loading flag drives the loading
     * dialog through onBoundStateChanged.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(AccountSettingViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logoff events are subscribed here, before bind-phone events, which are subscribed in
        // initData.
        logoffEventSubscriber.register()
    }

    override fun initObservers() {
        viewModel
            .loadingState
            .loading
            .observe(this) { state: Boolean -> onBoundStateChanged(state) }
    }

    override fun initData() {
        // 注册手机绑定订阅
        bindPhoneEventSubscriber.register()
    }

    override fun initListeners() {
        bindPhoneNum = findViewById(R.id.tv_phone_num)
        redPoint = findViewById(R.id.civ_red_point)

        setTitleDescStyled(resources.getString(R.string.account_title), true)
        setTitleLineEnabled(true)

        findViewById<View>(R.id.setting_bind_phone).setOnClickListener { view: View -> onBindPhoneClick(view) }
        findViewById<View>(R.id.setting_account_test).setOnClickListener { view -> openAccountStatusPage(view) }
        // 信用分入口
        findViewById<View>(R.id.setting_credit_score).setOnClickListener { view -> openSocialCreditPage(view) }
        findViewById<View>(R.id.setting_account_logoff).setOnClickListener { view: View -> openLogoffWebPage(view) }
        findViewById<View>(R.id.setting_account_change).setOnClickListener { view: View -> openMultiAccountPage(view) }

        // The bound-phone state is read from the stored phone number, not from the profile
        // request below; the event subscriber may update it later.
        val loginOk = VchatCloundConfig.hasBoundPhone()
        // Bound: the label shows the phone info and country through the account_phone_info format,
        // and the red dot is hidden. Unbound: the label gets fixed text and the red dot is shown.
        if (loginOk) {
            bindPhoneNum.text =
                String.format(DeviceInfo.getString2(R.string.account_phone_info), AccountManager.getInstance().getPhoneInfo(), AccountHelper.getAccountService().getCountry())
            hasBoundPhone = true
            redPoint.visibility = View.GONE
        } else {
            bindPhoneNum.text = "未绑定"
            hasBoundPhone = false
            redPoint.visibility = View.VISIBLE
        }

        // Fetches the user's own homepage profile only to decide whether to show the real-name
        // entry, with the request tied to this activity through subscribe3.
        NetRequests.subscribe3(
            this,
            ServiceLocator.instance.createDefaultService(ProfileApi::class.java).getHomepageProfileObservable(AccountHelper.getSelfUserId(), "", 0),
            object : ResponseCallback<NewUserProfile>() {
                override fun onSuccess(response: VchatResponse<NewUserProfile>) {
                    if (response.isOk()) {
                        response.getData()?.let {
                            // 真实身份信息入口
                            if (it.certify?.isCertify == 1) {
                                findViewById<View>(R.id.setting_account_real_card).run {
                                    visibility = View.VISIBLE
                                    setOnClickListener { v -> openRealNameWebPage(v) }
                                }
                            }
                        }
                    }
                }

                private fun openRealNameWebPage(view: View) {
                    // Ignores a repeat tap that the interceptor rejects, so the page is not opened
                    // twice.
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
                    val bundle = Bundle()
                    bundle.putBoolean("bundle_key_4_web_title_need", false)

                    // The host follows DeviceInfo.isTestServerSet here, as does the logoff page
                    // below.
                    val url = if (DeviceInfo.isTestServerSet) {
                        "https://test.app.example/pages/guild.html?_ui_mode=2&isClose=1#/realnameInfo"
                    } else {
                        "https://h5.app.example/pages/guild.html?_ui_mode=2&isClose=1&#/realnameInfo"
                    }
                    bundle.putString("bundle_key_4_web_url", url)
                    ARouter.getInstance().build("/app/webPage/web")
                        .with(bundle)
                        .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                        .navigation()
                }

                // A null or empty message falls back to a generic network toast; otherwise the
                // server text is shown.
                override fun onFailure(msg: String) {
                    if (TextFormatUtils.isNullOrEmpty(msg)) ToastUtil.showToast("网络问题")
                    else ToastUtil.showToast(msg)
                }
            })
    }

    override fun parseIntentExtras(data: Bundle?) {}

    override fun getLayoutId(): Int = R.layout.activity_account

    override fun onDestroy() {
        super.onDestroy()
        // 注销绑定手机订阅
        bindPhoneEventSubscriber.unregister()
        // 注销注销订阅
        logoffEventSubscriber.unregister()
    }

    private fun showLogoffSuccess() {
        CommonConfirmDialog.show(
            supportFragmentManager,
            "LogoffSuccessCountDownDialogTag",
            "注销申请已提交",
            "申请已成功提交，您的申请将在7天内处理。若您想撤回注销，可以在设置-账号与安全里撤回注销申请。",
            null,
            NoOpDialogClickListener(),
            null,
            "确定",
            true, false, false,
            true
        )?.getDialog()?.apply {
            // The listener runs once the dialog view exists, so the confirm button lookup happens
            // only after the view is built.
            setViewCreatedListener(CountdownDialogListener(dialog = this, activity = this@AccountActivity))

            // 显示弹窗
            show(supportFragmentManager, "LogoffSuccessCountDownDialogTag")
        }
    }

    /**
     * Maps the view model's loading flag to the loading dialog: true shows it, false hides it.
     */
    private fun onBoundStateChanged(haveBoundPhone: Boolean) {
        if (haveBoundPhone) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * With a phone already bound, this asks for confirmation first. Otherwise it opens binding
     * directly and passes the stored config flag rather than hasBoundPhone.
     */
    private fun onBindPhoneClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return

        if (hasBoundPhone) {
            // The first handler only logs; the second logs and then opens the bind page in verify
            // mode.
            HAlertDialog.createWithMessage(
                this,
                "确定更换绑定手机号",
                { view1 -> onChangePhoneConfirmClick(view1) },
                { view1 -> onVerifyBindPhoneClick(view1) }
            ).show()
        } else {
            // 未绑定手机
            val bundle = Bundle()
            bundle.putBoolean("bundle_key_4_has_bind_phone", VchatCloundConfig.hasBoundPhone())
            AccountHelper.navigateToBindPhone(bundle)
        }
    }

    class CountdownDialogListener(private val dialog: CommonConfirmDialog, private val activity: AccountActivity) : CommonConfirmDialog.ViewCreatedListener {
        /**
         * Disables confirm and posts the first tick right away; the runnable then re-posts itself
         * until it re-enables the button.
         */
        override fun onViewCreated() {
            dialog.getConfirmButton()?.setEnabled(false)
            activity.countdownTask = CountdownRunnable(dialog.getConfirmButton(), 5)
            ThreadPool.getMainHandler().post(activity.countdownTask!!)
        }
    }

    /**
     * Counts down on the main thread, one step per second, starting from countdownTime. With 5,
     * the button reads (5), (4), (3), (2), (1) on five runs. The sixth run, about five seconds
     * after the first, enables the button and restores the plain label. Each tick removes this
     * runnable from the handler before re-posting it. A null button still lets the count run out.
     */
    class CountdownRunnable(private val countdownButton: TextView?, private var countdownTime: Int) : Runnable {
        override fun run() {
            if (countdownTime > 0) {
                countdownButton?.text = "确定(" + countdownTime + ")"
                countdownTime--
                ThreadPool.getMainHandler().remove(this)
                // 每秒1次
                ThreadPool.getMainHandler().postDelayed(this, 1000)
            } else {
                countdownButton?.isEnabled = true
                countdownButton?.text = "确定"
            }
        }
    }

    /**
     * Only reports the alert click to RebindLog; no navigation follows.
     */
    private fun onChangePhoneConfirmClick(view: View) {
        RebindLog.INSTANCE.reportRebindAlertCancelClick()
    }

    private fun onVerifyBindPhoneClick(view: View) {
        RebindLog.INSTANCE.reportRebindAlertConfirmClick()

        // 验证绑定手机
        val bundle = Bundle()
        // Both flags get the same stored config value, so the bind page opens in verify mode only
        // when config reports a bound phone.
        bundle.putBoolean("bundle_key_4_verify_bind_phone", VchatCloundConfig.hasBoundPhone())
        bundle.putBoolean("bundle_key_4_has_bind_phone", VchatCloundConfig.hasBoundPhone())
        AccountHelper.navigateToBindPhone(bundle)
    }

    private fun openAccountStatusPage(view: View) {

        val bundle = Bundle()
        // The value is a page name passed to the /app/flutter route, not a web address; the two
        // handlers below work the same way.
        bundle.putString("url", "account_status_core")

        ARouter.getInstance().build("/app/flutter")
            .with(bundle)
            .navigation()
    }
    private fun openSocialCreditPage(view: View) {

        val bundle = Bundle()
        bundle.putString("url", "social_credit_page")

        ARouter.getInstance().build("/app/flutter")
            .with(bundle)
            .navigation()
    }

    private fun openLogoffWebPage(view: View) {
        // Starts the web activity directly with an Intent, unlike the real-name page, which goes
        // through the router.
        val intent = Intent(this, WebviewX5Activity::class.java)
        val bundle = Bundle()

        if (DeviceInfo.isTestServerSet){
            val url = "https://test.app.example/pages/logoutNew.html?_ui_mode=1"
            bundle.putString("bundle_key_4_web_url", url)
        } else {
            val url = "https://h5.app.example/pages/logoutNew.html?_ui_mode=1"
            bundle.putString("bundle_key_4_web_url", url)
        }

        bundle.putString("bundle_key_4_web_title", "注销账号")
        bundle.putBoolean("bundle_key_4_web_title_need", false)
        intent.putExtras(bundle)
        startActivity(intent)
        // Must come right after startActivity for the slide animation to apply to this transition.
        overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
    }

    private fun openMultiAccountPage(view: View) {

        val bundle = Bundle()
        bundle.putString("url", "account_multi_manager_page")
        val urlParam = hashMapOf<String, Any>()

        // Keeps the List<Map<String, Any>> type available at runtime, so Gson can parse the stored
        // account JSON into maps.
        val multiAccount = object : TypeToken<List<Map<String, Any>>>() {}.type

        // When parsing yields null, urlParam gets no list key and the page receives only
        // isFullScreen.
        val currentAccountList = GsonUtils.fromJson(AccountSwitcher.getCurrentAccount(), multiAccount) as List<Map<String, Any?>?>?

        if(currentAccountList != null) {
            val list = mutableListOf<Map<String, Any?>>()
            // Null entries are skipped, and each missing field becomes an empty string. An entry
            // whose userId is missing, empty or not a String is dropped. For example,
            // {"userId":"42"} passes with name "", while a numeric userId, which Gson reads as a
            // Double, casts to null and the entry is left out.
            for(account in currentAccountList) {
                if (account == null) continue;
                var avatar = account["avatar"] as? String ?: ""
                // The avatar is replaced by its small-size URL before being handed to the Flutter
                // page.
                val avatarSmall = UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.SMALL)
                val userId = account["userId"] as? String
                val vipAccount = account["vipAccount"] ?: ""
                val name = account["name"] ?: ""
                val phone = account["phone"] ?: ""
                val map = hashMapOf<String, Any>()
                map["avatar"] = avatarSmall
                map["userId"] = userId ?: ""
                map["name"] = name
                map["vipAccount"] = vipAccount
                map["phone"] = phone
                if (!userId.isNullOrEmpty()) {
                    list.add(map)
                }
            }
            urlParam["list"] = list
        }

        urlParam["isFullScreen"] = true

        // HashMap is Serializable, so the parameter map can be stored in the bundle as one value.
        bundle.putSerializable("url_param", urlParam as Serializable)
        bundle.putString("flutterview_transparency_mode", "transparent")

        ARouter.getInstance().build("/app/flutter")
            .with(bundle)
            .navigation()
    }


    override fun netDisconnect() {
    }

    class BindPhoneEventSubscriber(private val activity: AccountActivity) : NetModel() {
        /**
         * A null event is ignored.
         */
        override fun onEventMainThread(data: AccountRequest?) {
            if (data == null) {
                return
            }
            // 同步绑定手机状态并更新界面
            val loginName = data.loginName
            val phoneNum: String = data.extra ?: ""
            // A non-empty loginName marks the phone as bound and shows it with extra through
            // account_phone_info. An empty one only shows the red dot, records a local error and
            // flushes the logs, leaving hasBoundPhone and the label unchanged.
            val empty = TextUtils.isEmpty(loginName)
            if (!empty) {
                activity.hasBoundPhone = true
                activity.bindPhoneNum.text = String.format(DeviceInfo.getString2(R.string.account_phone_info), loginName, phoneNum)
                activity.redPoint.visibility = View.GONE
            } else {
                activity.redPoint.visibility = View.VISIBLE
                RoomServiceRouter.cacheLocalError(
                        "bind_account_with_no_phone",
                        "手机号绑定接口返回ok,设置页面接收到绑定的手机号为phoneNum是空的,并且服务端返回绑定成功了",
                        VchatLocalErrorType.ERROR_BIND_ACCOUNT_WITH_NO_PHONE
                )
                RoomServiceRouter.flushLogs()
            }
        }
    }

    class LogoffEventSubscriber(private val activity: AccountActivity) : ByEventSubscriber() {
        /**
         * Waits 500 ms on the main handler before showing the logoff dialog; the posted lambda
         * holds the activity until it runs.
         */
        override fun onEventMainThread(data: CancelEvent?) {
            // 延迟显示注销成功弹窗
            ThreadPool.getMainHandler().postDelayed({ activity.showLogoffSuccess() }, 500)
        }
    }

    /**
     * Passed to the dialog as its click listener, so a tap triggers nothing beyond the dialog's
     * own handling.
     */
    class NoOpDialogClickListener : CommonConfirmDialog.ClickListener {
        override fun onClick(v: View) {
            // no operation for simple alert after click event
        }
    }
}
