/*
 * Sends the matching feature's network requests and passes each result to the attached view. Each
 * public method calls one of two API instances, each created on first use. The request runs on the
 * io scheduler, and the result is observed on the main thread. The single emitted value is cast to
 * a typed VchatResponse and passed to a view callback, and an error passes null instead.
 * startMatch and cancelMatch also change shared static state in SoulMatchHelper and
 * SoulStartMatchFragment. The start timestamp recorded by startMatch is what cancelMatch later
 * measures from.
 */
package com.talvetra.vchat.match.mvp.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.match.api.SoulMatchApi
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse
import com.talvetra.vchat.match.model.response.SoulMatchCardResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse
import com.talvetra.vchat.match.model.response.SoulMatchFeedbackResponse
import com.talvetra.vchat.match.model.response.SoulMatchStartResponse
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.match.soulmatch.fragment.SoulStartMatchFragment
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SoulMatchPresenter : BasePresenter<SoulMatchView>() {

    /**
     * Cache for the default-host service; stays null until matchService is first read.
     */
    private var matchServiceInstance: SoulMatchApi? = null
    /**
     * Cache for the service built by createNewHostService; stays null until
     * matchServiceAlternative is first read.
     */
    private var matchServiceAlt: SoulMatchApi? = null

    /**
     * Built on first read and reused after that. Used by requestRemoteSoul, updateMatchSettings
     * and loadMatchCard.
     */
    private val matchServiceAlternative: SoulMatchApi
        get() {
            if (matchServiceAlt == null) {
                matchServiceAlt = ServiceLocator.instance.createNewHostService(SoulMatchApi::class.java)
            }
            return matchServiceAlt!!
        }

    /**
     * Built on first read from the default service factory and reused after that. Used by
     * startMatch, cancelMatch, closeBehaviorSession, submitFeedback and checkMatchState.
     */
    private val matchService: SoulMatchApi
        get() {
            if (matchServiceInstance == null) {
                matchServiceInstance = ServiceLocator.instance.createDefaultService(SoulMatchApi::class.java)
            }
            return matchServiceInstance!!
        }

    /**
     * Sends thumbUpSoul for the two ids. A response is passed to onSoulMatchReject, while a
     * failure is reported as onSoulMatchStart(null), so the view sees success and failure on
     * different callbacks.
     */
    fun requestRemoteSoul(remoteId: String, soulId: String) {
        matchServiceAlternative.thumbUpSoul(remoteId, soulId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    // The Disposable is not stored, so the request cannot be cancelled and runs to
                    // completion even after the view is gone. getView()?. then skips the callback
                    // if no view is attached.
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        // The cast only checks the raw VchatResponse type, because the generic
                        // argument is erased at runtime.
                        onSuc(objectVchatResponse as VchatResponse<Any>)
                    }

                    // The view receives null rather than the Throwable, so the error's cause is
                    // not passed on.
                    override fun onError(e: Throwable) {
                        getView()?.onSoulMatchStart(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<Any>) {
                        getView()?.onSoulMatchReject(response)
                    }
                })
    }

    /*******************started match *************************/
    /**
     * 开始匹配
     *
     * @param userId
     */
    fun startMatch(userId: String?, traceId: String, bean: MatchOptionSelectBean?, matchType: Int = 0) {
        // The start time must be recorded before the request. cancelMatch calls recordElapsedTime,
        // which depends on this timestamp.
        SoulStartMatchFragment.recordStartTime()
        // The peer id and call state are reset before the request is sent. If the request fails,
        // they are not restored.
        SoulMatchHelper.peerUserId = ""
        SoulMatchHelper.setCallState(1)
        // The two numeric arguments are passed as fixed values. When the bean gives no voice, the
        // value is picked from the account's sex: "M" there selects "F", and anything else,
        // including null, selects "M". The last argument is always "all".
        matchService.startMatch(matchType,
                userId, traceId, 18,
                70, bean?.voice
                ?: (if ("M" == AccountHelper.getAccountService().sex) "F" else "M"), "all"
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        // The start response is passed through unchanged, and any success checks
                        // on it are left to the view.
                        onSuc(objectVchatResponse as VchatResponse<SoulMatchStartResponse>)
                    }

                    override fun onError(e: Throwable) {
                        // A null argument is the only failure signal, so onSoulMatchStart must
                        // handle null.
                        getView()?.onSoulMatchStart(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<SoulMatchStartResponse>) {
                        getView()?.onSoulMatchStart(response)
                    }
                })
    }

    /**
     * 修改匹配设置
     *
     * @param autoJoin
     * @param matchVoice
     */
    fun updateMatchSettings(autoJoin: Boolean, matchVoice: Boolean) {
        // Sends both flags in a single call. Both a response and a failure go to
        // onSoulMatchHoldon, with null meaning failure.
        matchServiceAlternative.useMatchCard(autoJoin, matchVoice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        onSuc(objectVchatResponse as VchatResponse<Any>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onSoulMatchHoldon(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<Any>) {
                        getView()?.onSoulMatchHoldon(response)
                    }
                })
    }

    /**
     * 加载匹配小卡
     */
    fun loadMatchCard() {
        // Takes no arguments. The card response, or null on error, is passed to onSoulMatchCards.
        matchServiceAlternative.queryMatchCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        onSuc(objectVchatResponse as VchatResponse<SoulMatchCardResponse>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onSoulMatchCards(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<SoulMatchCardResponse>) {
                        getView()?.onSoulMatchCards(response)
                    }
                })
    }

    /**
     * 取消匹配
     *
     * @param traceId
     * @param mSoulId
     * @param callState
     */
    fun cancelMatch(traceId: String, mSoulId: String?, callState: String?) {
        // Runs before the request, so the elapsed time is measured at the moment of cancelling,
        // not when the server replies.
        SoulStartMatchFragment.recordElapsedTime()
        // autoJoin is cleared locally before the request. It stays false even if the cancel
        // request fails.
        SoulMatchHelper.autoJoin = false
        // mSoulId and callState may be null and are passed to the API as they are.
        matchService.cancelMatch(traceId, mSoulId, callState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        onSuc(objectVchatResponse as VchatResponse<SoulMatchCancelResponse>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onSoulMatchCancel(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<SoulMatchCancelResponse>) {
                        getView()?.onSoulMatchCancel(response)
                    }
                })
    }

    /**
     * 闭合事件
     *
     * @param soulId
     * @param duration
     * @param traceId
     */
    fun closeBehaviorSession(soulId: String?, duration: String, traceId: String) {
        // A null or empty soulId returns without a request and without any onBehaveClose callback.
        // The view then gets no reply at all.
        if (TextUtils.isEmpty(soulId)) {
            return
        }

        // The isEmpty check above ensures soulId is non-null here.
        matchService.closeBehave(soulId!!, duration, traceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        onSuc(objectVchatResponse as VchatResponse<SoulBehaveCloseResponse>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onBehaveClose(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<SoulBehaveCloseResponse>) {
                        getView()?.onBehaveClose(response)
                    }
                })
    }

    /**
     * 提交反馈结果
     *
     * @param soulId
     * @param feedback
     */
    fun submitFeedback(soulId: String?, feedback: String?) {
        // Both feedback and soulId must be non-empty. If either is missing, the method returns
        // silently and onSoulMatchFeedback is never called.
        if (TextUtils.isEmpty(feedback)) {
            return
        }
        if (TextUtils.isEmpty(soulId)) {
            return
        }
        // Both values are non-null here because of the two checks above.
        matchService.sendFeedback(soulId!!, feedback!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        onSuc(objectVchatResponse as VchatResponse<SoulMatchFeedbackResponse>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onSoulMatchFeedback(null)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<SoulMatchFeedbackResponse>) {
                        getView()?.onSoulMatchFeedback(response)
                    }
                })
    }

    /**
     * 检测进房状态
     *
     * @param source
     */
    fun checkMatchState(userId: String?, source: String) {
        // Only source is sent. userId is not part of the request and is handed back with each
        // result, success or null, so the view knows which user the check was for.
        matchService.checkMatch(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(objectVchatResponse: Any) {
                        onSuc(objectVchatResponse as VchatResponse<SoulMatchCheckResponse>)
                    }

                    override fun onError(e: Throwable) {
                        // The view still receives userId on failure, alongside the null response.
                        getView()?.onSoulMatchCheck(null, userId)
                    }

                    override fun onComplete() {

                    }

                    fun onSuc(response: VchatResponse<SoulMatchCheckResponse>) {
                        getView()?.onSoulMatchCheck(response, userId)
                    }
                })
    }


}
