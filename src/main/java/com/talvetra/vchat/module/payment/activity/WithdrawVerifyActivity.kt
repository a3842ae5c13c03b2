/*
 * Runs the SMS verification step before a withdrawal and reports the outcome to whoever opened the
 * screen. initData creates the send, verify and withdraw presenters and registers the activity as
 * their view; initEvent then requests a code at once, and onSendMsgResult shows the masked number
 * and starts a resend countdown. Filling every code cell enables the verify button, whose request
 * is answered in onVerifySmsResult. A successful answer becomes verifyResultJson, which is passed
 * with gotoKey to setChannelParam on every exit path. compositeDisposable is shared by each
 * countdown and is released when the activity is destroyed.
 */
package com.talvetra.vchat.module.payment.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.talvetra.vchat.bb.common.api.request.SendMsgRequest
import com.talvetra.vchat.bb.common.api.request.VerifySmsCodeRequest
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.talvetra.vchat.app.common.api.response.VerifyMsgResponse
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.api.SendMsgCallback
import com.talvetra.vchat.module.payment.api.SendMsgPresenter
import com.talvetra.vchat.module.payment.api.VerifyMsgCodePresenter
import com.talvetra.vchat.module.payment.api.VerifySmsCallback
import com.talvetra.vchat.module.payment.customview.VerificationCodeView
import com.talvetra.vchat.module.payment.presenter.WithdrawPresenter
import com.talvetra.vchat.module.payment.presenter.WithdrawView
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class WithdrawVerifyActivity : BaseUIActivity(), SendMsgCallback, VerifySmsCallback, WithdrawView {

    /**
     * Created in initData; every call goes through ?., so a call made before initData does
     * nothing.
     */
    private var sendMsgPresenter: SendMsgPresenter? = null

    private var verifyMsgCodePresenter: VerifyMsgCodePresenter? = null

    private var withdrawPresenter: WithdrawPresenter? = null

    /**
     * Holds only the countdown currently running; startCountDown replaces it each time.
     */
    private var compositeDisposable: CompositeDisposable? = null

    lateinit var verifyCodeView: VerificationCodeView

    lateinit var firstTitleView: TextView

    lateinit var secondTitleView: TextView

    lateinit var leftSubTitleView: TextView

    lateinit var retryAndCountDownView: TextView

    lateinit var thirdTitleView: TextView

    lateinit var verifyAndWithdrawView: TextView

    /**
     * Read from the "goto_key" extra and handed back unchanged to setChannelParam alongside the
     * result.
     */
    private var gotoKey:String? = null

    /**
     * Stays null until verification succeeds, so leaving early reports a null result.
     */
    private var verifyResultJson:String? = null

    /**
     * A null bundle leaves gotoKey null.
     */
    override fun initBundleParms(bundle: Bundle?) {
        if (bundle != null){
            gotoKey = bundle.getString("goto_key")
        }
    }

    /**
     * initEvent sends its first request through sendMsgPresenter?., so no code would be requested
     * if this had not run first.
     */
    override fun initData() {
        sendMsgPresenter = SendMsgPresenter()
        verifyMsgCodePresenter = VerifyMsgCodePresenter()
        withdrawPresenter = WithdrawPresenter()
        sendMsgPresenter?.setView(this)
        verifyMsgCodePresenter?.setView(this)
        withdrawPresenter?.attachView(this)

    }

    override fun onBindContentLayout(): Int {
        return R.layout.payment_activity_withdraw_verify
    }

    override fun initEvent() {

        // The first code is requested as soon as events are bound, with no user action; the reply
        // arrives in onSendMsgResult.
        sendMsgPresenter?.sendMessage(buildSendMsgRequest())

        showCommonTitleDesc("提现验证", true)

        showCommonTitleBottomLine(true)

        bindCodeInputListener()

        setFirstTitle("本次提现需要验证")

        setLeftSubTitle("没收到验证码？")

        setThirdTitle("每天最多收到10次验证码，请谨慎请求发送验证码")

        bindVerifyClick()

        commonBack.setOnClickListener(View.OnClickListener {
            // A click the interceptor treats as a repeat returns early, so setChannelParam and
            // finish run once.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)){
                return@OnClickListener
            }

            // Hides the keyboard before the window goes away.
            KeyboardUtil2.hideSoftInput(verifyCodeView.getEditText())
            // Leaving through the title back button reports the current result, which is null
            // unless verification succeeded. The handler then finishes the activity.
            ServiceManager.vchatApplicationLikeService?.setChannelParam(gotoKey,verifyResultJson)
            finish()

        })
    }

    override fun onBindView() {
        super.onBindView()
        verifyCodeView = findViewById(R.id.vcv_code)
        firstTitleView = findViewById(R.id.tv_frist_title)
        secondTitleView = findViewById(R.id.tv_second_title)
        leftSubTitleView = findViewById(R.id.tv_left_sub_tile)
        retryAndCountDownView = findViewById(R.id.tv_retry_and_count_down)
        thirdTitleView = findViewById(R.id.tv_third_title)
        verifyAndWithdrawView = findViewById(R.id.tv_verify)
    }

    /**
     *  输入框监听
     */
    private fun bindCodeInputListener() {
        KeyboardUtil2.showSoftInput(verifyCodeView.getEditText())
        verifyCodeView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener{
            override fun onCodeFinished(view: View?, content: String?) {
            }

            override fun onCodeChanged(view: View?, content: String?) {
                // The button is enabled only when the entered length equals getmEtNumber(); with
                // 6, five characters keep it disabled and six enable it. Null content disables it.
                if(content != null && verifyCodeView.getmEtNumber() == content.length){
                    verifyAndWithdrawView.isEnabled = true
                }else{
                    verifyAndWithdrawView.isEnabled = false
                }
            }
        })
    }

    /**
     *  第一行文本显示
     */
    private fun setFirstTitle(title:String){
        if(!TextUtils.isEmpty(title)){
            firstTitleView.text = title
        }
    }

    /**
     *  第二行文本显示
     */
    private fun setSecondTitle(title:String){

        if(!TextUtils.isEmpty(title)){
            secondTitleView.text = title
        }

    }

    /**
     *  第三行左侧的文本显示
     */
    private fun setLeftSubTitle(subTitle:String){

        if(!TextUtils.isEmpty(subTitle)){
            leftSubTitleView.text = subTitle
        }
    }



    /**
     *  配置重发按钮
     */
    private fun setupResendButton(time:Int){
        // Starts counting at once, because this is only called after a send succeeded.
        startCountDown(time)

        // A resend restarts the countdown with the same time; when its reply succeeds,
        // onSendMsgResult calls this method again, restarting with the returned ttl and replacing
        // this listener.
        retryAndCountDownView.setOnClickListener(View.OnClickListener {
            sendMsgPresenter?.sendMessage(buildSendMsgRequest())
            startCountDown(time)
        })
    }

    /**
     *  构建发送验证码请求
     */
    private fun buildSendMsgRequest():SendMsgRequest{
        val sendMsgRequest = SendMsgRequest()
        sendMsgRequest.apply {
            // Country and phone are left null; only the type is set.
            country = null
            phone = null
            type = "7"
        }
        return sendMsgRequest
    }

    /**
     *  重发倒计时
     */
    private fun startCountDown(time:Int){

        // Resending stays disabled until the countdown reaches zero.
        retryAndCountDownView.isEnabled = false

        // Emits 0 immediately, then 1, 2, 3 and so on, one per second.
        val intervalObservable = Observable.interval(0,1,TimeUnit.SECONDS)

        // Cancels any earlier countdown so two timers never write to the same view. A fresh
        // container follows, since a disposed CompositeDisposable would dispose anything added to
        // it later.
        compositeDisposable?.apply {
            dispose()
            clear()
        }
        compositeDisposable = CompositeDisposable()

        intervalObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {


                override fun onComplete() {
                    compositeDisposable?.apply {
                        dispose()
                        clear()
                    }
                }

                // Registering the subscription here lets a later startCountDown or onDestroy
                // cancel it.
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.apply {
                        add(d)
                    }
                }

                override fun onNext(t: Any) {
                    countDown(t as Long)
                }

                private fun countDown(countDownTime:Long){

                    // With time 60, tick 0 shows "60s", tick 59 shows "1s", and tick 60 shows "0s"
                    // before the branch below replaces it.
                    retryAndCountDownView.text = "${time - countDownTime}s"

                    // Using <= means a time of 0 or less ends the countdown on the first tick.
                    if(time - countDownTime <= 0){
                        compositeDisposable?.apply {
                            dispose()
                            clear()
                        }
                        retryAndCountDownView.text = "重新发送"
                        retryAndCountDownView.isEnabled = true
                    }



                }

                // On error the timer stops; the button stays disabled and shows the last count.
                override fun onError(e: Throwable) {
                    compositeDisposable?.apply {
                        dispose()
                        clear()
                    }
                }
            })


    }

    /**
     *  第三行文本显示
     */
    private fun setThirdTitle(title: String){
        if(!TextUtils.isEmpty(title)){
            thirdTitleView.text = title
        }

    }

    /**
     *  验证点击操作
     */
    private fun bindVerifyClick(){
        verifyAndWithdrawView.setOnClickListener(View.OnClickListener {

            val verifySmsCodeRequst = VerifySmsCodeRequest()
            // getResult supplies the digits the user typed; the type matches the one used when
            // sending.
            verifySmsCodeRequst.code = verifyCodeView.getResult()
            verifySmsCodeRequst.type = "7"
            verifySmsCodeRequst.country = null
            verifySmsCodeRequst.phone = null
            verifyMsgCodePresenter?.verifyCode(verifySmsCodeRequst)
        })
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * This callback and the other view callbacks below have empty bodies, so those events change
     * nothing on screen.
     */
    override fun showError(msg: String?) {

    }

    override fun onSendMsgResult(response: VchatResponse<SendMsgResponse>?) {
        if(response != null && response.isOk){
            val phoneNum = response?.data?.mobile
            val countTime = response?.data?.ttl
            setSecondTitle("验证码已发送至${phoneNum}")

            // A missing ttl falls back to 60 seconds; otherwise it is converted with
            // Integer.valueOf.
            setupResendButton(if(countTime == null) 60 else Integer.valueOf(countTime))
        }else{
            // Shows the server's em message when there is one, otherwise a generic error.
            if(response != null && !TextUtils.isEmpty(response.em)){
                ToastUtil.show(response.em)
            }else{
                ToastUtil.show("服务器错误")
            }
        }
    }

    override fun onVerifySmsResult(response: VchatResponse<VerifyMsgResponse>?) {
        KeyboardUtil2.hideSoftInput(verifyCodeView.getEditText())
        if(response != null ){
            // Success needs isOk, non-null data and a non-empty verifyid; this check is what makes
            // the !! below hold.
            if(response.isOk && response.data != null && !TextUtils.isEmpty(response.data?.verifyid)){
                val verifyResultMap = HashMap<String,String>()
                verifyResultMap["success"] = "1"
                verifyResultMap["verifyid"] = response.data!!.verifyid!!
                // Produces a JSON object with "success" set to "1" and "verifyid" set to the
                // returned id.
                verifyResultJson = Gson().toJson(verifyResultMap)
                ServiceManager.vchatApplicationLikeService?.setChannelParam(gotoKey, verifyResultJson)
                finish()

            }else{
                // A failure with an empty em shows nothing and keeps the screen open so the user
                // can retry.
                if(!TextUtils.isEmpty(response.em)){
                    ToastUtil.show(response.em)
                }
            }

        }else{
            ToastUtil.show("服务器错误,请重试")
        }
    }

    override fun showLoading() {

    }

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    override fun netDisconnect() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reports after super.onBackPressed(), which finishes the activity; verifyResultJson is
        // still null here unless verification already succeeded.
        ServiceManager.vchatApplicationLikeService?.setChannelParam(gotoKey, verifyResultJson)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it cannot update views after destruction.
        compositeDisposable?.apply {
            dispose()
            clear()
        }
    }

}
