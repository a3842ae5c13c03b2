/*
 * Collects a real name and ID number, checks them, then runs certification as a chain of presenter
 * calls and `CertificationView` callbacks. After the user confirms, `startCertification` is sent.
 * `onCertificationStarted` opens face verification with the returned `certifyId`, and a success
 * code leads to `endCertification` with the `bizId`. `onCertificationEnded` then calls
 * `loadGuildBind`, whose result dialog closes the screen. The camera permission must be granted
 * before the confirm dialog opens; request code 36 links `checkInput` to
 * `onRequestPermissionsResult`, which reopens the dialog once access is granted. The
 * `isFromGuildReport` flag adds two event-bus posts along the way.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.module.payment.model.ExchangeModel
import com.talvetra.vchat.module.payment.model.WithdrawModel
import com.talvetra.vchat.module.payment.presenter.CertificationPresenter
import com.talvetra.vchat.module.payment.presenter.CertificationView
import com.talvetra.vchat.util.DoubleClickInterceptor

class CertificationFillForGuildActivity : BaseUIActivity(), CertificationView {

    /**
     * Created and attached in `initData`; every call goes through `?.`, so nothing is sent while
     * it is still null.
     */
    private var presenter: CertificationPresenter? = null

    private lateinit var cerNumInput: EditText
    private lateinit var cerNameInput: EditText
    private lateinit var startCertificateView: TextView
    private lateinit var tipsView: TextView
    private lateinit var noAuthDesView: TextView

    /**
     * Set only by `initBundleParms`; when true, `ExchangeModel` is posted after a successful start
     * and `WithdrawModel` after a successful end.
     */
    private var isFromGuildReport: Boolean = false


    /**
     * Shown in the finishing dialog when a camera permission was denied and the system will no
     * longer show a rationale for it.
     */
    private val cameraPermissionTip: String = "实名认证需要访问\"相机权限\",请到 \"应用信息 -> 权限\" 中授予！"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any tap can reach `getMetaInfos` in the confirm handler, so the meta info is
        // ready when certification starts.
        ZimMetaInfoHolder.ensureInstalled()
    }

    override fun netDisconnect() {

    }

    override fun initBundleParms(b: Bundle?) {
        // Needs an exact match on the source key; a null bundle or any other value leaves the flag
        // false.
        if ("certification_for_guild_report_auth" == b?.getString("key_bundle_source")) {
            isFromGuildReport = true
        }
    }

    override fun initData() {
        presenter = CertificationPresenter()
        presenter?.attachView(this)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_certification_fill_for_guild
    }

    override fun onBindView() {
        super.onBindView()
        cerNameInput = findViewById(R.id.et_name_input)
        cerNumInput = findViewById(R.id.et_num_input)
        startCertificateView = findViewById(R.id.tv_start_certificate)
        tipsView = findViewById(R.id.tv_tips)
        noAuthDesView = findViewById(R.id.tv_no_auth_des)

        findViewById<TextView>(R.id.tv_start_certificate).setOnClickListener {
            // Drops rapid repeat taps, so one burst of clicks opens at most one confirm dialog.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            showConfirmDialog()
        }

    }

    private fun showConfirmDialog() {
        if (checkInput()) {
            // Removes any dialog already shown under the shared "confirmTips" tag before a new one
            // is added, so dialogs do not stack.
            CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
            CommonConfirmDialog.factory.show(supportFragmentManager,
                "confirmTips",
                "提示",
                "1、请填写本人真实信息，如非本人实名将无法提现，账号丢失也无法找回。\n2、认证后将根据实名信息自动修改性别和生日资料。",
                null,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        // Both fields are read again at confirm time; the number is trimmed, the
                        // name is not.
                        val name: String? = cerNameInput.text?.toString()
                        val num: String? = cerNumInput.text?.toString()?.trim()

                        // Under-18 ID numbers (15- or 18-digit) stop here before any request.
                        if (isUnderAge(num)) {
                            ToastUtil.showToast("该身份证信息未满18岁，无法进行绑定")
                            return
                        }
                        // The reply arrives in `onCertificationStarted`.
                        presenter?.startCertification(num, name, "1", ZimMetaInfoHolder.getMetaInfos())
                    }
                },
                "修改信息",
                "确定")
        }
    }

    /**
     * Returns true only when both fields are filled, the number is 15 or 18 characters long and
     * the camera permission is held. Each failure shows one toast and returns false. For example,
     * a name with a 17-character number fails the length check. Only the length is checked, not
     * the characters.
     */
    private fun checkInput(): Boolean {
        try {
            val name: String = cerNameInput.text?.toString() ?: ""
            val num: String = cerNumInput.text?.toString() ?: ""

            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(num)) {
                ToastUtil.showToast("请先填写真实姓名和真实身份证号")
                return false
            } else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(num)) {
                ToastUtil.showToast("请填写你的真实姓名")
                return false
            } else if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(num)) {
                ToastUtil.showToast("请填写你的身份证号")
                return false
            } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(num)) {
                if (!((num?.length ?: 0) == 15 || (num?.length ?: 0) == 18)) {// 15位或18位
                    ToastUtil.showToast("身份证号信息格式错误，请重新填写")
                    return false
                }
            }
            // The request uses code 36; when the user grants it, `onRequestPermissionsResult`
            // calls `showConfirmDialog` again. Returning false here keeps the dialog closed for
            // now.
            if (!PermissionUtils.hasPermissions(this, PermissionConstants.cameraPermissions)) {
                PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.cameraPermissions, PermissionConstants.cameraPermissionDescs, 36)
                PermissionTipHelper.showCameraTip(this)
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun initEvent() {
        showCommonTitleBottomLine(true)
        showCommonTitleDesc("实名认证", true)
        // Puts the cursor after any text already in each field.
        cerNumInput?.setSelection(cerNumInput?.getText().toString().length)
        cerNameInput?.setSelection(cerNameInput?.getText().toString().length)
    }

    override fun getContext(): Context = this@CertificationFillForGuildActivity

    override fun showLoading() {
    }

    override fun showError(msg: String?) {
        ToastUtil.showToast(msg)
    }

    /**
     * Only an OK response starts face verification. `bizId` is captured here so the verify
     * callback can pass it to `endCertification`.
     */
    override fun onCertificationStarted(response: VchatResponse<CertificationStartResponse>) {
        try {
            if (response.isOk) {
                if (isFromGuildReport) {
                    EventBusUtil.postEvent(ExchangeModel())
                }
                val startResponse = response.data
                val certifyId = startResponse.certifyId
                val bizId = startResponse.bizId

                ZIMFacadeBuilder.create(this).verify(certifyId, true, null) { zimResponse: ZIMResponse ->
                    // 1000 means the face verification succeeded
                    if (1000 == zimResponse.code) {
                        presenter?.endCertification(bizId, "1")
                    } else {
                        // On any code other than 1000, the failure toast is posted to the main
                        // thread 500 ms later, and the code, message and reason are cached as an
                        // API error log.
                        ThreadPool.postToMainDelayed({ showVerifyFailed() }, 500L)
                        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("certificationFail", "code=" + zimResponse.code + " msg=" + zimResponse.msg + " reason=" + zimResponse.reason, VchatLocalErrorType.ERROR_API)
                    }
                    true
                }
            } else {
                // A failed response shows its `em` text only when it is not empty. Exceptions in
                // this method are printed and otherwise ignored.
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun showVerifyFailed() {
        ToastUtil.showToast("认证失败,请重试")
    }


    override fun finish() {
        super.finish()
        // The tagged dialog is dismissed after `finish`, so a confirm or result dialog is not left
        // attached.
        CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
    }

    /**
     * On success, `loadGuildBind` leads to `onGuildBindResult`. On failure, the flow stops after
     * the optional toast.
     */
    override fun onCertificationEnded(response: VchatResponse<CertificationEndResponse>) {
        if (response.isOk) {
            if (isFromGuildReport) {
                EventBusUtil.postEvent(WithdrawModel())
            }
            presenter?.loadGuildBind()
        } else {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera tip opened in `checkInput` is dismissed for every request code, not only 36.
        PermissionTipHelper.dismissTip(this)
        if (requestCode == 36) {
            try {
                // An empty result array means the request ended with no answer, so nothing
                // happens.
                if (grantResults.isEmpty()) {
                    return
                }
                var hasPermission = true
                // Stops at the first denied permission. If no rationale can be shown anymore, the
                // finishing dialog appears. Otherwise the dialog is not reopened. For example,
                // results [GRANTED, DENIED] with the rationale still available leave
                // `hasPermission` false.
                for (i in grantResults.indices) {
                    val grantResult = grantResults[i]
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        continue
                    }
                    val permission = permissions[i]
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        PermissionUtils.showFinishingPermissionDialog(this, cameraPermissionTip)
                        return
                    }
                    hasPermission = false
                    break
                }
                if (hasPermission) {
                    showConfirmDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onGuildBindResult(response: CertificationGuildBindResponse) {
        // `change` is compared with `true`, so null shows the plain completion text.
        val detail = if (response.change == true) "该实名信息已经绑定公会\n本账号已自动加入该公会" else "实名认证已完成，你可以访问\n我的->账号与安全->实名账号信息\n查看详细信息"
        // Reuses the "confirmTips" tag. The first listener just finishes; the second opens the
        // page from `response.goto` and then finishes.
        CommonConfirmDialog.factory.show(supportFragmentManager, "confirmTips", null, detail, object : CommonConfirmDialog.ClickListener {
            override fun onClick(view: View) {
                finish()
            }
        }, object : CommonConfirmDialog.ClickListener {
            override fun onClick(view: View) {
                ServiceManager.gotoHelperService?.gotoPage(this@CertificationFillForGuildActivity, response.`goto`)
                finish()
            }
        }, "取消", "查看")
    }

    override fun onLoadingFinished() {
    }

    override fun onRequestFailed() {
    }

}
