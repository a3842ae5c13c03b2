/*
 * Shows whether an Alipay account is bound to this account and, if none is, runs the binding flow.
 * A tap on the start button asks BindAliPayPresenter for auth data. onAliAuthResult then runs the
 * Alipay SDK AuthTask with the returned sign on a ThreadPool worker. A successful SDK result
 * passes its auth code to presenter.bindAliAccount, and onAliBindResult toasts and closes the
 * screen once the server returns a bound name. The bound state comes from bundle extras, and the
 * activity is also the AliAccountView that the presenter reports back to.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.AuthTask
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.alipay.AlipayResult
import com.talvetra.vchat.module.payment.api.response.VchatAliAuthResponse
import com.talvetra.vchat.module.payment.api.response.VchatAliBindResponse
import com.talvetra.vchat.module.payment.presenter.AliAccountView
import com.talvetra.vchat.module.payment.presenter.BindAliPayPresenter
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber

class AliBindActivity : BaseUIActivity(), AliAccountView {

    private lateinit var bindAliTitle: TextView
    private lateinit var bindAliSubTitle: TextView
    private lateinit var startBindAli: TextView

    /**
     * Account name shown in the "bound" title; it is read only from the "ali_name" extra.
     */
    private var aliName: String? = null
    /**
     * In the non-refresh branch, "1" means an account is already bound; any other value, including
     * the "0" default when the extra is missing, shows the bind button.
     */
    private var isAli: String = "0"

    private var presenter: BindAliPayPresenter? = null

    /**
     * A null bundle leaves both fields at their defaults, so the screen opens in the unbound
     * state.
     */
    override fun initBundleParms(bundle: Bundle?) {
        bundle?.let {
            aliName = it.getString("ali_name")
            isAli = it.getString("is_ali", "0")
        }
    }

    override fun initData() {
        presenter = BindAliPayPresenter()
        presenter?.attachView(this)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_ali_bind
    }

    override fun initEvent() {
        showCommonTitleDesc("绑定支付宝", true)
        showCommonTitleBottomLine(true)
        // Passing false makes the bound check use isAli rather than whether aliName is empty.
        refreshBindState(false)
    }

    override fun onBindView() {
        super.onBindView()

        bindAliTitle = findViewById(R.id.tv_title)
        bindAliSubTitle = findViewById(R.id.tv_sub_title)
        startBindAli = findViewById(R.id.tv_start_bind)
    }

    /**
     * With isRefresh true the bound test is a non-empty aliName; with false it is isAli == "1".
     * Both branches set the same texts, but only the refresh branch filters taps through
     * DoubleClickInterceptor. Any exception raised while touching the views is caught here.
     */
    private fun refreshBindState(isRefresh: Boolean) {
        try {
            if (isRefresh) {
                if (!TextUtils.isEmpty(aliName)) {
                    bindAliTitle.text = "当前已绑定支付宝账户：$aliName"
                    startBindAli.visibility = View.GONE
                    bindAliSubTitle.text = "实名认证成功后就可以提现啦！"
                } else {
                    bindAliTitle.text = " 礼物收益可提现至支付宝账号"
                    startBindAli.visibility = View.VISIBLE
                    bindAliSubTitle.text = "每个账户只能绑定一个支付宝账号，且不可解绑"
                    startBindAli.setOnClickListener {
                        // A tap rejected as a double click returns before the presenter is called,
                        // so an accepted tap starts a single auth request.
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                            return@setOnClickListener
                        }
                        presenter?.apply {
                            loadAliAuth()
                        }
                    }
                }
            } else {
                if ("1" == isAli) {
                    bindAliTitle.text = "当前已绑定支付宝账户：$aliName"
                    startBindAli.visibility = View.GONE
                    bindAliSubTitle.text = "实名认证成功后就可以提现啦！"
                } else {
                    bindAliTitle.text = " 礼物收益可提现至支付宝账号"
                    startBindAli.visibility = View.VISIBLE
                    bindAliSubTitle.text = "每个账户只能绑定一个支付宝账号，且不可解绑"
                    startBindAli.setOnClickListener {
                        presenter?.apply {
                            loadAliAuth()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * The screen closes only when the response is ok and data.ali_name is non-empty. An ok
     * response with an empty name leaves the screen open without a message, and an error shows em
     * only when em has text.
     */
    override fun onAliBindResult(vchatResponse: VchatResponse<VchatAliBindResponse>) {
        if (vchatResponse.isOk()) {
            if (!TextUtils.isEmpty(vchatResponse.data.ali_name)) {
                ToastUtil.show("绑定成功")
                finish()
            }
        } else if (!TextUtils.isEmpty(vchatResponse.em)) {
            ToastUtil.show(vchatResponse.em)
        }
    }

    override fun onAliAuthResult(vchatResponse: VchatResponse<VchatAliAuthResponse?>) {
        if (vchatResponse.isOk()) {
            if (vchatResponse.data == null) {
                ToastUtil.show("获取认证信息失败,请重试")
            } else {
                // authV2 blocks while the SDK flow runs, so it is wrapped in a Flowable that emits
                // its single result map and completes, and ThreadPool subscribes to it off the
                // calling thread.
                val flowable = Flowable.create<Any>({ emitter ->
                    ThreadPool.setThreadName("Thread-AliBA-getAliAI")
                    emitter.onNext(AuthTask(this).authV2(vchatResponse.data!!.sign, true))
                    emitter.onComplete()
                }, BackpressureStrategy.ERROR)

                ThreadPool.subscribeWithObserver(flowable, object : DisposableSubscriber<Any>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(p0: Any) {

                        // The SDK result arrives as Any and is cast to the string map that
                        // AlipayResult parses.
                        handleAuthResult(p0 as Map<String, String>)
                    }

                    private fun handleAuthResult(authResult: Map<String, String>) {

                        var alipayResult = AlipayResult(authResult as Map<String, String>?, true)
                        val resultStatus = alipayResult.resultStatus()

                        if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(alipayResult.resultCode(), "200")
                        ) {
                            // 判断resultStatus 为“9000”且result_code
                            // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档

                            presenter?.bindAliAccount(alipayResult.authCode())

                        } else {

                            // Any other status and code pair, for example status "9000" with a
                            // code other than "200", ends here without a server call.
                            ToastUtil.show("授权失败,请重试")
                        }
                    }

                })
            }

        } else if (!TextUtils.isEmpty(vchatResponse.em)) {
            ToastUtil.show(vchatResponse.em)
        }
    }

    override fun showError(msg: String?) {
        ToastUtil.show(msg)
    }

    /**
     * The activity itself is the Context the presenter uses.
     */
    override fun getContext(): Context {
        return this
    }

    override fun netDisconnect() {
    }

    override fun showLoading() {
    }

    fun hideLoading() {
    }

    fun showEmptyView() {
    }

    override fun onLoadingFinished() {
    }

    override fun onRequestFailed() {
    }

}
