/*
 * Runs a real-name check with face verification, reached before creating a room or changing room
 * mode. Bundle values decide whether a read-only certified panel or an editable form is shown, and
 * whether the calls use the account-restore variant. A start click validates the name and ID
 * number, makes sure the camera permission is held and shows a confirm dialog; confirming asks the
 * presenter to start certification. Results come back through the CertificationView callbacks in a
 * chain: onCertificationStarted runs face verification, onFaceVerifyResult ends certification,
 * onCertificationEnded loads the guild binding, and onGuildBindResult shows the closing dialog.
 * initEvent reads fields from initBundleParms and views from onBindView, so both must run before
 * it.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.satistics.log.ChatRoomLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Implements CertificationView so that every presenter result lands in this activity, which then
 * drives the next step of the chain.
 */
class CertificationFillForCreateRoomActivity : BaseUIActivity(), CertificationView {

    /**
     * Views of the editable form; onBindView binds them, and initEvent and the input checks use
     * them, so they must not be touched before onBindView.
     */
    private lateinit var startCertificate: TextView
    private lateinit var cerNameInput: EditText
    private lateinit var cerNumInput: EditText
    private lateinit var rightArrowName: ImageView
    private lateinit var rightArrowNum: ImageView


    /**
     * The two panels are shown one at a time: hasAuthParent holds the stored name and number as
     * text, noAuthParent holds the inputs.
     */
    private lateinit var noAuthParent: View
    private lateinit var hasAuthParent: View
    private lateinit var nameInputHas: TextView
    private lateinit var numInputHas: TextView
    private lateinit var tipsHas: TextView
    /**
     * Created in initData; every call goes through ?., so a call made before initData is skipped
     * without error.
     */
    private var presenter: CertificationPresenter? = null
    /**
     * Raw bundle strings; initEvent shows the certified panel only when isReal is "1" and both
     * cardId and realName are non-empty.
     */
    private var cardId: String? = null
    private var realName: String? = null
    private var isReal: String? = null


    /**
     * The address panel is made visible only when the application service reports low memory; the
     * two text views fill the input with fixed page addresses.
     */
    private lateinit var magicH5AddressInput: EditText
    private lateinit var magicH5ParentView: View
    private lateinit var fillOnlineAddressView: View
    private lateinit var fillTestAdressView: View

    //由 bundle_key_goto_authentication 开启的认证流程参数
    private var gotoAuthentication: Boolean = false
    /**
     * Only filled when gotoAuthentication is true; userId falls back to an empty string rather
     * than null.
     */
    private var country: String? = null
    private var phone: String? = null
    private var userId: String = ""

