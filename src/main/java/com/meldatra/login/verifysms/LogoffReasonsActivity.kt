/*
 * Collects a reason for closing the account and submits it with the logoff token taken from the
 * launch intent. initListener asks the presenter for the reason list, and showReasons wraps it in
 * a LogoffReasonAdapter that reports back through onCheckResult to enable or disable submit.
 * Submitting reads the chosen reason id and detail text from that adapter, so nothing is sent
 * before the list has arrived. Every way out of the screen clears the account service's
 * logoff-page flag.
 */
package com.meldatra.login.verifysms

import com.talvetra.vchat.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.event.CancelEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.bean.LogoffReasonsResponse

class LogoffReasonsActivity : BaseMvpActivity<VerifySmsPresenter>(), LogoffCheckListener,
        LogoffContract.VerifySmsViewCallback {

    private var rl_reasons: RecyclerView? = null
    private var tv_submit: TextView? = null
    private var mAdapter: LogoffReasonAdapter? = null
    private var mToken: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_log_off_commit
    }

    override fun initView() {
        // Null intent, null extras and a missing key all leave the token as an empty string rather
        // than null.
        mToken = intent?.extras?.getString("bundle_key_4_logoff_token", "") ?: ""
    }

    override fun initData() {
        rl_reasons = findViewById(R.id.rl_reasons)
        tv_submit = findViewById(R.id.tv_submit)
        rl_reasons?.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.iv_common_back).setOnClickListener { finish() }
        tv_submit?.setOnClickListener {
            onSubmitClick()
        }
    }

    private fun onSubmitClick() {
        // Until showReasons supplies a list, mAdapter is null and a tap on submit does nothing.
        val adp = mAdapter ?: return
        val userInput = adp.getInputText()?.toString()?.trim()
        // Only a blank (after trim) input stops submission; a null input text skips this check.
        if (userInput?.isEmpty() == true) {
            ToastUtil.showWarningToast("请输入注销理由")
            return
        }
        val selectedReasonId = adp.selectedReasonId
        val details = adp.detailText
        presenter?.submitVerifyCode(selectedReasonId, details, mToken)
    }

    override fun initListener() {
        presenter?.loadLogoffReasons()
    }

    override fun useImmersiveStatusBar(): Boolean {
        return false
    }

    override fun showReasons(response: LogoffReasonsResponse?) {
        // A null response or reason list leaves mAdapter null, which also detaches any previous
        // adapter from the list.
        mAdapter = response?.reason?.let { LogoffReasonAdapter(it, this) }
        rl_reasons?.adapter = mAdapter
    }

    override fun onReasonsEmpty() {
        EventBusUtil.postEvent(CancelEvent())
        // CancelEvent is posted before closing, so subscribers hear of the cancel even though this
        // screen goes away.
        finish()
    }

    override fun onCheckResult(pass: Boolean) {
        // The adapter holds this activity as its LogoffCheckListener, so its check result sets
        // whether submit can be tapped.
        tv_submit?.isEnabled = pass
    }

    override fun finish() {
        super.finish()
        AccountHelper.getAccountService().setLogoffPageShowing(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeated here so the flag is also cleared when the activity is destroyed without passing
        // through finish().
        AccountHelper.getAccountService().setLogoffPageShowing(false)
    }

}
