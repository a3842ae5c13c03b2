/*
 * Runs real-name certification for changing birthday and sex: the user agrees to the terms, types
 * a name and ID number, and passes input checks, a camera-permission check and a confirmation
 * dialog. The activity then asks the view model to start certification, runs face verification
 * with the returned certify ID, reports success back through the view model and finally queries
 * the guild-binding status. Each server step returns through a LiveData observer registered in
 * initData, so initData must run before any click can start the chain. Both dialogs share the
 * "confirmTips" fragment tag, which finish uses to dismiss whichever one is showing.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alipay.face.api.ZIMFacadeBuilder
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.ExitEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.module.payment.viewmodel.CertificationFillByModifyBirthdayAndSexViewModel
import com.talvetra.vchat.satistics.log.ChangeBirthdayLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.bb.common.dimen.formatString

class CertificationFillByModifyBirthdayAndSexActivity : BaseUIActivity() {

    /**
     * Created lazily so the view model is first fetched when initData subscribes to it, scoped to
     * this activity.
     */
    private val viewModel: CertificationFillByModifyBirthdayAndSexViewModel by lazy {
        ViewModelProviders.of(this).get(CertificationFillByModifyBirthdayAndSexViewModel::class.java)
    }

    private var nameEdit: EditText? = null
    private var idNoEdit: EditText? = null
    private var tipsTextView: TextView? = null
    private var agreeImageView: ImageView? = null
    private var immediatelyView: TextView? = null
    /**
     * The agreement toggle state. Checking it enables the submit view and unchecking disables it;
     * the submit handler itself never reads this flag.
     */
    private var agreeChecked: Boolean = false

    private var cameraPermissionTip: String =
        """实名认证需要访问"相机权限",请到 "应用信息 -> 权限" 中授予！"""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Installs the face-verification meta-info holder early, because the confirm dialog later
        // reads ZimMetaInfoHolder.getMetaInfos() when starting certification.
        ZimMetaInfoHolder.ensureInstalled()
    }

    override fun onBindView() {
        nameEdit = findViewById(R.id.payment_certification_by_modify_real_name)
        idNoEdit = findViewById(R.id.payment_certification_by_modify_number)
        tipsTextView = findViewById(R.id.payment_certification_by_modify_tips)
        agreeImageView = findViewById(R.id.modify_birthday_sex_agree_check)
        immediatelyView = findViewById(R.id.modify_birthday_sex_finish_btn)
    }

    override fun initEvent() {
        showCommonTitleBottomLine(false)
        showCommonTitleDesc("实名认证", true)
        tipsTextView?.text =
                Html.fromHtml(formatString(R.string.payment_certify_fill_tips_by_modify_sex_birthday))

        // Fast repeated taps are ignored, so one tap flips the checkbox image and the submit
        // view's enabled state exactly once.
        agreeImageView?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }

            if (agreeChecked) {
                agreeChecked = false
                agreeImageView?.setImageResource(R.drawable.payment_modify_birthday_sex_uncheck)
                immediatelyView?.isEnabled = false
            } else {
                agreeChecked = true
                agreeImageView?.setImageResource(R.drawable.payment_modify_birthday_sex_check)
                immediatelyView?.isEnabled = true
            }
        }
        // Inputs are trimmed first, so a field holding only spaces counts as empty in checkInput.
        immediatelyView?.setOnClickListener { v ->
            val name = nameEdit?.text?.toString()?.trim()
            val idNo = idNoEdit?.text?.toString()?.trim()
            if (checkInput(name, idNo)) {
                showModifyConfirmDialog()
            }
            // The click is logged whether or not the input passed its checks.
            ChangeBirthdayLog.changeBirthdayRealnameClick()
        }

        ChangeBirthdayLog.changeBirthdayRealnameShow()
    }

    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_certification_by_modify_birthday_sex
    }

    override fun initData() {
        viewModel.loadingState.loading.observe(this, Observer<Boolean> { show ->
            if (show) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        // The start response is the hand-off to face verification. A null value is ignored, and
        // bizId is kept so the verify callback can report the result.
        viewModel.startLiveData.observe(this, Observer<CertificationStartResponse> { startResponse ->
            startResponse ?: return@Observer
            val certifyId = startResponse.certifyId
            val bizId = startResponse.bizId
            ZIMFacadeBuilder.create(this)
                    .verify(certifyId, true, null) { response ->
                        // 1000 is the face verification success code
                        if (1000 == response.code) {
                            // Only a success code moves on to endCertification; every other code
                            // shows a toast and caches an error log with the code, msg and reason.
                            viewModel.endCertification(bizId, "2")
                        } else {
                            // The toast is posted through the main handler 500 ms later, so it
                            // runs on the main thread whatever thread the callback arrives on.
                            ThreadPool.getMainHandler().postDelayed(
                                    { ToastUtil.showToast("认证失败,请重试") }, 500L)
                            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("certificationFail", "code=" + response.code + " msg=" + response.msg + " reason=" + response.reason, VchatLocalErrorType.ERROR_API)
                        }
                        true
                    }
        })

        // ExitEvent is posted only for a non-null end response, but the guild-binding status is
        // queried in both cases.
        viewModel.endLiveData.observe(this, Observer<CertificationEndResponse> { data ->
            VLog.info("CertificationFillByModifyBirthdayAndSexActivity", "endCertification Response=${data?.name}--->${data?.number}")
            if (data != null) {
                EventBusUtil.postEvent(ExitEvent())
            }

            viewModel.getCertificationGuildAccountBindStatus()
        })

        viewModel.guildBindLiveData.observe(this, Observer { response ->
            handleGuildBindResponse(response)
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // camera permission request issued by checkInput
            36 -> {
                PermissionTipHelper.dismissTip(this)
                // Grants are scanned in order and the first denied permission ends the method. If
                // the system will no longer show a rationale, a dialog using cameraPermissionTip
                // is shown; otherwise the method returns silently. The confirm dialog opens only
                // when every permission was granted, and empty result arrays do nothing.
                if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                    for (i in grantResults.indices) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            continue
                        }
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        this,
                                        permissions[i]
                                )
                        ) {
                            PermissionUtils.showFinishingPermissionDialog(
                                    this, cameraPermissionTip)
                            return
                        } else {
                            return
                        }
                    }
                    showModifyConfirmDialog()
                }

            }
            else->{}
        }
    }

    /**
     * Closes any dialog still shown under the shared "confirmTips" tag when the activity ends.
     */
    override fun finish() {
        super.finish()
        CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
    }

    private fun showLoading() {
        vchatLoadingShow()
    }

    /**
     * The listener is the confirm button's callback. It re-reads both fields rather than reusing
     * the values from checkInput, so edits made after the dialog opened are used.
     */
    private fun showModifyConfirmDialog() {
        CommonConfirmDialog.factory.show(
                supportFragmentManager, "confirmTips", "提示",
                "1、请填写本人真实信息，如非本人实名将无法提现，账号丢失也无法找回。\n2、认证后将根据实名信息自动修改性别和生日资料。",
                null,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        val name = nameEdit?.text?.toString()?.trim()
                        val idNo = idNoEdit?.text?.toString()?.trim()
                        // The age check runs only when the ID number is longer than 15 characters,
                        // so a 15-digit number still goes to certification without it. Its
                        // birth-date digits sit at other offsets, and reading them here would give
                        // a wrong year.
                        if ((idNo?.length?:0) > 15) {
                            // birth date digits of the ID number: yyyy, MM, dd
                            val year = try {
                                // Each part falls back to 0 when parsing throws. A non-digit among
                                // characters 7–10 gives year 0, for example, and the age is then
                                // computed from that 0.
                                idNo?.substring(6, 10)?.toInt() ?: 0
                            } catch (e: Exception) {
                                0
                            }
                            val month = try {
                                idNo?.substring(10, 12)?.toInt() ?: 0
                            } catch (e: Exception) {
                                0
                            }
                            val day = try {
                                idNo?.substring(12, 14)?.toInt() ?: 0
                            } catch (e: Exception) {
                                0
                            }
                            // When the age that DateUtil.getAge computes from these parts is below
                            // 18, a toast is shown and certification is not started.
                            val age = DateUtil.getAge(year, month, day, System.currentTimeMillis())
                            if (age < 18) {
                                ToastUtil.showToast("该身份证信息未满18岁，无法进行绑定")
                                return
                            }
                        }
                        viewModel.startCertification(idNo, name, "1", ZimMetaInfoHolder.getMetaInfos())
                    }
                }, "修改信息", "确定")
    }

    private fun dismissLoading() {
        vchatLoadingDismiss()
    }


    /**
     * Returns true only when both fields are non-empty, the ID is 15 or 18 characters and the
     * camera permission is already held. Each failing case shows its own toast, and any exception
     * gives false.
     */
    private fun checkInput(name: String?, idNo: String?): Boolean {
        try {
            // The three emptiness checks split the missing-field cases so that each combination
            // gets its own message. For example, an empty name with an ID filled in hits only the
            // second check.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idNo)) {
                ToastUtil.showToast("请先填写真实姓名和真实身份证号")
                return false
            }

            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNo)) {
                ToastUtil.showToast("请填写你的真实姓名")
                return false
            }

            if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(idNo)) {
                ToastUtil.showToast("请填写你的身份证号")
                return false
            }

            // Only the length is checked here, not the characters. A 17-character entry is
            // rejected, while 18 characters of any kind pass on to the permission step.
            if (idNo == null || (idNo.length != 15 && idNo.length != 18)) {
                ToastUtil.showToast("身份证号信息格式错误，请重新填写")
                return false
            }

            if (PermissionUtils.hasPermissions(this, PermissionConstants.cameraPermissions)) {
                return true
            } else {
                // Without the permission, it is requested under code 36 and false is returned. The
                // flow resumes in onRequestPermissionsResult, which opens the confirm dialog after
                // a full grant.
                PermissionUtils.requestPermissionsWithRationale(this,
                        PermissionConstants.cameraPermissions,
                        PermissionConstants.cameraPermissionDescs,
                        36)
                PermissionTipHelper.showCameraTip(this)
                return false
            }
        } catch (ex: Exception) {
            return false
        }
    }

    private fun handleGuildBindResponse(response: CertificationGuildBindResponse) {
        // A null change is treated like false, so the completion message is shown unless the
        // server explicitly reports a change.
        val msg = if (response.change == true) {
            "该实名信息已经绑定公会\n本账号已自动加入该公会"
        } else {
            "实名认证已完成，你可以访问\n我的->账号与安全->实名账号信息\n查看详细信息"
        }
        // Cancel just finishes the activity. The view button opens response.goto through the
        // helper service when that service exists, then finishes in both cases.
        CommonConfirmDialog.factory.show(supportFragmentManager,
                "confirmTips", null,
                msg,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        this@CertificationFillByModifyBirthdayAndSexActivity.finish()
                    }
                },
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        ServiceManager.gotoHelperService?.gotoPage(this@CertificationFillByModifyBirthdayAndSexActivity, response.goto)
                        this@CertificationFillByModifyBirthdayAndSexActivity.finish()
                    }
                },
                "取消",
                "查看")
    }
}
