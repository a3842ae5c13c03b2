/*
 * Collects a real name and ID number, checks them and the camera permission, and after a
 * confirmation dialog asks CertificationPresenter to start a certification. The start response
 * supplies a certifyId for ZIMFacadeBuilder face verification, and its result code decides whether
 * the presenter is told to end the certification or a failure toast and error log follow. A
 * successful end triggers loadGuildBind, whose result opens a closing dialog that may navigate
 * elsewhere before finishing. The gotoAuthentication flag from the launch bundle switches the
 * start and end calls to variants carrying country, phone and userId, and that path ends by
 * navigating to login. initBundleParms and onBindView must run before initEvent, which reads
 * isReal and the bound views.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.face.api.ZIMFacadeBuilder
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.module.payment.presenter.CertificationPresenter
import com.talvetra.vchat.module.payment.presenter.CertificationView
import com.talvetra.vchat.satistics.log.ChatRoomLog2
import com.talvetra.vchat.satistics.log.GroupLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Implements CertificationView so the presenter attached in initData can call back into
 * onCertificationStarted, onCertificationEnded, onGuildBindResult and showError on this activity.
 */
class CertificationFillActivity : BaseUIActivity(), CertificationView {

    /**
     * Editable name and number fields of the input form. Their text is read again when the confirm
     * dialog is accepted and after face verification, so the values sent are whatever the fields
     * hold at that moment.
     */
    private lateinit var cerNameInput: android.widget.EditText
    private lateinit var cerNumInput: android.widget.EditText
    private lateinit var startCertificate: android.widget.TextView
    private lateinit var cerTipsView: android.widget.TextView
    private lateinit var rightArrowName: android.widget.ImageView
    private lateinit var rightArrowNum: android.widget.ImageView
    /**
     * initEvent sets one of noAuthParent and hasAuthParent visible and the other gone in every
     * branch.
     */
    private lateinit var noAuthParent: View
    private lateinit var hasAuthParent: View
    private lateinit var nameInputHas: android.widget.TextView
    private lateinit var numInputHas: android.widget.TextView
    private lateinit var tipsHas: android.widget.TextView
    private lateinit var tvNoAuthDes: android.widget.TextView
    /**
     * The address field and its two fill buttons sit inside magicH5ParentView, which is shown only
     * in the low-memory case of initEvent.
     */
    private lateinit var magicH5AddressInput: android.widget.EditText
    private lateinit var magicH5ParentView: View
    private lateinit var fillOnlineAddressView: View
    private lateinit var fillTestAdressView: View


    /**
     * Created and attached in initData. Every use goes through ?., so no request is made if
     * initData has not run.
     */
    private var presenter: CertificationPresenter? = null

    /**
     * Text for the settings-guidance dialog, used only when camera permission is denied and the
     * system will no longer show a rationale.
     */
    private var permissionTips = "实名认证需要访问\"相机权限\",请到 \"应用信息 -> 权限\" 中授予！"

    private var cardId: String? = null // 证件号
    private var realName: String? = null // 姓名
    /**
     * initEvent treats only the exact string "1" as certified. Null or any other value shows the
     * input form.
     */
    private var isReal: String? = null // 是否已经实名成功

    // 是实名认证那边跳过来的
    private var gotoAuthentication: Boolean = false


    /**
     * Compared with "create_group", "invite_wallet" and "accompany_play" to choose tip text,
     * statistics calls and where the final dialog navigates.
     */
    private var source: String = ""
    /**
     * Holds the bundle int as text, "-1" when the extra is absent, and is only passed to
     * GroupLogger.
     */
    private var fromSource: String = ""

