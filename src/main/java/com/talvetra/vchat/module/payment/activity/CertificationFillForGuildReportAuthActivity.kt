/*
 * Guides a reported account through identity verification: it loads the user's certification
 * status, then shows either the name and number on file with a face-verification button, or a
 * button that opens a separate real-name page. Face verification runs in three steps: a server
 * call starts a guild-report session and returns a certify id, the ZIM facade runs the on-device
 * check with that id, and a second server call finishes the session with the biz id from the
 * first. The camera permission must be held before the face step; when it is missing, a request is
 * made and onRequestPermissionsResult resumes the flow. certifyInfo is the shared state:
 * loadCertifyStatus sets it, and refreshViews and the button click both read it.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.face.api.ZIMFacadeBuilder
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder
import com.talvetra.vchat.module.payment.api.CertificationApi
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStatusInfo
import com.talvetra.vchat.module.payment.api.response.CertificationStatusResponse
import com.talvetra.vchat.module.payment.model.ExchangeModel
import com.talvetra.vchat.module.payment.model.ExchangeModelFetcher
import com.talvetra.vchat.module.payment.model.WithdrawModel
import com.talvetra.vchat.module.payment.model.WithdrawModelFetcher
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 实名认证(被举报)
 */
class CertificationFillForGuildReportAuthActivity : BaseUIActivity() {

    /**
     * All six views are lateinit and assigned in onBindView; refreshViews writes to them, so the
     * status result must not be applied before binding.
     */
    private lateinit var cerNameInput: TextView
    private lateinit var cerNumInput: TextView
    private lateinit var startCertificate: TextView
    private lateinit var cerTipsView: TextView
    private lateinit var certifyLayout: View
    private lateinit var noCerDescTv: TextView

    /**
     * Shown in the closing dialog when the camera is denied and the system will no longer ask.
     */
    private var cameraPermissionTip = "实名认证需要访问\"相机权限\",请到 \"应用信息 -> 权限\" 中授予！"

    /**
     * Both come from the launch bundle and are inserted into the tip text as percentages, e.g. 50
     * and 30 render as 由原50%下调至30%.
     */
    private var originIncome: String? = null
    private var debuffIncome: String? = null

    /**
     * Stays null until the status request succeeds with data; while null, isCertify == 1 is false,
     * so the click opens the real-name route and refreshViews picks the second layout.
     */
    private var certifyInfo: CertificationStatusInfo? = null

    @AutoInjected
    private var certifyDoneListener: WithdrawModelFetcher = object : WithdrawModelFetcher() {
        // Any non-null WithdrawModel on the bus closes this screen; endCertification posts one
        // after the finish call succeeds.
        override fun onEventMainThread(withdrawModel: WithdrawModel?) {
            super.onEventMainThread(withdrawModel)
            if (withdrawModel != null) {
                //认证成功,关闭认证页面
                finish()
            }
        }
    }

