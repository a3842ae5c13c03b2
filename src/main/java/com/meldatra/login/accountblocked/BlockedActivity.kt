/*
 * Collects a phone number, its country code and an appeal reason, then sends them through
 * AppealPresenter in two steps: a check call, then a submit call. isReadyForCommit records that
 * the check has already answered, so later taps skip straight to submit. When global Geetest
 * verification is on, each tap first runs verification, and its success callback picks check or
 * submit by the same flag. The check reply decides whether to offer real-name certification, which
 * leaves for the authentication page, or to submit at once. Choosing a country updates both the
 * code label and the allowed phone length.
 */
package com.meldatra.login.accountblocked

import com.talvetra.vchat.R
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.module_net.callback.NetCallback
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.geetest.GeetestManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.ServiceManager
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.bean.AppealCheckResponse
import com.meldatra.login.bean.AppealSubmitResponse
import com.meldatra.login.bean.CountryAndRegion
import com.meldatra.login.country.CountryAndRegionActivity

class BlockedActivity : BaseMvpActivity<AppealPresenter>(), AppealContract.AppealView {

    private var ivBack:ImageView? = null
    private var tvTitle:TextView? = null
    private var tvAppealTitle:TextView? = null
    private var tvAppelInput:EditText? = null
    private var tvPhoneTitle:TextView? = null
    private var tvPhoneLabel:TextView? = null
    private var tvPhoneNumInput:EditText? = null
    private var tvVchatAgreement:TextView? = null
    private var tvAppelSubmit:TextView? = null
    /**
     * Starts with the default from initData and is replaced by the choice returned from
     * CountryAndRegionActivity.
     */
    private var region: CountryAndRegion? = null