    /**
     * country, phone and userId are filled only when gotoAuthentication is set. They are forwarded
     * to the WithUserId and WithDetails presenter calls.
     */
    private var country: String? = null
    private var phone: String? = null
    private var userId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, before any of the getMetaInfos calls made when certification
        // starts or ends.
        ZimMetaInfoHolder.ensureInstalled()
    }

    private fun onStartCertificateClick(view: View) {
        // A tap rejected by DoubleClickInterceptor returns here, so a quick double press does not
        // run the confirm flow twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        showConfirmDialog()
    }

    private fun showConfirmDialog() {
        // The dialog opens only when validateInput returns true. A false result has already shown
        // a toast or started a permission request.
        if (validateInput()) {
            // Removes any dialog under the same tag first, so a repeated attempt replaces the
            // dialog instead of stacking a second one.
            CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
            CommonConfirmDialog.factory.show(
                supportFragmentManager,
                "confirmTips",
                "提示",
                "1、请填写本人真实信息，如非本人实名将无法提现，账号丢失也无法找回。\n2、认证后将根据实名信息自动修改性别和生日资料。",
                null,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        // The name is sent untrimmed and the number trimmed, so the age check and
                        // the presenter see the number without surrounding spaces.
                        val cerName = cerNameInput.text?.toString()
                        val cerNum = cerNumInput.text?.toString()?.trim()

                        // The age rule is checked only after confirmation, not in validateInput.
                        // When it blocks, no presenter call is made.
                        if (isUnderAge(cerNum)) {
                            showError("该身份证信息未满18岁，无法进行绑定")
                            return
                        }
                        // With gotoAuthentication the variant that also carries country, phone and
                        // userId is used. Otherwise a fixed "1" goes as the third argument.
                        if (gotoAuthentication) {
                            presenter?.startCertificationWithUserId(
                                cerNum,
                                cerName,
                                country,
                                phone,
                                userId,
                                ZimMetaInfoHolder.getMetaInfos()
                            )
                        } else {
                            presenter?.startCertification(
                                cerNum,
                                cerName,
                                "1",
                                ZimMetaInfoHolder.getMetaInfos()
                            )
                        }
                    }
                },
                "修改信息",
                "确定"
            )
        }
    }

    /**
     * Checks in order that both fields are filled, that the number has 15 or 18 characters, and
     * that camera permission is held, and stops at the first failure with a toast or a permission
     * request. Length is measured on untrimmed text: 18 digits plus a trailing space is 19
     * characters and is rejected. Any exception is printed and counts as failure.
     */
    private fun validateInput(): Boolean {
        try {
            val cerName = cerNameInput.text?.toString()
            val cerNum = cerNumInput.text?.toString()
            // Each combination of an empty name or number gets its own message. The length check
            // applies only when both are filled.
            if (TextUtils.isEmpty(cerName) && TextUtils.isEmpty(cerNum)) {
                showError("请先填写真实姓名和真实身份证号")
                return false
            } else if (TextUtils.isEmpty(cerName) && !TextUtils.isEmpty(cerNum)) {
                showError("请填写你的真实姓名")
                return false
            } else if (!TextUtils.isEmpty(cerName) && TextUtils.isEmpty(cerNum)) {
                showError("请填写你的身份证号")
                return false
            } else if (!TextUtils.isEmpty(cerName)
                && !TextUtils.isEmpty(cerNum)
                && (cerNum?.length != 15 && cerNum?.length != 18)
            ) {
                showError("身份证号信息格式错误，请重新填写")
                return false
            } else if (!PermissionUtils.hasPermissions(
                    this,
                    PermissionConstants.cameraPermissions
                )
            ) {
                // Request code 36 matches the branch in onRequestPermissionsResult that validates
                // again and reopens the confirm dialog once permission is granted.
                PermissionUtils.requestPermissionsWithRationale(
                    this, PermissionConstants.cameraPermissions,
                    PermissionConstants.cameraPermissionDescs,
                    36
                )
                // This camera tip is dismissed at the start of every permission result.
                PermissionTipHelper.showCameraTip(this)
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Reads the launch extras. When gotoAuthentication is set, isReal is forced to "0", so
     * initEvent shows the input form whatever "is_real" carried.
     */
    override fun initBundleParms(parm: Bundle?) {
        parm?.run {
            cardId = getString("card_id")
            realName = getString("real_name")
            isReal = getString("is_real")
            gotoAuthentication = getBoolean("bundle_key_goto_authentication", false)
            source = getString("source", "")
            // String concatenation turns the int into text, giving "-1" when "fromSource" is
            // missing.
            fromSource = "" + getInt("fromSource", -1)
            if (gotoAuthentication) {
                isReal = "0"
                country = getString("bundle_key_goto_authentication_country")
                phone = getString("bundle_key_goto_authentication_phone")
                userId = getString("bundle_key_goto_authentication_user_id", "")
            }
        }
    }

    override fun initData() {
        // The presenter's callbacks target the CertificationView overrides of this activity.
        presenter = CertificationPresenter()
        presenter?.attachView(this)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_certification_fill
    }

    override fun onBindView() {
        super.onBindView()
        cerNameInput = findViewById(R.id.et_name_input)
        cerNumInput = findViewById(R.id.et_num_input)
        startCertificate = findViewById(R.id.tv_start_certificate)
        cerTipsView = findViewById(R.id.tv_tips)
        rightArrowName = findViewById(R.id.iv_right_arrow)
        rightArrowNum = findViewById(R.id.iv_right_arrow_num)
        noAuthParent = findViewById(R.id.ll_no_auth)
        hasAuthParent = findViewById(R.id.ll_has_auth)
        nameInputHas = findViewById(R.id.et_name_input_has)
        numInputHas = findViewById(R.id.et_num_input_has)
        tipsHas = findViewById(R.id.tv_tips_has)
        tvNoAuthDes = findViewById(R.id.tv_no_auth_des)
        magicH5AddressInput = findViewById(R.id.et_magic_h5_view)
        magicH5ParentView = findViewById(R.id.rl_parent)
        fillOnlineAddressView = findViewById(R.id.tv_online)
        fillTestAdressView = findViewById(R.id.tv_test_line)

        // The start button is looked up again for its listener, which passes the tapped view to
        // the double-click guard.
        findViewById<View>(R.id.tv_start_certificate).setOnClickListener {
            onStartCertificateClick(it)
        }
    }

    override fun initEvent() {
        showCommonTitleBottomLine(true)
        showCommonTitleDesc("实名认证", true)

        // 光标移到文本末尾
        cerNumInput.setSelection(cerNumInput.text.toString().length)
        cerNameInput.setSelection(cerNameInput.text.toString().length)

        // These two buttons overwrite the address field with a fixed online or test page address.
        fillOnlineAddressView.setOnClickListener {
            magicH5AddressInput.setText("https://h5.app.example/fep/app/pages/realname.html?_ui_mode=1&_ui=ffffff")
        }
        fillTestAdressView.setOnClickListener {
            magicH5AddressInput.setText("https://test.app.example/fep/app/pages/realname.html?_ui_mode=1&_ui=ffffff")
        }
        // The panel is visible only when isLowMemory is exactly true. A null service or false
        // hides it.
        if (ServiceManager.vchatApplicationLikeService?.isLowMemory == true) {
            magicH5ParentView.visibility = View.VISIBLE
        } else {
            magicH5ParentView.visibility = View.GONE
        }
        // The certified view needs isReal "1" plus a non-empty cardId and realName. If either
        // value is empty, the input form is shown with the common button background.
        if ("1" == isReal) { // 已实名认证
            if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(realName)) { // 实名认证信息可用
                hasAuthParent.visibility = View.VISIBLE
                noAuthParent.visibility = View.GONE
                nameInputHas.text = realName
                numInputHas.text = cardId
            } else { // 未实名认证
                hasAuthParent.visibility = View.GONE

                noAuthParent.visibility = View.VISIBLE

                cerNameInput.setText("")
                cerNumInput.setText("")
                cerNameInput.isEnabled = true
                cerNumInput.isEnabled = true

                startCertificate.isEnabled = true
                startCertificate.setBackgroundResource(R.drawable.bbc_common_btn_bg)
                startCertificate.text = "进行人脸识别"
                startCertificate.visibility = View.VISIBLE


                rightArrowName.visibility = View.VISIBLE
                rightArrowNum.visibility = View.VISIBLE
                cerTipsView.text = "请填写本人实名信息，如非本人实名将无法提现。"
            }
        } else { // 未实名认证
            // The uncertified path differs from the fallback above in its button background and
            // its source-dependent texts.
            hasAuthParent.visibility = View.GONE

            noAuthParent.visibility = View.VISIBLE

            cerNameInput.setText("")
            cerNumInput.setText("")
            cerNameInput.isEnabled = true
            cerNumInput.isEnabled = true

            startCertificate.isEnabled = true
            startCertificate.setBackgroundResource(R.drawable.payment_card_mic_btn_bg)
            startCertificate.text = "进行人脸识别"
            startCertificate.visibility = View.VISIBLE


            rightArrowName.visibility = View.VISIBLE
            rightArrowNum.visibility = View.VISIBLE
            // For "create_group" the tip line is hidden, the description names chat use, and a
            // GroupLogger event is sent each time initEvent runs.
            if ("create_group" == source) {
                cerTipsView.visibility = View.GONE
                tvNoAuthDes.text = "您的真实姓名、身份证号用于聊天时完成实名认证"
                GroupLogger.clickGroupAuthenticationGoto(fromSource)
            } else {
                cerTipsView.visibility = View.VISIBLE
                tvNoAuthDes.text = "您的真实姓名、身份证号用于提现时完成实名认证。"
                cerTipsView.text = "请填写本人实名信息，如非本人实名将无法提现。"
            }
        }
    }

    /**
     * Handles the start response. When it is ok, certifyId goes to face verification and bizId is
     * kept to report the outcome. When it is not ok, the server message is toasted if it is not
     * empty. Exceptions thrown while setting up verification are printed and nothing further
     * happens.
     */
    override fun onCertificationStarted(response: VchatResponse<CertificationStartResponse>) {
        try {
            if (response.isOk) {
                val certifyId = response.data.certifyId
                val onlyId = response.data.bizId
                ZIMFacadeBuilder.create(this).verify(
                    certifyId, true, null
                ) { zimResponse ->
                    val code = zimResponse.code
                    // Only code 1000 counts as a passed verification. Every other code takes the
                    // failure branch.
                    if (1000 == code) {
                        // The success toast is scheduled 500 ms later, and the detailed end call
                        // and the login navigation happen at once, without waiting for
                        // onCertificationEnded.
                        if (gotoAuthentication) { // 通知服务器 从实名认证那边跳过来的
                            val cerName = cerNameInput.text?.toString()
                            val cerNum = cerNumInput.text?.toString()
                            ThreadPool.getMainHandler().postDelayed({
                                showRestoreSuccess()
                            }, 500)
                            presenter?.endCertificationWithDetails(
                                onlyId,
                                country,
                                phone,
                                cerName,
                                cerNum,
                                userId,
                                ZimMetaInfoHolder.getMetaInfos()
                            )
                            AccountHelper.navigateToLogin(true)
                        } else {
                            // Statistics record 1 for success, by source. endCertification then
                            // reports bizId, and its reply arrives in onCertificationEnded.
                            if ("create_group" == source) {
                                GroupLogger.showGroupAuthenticationResult(fromSource, 1)
                            } else if ("invite_wallet" == source) {
                                ChatRoomLog2.awardAccountAuthResult("1")
                            }
                            // 通知服务器刚才人脸识别的结果
                            presenter?.endCertification(onlyId, "1")
                        }
                    } else {
                        // The failure toast is delayed 500 ms. The matching statistic records 2
                        // and the cached error log stores code, msg and reason.
                        ThreadPool.getMainHandler().postDelayed({
                            showAuthFailed()
                        }, 500)
                        if ("create_group" == source) {
                            GroupLogger.showGroupAuthenticationResult(fromSource, 2)
                        } else if ("invite_wallet" == source) {
                            ChatRoomLog2.awardAccountAuthResult("2")
                        }
                        ServiceManager.vchatLogCacheDataHelperService?.apply {
                            cacheErrorLog(
                                "certificationFail",
                                "code=" + zimResponse.code + " msg=" + zimResponse.msg + " reason=" + zimResponse.reason,
                                VchatLocalErrorType.ERROR_API
                            )
                        }
                    }
                    // The lambda returns true for both success and failure codes.
                    true
                }
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reached only from the gotoAuthentication success path.
     */
    private fun showRestoreSuccess() {
        ToastUtil.showToast("你的帐号恢复正常")
    }

    private fun showAuthFailed() {
        ToastUtil.showToast("认证失败,请重试")
    }

    /**
     * A successful end requests the guild binding, which continues in onGuildBindResult, and logs
     * the response data at error level. A failed end toasts its message only if it is not empty.
     */
    override fun onCertificationEnded(response: VchatResponse<CertificationEndResponse>) {
        if (response.isOk) {
            presenter?.loadGuildBind()
            VLog.error(
                "CertificationFillActivity",
                "endResponse=" + response.data
            )
        } else {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }

    /**
     * Dismisses the tagged dialog as the activity closes, so a confirm or result dialog is not
     * left behind.
     */
    override fun finish() {
        super.finish()
        CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
    }

    /**
     * The loading, request-failure and disconnect callbacks are empty, so errors reach the user
     * only through showError toasts.
     */
    override fun showLoading() {

    }

    override fun showError(msg: String?) {
        ToastUtil.showToast(msg)
    }

    /**
     * The presenter receives this activity as its Context.
     */
    override fun getContext(): Context = this

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    override fun netDisconnect() {

    }

    /**
     * Finishes the camera request started in validateInput. A grant runs validation again and
     * reopens the confirm dialog, and a permanent denial sends the user toward settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for any request code, because the tip was shown before the request.
        PermissionTipHelper.dismissTip(this)
        if (requestCode == 36) {
            try {
                // An empty result, such as an interrupted request, leaves without action.
                if (grantResults.size == 0) {
                    return
                }
                var granted = true
                var shouldShowTips = false
                // Stops at the first denied entry, so shouldShowTips reflects only that
                // permission. For results [granted, denied], index 1 decides.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false
                        shouldShowTips = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                        break
                    }
                }
                if (!granted) {
                    // When a rationale can still be shown, a denial does nothing more, and the
                    // user can tap the button again to be asked again.
                    if (!shouldShowTips) {
                        // 引导用户去设置中授权
                        PermissionUtils.showFinishingPermissionDialog(
                            this,
                            permissionTips
                        )
                    }
                } else {
                    // 授权通过，再次弹框让用户提交
                    if (validateInput()) {
                        // Same dialog and actions as showConfirmDialog, opened only if
                        // validateInput passes again now that permission is held.
                        CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
                        CommonConfirmDialog.factory.show(
                            supportFragmentManager,
                            "confirmTips",
                            "提示",
                            "1、请填写本人真实信息，如非本人实名将无法提现，账号丢失也无法找回。\n2、认证后将根据实名信息自动修改性别和生日资料。",
                            null,
                            object : CommonConfirmDialog.ClickListener {
                                override fun onClick(view: View) {
                                    val cerName = cerNameInput.text?.toString()
                                    // Unlike the first confirm dialog, this one does not trim the
                                    // number before starting certification.
                                    val cerNum = cerNumInput.text?.toString() ?: null
                                    // Same under-18 block as the first dialog, applied here to the
                                    // untrimmed number.
                                    if (isUnderAge(cerNum)) {
                                        showError("该身份证信息未满18岁，无法进行绑定")
                                        return
                                    }
                                    if (gotoAuthentication) {
                                        presenter?.startCertificationWithUserId(
                                            cerNum,
                                            cerName,
                                            country,
                                            phone,
                                            userId,
                                            ZimMetaInfoHolder.getMetaInfos()
                                        )
                                    } else {
                                        presenter?.startCertification(
                                            cerNum,
                                            cerName,
                                            "1",
                                            ZimMetaInfoHolder.getMetaInfos()
                                        )
                                    }
                                }
                            },
                            "修改信息",
                            "确定"
                        )
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * change equal to true picks the guild-joined text, and null or false picks the completion
     * text. One listener navigates by source to the accompany or group-creation page. The other
     * opens response.goto through gotoHelperService. Both finish the activity afterwards.
     */
    override fun onGuildBindResult(response: CertificationGuildBindResponse) {
        val congratText = if (response.change == true) {
            "该实名信息已经绑定公会\n本账号已自动加入该公会"
        } else {
            "实名认证已完成，你可以访问\n我的->账号与安全->实名账号信息\n查看详细信息"
        }
        // Uses the "confirmTips" tag, so finish also dismisses this dialog.
        CommonConfirmDialog.factory.show(supportFragmentManager, "confirmTips", null, congratText, object : CommonConfirmDialog.ClickListener{
            override fun onClick(view: View) {
                if ("accompany_play" == source) {
                    ARouter.getInstance().build("/match/accompany").navigation()
                } else if ("create_group" == source) { // 创建群
                    ARouter.getInstance().build("/im_module/createGroupSort").navigation()
                }
                this@CertificationFillActivity.finish()
            }
        }, object : CommonConfirmDialog.ClickListener{
            override fun onClick(view: View) {
                ServiceManager.gotoHelperService?.run {
                    gotoPage(this@CertificationFillActivity, response.goto)
                }
                this@CertificationFillActivity.finish()
            }
        }, "取消", "查看")
    }
}

/**
 * Whether the ID number belongs to someone under 18. The age check runs only when the number
 * is longer than 14 characters. Digits 6 to 9 are read as the year, 10 and 11 as the month,
 * and 12 and 13 as the day. For example, "110101200501011234" gives 2005, 01, 01. A 15-digit
 * number has a two-digit 19xx year in digits 6 and 7, so month and day sit two digits earlier.
 * Any part that fails to parse becomes 0 and is passed to DateUtil.getAge as it is.
 */
internal fun isUnderAge(cerNum: String?): Boolean {
    // Returns before any parsing, so a null or short number lets the confirm flow continue to the
    // presenter.
    if (cerNum == null || cerNum.length <= 14) return false
    val legacy = cerNum.length == 15
    // For a 15-digit number such as "110101050101123", the year is 1900 + 05 = 1905, the month is
    // substring(8, 10) = "01" and the day is substring(10, 12) = "01".
    val offset = if (legacy) 2 else 0
    val year = try {
        if (legacy) 1900 + Integer.parseInt(cerNum.substring(6, 8))
        else Integer.parseInt(cerNum.substring(6, 10))
    } catch (e: Exception) {
        0
    }

    val month = try {
        Integer.parseInt(cerNum.substring(10 - offset, 12 - offset))
    } catch (e: Exception) {
        0
    }

    val day = try {
        Integer.parseInt(cerNum.substring(12 - offset, 14 - offset))
    } catch (e: Exception) {
        0
    }
    // Strictly below 18 counts as under age, so an age of exactly 18 passes.
    return DateUtil.getAge(year, month, day, System.currentTimeMillis()) < 18
}
