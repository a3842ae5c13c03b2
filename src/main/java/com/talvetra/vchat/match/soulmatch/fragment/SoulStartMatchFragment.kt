/*
 * Drives the soul-match waiting screen: it starts a match request, animates the waiting state, and
 * switches to a failure layout with retry and paid-card options when the match times out or the
 * server refuses it. The lifecycle hooks create the presenter, read the arguments and saved match
 * options, and then start or restore matching on each resume. Presenter responses come back
 * through the SoulMatchView callbacks, which post a timeout, load the match cards and update which
 * card and retry views are visible. The flags matchFailed, matchCancelled and matchActive,
 * together with state held in SoulMatchHelper, decide whether a resume, a pause or a click starts,
 * checks or cancels a match.
 */
package com.talvetra.vchat.match.soulmatch.fragment


import com.talvetra.vchat.match.R
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse
import com.talvetra.vchat.match.model.response.SoulMatchCardItem
import com.talvetra.vchat.match.model.response.SoulMatchCardResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse
import com.talvetra.vchat.match.model.response.SoulMatchFeedbackResponse
import com.talvetra.vchat.match.model.response.SoulMatchStartResponse
import com.talvetra.vchat.match.mvp.presenter.SoulMatchPresenter
import com.talvetra.vchat.match.mvp.presenter.SoulMatchView
import com.talvetra.vchat.match.soulmatch.SoulMatchCallback
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.match.widget.MatchDanmuView
import com.talvetra.vchat.satistics.log.VoiceMatchLog
import com.talvetra.vchat.satistics.log.ProfileLog
import com.talvetra.vchat.satistics.log.MatchPageLog
import com.talvetra.vchat.satistics.log.VoiceMatchLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view, as the SoulMatchHelper result listener (registered in initEvents
 * and cleared in onDestroy) and as a BaseFragment whose hooks set up the layout and arguments.
 */
class SoulStartMatchFragment : BaseFragment(), SoulMatchView, SoulMatchCallback {
    @JvmField
    var rippleContainer: ExtRippleCircleFrameLayout? = null
    @JvmField
    var avatarView: CircleImageView? = null
    @JvmField
    var matchFailTipsView: TextView? = null
    @JvmField
    var matchLeftTipsView: TextView? = null
    @JvmField
    var singleMatchingView: TextView? = null
    @JvmField
    var cancelView: ImageView? = null
    @JvmField
    var rippleRootView: MomoSVGAImageView? = null
    @JvmField
    var bottomSharkView: MomoSVGAImageView? = null
    @JvmField
    var copyrightView: TextView? = null
    @JvmField
    var danmuView: MatchDanmuView? = null
    @JvmField
    var continueMatchView: TextView? = null
    /**
     * The getter is public and only the fragment can assign the view.
     */
    var quickMatchDescView: TextView? = null
        private set
    private var continueMatchFailView: TextView? = null
    var continueQuickMatchView: TextView? = null
        private set
    var continueMoreOneMatchView: TextView? = null
        private set
    private var cardLayout: ConstraintLayout? = null
    private var quickingIconLayout: LinearLayout? = null
    private var quickCardButton: LinearLayout? = null
    private var diamondCostView: TextView? = null
    private var quickFailTipsView: TextView? = null
    /**
     * Holds the card whose cardType is "accelerate" from the latest onSoulMatchCards response;
     * while it is null the accelerate card and the quick-retry button stay hidden.
     */
    private var accelerateCard: SoulMatchCardItem? = null
    /**
     * Holds the card whose cardType is "quantity"; its usedCard flag feeds isQuantityMode.
     */
    private var quantityCard: SoulMatchCardItem? = null
    private var presenter: SoulMatchPresenter? = null
    private var fromId: String? = null
    /**
     * Set from outside through setMatchActive; while it is true, onPause does not send a
     * background cancel.
     */
    private var matchActive = false
    /**
     * Chooses the branch of startMatchRunnable: false starts a fresh match, true checks the match
     * state instead. startMatchRunnable sets it after its first start, onCancelClick and
     * onMatchFailed set it, and onDestroy clears it.
     */
    private var matchCancelled = false
    /**
     * When true, onResume shows the failure layout again instead of restarting, and
     * onSoulMatchHoldon retries instead of reloading cards.
     */
    private var matchFailed = false
    private var firstResume = true
    /**
     * Owns the subscription for the animated loading text; cancelTimeoutTimer disposes it and sets
     * it back to null.
     */
    private var disposable: CompositeDisposable? = null
    /**
     * Set from System.nanoTime() when the start response arrives, and read in onDestroyView to log
     * how long the user waited.
     */
    private var startNanos: Long = 0
    override fun getLayoutId(): Int {
        return R.layout.match_fragment_soul_start_match
    }