    @AutoInjected
    private var certifyStartListener: ExchangeModelFetcher = object : ExchangeModelFetcher() {
        // Any non-null ExchangeModel triggers a fresh status fetch, which can switch the screen to
        // the face-verification layout.
        override fun onEventMainThread(exchangeModel: ExchangeModel?) {
            super.onEventMainThread(exchangeModel)
            if (exchangeModel != null) {
                loadCertifyStatus()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any start request, since startFaceVerify sends
        // ZimMetaInfoHolder.getMetaInfos() with it.
        ZimMetaInfoHolder.ensureInstalled()
    }

    /**
     * Returns true only when the camera permissions are already held; otherwise it fires the
     * request, shows a tip and returns false, leaving onRequestPermissionsResult to continue. Any
     * exception also gives false, so the face step does not run.
     */
    private fun checkCameraPermission(): Boolean = try {
        if (!PermissionUtils.hasPermissions(this, PermissionConstants.cameraPermissions)) {
            //36为相机权限请求码
            PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.cameraPermissions, PermissionConstants.cameraPermissionDescs,
                    36)
            PermissionTipHelper.showCameraTip(this)
            false
        } else {
            true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    override fun initBundleParms(bundle: Bundle?) {
        originIncome = bundle?.getString("originIncome")
        debuffIncome = bundle?.getString("debuffIncome")
    }


    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_certification_fill_for_guild_report_auth
    }

    override fun onBindView() {
        super.onBindView()
        cerNameInput = findViewById(R.id.tv_name_content)
        cerNumInput = findViewById(R.id.tv_num_content)
        startCertificate = findViewById(R.id.tv_start_certificate)
        cerTipsView = findViewById(R.id.tv_tips)
        certifyLayout = findViewById(R.id.layout_name_card)
        noCerDescTv = findViewById(R.id.tv_no_auth_des)
        startCertificate.setOnClickListener {
            // Rapid repeat taps are dropped here, so one tap starts at most one request.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // Only isCertify equal to 1 leads to face verification; any other value, or a null
            // certifyInfo, opens the real-name route tagged with this screen's source key.
            if (certifyInfo?.isCertify == 1) {
                if (checkCameraPermission()) {
                    startFaceVerify()
                }
            } else {
                val bundle = Bundle()
                bundle.putString("key_bundle_source", "certification_for_guild_report_auth")
                ARouter
                        .getInstance()
                        .build("/payment/authenticationForGuild")
                        .with(bundle).navigation()
            }
        }
    }

    /**
     * Nothing loads here; the status request is sent from initEvent.
     */
    override fun initData() {
    }

    override fun initEvent() {
        showCommonTitleBottomLine(true)
        showCommonTitleDesc("被举报实名认证", true)
        // Runs after the title is set; its callback calls refreshViews, which needs the views
        // bound in onBindView.
        loadCertifyStatus()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The tip shown by checkCameraPermission is removed whatever the result.
        PermissionTipHelper.dismissTip(this)
        if (requestCode == 36) {
            try {
                // The system delivers empty arrays when the request is cancelled, and in that case
                // nothing further happens.
                if (grantResults.isEmpty()) {
                    return
                }
                var granted = true
                // The loop stops at the first denied entry. If the system will no longer show a
                // rationale, a closing dialog appears; otherwise it just breaks and the user must
                // tap again.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false
                        //点了不在询问的情况
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            PermissionUtils.showFinishingPermissionDialog(this, cameraPermissionTip)
                            return
                        }
                        break
                    }
                }
                if (granted) {
                    // Permissions are checked again before starting, so a partial grant
                    // re-requests instead of launching verification.
                    if (checkCameraPermission()) {
                        startFaceVerify()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadCertifyStatus() {
        // Requests the current user's profile with an empty string and 0 as the other arguments; a
        // non-ok response or null data leaves certifyInfo and the views as they were.
        NetRequests.subscribe3(this,
                ServiceLocator.instance.createDefaultService(CertificationApi::class.java).getHomepageProfile(AccountHelper.getSelfUserId(), "", 0),
                object : ResponseCallback<CertificationStatusResponse>() {
                    override fun onSuccess(response: VchatResponse<CertificationStatusResponse>) {
                        if (response.isOk) {
                            val data = response.data
                            if (data != null) {
                                //更新原始数据
                                certifyInfo = data.certify
                                //更新UI
                                refreshViews()
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        // Empty error text falls back to a generic network message; the other two
                        // requests handle failure the same way.
                        if (TextFormatUtils.isNullOrEmpty(errorMsg)) {
                            ToastUtil.showErrorToast("网络问题")
                        } else {
                            ToastUtil.showErrorToast(errorMsg)
                        }
                    }
                }
        )
    }


    private fun refreshViews() {
        // Both branches begin with the same report notice. The certified branch adds a closing
        // line and shows the name card with name and number, while the other hides the card and
        // shows the no-certification description.
        if (certifyInfo?.isCertify == 1) {
            //set tip
            cerTipsView.text = "公会成员【" + AccountHelper.getNickName() +
                    "】你好\n你的账号被举报【疑似大小号】，疑似违反了同一个用户只能加入一家公会的规定。\n\n" +
                    "礼物基础收益由原" + originIncome + "%下调至" + debuffIncome + "%\n\n" +
                    "为避免收益损失，请完成人脸认证\n\n" +
                    "请确保当前认证为本人操作，账号实名信息如下：\n"

            //set data
            certifyLayout.visibility = View.VISIBLE
            cerNameInput.text = certifyInfo?.name
            cerNumInput.text = certifyInfo?.number


            startCertificate.text = "进行人脸认证"
            startCertificate.visibility = View.VISIBLE

            noCerDescTv.visibility = View.GONE
        } else {
            //set tip
            cerTipsView.text = "公会成员【" + AccountHelper.getNickName() +
                    "】你好\n你的账号被举报【疑似大小号】，疑似违反了同一个用户只能加入一家公会的规定。\n\n" +
                    "礼物基础收益由原" + originIncome + "%下调至" + debuffIncome + "%\n\n" +
                    "为避免收益损失，请完成人脸认证"

            certifyLayout.visibility = View.GONE
            startCertificate.text = "实名认证"
            startCertificate.visibility = View.VISIBLE
            noCerDescTv.visibility = View.VISIBLE
        }
    }

    private fun startFaceVerify() {
        // Sends two nulls, "1" and the ZIM meta info; the response carries the certify id for the
        // device check and the biz id for the finish call.
        NetRequests.subscribe3(this,
                ServiceLocator.instance.createDefaultService(CertificationApi::class.java).startGuildReport(
                        null,
                        null,
                        "1",
                        ZimMetaInfoHolder.getMetaInfos()
                ),
                object : ResponseCallback<CertificationStartResponse>() {
                    override fun onSuccess(response: VchatResponse<CertificationStartResponse>) {
                        try {
                            if (response.isOk) {
                                val data = response.data
                                val certifyId = data?.certifyId
                                // certifyId is null when the response has no data, and it is
                                // passed to verify unchanged.
                                val create = ZIMFacadeBuilder.create(this@CertificationFillForGuildReportAuthActivity)
                                create.verify(certifyId, true, null) { zimResponse ->
                                    if (1000 == zimResponse.code) {
                                        //verify ok
                                        endCertification(data?.bizId)
                                    } else {
                                        ThreadPool.getMainHandler().postDelayed({
                                                    ToastUtil.showToast("认证失败,请重试")
                                                },500)
                                        //日志上报
                                        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                                                "certificationFail", "code=${zimResponse.code} msg=${zimResponse.msg} reason=${zimResponse.reason}",
                                                VchatLocalErrorType.ERROR_API
                                        )
                                    }
                                    true
                                }
                            } else {
                                // For a non-ok response, the server message is shown when present;
                                // otherwise the failure passes silently.
                                if (!TextUtils.isEmpty(response.em)) {
                                    ToastUtil.showToast(response.em)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        if (TextFormatUtils.isNullOrEmpty(errorMsg)) {
                            ToastUtil.showErrorToast("网络问题")
                        } else {
                            ToastUtil.showErrorToast(errorMsg)
                        }
                    }
                }
        )
    }

    private fun endCertification(bizId: String?) {
        // The finish call carries the same biz id returned by startGuildReport, plus "1".
        NetRequests.subscribe3(this,
                ServiceLocator.instance.createDefaultService(CertificationApi::class.java).finishGuildReport(
                        bizId,
                        "1"
                ),
                object : ResponseCallback<CertificationEndResponse>() {
                    override fun onSuccess(response: VchatResponse<CertificationEndResponse>) {
                        if (response.isOk) {
                            // finish runs immediately, and this block runs 500 ms later on the
                            // main handler. It posts a WithdrawModel for other listeners and shows
                            // the success toast.
                            ThreadPool.getMainHandler().postDelayed({
                                EventBusUtil.postEvent(WithdrawModel())
                                ToastUtil.showToast("认证成功")
                            }, 500)

                            // A non-ok finish response keeps the screen open, so the user can tap
                            // and verify again.
                            finish()
                        } else {
                            if (!TextUtils.isEmpty(response.em)) {
                                ToastUtil.showToast(response.em)
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        if (TextFormatUtils.isNullOrEmpty(errorMsg)) {
                            ToastUtil.showErrorToast("网络问题")
                        } else {
                            ToastUtil.showErrorToast(errorMsg)
                        }
                    }

                }
        )
    }

    /**
     * Left empty, so a lost network connection changes nothing on this screen.
     */
    override fun netDisconnect() {
    }


}
