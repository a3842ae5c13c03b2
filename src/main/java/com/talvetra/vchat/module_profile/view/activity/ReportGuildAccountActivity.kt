/*
 * Shows a screen for reporting a guild account identified by a name and user id from the launch
 * bundle, fills a rules description from AccountApi's report config, and submits a report with an
 * account id the user types. initBundleParms reads the bundle, onBindView binds views and the
 * submit click, then initEvent fills the title and account line before requesting the rules. The
 * companion's onSubmitClick checks the input and calls reportGuild, closing the screen when the
 * server reply is ok.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvetra.vchat.app.common.api.response.CertificationGuildReportConfigResponse
import com.talvetra.vchat.bb.common.api.service.AccountApi
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.lanritia.linkcore.thread.MainThreadRunner
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReportGuildAccountActivity : BaseUIActivity() {

    /**
     * Both come from the launch bundle and stay null when the bundle or key is absent; userId is
     * checked again before submitting.
     */
    private var name: String? = null
    private var userId: String? = null

    /**
     * Bound in onBindView; reading these before then throws because they are lateinit.
     */
    private lateinit var accountTv: TextView
    private lateinit var accountEditTv: EditText
    private lateinit var reportDescTv: TextView

    override fun initBundleParms(bundle: Bundle?) {
        name = bundle?.getString("key_bundle_name")
        userId = bundle?.getString("key_bundle_user_id")
    }

    override fun onBindContentLayout() = R.layout.profile_activity_report_guild

    override fun onBindView() {
        super.onBindView()
        accountTv = findViewById(R.id.tv_report_guild_account)
        accountEditTv = findViewById(R.id.report_guild_edit_text)
        reportDescTv = findViewById(R.id.tv_report_guild_desc)
        // The click is forwarded together with this activity so the companion function can read
        // its views and userId.
        findViewById<View>(R.id.report_guild_submit).setOnClickListener { onSubmitClick(ReportGuildAccountActivity@this, it) }
    }

    override fun initEvent() {
        // Relies on onBindView having set accountTv; with name A and userId 7 the account line
        // reads "A (7)".
        showCommonTitleDesc("举报$name", true)
        showCommonTitleBottomLine(false)
        titleContainer.setBackgroundColor(Color.parseColor("#F8F9FB"))
        accountTv.setText("$name ($userId)")
        // The description is filled only when this request succeeds.
        loadReportConfig()

    }

    private fun loadReportConfig() {
        NetRequests.subscribe3(
                this,
                ServiceLocator.instance.createDefaultService(AccountApi::class.java).getGuildReportConfig(),
                object : ResponseCallback<CertificationGuildReportConfigResponse>() {
                    override fun onSuccess(response: VchatResponse<CertificationGuildReportConfigResponse>) {
                        //设置信息
                        var spBuilder = SpannableStringBuilder()
                        spBuilder.append("举报说明：\n")
                                .append("1. 疑似大小号举报只能")
                        //发起人限制用深色标出
                        val initiatorStart = spBuilder.length
                        spBuilder.append("公会长和公会管理员发起")
                            .append("\n")
                        spBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#242323")), initiatorStart, spBuilder.length, 17)
                        spBuilder.append("2. 每家公会每周可举报")
                        //次数上限用深色标出
                        val limitStart = spBuilder.length
                        // The weekly limit falls back to 20 when the response, its data or
                        // weekReportNum is null; only this limit phrase is colored, not the comma
                        // clause after it.
                        spBuilder.append("次数上限为${response?.data?.weekReportNum ?: 20}次")
                        spBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#242323")), limitStart, spBuilder.length, 17)
                        spBuilder.append("，公会长及所有管理员共用次数")
                            .append("\n").append("3. 被举报用户必须是任意公会的艺人").append("\n")
                            .append("4. 发起举报时需要输入疑似与被举报账号关联的账号")
                            .append("\n")
                            .append("5. 频繁发起恶意举报将视严重程度对公会做出处罚")
                            .append("\n")
                            .append("6. 举报发起后，官方会要求该账号提现时配合完成多日多次真实信息验证，验证非本人操作时，举报有效，该用户将无法提现")
                        // Assigning replaces the whole description, so a second success would not
                        // duplicate the text.
                        reportDescTv.text = spBuilder
                    }

                    override fun onFailure(msg: String) {
                        // An empty message is replaced by a generic network error text.
                        if (TextFormatUtils.isNullOrEmpty(msg)) {
                            ToastUtil.showErrorToast("网络问题")
                        } else {
                            ToastUtil.showErrorToast(msg)
                        }
                    }
                }
        )
    }

    override fun initData() {
    }

    companion object {
        //提交举报
        private fun onSubmitClick(activity: ReportGuildAccountActivity, view: View) {
            // Repeated taps on the same view are dropped, as decided by DoubleClickInterceptor.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val accountId = activity.accountEditTv.text.toString()
            // Only emptiness is checked, so whitespace or any other text is sent unchanged.
            if (accountId.isEmpty()) {
                ToastUtil.showToast("请填写本公会成员id")
                return
            }
            val userId = activity.userId
            // Stops a missing bundle user id from reaching reportGuild, so the request always gets
            // two non-empty ids.
            if (userId.isNullOrEmpty()) {
                ToastUtil.showToast("数据错误")
                return
            }

            // The request runs on the io scheduler and delivers on the main thread, so the toasts
            // and finish below run on the main thread.
            ServiceLocator.instance.createDefaultService(AccountApi::class.java).reportGuild(userId, accountId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<VchatResponse<Any>> {

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(response: VchatResponse<Any>) {
                            handleResponse(response)
                        }

                        private fun handleResponse(response: VchatResponse<Any>) {
                            if (response.isOk) {
                                //提交成功
                                MainThreadRunner.postDelayed({ showSuccessToast() }, 500)
                                activity.finish()
                            } else {
                                // The server message em is shown when present, otherwise a generic
                                // failure text.
                                ToastUtil.showToast(if (TextUtils.isEmpty(response.em)) "举报失败" else response.em)
                            }
                        }

                        private fun showSuccessToast() = ToastUtil.showToast("提交成功，验证对方信息不符则降低收益")

                        override fun onError(e: Throwable) {
                            // Stream errors end here with the throwable's message, and the screen
                            // stays open.
                            ToastUtil.showToast(e.message)
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }
}