    /**
     * Binds every view by id after the base class has inflated the layout; views missing from the
     * layout stay null, and every later access uses safe calls.
     */
    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        rippleContainer = view?.findViewById(R.id.rcf_container)
        avatarView = view?.findViewById(R.id.civ_portrait)
        matchFailTipsView = view?.findViewById(R.id.tv_match_fail_tips)
        matchLeftTipsView = view?.findViewById(R.id.tv_match_left_tips)
        quickMatchDescView = view?.findViewById(R.id.tv_quick_match_desc)
        singleMatchingView = view?.findViewById(R.id.tv_single_matching)
        cancelView = view?.findViewById(R.id.iv_cancel_match)
        rippleRootView = view?.findViewById(R.id.rcf_container_root)
        bottomSharkView = view?.findViewById(R.id.iv_match_bottom)
        copyrightView = view?.findViewById(R.id.tv_bgm_copyright)
        danmuView = view?.findViewById(R.id.mdv_danmu)
        continueMatchView = view?.findViewById(R.id.tv_continue_match)
        continueMatchFailView = view?.findViewById(R.id.tv_continue_match_f)
        continueQuickMatchView = view?.findViewById(R.id.tv_continue_quick_match)
        continueMoreOneMatchView = view?.findViewById(R.id.tv_continue_more_one_match)
        // Underlines the "continue match" text by replacing the paint flags with
        // UNDERLINE_TEXT_FLAG alone.
        if (continueMatchView != null) {
            val paint = continueMatchView!!.paint
            paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        quickingIconLayout = view?.findViewById(R.id.ll_soul_quicking_icon)
        cardLayout = view?.findViewById(R.id.cl_card_root)
        diamondCostView = view?.findViewById(R.id.tv_soul_quick_card_diamond)
        quickFailTipsView = view?.findViewById(R.id.tv_match_quick_fail_tips)
        quickCardButton = view?.findViewById(R.id.iv_soul_quick_card_btn)
    }

    /**
     * Picks between the accelerate card, the "accelerating" icon row, or neither. The danmu bottom
     * margin is 170dp when no card is shown and 0dp when the card sits below it.
     */
    private fun updateCardVisibility(useAccelerate: Boolean) {
        danmuView?.visibility = View.VISIBLE
        // Young mode or a disabled soul-match config hides both the card and the icon, whatever
        // useAccelerate says.
        if (!VchatCloundConfig.isYoungModeActive() && AppConfigCache.isSoulMatchEnabled) {
            if (useAccelerate) {
                cardLayout?.visibility = View.GONE
                quickingIconLayout?.visibility = View.VISIBLE
                val danmuParams = danmuView?.layoutParams as? ConstraintLayout.LayoutParams
                danmuParams?.bottomMargin = DeviceInfo.dpToPx(170f)
            } else {
                quickingIconLayout?.visibility = View.GONE
                // The card is offered only when isMaleUser is false, quantity mode is off and an
                // accelerate card exists.
                if (isMaleUser || isQuantityMode || accelerateCard == null) {
                    cardLayout?.visibility = View.GONE
                    val danmuParams = danmuView?.layoutParams as? ConstraintLayout.LayoutParams
                    danmuParams?.bottomMargin = DeviceInfo.dpToPx(170f)
                } else {
                    val danmuParams = danmuView?.layoutParams as? ConstraintLayout.LayoutParams
                    danmuParams?.bottomMargin = DeviceInfo.dpToPx(0f)
                    cardLayout?.visibility = View.VISIBLE
                }
            }
        } else {
            cardLayout?.visibility = View.GONE
            quickingIconLayout?.visibility = View.GONE
            val danmuParams = danmuView?.layoutParams as? ConstraintLayout.LayoutParams
            danmuParams?.bottomMargin = DeviceInfo.dpToPx(170f)
        }
    }

    /**
     * Restarts the looping "searching" text: it drops any previous interval so that two timers
     * never write the same views, then ticks every 500 ms on the main thread.
     */
    private fun startLoadingText() {
        cancelTimeoutTimer()
        disposable = CompositeDisposable()
        Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        disposable?.add(d)
                    }

                    override fun onNext(aLong: Long) {
                        updateLoadingText(aLong)
                    }

