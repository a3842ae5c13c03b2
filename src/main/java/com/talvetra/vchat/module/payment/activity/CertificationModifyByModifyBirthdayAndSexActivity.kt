/*
 * Runs face re-verification and then closes the screen: it shows the name and country passed in,
 * and its finish button starts certification through the view model once camera permission is
 * held. Control goes from the button (or, after a request with code 36, from
 * onRequestPermissionsResult) to startCertification, then startLiveData, then the face verify
 * call, then endCertification on success, then endLiveData, and finally a toast and finish. The
 * view model's loading LiveData drives the loading dialog. ZimMetaInfoHolder is installed in
 * onCreate, before either start path reads getMetaInfos.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import com.alipay.face.api.ZIMFacadeBuilder
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.module.payment.viewmodel.CertificationFillByModifyBirthdayAndSexViewModel
import com.talvetra.vchat.satistics.log.ChangeBirthdayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 修改生日和性别前需要重新进行人脸实名认证，认证成功后解绑实名信息并关闭本页
 * 认证失败时提示并停留在这里
 */
class CertificationModifyByModifyBirthdayAndSexActivity :
    BaseUIActivity() {
    /**
     * Read from the launch bundle and shown in realNameView; it is passed to startCertification as
     * the name argument, and is null when the key is absent.
     */
    private var authenticationName: String? = null

    /**
     * Passed to startCertification as the country argument and displayed in numberView.
     */
    private var authenticationCountry: String? = null

    private var realNameView: TextView? = null

    private var numberView: TextView? = null

    private var finishButton: TextView? = null

    /**
     * Text for the dialog shown when camera permission is denied and no rationale may be shown.
     */
    private var cameraPermissionTip = "实名认证需要访问\"相机权限\",请到 \"应用信息 -> 权限\" 中授予！"

    /**
     * Resolved lazily on first use; ViewModelProviders.of(this) scopes the view model to this
     * activity, so it outlives configuration changes.
     */
    private val viewModelLazy by lazy {
        ViewModelProviders.of(this).get(CertificationFillByModifyBirthdayAndSexViewModel::class.java)
    }

    private fun getViewModel() = viewModelLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate runs first, and the holder is then installed so that both start paths
        // can read meta infos.
        super.onCreate(savedInstanceState)
        //初始化相关内容
        ZimMetaInfoHolder.ensureInstalled()
    }

    override fun initBundleParms(bundle: Bundle?) {
        authenticationName = bundle?.getString("bundle_key_goto_authentication_name")
        authenticationCountry = bundle?.getString("bundle_key_goto_authentication_country")
    }

    override fun initData() {
        // Each observer uses this activity as lifecycle owner, so callbacks stop when it is
        // destroyed; each LiveData routes to exactly one handler.
        getViewModel().loadingState.loading.observe(this) {
            onLoadingStateChanged(it)
        }
        getViewModel().startLiveData.observe(this) {
            onCertificationStarted(it)
        }
        getViewModel().endLiveData.observe(this) {
            onCertificationEnded(it)
        }
    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_certification_modify_by_modify_birthday_sex
    }

    override fun onBindView() {
        realNameView = findViewById(R.id.payment_certification_modify_by_modify_real_name)
        numberView = findViewById(R.id.payment_certification_modify_by_modify_number)
        finishButton = findViewById(R.id.modify_birthday_sex_finish_btn)
        // Shows the values read in initBundleParms; a null value leaves the TextView empty.
        realNameView?.text = authenticationName
        numberView?.text = authenticationCountry
    }

    override fun initEvent() {
        showCommonTitleBottomLine(false)
        showCommonTitleDesc("认证信息修改说明", true)
        finishButton?.setOnClickListener {
            onFinishButtonClick(it)
        }
        ChangeBirthdayLog.realnameChangeExplainShow()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 36 must match the code passed in onFinishButtonClick.
        when (requestCode) {
            // 相机权限请求码
            36 -> {
                // The camera tip is dismissed before any early return, so it never stays on screen
                // after the system dialog closes.
                PermissionTipHelper.dismissTip(this)
                //判断权限是否开启，未开启提示用户开启
                if (permissions.isEmpty() || grantResults.isEmpty()) {
                    return
                }
                //获取不通过的权限
                val failPermission =
                    grantResults.indexOfFirst { it != PackageManager.PERMISSION_GRANTED }.let {
                        if (it == -1) {
                            null
                        } else {
                            permissions[it]
                        }
                    }
                if (failPermission == null) {
                    //权限都开放,直接进行开始认证
                    getViewModel().startCertification(
                        authenticationCountry,
                        authenticationName,
                        "2",
                        ZimMetaInfoHolder.getMetaInfos()
                    )
                    return
                }
                // A false rationale after a denial means the system will not ask again, so the
                // settings dialog is shown; when it is true, nothing more happens and the user can
                // tap the button again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        failPermission
                    )
                ) {
                    PermissionUtils.showFinishingPermissionDialog(this, cameraPermissionTip)
                }
            }
        }
    }

    private fun onLoadingStateChanged(loadingVisible: Boolean) {
        if (loadingVisible) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun showLoading() {
        vchatLoadingShow()
    }

    private fun hideLoading() {
        vchatLoadingDismiss()
    }

    private fun onCertificationStarted(response: CertificationStartResponse?) {
        startFaceVerify(response)
    }

    /**
     * A null start response does nothing; the loading dialog is driven separately by loadingState.
     */
    private fun startFaceVerify(response: CertificationStartResponse?) {
        if (response == null) {
            return
        }
        val certifyId = response.certifyId
        val bizId = response.bizId
        // The certifyId from the start response is verified, and result code 1000 counts as
        // success; the bizId from that same response then pairs endCertification with this
        // session.
        ZIMFacadeBuilder.create(this).verify(certifyId, true, null) {
            if (1000 == it.code) {
                //认证成功，结束本次认证
                getViewModel().endCertification(bizId, "2")
            } else {
                // On any other code, the failure toast is posted to the main handler after 500 ms.
                // The code, msg and reason are cached as an API error, but only when the log
                // service is not null.
                ThreadPool.getMainHandler().postDelayed({
                    showVerifyFailedToast()
                }, 500)
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                    "certificationFail",
                    "code=${it.code} msg=${it.msg} reason=${it.reason}",
                    VchatLocalErrorType.ERROR_API
                )
            }
            return@verify true
        }
    }

    private fun showVerifyFailedToast() {
        ToastUtil.showToast("认证失败,请重试")
    }

    /**
     * The page finishes whether or not the end response is null; only a non-null response shows
     * the unbinding-success toast and logs it.
     */
    private fun handleEndResponse(response: CertificationEndResponse?) {
        VLog.info(
            "CertificationModifyByModifyBirthdayAndSexActivity",
            "endCertification Response=${response?.name}--->${response?.number}"
        )
        if (response != null) {
            ToastUtil.showToast("实名信息解绑成功，可重新设置生日和性别")
            ChangeBirthdayLog.unboundSuccessToastShow()
        }
        finish()
    }

    private fun onCertificationEnded(response: CertificationEndResponse?) {
        handleEndResponse(response)
    }

    private fun onFinishButtonClick(view: View) {
        // Repeated taps are filtered, so one click starts at most one certification or one
        // permission request.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        //检测权限
        //检查拍摄权限
        if (PermissionUtils.hasPermissions(this, PermissionConstants.cameraPermissions)) {
            //开启权限,直接进行开始认证
            getViewModel().startCertification(
                authenticationCountry,
                authenticationName,
                "2",
                ZimMetaInfoHolder.getMetaInfos()
            )
        } else {
            PermissionUtils.requestPermissionsWithRationale(
                this, PermissionConstants.cameraPermissions,
                PermissionConstants.cameraPermissionDescs,
                36
            )
            PermissionTipHelper.showCameraTip(this)
        }
    }

    override fun finish() {
        super.finish()
    }
}