    /**
     * Set true once any check reply arrives, and reset after a submit reply and in onDestroy.
     */
    private var isReadyForCommit = false
    private var geetestManager: GeetestManager? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_blocked
    }

    override fun initData() {
        region = CountryAndRegion().apply {
            countryName = "中国"
            regionCode = "86"
            regionCodeFlag = "+"
        }
    }

    override fun initView() {
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvPhoneTitle = findViewById(R.id.tv_phone)

        tvPhoneLabel = findViewById(R.id.tv_country_code)
        tvPhoneNumInput = findViewById(R.id.tv_phone_num)

        tvAppealTitle = findViewById(R.id.tv_appeal_title)
        tvAppelInput = findViewById(R.id.tv_appel_input)

        tvVchatAgreement = findViewById(R.id.tv_vchat_agreement)
        tvAppelSubmit = findViewById(R.id.tv_appel_submit)

    }
    private fun  onBackClick(view:View){
        finish()
    }
    override fun initListener() {
        // 绑定点击事件
        ivBack?.setOnClickListener {onBackClick(it)}
        tvTitle?.text = "账号申诉"

        tvPhoneTitle?.text = "手机号"
        tvAppealTitle?.text = "申诉理由"
        tvAppelSubmit?.text = "提交申诉"

        tvVchatAgreement?.text = buildAgreementText()
        // The label reads like "+86", and this same text is sent as the country param, so the plus
        // sign is included.
        tvPhoneLabel?.text = "+" + region?.regionCode
        tvAppelSubmit?.setOnClickListener { onSubmitClick(it) }
        tvVchatAgreement?.setOnClickListener { onAgreementClick(it) }
        tvPhoneLabel?.setOnClickListener { onCountryClick(it) }

        updatePhoneLength(region)
    }

    private fun onSubmitClick(view: View) {
        if (!validateInput()) return

        // With Geetest on, neither request is sent here; the verification success callback sends
        // it, and a failed verification sends nothing because onFailure is empty.
        if (isGeetestEnabled()) {
            initGeetest()
            geetestManager?.startVerification("8")
        } else if (isReadyForCommit) {
            submitAppeal()
        } else {
            checkAppeal()
        }
    }

    private fun onAgreementClick(view: View) {
        ServiceManager.appConfigService?.openPlatformRules(this)
    }

    private fun onCountryClick(view: View) {
        val bundle = Bundle().apply {
            putParcelable("bundle_key_4_country_and_region_selected", region)
        }
        val intent = Intent().apply {
            setClass(this@BlockedActivity, CountryAndRegionActivity::class.java)
            putExtras(bundle)
        }
        startActivityForResult(intent, 1001)
    }

    private fun initGeetest() {
        // The manager is built once and then reused, so later taps do not register the listener
        // and callback again.
        if (geetestManager != null) return
        geetestManager = GeetestManager().apply {
            init(this@BlockedActivity)
            setListener(GeetestCallback())
            setCallback(object : NetCallback {
                override fun onSuccess(result: String?) {
                    // 验证通过后继续提交
                    if (isReadyForCommit) {
                        submitAppeal()
                    } else {
                        checkAppeal()
                    }
                }
                override fun onFailure(error: String?) {}
            })
        }
    }



    /**
     * Sends no reason text; the presenter's answer comes back through onCheckResult.
     */
    private fun checkAppeal() {
        val params = HashMap<String, String>().apply {
            put("phone", tvPhoneNumInput?.text.toString())
            put("country", tvPhoneLabel?.text.toString())
        }
        presenter?.checkAppeal(params)
    }

    private fun buildAgreementText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder().apply {
            append("查看")
            append("赫兹行为规范")
        }

        val grayColor = ForegroundColorSpan(AppEnvironment.getColor(R.color.color_40_percent_000000))
        val blackColor = ForegroundColorSpan(AppEnvironment.getColor(R.color.color_000000))

        // Index 2 is the length of the first appended word, so the gray span covers exactly that
        // word and the black span covers the rest; changing the first text means changing this
        // index.
        builder.setSpan(grayColor, 0, 2, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(blackColor, 2, builder.length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)

        return builder
    }

    override fun onCheckResult(response: AppealCheckResponse?) {
        // Set before the response is inspected, so even a null reply, or a canbecertify value
        // other than 0 or 1, shows nothing now but makes the next tap submit directly.
        isReadyForCommit = true
        response?.let {
            when (it.canbecertify) {
                1 ->HAlertDialog.createWithThreeTexts(this, "实名认证可快速解封账号",
                        "取消", "开始认证",
                        this::onCancelCertify, this::onStartCertify).show()
                0 ->submitAppeal()
            }
        }
    }

    /**
     * Declining certification still submits the appeal, with the same params as a direct submit.
     */
    private fun onCancelCertify(view: View) {
        submitAppeal()
    }

    private fun onStartCertify(view: View) {
        // Joins regionCodeFlag and regionCode, for example "+" and "86" into "+86", and passes it
        // as the country argument; the third argument is a fixed string in place of a user id.
        val phone = "${region?.regionCodeFlag}${region?.regionCode}"
        AccountHelper.navigateToAuthentication(phone, tvPhoneNumInput?.text.toString(), "old_page_no_user_id")
        finish()
    }

    private fun submitAppeal() {
        val params = HashMap<String, String>().apply {
            put("phone", tvPhoneNumInput?.text.toString())
            put("country", tvPhoneLabel?.text.toString())
            put("content", tvAppelInput?.text.toString())
        }
        presenter?.submitAppeal(params)
    }

    /**
     * The response body is not read; any reply counts as success, clears the flag and closes the
     * screen.
     */
    override fun onSubmitResult(response: AppealSubmitResponse?) {
        isReadyForCommit = false
        ToastUtil.show("申诉成功，将会在24小时内处理")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        isReadyForCommit = false
        // Releases the Geetest manager if one was created during this screen's life.
        geetestManager?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001: country selection request, 2001: a country was selected
        if (requestCode == 1001 && 2001 == resultCode && data != null) {
            // If the extra is absent, region becomes null, so the label reads "+null" and
            // updatePhoneLength falls back to the 20-character limit.
            region = data.getParcelableExtra<CountryAndRegion>("bundle_key_4_country_and_region")
            tvPhoneLabel?.text = "+" + region?.regionCode
            updatePhoneLength(region)
        }
    }

    private fun validateInput(): Boolean {
        // Checks the phone before the reason, so only the first empty field gets a toast.
        return when {
            TextUtils.isEmpty(tvPhoneNumInput?.text.toString()) -> {
                ToastUtil.show("请输入有效手机号")
                false
            }
            TextUtils.isEmpty(tvAppelInput?.text.toString()) -> {
                ToastUtil.show("请输入申诉理由")
                false
            }
            else -> true
        }
    }

    private fun updatePhoneLength(region: CountryAndRegion?) {
        // Only code "86" gets 11 characters, and every other code gets 20, for example "1" gets
        // 20.
        val isChinese = "86" == region?.regionCode
        val maxLength = if (isChinese) 11 else 20
        // Assigning a new array replaces every filter already on the field, including any set in
        // the layout.
        tvPhoneNumInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    private fun isGeetestEnabled(): Boolean {
        // Read on each tap, so a config change takes effect on the next submit.
        return VchatCloundConfig.isGloabalGeetestEnabled
    }

    private class GeetestCallback : GeetestManager.GeetestListener {
        /**
         * Verification results come through the NetCallback set in initGeetest, so finishing needs
         * no handling here.
         */
        override fun onFinished() {}
    }
}