                    fun updateLoadingText(second: Long) {
                        // The tick count is taken modulo 6, so tick 7 gives 1 and shows the second
                        // variant; a full cycle of dots lasts 6 × 500 ms = 3 s.
                        val i = second % 6
                        var singleDes = ""
                        if (i == 0L) {
                            quickMatchDescView?.text = "正为你加速匹配优质的ta.  "
                            singleDes = "正在寻找与你同频的兹友.     "
                        } else if (i == 1L) {
                            quickMatchDescView?.text = "正为你加速匹配优质的ta.. "
                            singleDes = "正在寻找与你同频的兹友..    "
                        } else if (i == 2L) {
                            quickMatchDescView?.text = "正为你加速匹配优质的ta..."
                            singleDes = "正在寻找与你同频的兹友...   "
                        } else if (i == 3L) {
                            quickMatchDescView?.text = "正为你加速匹配优质的ta.  "
                            singleDes = "正在寻找与你同频的兹友....  "
                        } else if (i == 4L) {
                            quickMatchDescView?.text = "正为你加速匹配优质的ta.. "
                            singleDes = "正在寻找与你同频的兹友..... "
                        } else if (i == 5L) {
                            quickMatchDescView?.text = "正为你加速匹配优质的ta..."
                            singleDes = "正在寻找与你同频的兹友......"
                        }
                        matchLeftTipsView?.text = singleDes
                    }

                    // Errors and completion are ignored; the text simply stops changing.
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    /**
     * Reads the launch flags; a null bundle leaves matchFailed false and useQuantityCard false, so
     * the screen starts in normal matching mode.
     */
    override fun initArguments(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        fromId = arguments.getString(SoulCallTimeOutFragment.fromKey)
        matchFailed = arguments.getBoolean("soul_match_fail", false)
        // Keeps the failure text passed by the caller, which showMatchFailed shows when onResume
        // restores the failed state.
        matchFailDesc = arguments.getString("soul_match_fail_decs", "")
        useQuantityCard = arguments.getBoolean("bundle_key_4_is_use_quantity_card", false)
    }

    /**
     * Loads the saved match options (stored per user id), registers the fragment for match
     * results, starts the SVGA animations, wires the click handlers and sets up the danmu list.
     */
    override fun initEvents() {
        // 读取匹配选项
        val spOptions = PreferenceCache.getInstance().get(AccountHelper.getSelfUserId() + "option_select_data", "") as String
        // Unreadable or missing JSON only logs a stack trace and leaves optionSelectBean null, so
        // the default below applies.
        try {
            optionSelectBean = GsonUtils.fromJson<MatchOptionSelectBean>(spOptions, MatchOptionSelectBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no saved options, the voice preference defaults to the opposite of the account sex:
        // "M" becomes "F", and any other value becomes "M".
        if (optionSelectBean == null) {
            optionSelectBean = MatchOptionSelectBean()
            optionSelectBean!!.voice = if ("M" == AccountHelper.getSex()) "F" else "M"
        }
        matchActive = false
        // Stops before registering listeners or starting animations when the host activity is
        // finishing or destroyed.
        if (isActivityGone) {
            return
        }
        SoulMatchHelper.setResultListener(this)
        // Call state 1 marks matching as in progress; the cancel paths set it back to 0.
        SoulMatchHelper.setCallState(1)
        // 记录当前开始匹配时间
        SoulMatchHelper.setStartMatchTime(System.currentTimeMillis())

        copyrightView?.text = VchatCloundConfig.soulMatchConfig?.copyright
        setTopMargin(cancelView)

        // The repeat count -1 is passed for both animations; restartMatch starts them again after
        // showMatchFailed pauses them.
        rippleRootView?.startSVGAAnim("match_ripple.svga", -1)
        bottomSharkView?.startSVGAAnim("match_shark.svga", -1)
        val params = bottomSharkView?.layoutParams
        // Keeps a 375:200 aspect ratio for the bottom animation, for example a 1080 px wide screen
        // gives 1080 × 200 / 375 = 576 px.
        params?.height = ScreenUtil.getScreenWidth(context) * 200 / 375
        bottomSharkView?.requestLayout()

        loadAvatar()
        cardLayout?.setOnClickListener { onCardClick(it) }
        quickCardButton?.setOnClickListener { onQuickCardClick(it) }
        continueMatchFailView?.setOnClickListener { onMatchFailContinueClick(it) }
        continueMatchView?.setOnClickListener { onContinueMatchClick(it) }
        continueQuickMatchView?.setOnClickListener { onContinueQuickClick(it) }
        continueMoreOneMatchView?.setOnClickListener { onContinueMoreOneClick(it) }
        cancelView?.setOnClickListener { onCancelClick(it) }

        setupDanmu()
        // Logs a card exposure only under the same account, mode and config conditions that can
        // show the accelerate card, and not when a quantity card is in use.
        if (!isMaleUser && !VchatCloundConfig.isYoungModeActive() && AppConfigCache.isSoulMatchEnabled && !useQuantityCard) {
            MatchPageLog.matchCardShow("soul")
        }
    }

    /**
     * Double taps are ignored and the network is checked first; the presenter is then asked to
     * turn acceleration on, and its reply arrives in onSoulMatchHoldon.
     */
    private fun onCardClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        MatchPageLog.matchCardClick("soul")
        presenter?.updateMatchSettings(true, isQuantityMode)
    }

    /**
     * Same request as onCardClick, but without the double-click guard.
     */
    private fun onQuickCardClick(view: View) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        MatchPageLog.matchCardClick("soul")
        presenter?.updateMatchSettings(true, isQuantityMode)
    }

