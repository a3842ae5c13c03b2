/*
 * Shows a one-key login screen with a phone number and an operator line, then passes the chosen
 * login route on as an EventBus event and closes. Every login button goes through checkAgreement.
 * If the box is unticked, it opens the agreement dialog. If ticked, it stores the action as
 * pendingAction and runs it at once only when the phone-state check passes; otherwise
 * onRequestPermissionsResult runs it for request code 44. A RoomEventStart subscriber, registered
 * in initData and unregistered in onDestroy, closes the page.
 */
package com.meldatra.login.page

import com.talvetra.vchat.R
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.ConnectEvent
import com.talvetra.vchat.app.common.event.OneKeyLoginEvent
import com.talvetra.vchat.app.common.event.RoomEventStart
import com.talvetra.vchat.app.common.event.WxLoginEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.meldatra.login.ServiceManager
import com.meldatra.login.agreement.LoginAgreementHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 一键认证登录页
 */
class OneKeyAuthLoginActivity : BaseMvvmActivity() {

    companion object {
        /**
         * Holds only READ_PHONE_STATE, which is checked and requested in hasPhonePermission.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )
    }

    private var titleView: AppCompatTextView? = null
    private var subTitleView: AppCompatTextView? = null //一键登录页副标题
    private var phoneNumView: AppCompatTextView? = null //手机号
    private var oneKeyLoginView: AppCompatTextView? = null //一键登录按钮
    private var usePhoneNumView: AppCompatTextView? = null //使用手机号登录按钮
    private var agreementCheckBox: CheckBox? = null
    private var agreementView: AppCompatTextView? = null
    private var qqLoginView: AppCompatImageView? = null
    private var wxLoginView: AppCompatImageView? = null

    private var phoneNum: String? = null
    /**
     * Besides choosing the subtitle, offerType is passed to every LoginAgreementHelper. With no
     * saved state it stays -2, which falls into the "未知" branch.
     */
    private var offerType: Int = -2
    //权限授予后要执行的登录操作
    private var pendingAction: () -> Unit = {}

    /**
     * Closes this page when a non-null RoomEventStart arrives. A null event is ignored.
     */
    private val eventSubscriber = object : EventSubscriber<RoomEventStart>() {
        override fun onEventMainThread(event: RoomEventStart?) {
            super.onEventMainThread(event)
            event ?: return
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // creation steps.
        ignoredExitEvent = true
        super.onCreate(savedInstanceState)
    }

    /**
     * Both values come only from the saved-state bundle. On a first launch the bundle is null,
     * leaving phoneNum null and offerType -2. A bundle without the offer key gives getInt's
     * default of 0, which shows "未知".
     */
    override fun parseIntentExtras(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        phoneNum = savedInstanceState.getString("one_key_login_phone_num")
        offerType = savedInstanceState.getInt("one_key_login_offer_type")
    }

    override fun initData() {
        eventSubscriber.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventSubscriber.unregister()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_one_key_auth_login
    }

    /**
     * The views must be looked up before the bind calls, because each binder uses a safe call and
     * silently does nothing on a null view.
     */
    override fun initListeners() {
        titleView = findViewById(R.id.tv_one_key_login_page_title)
        subTitleView = findViewById(R.id.tv_one_key_login_page_sub_title)
        phoneNumView = findViewById(R.id.tv_one_key_auth_phone_num)
        oneKeyLoginView = findViewById(R.id.tv_one_key_auth_login)
        usePhoneNumView = findViewById(R.id.tv_one_key_use_phone_num)
        agreementCheckBox = findViewById(R.id.cb_agreement_one_key_login_checkbox)
        agreementView = findViewById(R.id.tv_one_key_agreement)
        qqLoginView = findViewById(R.id.unicomQQLogin)
        wxLoginView = findViewById(R.id.unicomWeiXinLogin)

        bindQqClick()
        bindWxClick()
        bindOneKeyLoginClick()
        bindUsePhoneClick()
        bindSubTitle()
        bindPhoneNum()
        bindAgreement()
    }

    private fun bindAgreement(){
        agreementView?.run {
            setHighlightColor(DeviceInfo.getColor(R.color.color_00000000))
            // The helper gets this page's checkbox so it can work with the tick state alongside
            // the agreement text.
            LoginAgreementHelper(
                offerType,
                null,
                this@OneKeyAuthLoginActivity
            ).apply {
                checkBox = agreementCheckBox
                setAgreementText(this@run, "我已阅读并同意", false)
            }
        }
    }

    private fun bindPhoneNum() {
        // A null phoneNum leaves the field empty.
        phoneNumView?.text = phoneNum.orEmpty()
    }

    private fun bindSubTitle() {
        // For example, offerType 2 shows the 中国电信 line, and any unlisted value shows "未知".
        subTitleView?.text = when (offerType) {
            1 -> "认证服务由中国移动提供"
            2 -> "认证服务由中国电信提供"
            3 -> "认证服务由中国联通提供"
            else -> "未知"
        }
    }

    private fun bindUsePhoneClick() {
        // Closes the page without posting any login event.
        usePhoneNumView?.setOnClickListener {
            finish()
        }
    }

    private fun bindOneKeyLoginClick() {
        // Posts OneKeyLoginEvent before finishing, so it is sent while this page still exists.
        oneKeyLoginView?.setOnClickListener {
            checkAgreement {
                EventBusUtil.postEvent(OneKeyLoginEvent())
                finish()
            }
        }
    }

    /**
     * Unticked case: the dialog callback runs the action directly and pendingAction is cleared.
     * The permission check still runs, its result is ignored, and a later grant would run only the
     * empty action. Ticked case: the action is kept as pending until permission is confirmed.
     */
    private fun checkAgreement(action: () -> Unit){
        if(agreementCheckBox?.isChecked != true){
            LoginAgreementHelper(
                offerType,
                null,
                this
            ).apply {
                checkBox = agreementCheckBox
                getDialog {
                    action()
                }
            }
            pendingAction = {}
            hasPhonePermission()
        }else{
            pendingAction = action
            if(hasPhonePermission()){
                // Cleared before running so that a later permission result cannot repeat the
                // action.
                pendingAction = {}
                action()
            }
        }
    }

    /**
     * Returns true below Android M, when the permission is already held, or when the service
     * reports the feature disabled. A null service still triggers the request, because the check
     * is != false, but openPlatformRules runs only on an explicit true. Example: permission
     * missing and service null means request plus tip, no rules page, and false.
     */
    private fun hasPhonePermission(): Boolean {
        val appConfigService = ServiceManager.appConfigService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果没有读取手机信息的权限，请求权限
            if (!PermissionUtils.hasPermissions(this@OneKeyAuthLoginActivity, PERMISSIONS) && appConfigService?.isFeatureEnabled() != false) {

                //弹窗解释为什么要获取手机权限
                PermissionUtils.requestPermissionsWithRationale(
                    this@OneKeyAuthLoginActivity,
                    PERMISSIONS, PermissionConstants.PHONE_DESCRIPTIONS,
                    44
                )

                PermissionTipHelper.showDeviceTip(this@OneKeyAuthLoginActivity)
                if (appConfigService?.isFeatureEnabled() == true) {
                    appConfigService.openPlatformRules(this@OneKeyAuthLoginActivity)
                }
                return false
            }

        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only request code 44. An empty result array skips the tip dismissal and the
        // pending action.
        if (requestCode == 44 && grantResults.isNotEmpty()) {
            PermissionTipHelper.dismissTip(this)
            for ((i, grantResult) in grantResults.withIndex()) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // A denial whose rationale can no longer be shown opens the settings hint and
                    // returns without running the action. A denial that still allows a rationale
                    // falls through, so the action runs anyway.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this@OneKeyAuthLoginActivity,
                            permissions[i]
                        )
                    ) {
                        PermissionUtils.showPermissionDialog(
                            this@OneKeyAuthLoginActivity,
                            "请到 \"应用信息 -> 权限\" 中授权",
                            false
                        )
                        return
                    }
                }
            }
            pendingAction()
        }
    }


    private fun bindQqClick() {
        qqLoginView?.setOnClickListener {
            checkAgreement {
                finish()
                // The page is finished first, and then ConnectEvent is posted on the main thread
                // after 200 ms. GlobalScope keeps this coroutine alive past the activity.
                GlobalScope.launch {
                    delay(200)
                    withContext(Dispatchers.Main) {
                        EventBusUtil.postEvent(ConnectEvent())
                    }
                }
            }
        }
    }


    private fun bindWxClick() {
        wxLoginView?.setOnClickListener {
            checkAgreement {
                // Posts WxLoginEvent and then closes, matching the one-key button's order.
                EventBusUtil.postEvent(WxLoginEvent())
                finish()
            }
        }
    }

    /**
     * Left empty; this page observes nothing.
     */
    override fun initObservers() {
    }

}