    companion object {



        /**
         * Posted from onFaceVerifyResult with a 500 ms delay, so it can appear after the activity
         * has already called finish.
         */
        private fun showAccountRestored() {
            ToastUtil.show("你的帐号恢复正常")
        }


        /**
         * Shown 500 ms after a failed face verification, once finish has already been called.
         */
        private fun showCertifyFailed() {
            ToastUtil.show("实名认证失败")

        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any later getMetaInfos call in this class, each of which passes the meta
        // infos to the presenter.
        ZimMetaInfoHolder.ensureInstalled()
    }

    private fun onStartCertificateClick(view: View) {
        // A repeated click within the interceptor's window returns false, so the dialog is not
        // opened twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        showConfirmDialog()
    }


    private fun onOnlineAddressClick(openOnlineAddressView: View) {
        magicH5AddressInput.setText("https://h5.online.example/pages/realname.html?_ui_mode=1&_ui=ffffff")
    }
    private fun onTestAddressClick(openOnlineAddressView: View) {
        magicH5AddressInput.setText("https://h5.test.example/pages/realname.html?_ui_mode=1&_ui=ffffff")
    }

    /**
     * Opens nothing unless checkInput passes; any earlier dialog with the "confirmTips" tag is
     * dismissed first, so only one copy is ever shown.
     */
    private fun showConfirmDialog() {
        if (checkInput()) {
            CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
            CommonConfirmDialog.factory.show(
                supportFragmentManager, "confirmTips", "提示", "1、请填写本人真实信息，如非本人实名将无法提现，账号丢失也无法找回。\n2、认证后将根据实名信息自动修改性别和生日资料。"
                , null,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        // The name is passed untrimmed, while the number is trimmed before both
                        // the age check and the start call.
                        val inputName = cerNameInput.getText()?.toString()
                        val inputNum = cerNumInput.getText()?.toString()?.trim()
                        if (isUnderAge(inputNum)) {
                            ToastUtil.show("该身份证信息未满18岁，无法进行绑定")
                            return
                        }
                        // When the flow was opened to restore an account and no one is logged in,
                        // the call carries the country, phone and user id from the bundle. In
                        // every other case the plain start call with "1" is used.
                        if (gotoAuthentication && !AccountHelper.isLogin()) {
                            presenter?.startCertificationWithUserId(inputNum,inputName,country,phone,userId, ZimMetaInfoHolder.getMetaInfos())
                        } else {
                            presenter?.startCertification(inputNum,inputName, "1", ZimMetaInfoHolder.getMetaInfos())
                        }
                    }

                }, "修改信息", "确定"
            )
        }
    }

    /**
     * Whether the ID number belongs to someone under 18. The birth date is only read when the
     * number is longer than 15 characters; a 15-digit number (two-digit 19xx year) skips the age
     * check. Characters 6–9 are read as the year, 10–11 as the month and 12–13 as the day. For
     * example, "110101200501011234" gives 2005, 1, 1. Any part that fails to parse becomes 0
     * instead of throwing.
     */
    private fun isUnderAge(inputNum: String?): Boolean {
        // A null number counts as length 0 and returns false, so the presenter call still goes
        // ahead with a null number.
        if ((inputNum?.length?:0) <= 15) return false
        val idYear = try {
            inputNum?.substring(6, 10)?.toInt()
        } catch (e: Exception) {
            0
        }
        val idMonth = try {
            inputNum?.substring(10, 12)?.toInt()
        } catch (e: Exception) {
            0
        }
        val idDay = try {
            inputNum?.substring(12, 14)?.toInt()
        } catch (e: Exception) {
            0
        }
        // The parsed parts, with 0 for any null, go to DateUtil.getAge with the current time; a
        // result below 18 blocks the start call.
        return DateUtil.getAge(
            idYear?:0,
            idMonth?:0,
            idDay?:0,
            System.currentTimeMillis()
        ) < 18
    }

    /**
     * The checks run in order: both fields empty, name empty, number empty, then length. The
     * values are not trimmed here, so a number of spaces counts as filled, and the length must be
     * exactly 15 or 18 characters. The toast states which field is missing.
     */
    private fun checkInput(): Boolean {
        try {
            val inputName = cerNameInput.getText()?.toString()
            val inputNum = cerNumInput.getText()?.toString()
            if (TextUtils.isEmpty(inputName) && TextUtils.isEmpty(inputNum)) {
                ToastUtil.show("请先填写真实姓名和真实身份证号")
                return false
            }
            if (TextUtils.isEmpty(inputName) && !TextUtils.isEmpty(inputNum)) {
                ToastUtil.show("请填写你的真实姓名")
                return false
            }
            if (!TextUtils.isEmpty(inputName) && TextUtils.isEmpty(inputNum)) {
                ToastUtil.show("请填写你的身份证号")
                return false
            }
            if (!TextUtils.isEmpty(inputName) && !TextUtils.isEmpty(inputNum)) {
                if (inputNum?.length != 15 && inputNum?.length != 18) {
                    ToastUtil.show("身份证号信息格式错误，请重新填写")
                    return false
                }
            }
            // Request code 36 is matched in onRequestPermissionsResult, which reopens the confirm
            // dialog once every permission is granted.
            if (!PermissionUtils.hasPermissions(this, PermissionConstants.cameraPermissions)) {
                PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.cameraPermissions, PermissionConstants.cameraPermissionDescs, 36)
                PermissionTipHelper.showCameraTip(this)
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    override fun initBundleParms(parms: Bundle?) {
        // A null bundle leaves every field at its default, so isReal stays null and initEvent
        // shows the empty form.
        parms?.apply {
            cardId = parms.getString("card_id")
            realName = parms.getString("real_name")
            isReal = parms.getString("is_real")
            gotoAuthentication = parms.getBoolean("bundle_key_goto_authentication", false)
            if (gotoAuthentication) {
                // Forcing isReal to "0" makes initEvent show the empty editable form even if the
                // bundle carried stored data.
                isReal = "0"
                country = parms.getString("bundle_key_goto_authentication_country")
                phone = parms.getString("bundle_key_goto_authentication_phone")
                userId = parms.getString("bundle_key_goto_authentication_user_id", "")
            }
        }
    }

    override fun initData() {
        presenter = CertificationPresenter()
        // Attaching the view routes the presenter's results to the callbacks below.
        presenter?.attachView(this)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_certification_fill_for_create_room
    }

    override fun onBindView() {
        super.onBindView()
        cerNameInput = findViewById(R.id.et_name_input)
        cerNumInput = findViewById(R.id.et_num_input)
        startCertificate = findViewById(R.id.tv_start_certificate)
        rightArrowName = findViewById(R.id.iv_right_arrow)
        rightArrowNum = findViewById(R.id.iv_right_arrow_num)
        noAuthParent = findViewById(R.id.ll_no_auth)
        hasAuthParent = findViewById(R.id.ll_has_auth)
        nameInputHas = findViewById(R.id.et_name_input_has)
        numInputHas = findViewById(R.id.et_num_input_has)
        tipsHas = findViewById(R.id.tv_tips_has)

        magicH5AddressInput = findViewById(R.id.et_magic_h5_view)
        magicH5ParentView = findViewById(R.id.rl_parent)
        fillOnlineAddressView = findViewById(R.id.tv_online)
        fillTestAdressView = findViewById(R.id.tv_test_line)
        // The listener is set on the view with the same id as startCertificate, so it fires from
        // the same button.
        findViewById<View>(R.id.tv_start_certificate).setOnClickListener {  v -> onStartCertificateClick(v)}
    }

    override fun initEvent() {
        // The view event is logged under the mode-change name when this user is on the host mic,
        // and under the create-room name otherwise.
        if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
            ChatRoomLog2.chatRoomChangeModeAuthShow()
        } else {
            ChatRoomLog2.createRoomAuthShow()
        }
        showCommonTitleBottomLine(true)
        showCommonTitleDesc("实名认证", true)
        // Moves the cursor to the end of any existing text; this runs before the branches below
        // clear the fields.
        cerNumInput.setSelection(cerNumInput.getText().toString().length)
        cerNameInput.setSelection(cerNameInput.getText().toString().length)


        fillOnlineAddressView.setOnClickListener {onOnlineAddressClick(fillOnlineAddressView) }
        fillTestAdressView.setOnClickListener {onTestAddressClick(fillOnlineAddressView) }

        // A null service counts as not low memory, so the address panel stays hidden.
        if (ServiceManager.vchatApplicationLikeService?.isLowMemory == true) {
            magicH5ParentView.visibility = View.VISIBLE
        } else {
            magicH5ParentView.visibility = View.GONE
        }


        // Both branches that show the form clear and enable the inputs; they differ only in the
        // button background drawable.
        if ("1" == isReal) {
            if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(realName)) {
                hasAuthParent.visibility = View.GONE
                noAuthParent.visibility = View.VISIBLE
                cerNameInput.setText("")
                cerNumInput.setText("")
                cerNameInput.setEnabled(true)
                cerNumInput.setEnabled(true)
                startCertificate.setEnabled(true)
                startCertificate.setBackgroundResource(R.drawable.bbc_common_btn_bg)
                startCertificate.setText("进行人脸识别")
                startCertificate.setVisibility(View.VISIBLE)

                rightArrowName.setVisibility(View.VISIBLE)
                rightArrowNum.setVisibility(View.VISIBLE)
            } else {
                hasAuthParent.visibility = View.VISIBLE
                noAuthParent.visibility = View.GONE
                nameInputHas.setText(realName)
                numInputHas.setText(cardId)
            }
        } else {//未实名
            hasAuthParent.visibility = View.GONE
            noAuthParent.visibility = View.VISIBLE
            cerNameInput.setText("")
            cerNumInput.setText("")
            cerNameInput.setEnabled(true)
            cerNumInput.setEnabled(true)
            startCertificate.setEnabled(true)
            startCertificate.setBackgroundResource(R.drawable.payment_card_mic_btn_bg)
            startCertificate.setText("进行人脸识别")
            startCertificate.setVisibility(View.VISIBLE)

            rightArrowName.setVisibility(View.VISIBLE)
            rightArrowNum.setVisibility(View.VISIBLE)
        }
    }

    override fun onCertificationStarted(res: VchatResponse<CertificationStartResponse>) {
        try {
            if (res.isOk()) {
                val data = res.data
                // The start data is logged at error level before its fields are read.
                VLog.error("cer", data?.toString())
                // certifyId drives the face verification, and bizId is held in the callback for
                // the end-certification call.
                val certifyId = data.certifyId
                val bizId = data.bizId
                ZIMFacadeBuilder.create(this).verify(
                    certifyId,
                    true,
                    null
                ) { response ->
                    onFaceVerifyResult(bizId, response)
                }
            } else if (!TextUtils.isEmpty(res.em)) {
                // A failed response with no error message is dropped with no feedback.
                ToastUtil.show(res.em)
            }
        } catch (e: java.lang.Exception) {
            // An exception here, including one from a null data field, only prints a stack trace,
            // so the flow stops quietly.
            e.printStackTrace()
        }
    }




    private fun onFaceVerifyResult(
        bizId: String?,
        response: ZIMResponse
    ):Boolean {
        // Only code 1000 counts as success; every other code is logged to the error cache,
        // recorded as result "2" and closes the screen.
        if (1000 == response.code) {
            if (gotoAuthentication) {
                val inputName = cerNameInput.getText()?.toString()
                val inputNum = cerNumInput.getText()?.toString()
                // 提示账号恢复正常
                ThreadPool.getMainHandler().postDelayed({ showAccountRestored() }, 500)
                // In the account-restore path the re-read inputs go with the bundle values, the
                // login screen opens, and no analytics result is recorded.
                presenter?.endCertificationWithDetails(bizId,country,phone,inputName,inputNum,userId,ZimMetaInfoHolder.getMetaInfos())
                AccountHelper.navigateToLogin(true)

            } else {
                // 提交实名认证结果
                presenter?.endCertification(bizId, "1")

                // The result "1" is logged under the same mode-change or create-room split as the
                // view event in initEvent.
                if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
                    ChatRoomLog2.chatRoomChangeModeAuthResult("1")
                } else {
                    ChatRoomLog2.createRoomAuthResult("1")
                }
            }
        } else {
            // 实名认证失败
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                "certificationFail", "code=${response.code} msg=${response.msg} reason=${response.reason}", VchatLocalErrorType.ERROR_API)

            if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
                ChatRoomLog2.chatRoomChangeModeAuthResult("2")
            } else {
                ChatRoomLog2.createRoomAuthResult("2")
            }
            ThreadPool.getMainHandler().postDelayed({ showCertifyFailed() }, 500)
            finish()
        }
        // The return value is always true, whatever the code.
        return true
    }

    override fun finish() {
        super.finish()
        // Dismisses any confirm or result dialog with the "confirmTips" tag as the activity
        // closes.
        CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
    }
    /**
     * A successful end leads to loadGuildBind, whose reply goes to onGuildBindResult; a failure
     * only shows the server message if one is present.
     */
    override fun onCertificationEnded(res: VchatResponse<CertificationEndResponse>) {
        if (res.isOk()) {
            VLog.error("CertificationFillForCreateRoomActivity","endResponse=${res.data}")
            presenter?.loadGuildBind()
        } else if (!TextUtils.isEmpty(res.em)) {
            ToastUtil.show(res.em)
        }
    }

    /**
     * These presenter callbacks are left empty, so loading and network states show nothing here.
     */
    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    override fun netDisconnect() {

    }

    override fun showLoading() {

    }

    override fun showError(msg: String?) {
        // The message is passed to the toast as it is, including null.
        ToastUtil.show(msg)
    }

    override fun getContext(): Context {
        return this
    }


    /**
     * Shown in the closing permission dialog once a camera permission can no longer be requested
     * in place.
     */
    private val permissionTip = "实名认证需要访问\"相机权限\",请到 \"应用信息 -> 权限\" 中授予！"
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hides the camera tip that checkInput showed when it made the request.
        PermissionTipHelper.dismissTip(this)
        when(requestCode) {
            36 -> {
                try {
                    // An empty result array, as when the request is cancelled, leaves the screen
                    // with nothing shown.
                    if (grantResults.isEmpty()) {
                        return
                    }
                    var allowPermissionResult = true
                    // Stops at the first denied permission. If no rationale can be shown, the
                    // settings dialog opens and the method returns; otherwise the result is marked
                    // as denied. For example, [granted, denied] with a rationale available ends
                    // with no dialog and no toast.
                    for (index in grantResults.indices) {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            continue
                        }
                        // 用户选择不再询问时引导去设置中授权
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                            PermissionUtils.showFinishingPermissionDialog(this, permissionTip)
                            return
                        }
                        allowPermissionResult = false
                        break
                    }
                    if (allowPermissionResult) {
                        // Runs checkInput again, so inputs changed during the request are
                        // re-validated before the same confirm dialog as in showConfirmDialog is
                        // shown.
                        if (checkInput()) {
                            CommonConfirmDialog.dismiss(supportFragmentManager, "confirmTips")
                            CommonConfirmDialog.factory.show(
                                supportFragmentManager, "confirmTips", "提示", "1、请填写本人真实信息，如非本人实名将无法提现，账号丢失也无法找回。\n2、认证后将根据实名信息自动修改性别和生日资料。"
                                , null,
                                object : CommonConfirmDialog.ClickListener {
                                    override fun onClick(view: View) {
                                        val inputName = cerNameInput.getText()?.toString()
                                        // Like the first dialog, this path trims the number and
                                        // runs the age check on an 18-character number.
                                        val inputNum = cerNumInput.getText()?.toString()?.trim()
                                        if (isUnderAge(inputNum)) {
                                            ToastUtil.show("该身份证信息未满18岁，无法进行绑定")
                                            return
                                        }
                                        if (gotoAuthentication && !AccountHelper.isLogin()) {
                                            presenter?.startCertificationWithUserId(inputNum,inputName,country,phone,userId,
                                                ZimMetaInfoHolder.getMetaInfos()
                                            )
                                        } else {
                                            presenter?.startCertification(inputNum,inputName, "1", ZimMetaInfoHolder.getMetaInfos())
                                        }
                                    }

                                }, "修改信息", "确定"
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * A null change counts as false. Either listener finishes the activity: the first ("取消")
     * finishes at once, while the second ("查看") first opens the page named by response.goto.
     */
    override fun onGuildBindResult(response:CertificationGuildBindResponse) {
        val mess =
            if(response.change==true)"该实名信息已经绑定公会\n本账号已自动加入该公会"
            else "实名认证已完成，你可以访问\n我的->账号与安全->实名账号信息\n查看详细信息"

        CommonConfirmDialog.factory.show(
            supportFragmentManager,
            "confirmTips",
            null,
            mess,
            object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            },
            object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    ServiceManager.gotoHelperService?.gotoPage(this@CertificationFillForCreateRoomActivity, response.goto)
                    finish()
                }
            },
            "取消", "查看"
        )
    }


}