    /**
     * Sets autoJoin before restarting; onSoulMatchCheck reads this flag to compute the isAutoJoin
     * argument and then clears it.
     */
    private fun onMatchFailContinueClick(view: View) {
        VoiceMatchLog.INSTANCE.reportVoiceMatchRematch("matchfailed")
        SoulMatchHelper.autoJoin = true
        restartMatch()
    }

    private fun onContinueMatchClick(view: View) {
        VoiceMatchLog.INSTANCE.reportVoiceMatchRematch("matchfailed")
        SoulMatchHelper.autoJoin = true
        restartMatch()
    }

    /**
     * Retries with acceleration on while keeping the current quantity mode; onSoulMatchHoldon
     * restarts the match because matchFailed is still true.
     */
    private fun onContinueQuickClick(view: View) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        MatchPageLog.matchCardClick("soul")
        VoiceMatchLog.INSTANCE.reportVoiceMatchRematch("matchfailed")
        presenter?.updateMatchSettings(true, isQuantityMode)
    }

    /**
     * Retries with acceleration off and quantity mode forced on, which matches the "buy one more
     * match" text set in onSoulMatchCards.
     */
    private fun onContinueMoreOneClick(view: View) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        MatchPageLog.matchCardClick("soul")
        VoiceMatchLog.INSTANCE.reportVoiceMatchRematch("matchfailed")
        presenter?.updateMatchSettings(false, true)
    }

    /**
     * Resets the shared call state before sending the cancel so the duration and extra info come
     * from the current call, then closes the screen; matchCancelled stops any pending start
     * runnable from starting again.
     */
    private fun onCancelClick(view: View) {
        SoulMatchHelper.setCallState(0)
        SoulMatchHelper.closeCallingAndReset()
        presenter?.cancelMatch(SoulMatchHelper.getExtraInfo(), SoulMatchHelper.getCallDuration(), "selfClickCancel")
        matchCancelled = true
        activity?.finish()
    }

    /**
     * Sends a back-press cancel, resets the call state and stops audio; returning false lets the
     * normal back handling go on.
     */
    override fun shouldInterceptBack(): Boolean {
        presenter?.cancelMatch(SoulMatchHelper.getExtraInfo(), SoulMatchHelper.getCallDuration(), "backPressCancel")
        SoulMatchHelper.setCallState(0)
        SoulMatchHelper.setCallState(0)
        SoulMatchHelper.closeCallingAndReset()
        stopAudioAsync()
        return false
    }

    /**
     * Pushes the view below the status bar by giving it a top margin; only views inside a
     * ConstraintLayout are changed and others are left as they are.
     */
    private fun setTopMargin(view: View?, dpTopMargin: Float = 0f) {
        if (view == null) {
            return
        }
        if (view.layoutParams is ConstraintLayout.LayoutParams) {
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            if (DeviceInfo.getScreenMode() == 0) {
                params.setMargins(0, DeviceInfo.getStatusBarHeight() + DeviceInfo.dpToPx(dpTopMargin), 0, 0)
            } else {
                params.setMargins(0, DeviceInfo.getScreenMode() + DeviceInfo.dpToPx(dpTopMargin), 0, 0)
            }
            view.layoutParams = params
        }
    }

    /**
     * A null response closes the screen. Success stores the trace id and starts a match with it.
     * Any other result shows the failure layout. In both of the last two cases autoJoin is
     * cleared.
     */
    override fun onSoulMatchCheck(response: VchatResponse<SoulMatchCheckResponse>?, options: String?) {
        if (response == null) {
            activity?.finish()
            return
        } else {
            if (response.isOk && response.data != null) {
                SoulMatchHelper.setExtraInfo((response.data as SoulMatchCheckResponse).traceid)
                // The flag is inverted: when autoJoin is true, 0 is sent, and when it is false, 1
                // is sent.
                val isAutoJoin = if (!SoulMatchHelper.autoJoin) 1 else 0
                presenter?.startMatch(VchatCloundConfig.currentRoomIdNullable, SoulMatchHelper.getExtraInfo(), optionSelectBean, isAutoJoin)
                SoulMatchHelper.logDebug("后台回来开始匹配fragment:调用开始匹配接口")
                SoulMatchHelper.autoJoin = false
            } else {
                val errorMsg = response.em
                // The server message is shown as a toast unless it is blank or the error code is
                // 420.
                if (!TextFormatUtils.isBlank(errorMsg) && response.ec != 420) {
                    ToastUtil.show(errorMsg)
                }
                showMatchFailed()
                SoulMatchHelper.autoJoin = false
            }
        }
    }

    /**
     * Returns the host activity, so calling this while detached throws instead of returning null.
     */
    override fun getContext(): Context {
        return requireActivity()
    }

    /**
     * Going to the background cancels the pending match and its timeout, but only when no match is
     * active, the screen is not in the failed state and no peer user id is set; audio is stopped
     * in every case.
     */
    override fun onPause() {
        super.onPause()
        if (!matchActive && !matchFailed && TextFormatUtils.isNullOrEmpty(SoulMatchHelper.peerUserId)) {
            presenter?.cancelMatch(SoulMatchHelper.getExtraInfo(), SoulMatchHelper.getCallDuration(), "backgroundCancel")
            DeviceInfo.getHandler().removeCallbacks(timeoutRunnable)
        }
        stopAudioAsync()
    }

    /**
     * Every resume either starts matching again or, when the last attempt failed, shows the
     * failure layout again after 500 ms so that the views have settled first.
     */
    override fun onResume() {
        super.onResume()
        if (matchFailed) {
            DeviceInfo.getHandler().postDelayed(resumeRunnable, 500)
        } else {
            restartMatch()
        }
        firstResume = false
    }

    /**
     * Unregisters the result listener, releases both SVGA views, detaches the presenter and
     * removes the pending resume runnable so that nothing touches the views afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoulMatchHelper.setResultListener(null) // 重置匹配回调
        SvgaViewUtils.releaseViews(bottomSharkView, rippleRootView)
        presenter?.detachView()
        matchCancelled = false
        cancelTimeoutTimer()
        DeviceInfo.getHandler().removeCallbacks(resumeRunnable)
    }

    /**
     * Logs the waiting time in whole seconds, for example 45,700,000,000 ns / 1000 / 1000 / 1000 =
     * 45 s because integer division drops the rest. It then removes the start and timeout
     * runnables and stops audio.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoiceMatchLog2.INSTANCE.logVoiceMatchWaitingTime(((System.nanoTime() - startNanos) / 1000 / 1000 / 1000).toInt())
        cancelTimeoutTimer()
        rippleContainer?.hide()
        DeviceInfo.getHandler().removeCallbacks(startMatchRunnable)
        DeviceInfo.getHandler().removeCallbacks(timeoutRunnable)
        stopAudioAsync()
    }

    // ------------------------开始匹配-------------------------- ////
    private val isActivityGone: Boolean
        get() {
            if (activity == null) {
                return true
            }
            return activity!!.isFinishing || activity!!.isDestroyed
        }
        //获取页面状态

    override fun onSoulMatchStart(response: VchatResponse<SoulMatchStartResponse>?) {
        // The timeout is posted before the response is checked, so a null or failed response still
        // leaves it queued; showMatchFailed removes it again.
        startNanos = System.nanoTime()
        SoulMatchHelper.setCallStartTime(System.currentTimeMillis())
        // handler开启一个runnable，超时仍没有匹配到人就发起取消匹配的请求
        DeviceInfo.getHandler().postDelayed(timeoutRunnable, VchatCloundConfig.getMaxMatchWaitTime().toLong())
        //开始匹配
        if (response == null) {
            matchFailDesc = "匹配未成功，当前排队人数过多"
            showMatchFailed()
            return
        }
        // A response that is not OK shows the same queue-full failure text as a null response.
        if (!response!!.isOk) {
            matchFailDesc = "匹配未成功，当前排队人数过多"
            showMatchFailed()
            return
        }
        // Card data is requested only after a successful start; onSoulMatchCards then decides
        // which card views to show.
        presenter?.loadMatchCard()
        val data = response!!.data
        // Server bubbles fill the danmu list when present; otherwise four fixed tips are shown.
        if (data.bubbles != null && !data.bubbles.isNullOrEmpty()) {
            danmuView?.setData(data.bubbles)
        } else {
            val defaultList = ArrayList<String>()
            defaultList.add("语音接通即可不限时聊天哦")
            defaultList.add("请带着真诚和善意聊天")
            defaultList.add("若有谩骂、广告、涉黄或骚扰行为，请立即举报")
            defaultList.add("聊天印象越好有助于提高匹配成功率")
            danmuView?.setData(defaultList)
        }
        danmuView?.visibility = View.VISIBLE
        SoulMatchHelper.logDebug("开始匹配接口返回ok,开启最长60秒的等待")
    }

    /**
     * Handles the result of updateMatchSettings. On success, a failed screen restarts matching
     * with autoJoin set, and an active one reloads cards to show the accelerating state.
     */
    override fun onSoulMatchHoldon(response: VchatResponse<Any>?) {
        if (response != null && response.isOk) {
            if (matchFailed) {
                //请求匹配 匹配重试
                SoulMatchHelper.autoJoin = true
                restartMatch()
            } else {
                presenter?.loadMatchCard()
            }
            return
        }
        // With error code 508 and a live activity, a toast is shown and the payment cash desk
        // opens, if the helper service is available.
        if (response != null && response.ec == 508 && activity != null) {
            if (activity == null || activity!!.isFinishing || activity!!.isDestroyed)
                return
            ToastUtil.show("余额不足")
            val goService = ServiceManager.gotoHelperService
            if (goService != null) {
                goService.gotoPaymentCashDesk(activity, 0)
            }
        }
    }

    override fun onSoulMatchCancel(response: VchatResponse<SoulMatchCancelResponse>?) {}
    override fun onBehaveClose(response: VchatResponse<SoulBehaveCloseResponse>?) {}
    override fun onSoulMatchFeedback(response: VchatResponse<SoulMatchFeedbackResponse>?) {}
    override fun onSoulMatchReject(response: VchatResponse<Any>?) {}
    /**
     * Scans every card; when several cards share a type, the last one wins. The visibility update
     * runs even for a null or failed response, using whatever cards were kept from earlier calls.
     */
    override fun onSoulMatchCards(response: VchatResponse<SoulMatchCardResponse>?) {
        if (response != null && response.isOk) {
            val data = response.data
            val cards = data?.cards
            if (cards != null) {
                for (card in cards) {
                    if (card?.cardType == "accelerate") {
                        accelerateCard = card
                    }
                    if (card?.cardType == "quantity") {
                        quantityCard = card
                    }
                }
                // Copies the accelerate card's usedCard flag, or null when there is no accelerate
                // card.
                usedCard = accelerateCard?.usedCard
                if (accelerateCard != null) {
                    diamondCostView?.text = "${accelerateCard?.diamondCost ?: 0}钻使用"
                }
                if (isQuantityMode) {
                    // In quantity mode the quick retry costs both cards together; for example an
                    // accelerate cost of 20 and a quantity cost of 30 give a label of 50 diamonds.
                    // A missing cost counts as 0.
                    continueQuickMatchView?.text = "继续购买1次匹配+加速卡（${(accelerateCard?.diamondCost ?: 0) + (quantityCard?.diamondCost ?: 0)}钻石）"
                    continueMoreOneMatchView?.text = "继续购买1次匹配（${quantityCard?.diamondCost ?: 0}钻石）"
                } else {
                    continueQuickMatchView?.text = "继续加速匹配（${accelerateCard?.diamondCost ?: 0}钻石/次）"
                }
            }
        }
        // Shows the "accelerating" icon only when the accelerate card reports usedCard true; null
        // counts as false.
        updateCardVisibility(accelerateCard?.usedCard == true)
    }

    /**
     * Disposes the loading-text interval and clears the field; the handler timeout is separate and
     * is removed through timeoutRunnable.
     */
    private fun cancelTimeoutTimer() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable?.clear()
        disposable = null
    }

    // ------------------------开始匹配end-------------------------- ////
    private val isMaleUser: Boolean
        get() {
            // Returns false only when the account sex equals "M", ignoring case; a null or any
            // other value returns true.
            val sex = AccountHelper.getSex()
            return !(sex != null && sex.equals("M", true))
        }

    // 这是最基本的匹配流程的UI更改
    private fun showMatchFailed() {
        VoiceMatchLog.INSTANCE.reportVoiceMatchFail()
        bottomSharkView?.pauseAnimation()
        rippleRootView?.pauseAnimation()
        rippleContainer?.pause()
        danmuView?.visibility = View.GONE
        quickingIconLayout?.visibility = View.GONE
        cardLayout?.visibility = View.GONE
        // The quick-retry button uses the same conditions as the accelerate card in
        // updateCardVisibility, except for the quantity-mode check.
        if (!isMaleUser && !VchatCloundConfig.isYoungModeActive() && AppConfigCache.isSoulMatchEnabled && accelerateCard != null) {
            continueQuickMatchView?.visibility = View.VISIBLE
        } else {
            continueQuickMatchView?.visibility = View.GONE
        }
        // In quantity mode only the "one more match" button is shown; otherwise one of the two
        // continue buttons is shown, depending on whether an accelerate card is on offer.
        if (isQuantityMode) {
            continueMoreOneMatchView?.visibility = View.VISIBLE
            // 单一的按钮显示逻辑
            continueMatchView?.visibility = View.GONE
            continueMatchFailView?.visibility = View.GONE
        } else {
            if (!isMaleUser && !VchatCloundConfig.isYoungModeActive() && AppConfigCache.isSoulMatchEnabled && accelerateCard != null) {
                continueMatchView?.visibility = View.VISIBLE  //继续匹配按钮
                continueMatchFailView?.visibility = View.GONE
            } else {
                continueMatchFailView?.visibility = View.VISIBLE //继续匹配按钮
                continueMatchView?.visibility = View.GONE
            }
            continueMoreOneMatchView?.visibility = View.GONE
        }
        // The fee tip names whichever cards were in use: accelerate and quantity together,
        // accelerate alone, or the quantity card alone; it is hidden when no card was in use.
        if (accelerateCard?.usedCard == true) {
            quickFailTipsView?.visibility = View.VISIBLE
            quickFailTipsView?.text = if (isQuantityMode) "匹配卡、加速卡未扣费哦" else "加速卡未扣费噢"
        } else if (isQuantityMode) {
            quickFailTipsView?.visibility = View.VISIBLE
            quickFailTipsView?.text = "匹配次卡未扣费噢"
        } else {
            quickFailTipsView?.visibility = View.GONE
        }
        // Set here so that a later onResume or hold-on reply treats the screen as failed.
        matchFailed = true
        stopAudioAsync()
        loadAvatar()
        cancelTimeoutTimer()
        DeviceInfo.getHandler().removeCallbacks(timeoutRunnable)
        matchFailTipsView?.text = matchFailDesc
        matchLeftTipsView?.text = ""
        quickMatchDescView?.text = ""
    }

    /**
     * Quantity mode is on when the launch argument asked for it or the server's quantity card
     * reports it is in use.
     */
    private val isQuantityMode: Boolean
        get() = useQuantityCard || quantityCard?.usedCard == true

    /**
     * Clears the failure state and views, restarts the animations, sets call state 1, and then
     * posts the start request, plays the waiting audio and restarts the loading text.
     */
    private fun restartMatch() {
        matchFailed = false
        matchFailDesc = ""
        rippleRootView?.startSVGAAnim("match_ripple.svga", -1)
        bottomSharkView?.startSVGAAnim("match_shark.svga", -1)
        rippleContainer?.start()
        continueMatchView?.visibility = View.GONE
        continueMatchFailView?.visibility = View.GONE
        continueQuickMatchView?.visibility = View.GONE
        continueMoreOneMatchView?.visibility = View.GONE
        quickFailTipsView?.visibility = View.GONE
        matchFailTipsView?.text = ""
        SoulMatchHelper.setCallState(1)
        // Posting with no delay runs the start on a later pass of the handler loop, after the view
        // updates above, and lets onDestroyView remove it if it has not run yet.
        DeviceInfo.getHandler().postDelayed(startMatchRunnable, 0)
        releaseAudioAsync()
        loadAvatar()
        startLoadingText()
    }

    /**
     * Called from outside the fragment; see matchActive for how onPause uses it.
     */
    fun setMatchActive(active: Boolean) {
        matchActive = active
    }

    /**
     * Shows a toast, sends a cancel with the given reason, and resets the helper's call state;
     * setting matchCancelled makes the next restart check the state instead of starting again.
     */
    fun onMatchFailed(isFromPeer: String) {
        ToastUtil.show("匹配失败")
        presenter?.cancelMatch(SoulMatchHelper.getExtraInfo(), SoulMatchHelper.getCallDuration(), isFromPeer)
        matchCancelled = true
        SoulMatchHelper.resetCallState()
    }

    /**
     * Text shown by showMatchFailed; restartMatch clears it, and the timeout and start failure
     * paths fill it.
     */
    private var matchFailDesc: String = ""
    private var optionSelectBean: MatchOptionSelectBean? = null

    /**
     * Runs when the configured maximum wait passes without a match: it cancels with a countdown
     * reason, logs the fail reason, resets the call state and shows the failure layout with text
     * that depends on the soul-match config.
     */
    private var timeoutRunnable = Runnable {
        presenter?.cancelMatch(SoulMatchHelper.getExtraInfo(), SoulMatchHelper.getCallDuration(), "countDownCancel")
        ProfileLog.INSTANCE.reportVoiceMatchFailReason("203")
        fromId = VchatCloundConfig.imHost
        SoulMatchHelper.resetCallState()
        SoulMatchHelper.logDebug("60秒没有匹配到人,显示排队页面")
        matchFailDesc = if (AppConfigCache.isSoulMatchEnabled) {
            //排队显示
            "匹配未成功，当前排队人数过多"
        } else {
            "目前排队的人太多了，请重新匹配"
        }
        showMatchFailed()
    }

    /**
     * Posted from onResume with a 500 ms delay; onDestroy removes it.
     */
    private val resumeRunnable = Runnable { showMatchFailed() }

    /**
     * The first run after a fresh screen starts a match and sets matchCancelled, so later
     * restarts, for example after returning from the background, check the match state instead of
     * starting a duplicate.
     */
    private var startMatchRunnable = Runnable {
        if (matchCancelled) {

            presenter?.checkMatchState("", "match_background")
        } else {
            //开始匹配接口
            presenter?.startMatch(VchatCloundConfig.currentRoomIdNullable, SoulMatchHelper.getExtraInfo(), optionSelectBean)
            SoulMatchHelper.logDebug("开始匹配fragment:调用开始匹配接口")
            matchCancelled = true
        }
    }

    /**
     * Runs on the shared executor to keep media calls off the main thread: it stops current
     * playback and plays the pending file only when its path is not empty.
     */
    private fun releaseAudioAsync() {
        ThreadDispatcher.executor.execute(Runnable {
            MediaPlayerUtil.getInstance().stop()
            if (!TextUtils.isEmpty(VchatCloundConfig.pendingToken)) {
                MediaPlayerUtil.getInstance().playFile(VchatCloundConfig.pendingToken)
            }
        })
    }

    /**
     * Stops playback on the executor; it is called from pause, back, destroy-view and failure, so
     * it may run more than once.
     */
    private fun stopAudioAsync() {
        ThreadDispatcher.executor.execute(Runnable { MediaPlayerUtil.getInstance().stop() })
    }

    /**
     * The presenter is created and attached here, so click handlers and runnables that use
     * presenter?. do nothing until this hook has run.
     */
    override fun initData() {
        presenter = SoulMatchPresenter()
        presenter?.attachView(this)
    }

    override fun showLoading() {}
    override fun showError(msg: String?) {}
    override fun refreshData() {}
    /**
     * Passes the fragment as the lifecycle owner so the danmu view follows it.
     */
    private fun setupDanmu() {
        danmuView?.observeLifecycle(this as LifecycleOwner)
    }

    /**
     * 头像绑定
     */
    private fun loadAvatar() {
        if (avatarView == null) {
            return
        }
        // Loads the small version of the account avatar, with the same local drawable used as
        // placeholder and error image; a null avatar URL also falls back to that drawable.
        Glide.with(context)
                .load(AccountHelper.getAccountService().getAvatar()?.smallUrl)
                .apply(RequestOptions().placeholder(R.drawable.soul_match_calling_2_male_avatar).error(R.drawable.soul_match_calling_2_male_avatar))
                .into(avatarView!!)
    }

    override fun onLoadingFinished() {}
    override fun onRequestFailed() {}
    fun resetFloatingListener() {}
    override fun onSelect(match_status: Int) {
        VLog.info("matchStatus", "matchStatus:$match_status")
    }

    /**
     * The static start time lets callers measure the stay across fragment instances; it is 0 when
     * nothing has been recorded.
     */
    companion object {
        private var recordedStart: Long = 0

        /**
         * Stores the current wall-clock time; recordElapsedTime reads it later.
         */
        fun recordStartTime() {
            recordedStart = System.currentTimeMillis()
        }

        /**
         * Logs the whole seconds since recordStartTime and resets the start, so each recording is
         * logged once; for example 125,400 ms becomes 125. It does nothing if no start was
         * recorded.
         */
        fun recordElapsedTime() {
            if (recordedStart <= 0) {
                return
            }
            val stayTime = (System.currentTimeMillis() - recordedStart) / 1000
            VoiceMatchLog.INSTANCE.reportVoiceMatchWaitingTime(stayTime.toInt())
            recordedStart = 0
        }

        /**
         * Empty or null arguments are left out of the bundle; from is stored under the timeout
         * fragment's key and fromId under "bundle_key_for_soul_from".
         */
        fun newInstance(from: String? = "", fromId: String? = ""): SoulStartMatchFragment {
            val fragment = SoulStartMatchFragment()
            val args = Bundle()
            if (!TextUtils.isEmpty(from)) {
                args.putString(SoulCallTimeOutFragment.fromKey, from)
            }
            if (!TextUtils.isEmpty(fromId)) {
                args.putString("bundle_key_for_soul_from", fromId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Mirrors the accelerate card's usedCard flag from the last cards response.
     */
    private var usedCard: Boolean? = false
    /**
     * Launch flag from the arguments; together with the quantity card it decides isQuantityMode.
     */
    private var useQuantityCard = false

}
