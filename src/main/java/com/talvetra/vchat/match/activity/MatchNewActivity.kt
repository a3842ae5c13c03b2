/*
 * Runs a full-screen online matching page that waits for a match, then shows either the matched
 * user or a failed state with paid retry options. initData reads the card flags and the age from
 * the intent, and initListeners binds the views and observers before asking the view model for an
 * eligibility check. A successful check calls startMatchFlow, which plays the waiting animations
 * and schedules pollTask; each tick sends one matchOnLineMember request whose filter string comes
 * from useQuantityCard, useCityCard and useOldCard. onMatchMemberResponse then plays the success
 * animation and navigates, switches to the failed state, or finishes. updateMatchState draws both
 * states from matchFailed, the card flags and cloud config. Back, cancel, onPause, onDestroy and
 * finish each remove the posted tasks, timers, audio and animations they own.
 */
package com.talvetra.vchat.match.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.MatchMethodEntity
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.AgeSelectEvent
import com.talvetra.vchat.app.common.event.MatchSuccessEvent
import com.talvetra.vchat.app.common.event.MuteEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.fragment.RealMatchingFragment
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.response.LikeFindMatchCardItem
import com.talvetra.vchat.match.model.response.LikeFindMatchCardResponse
import com.talvetra.vchat.match.model.response.MatchMemberResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse
import com.talvetra.vchat.match.soulmatch.dialog.MatchOptionSelecttDialog
import com.talvetra.vchat.match.soulmatch.dialog.SoulMatchCommonTipsDialog
import com.talvetra.vchat.match.viewmodel.MatchNewViewModel
import com.talvetra.vchat.match.viewmodel.matchOnLineMember
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.MatchPageLog
import com.talvetra.vchat.satistics.log.VoiceMatchLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.libpag.PAGView

class MatchNewActivity : BaseMvvmActivity() {
    /**
     * Fragment tag used both when showing the tips dialog in onSoulMatchChecked and when finding
     * it again, so getCommonTipsDialog and onDestroy locate the same instance.
     */
    private val dialogTag : String = "MatchNoticeTipsDialog"
    /**
     * Default fadeOut duration in milliseconds, used by showMatchResult and stopMatchingAnim.
     */
    private val defaultDelay: Long = 500

    /**
     * Shared by fadeIn and fadeOut for every alpha animation this page runs.
     */
    private var interpolator: Interpolator? = null
    /**
     * Set true once the success animation starts. While it is true, stopMatching(true, ...) from a
     * back press skips teardown so the result animation can finish and navigate.
     */
    private var matchResultShown = false
    private var alphaBackground: View? = null
    private var earthAnimView: PAGView? = null
    private var rippleScaleView: MomoSVGAImageView? = null
    private var waitTipsLayout: LinearLayout? = null
    private var matchSuccessView: MomoSVGAImageView? = null
    private var cancelButton2: ImageView? = null
    private var ageDescView: TextView? = null
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Built lazily by getLocationHelper together with locationOption; read it only through that
     * method.
     */
    private var locationHelper: LocationService? = null
    private var locationOption: LocationRequest? = null
    /**
     * Set by startMatchFlow and consumed by the next poll tick, so the home tab index and loaded
     * time are reset once per start and not on every tick.
     */
    private var needsCloudReset = false
    /**
     * Start timestamp in milliseconds. Duration logs divide the elapsed time by 1000 and truncate,
     * so 12,345 ms is logged as 12 seconds.
     */
    private var startTime: Long = 0
    /**
     * Switches updateMatchState between the waiting and failed layouts. It also stops onResume
     * from rescheduling the poll, and startMatchFlow clears it on retry.
     */
    private var matchFailed = false
    /**
     * The three card flags come from the intent in initData. The poll filter and the failed-state
     * texts are derived from their combination; initData reads useQuantityCard with a false
     * default, which replaces this initializer.
     */
    internal var useOldCard = false
    internal var useCityCard = false
    internal var useQuantityCard = true
    /**
     * Preferred age for the age card. An empty value means no age is chosen, and every age card
     * action then opens the age picker instead of matching.
     */
    private var ageString = ""
    private var cardTitle: TextView? = null
    private var matchTips: TextView? = null
    private var oldCardRoot: ConstraintLayout? = null
    private var oldCardDiamond: TextView? = null
    private var soulOldCardBtn: LinearLayout? = null
    private var soulOldSelectCardBtn: TextView? = null
    /**
     * The card items below are filled from the card list response by cardType. Their diamondCost
     * values price the continue buttons and card labels, and a missing card counts as 0.
     */
    internal var onlineAgeCard: LikeFindMatchCardItem? = null
    internal var onlineCityCard: LikeFindMatchCardItem? = null
    internal var onlineNumCard: LikeFindMatchCardItem? = null
    private var cityCardRoot: ConstraintLayout? = null
    private var cityCardDiamond: TextView? = null
    private var cityCardBtn: LinearLayout? = null
    private var matchTitle: TextView? = null
    private var failBtns: LinearLayout? = null
    private var continueOldMatch: TextView? = null
    private var continueCityMatch: TextView? = null
    private var continueNormalMatch: TextView? = null
    private var continueMatch: TextView? = null
    /**
     * Created on first use by showLoadingDialog and reused after that.
     */
    private var loadingDialog3: LoadingDialog? = null
    /**
     * Holds the error dialog's original button listeners so the wrappers installed in
     * bindErrorDialog can run them before finishing the page.
     */
    private var errorConfirmListener: CommonConfirmDialog.ClickListener? = null
    private var errorCancelListener: CommonConfirmDialog.ClickListener? = null
    /**
     * Holds the tips countdown subscription. It is null whenever no countdown is running.
     */
    private var compositeDisposable: CompositeDisposable? = null

    // Receives the age chosen on the age selection page
    @AutoInjected
    private var eventSubscriber: EventSubscriber<AgeSelectEvent> = object : EventSubscriber<AgeSelectEvent>() {
        override fun onEventMainThread(event: AgeSelectEvent?) {
            super.onEventMainThread(event)
            // A null event or a null age clears the stored age, which puts the picker button back
            // to its placeholder text.
            ageString = event?.ageString ?: ""
            soulOldSelectCardBtn?.text = if (TextFormatUtils.isNullOrEmpty(ageString))
                "选择年龄"
            else
                ageString
            ageDescView?.text = ageString
            // The age description appears only on the failed screen and only when an age is set.
            ageDescView?.visibility =
                if (!matchFailed || TextFormatUtils.isNullOrEmpty(ageString)) View.GONE else View.VISIBLE
            // Stored under a key suffixed with the user id, so initData can restore the age for
            // the same account when the intent carries none.
            PreferenceCache.getInstance().put("sp_key_4_like_match_age" + AccountHelper.getUserIdLong(), ageString)
        }
    }

    /**
     * Posted 2 s after startMatching and removed in onDestroy.
     */
    private val timeoutTask = Runnable { onTimeout() }

    /**
     * Posted by schedulePoll. A tick never reposts itself; the next request only comes from
     * startMatchFlow or onResume.
     */
    private val pollTask = Runnable { onPollTick() }

    /**
     * Scoped to this activity, so every observer registered here and every click handler share one
     * view model instance.
     */
    internal val viewModel: MatchNewViewModel by lazy {
        ViewModelProvider(this).get(MatchNewViewModel::class.java)
    }

    /**
     * Posted 500 ms after a failed eligibility check and removed in finish.
     */
    private val errorDialogTask = Runnable { bindErrorDialog() }

    /**
     * Starts true so the first onResume after creation does not schedule a poll; startMatchFlow
     * starts the first poll once the check succeeds.
     */
    private var skipNextResume = true

    /**
     * Posted by scheduleRipple 2 s after start and removed in finish.
     */
    private val rippleTask = Runnable {
        rippleScaleView?.startSVGAAnim("match_online_ripple_scale.svga", -1)
    }

    companion object {
        /**
         * Static, so the value is shared by every instance of this page. initListeners loads it
         * from preferences. While it is true, back presses are ignored, stopMatching(true, ...)
         * does nothing and the cancel button is not faded in.
         */
        private var matchGuideShown = false
    }

    /**
     * Runs 2 s after startMatching. Without a network it logs an exit with the elapsed seconds,
     * shows a toast and finishes; otherwise it goes on to requestLocation.
     */
    private fun onTimeout() {
        if (!AppEnvironment.isNetworkAvailable()) {
            MatchPageLog.findMatchPageDuration(((System.currentTimeMillis() - startTime) / 1000).toInt(), getFilterStringInternal(), "exit")
            ToastUtil.showToast("请检查你的网络")
            finish()
            return
        }
        requestLocation()
    }

    /**
     * Sends a single match request. It first bails out with an exit log when there is no network,
     * and it cleans up without a real stop when the page is already finishing or destroyed.
     */
    private fun onPollTick() {
        if (!AppEnvironment.isNetworkAvailable()) {
            MatchPageLog.findMatchPageDuration(((System.currentTimeMillis() - startTime) / 1000).toInt(), getFilterStringInternal(), "exit")
            ToastUtil.showToast("请检查你的网络")
            finish()
            return
        }
        if (isActivityGone()) {
            stopMatching(false, false)
            return
        }
        // Runs only on the first tick after startMatchFlow; the flag is cleared right after,
        // whatever its value.
        if (needsCloudReset) {
            VchatCloundConfig.homeTabIndex = 0
            VchatCloundConfig.setLoadedTime(System.currentTimeMillis())
        }
        needsCloudReset = false
        VLog.d("isOnlineMatchGuideShowde", "matchOnLineMember" + RealMatchingFragment.isOnlineMatchGuideShowing)
        var age = ""
        var filterValue: String
        // Mapping of the card flags to the filter: quantity with city gives
        // "online_num,online_city"; quantity alone gives "online_num"; no quantity card gives
        // "online_city" or an empty filter. The age card overrides the city card in both cases,
        // for example quantity with old gives "online_num,online_age", and only then is the age
        // sent.
        if (useQuantityCard) {
            filterValue = if (useCityCard) "online_num,online_city" else "online_num"
            if (useOldCard) {
                age = ageString
                filterValue = "online_num,online_age"
            }
        } else {
            filterValue = if (useCityCard) "online_city" else ""
            if (useOldCard) {
                age = ageString
                filterValue = "online_age"
            }
        }
        // Hides the card offers while the request is in flight; the observer then redraws the page
        // through updateMatchState or showMatchResult.
        oldCardRoot?.visibility = View.GONE
        cityCardRoot?.visibility = View.GONE
        // The result arrives through onlineMemberResult and is handled by onMatchMemberResponse.
        viewModel.launchData { viewModel.matchOnLineMember(RealMatchingFragment.isOnlineMatchGuideShowing, age, filterValue) }
    }

    /**
     * Builds the same filter mapping as onPollTick but without the age. It is used only to tag the
     * duration logs.
     */
    private fun getFilterStringInternal(): String {
        var filterValue: String
        if (useQuantityCard) {
            filterValue = if (useCityCard) "online_num,online_city" else "online_num"
            if (useOldCard) {
                filterValue = "online_num,online_age"
            }
        } else {
            filterValue = if (useCityCard) "online_city" else ""
            if (useOldCard) {
                filterValue = "online_age"
            }
        }
        return filterValue
    }

    /**
     * Called after a successful eligibility check and by the continue button. With no network it
     * shows a toast and returns without changing any state.
     */
    internal fun startMatchFlow() {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.showToast("当前无网络连接，请连接后重试")
            return
        }
        startTime = System.currentTimeMillis()
        MatchPageLog.godRedBagClick()
        MatchPageLog.findMatchPageShow()
        // The first run plays the full start sequence of animations, audio and timeout. A retry
        // after failure only clears the flag and redraws the waiting layout.
        if (!matchFailed) {
            startMatching()
        } else {
            matchFailed = false
            updateMatchState()
        }
        VchatCloundConfig.recordMatchStart()
        needsCloudReset = true
        // The first poll fires after the delay chosen by schedulePoll, 4 s or 2 s.
        schedulePoll()
    }

    override fun showLoadingDialog() {
        // The dialog is built once and its key listener is attached once.
        if (loadingDialog3 == null) {
            loadingDialog3 = LoadingDialog(this, false)
            loadingDialog3?.setOnKeyListener { dialog, keyCode, event -> onLoadingDialogKey(dialog, keyCode, event) }
        }
        loadingDialog3?.setCancelable(true)
        loadingDialog3?.setTip(null)
        // Shown on the UI thread because callers may come from other threads. Any exception from
        // show() is ignored so that a failed show does not end the page.
        runOnUiThread {
            if (loadingDialog3 != null && !loadingDialog3!!.isShowing) {
                try {
                    loadingDialog3?.show()
                } catch (ex: Exception) {
                }
            }
        }
    }

    override fun hideLoadingDialog() {
        if (loadingDialog3 == null) {
            return
        }
        // On the main thread with the dialog showing it is dismissed at once. In every other case
        // a runnable is posted that checks again before dismissing.
        if (Looper.myLooper() == Looper.getMainLooper() && loadingDialog3!!.isShowing) {
            loadingDialog3?.dismiss()
        } else {
            runOnUiThread {
                if (loadingDialog3 != null && loadingDialog3!!.isShowing) {
                    loadingDialog3?.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the page draw behind a transparent status bar. adjustTopMargins later pushes the
        // animations below the notch or status bar.
        StatusBarUtil.setFullScreen(this)
        StatusBarUtil.setTransparent(this)
    }

    override fun initListeners() {
        // A missing or null stored value counts as false.
        matchGuideShown = PreferenceCache.getInstance().getJson("isOnlineMatchGuideShowde",
            Boolean::class.java) == true
        waitTipsLayout = findViewById(R.id.wait_tips_image) //等待文字说明
        matchSuccessView = findViewById(R.id.svga_match_success) //匹配成功
        earthAnimView = findViewById(R.id.earth_svga_anim)
        earthAnimView?.setScaleMode(3)
        alphaBackground = findViewById(R.id.match_alpha_background) //遮罩
        rippleScaleView = findViewById(R.id.ripple_scale_svga_anim) //在线人员游离框
        cancelButton2 = findViewById(R.id.cancel_button) // 叉号
        ageDescView = findViewById(R.id.tv_age_desc) //选择年龄

        // Routes through onBackPressed, so the cancel button and the back key take the same stop
        // path.
        cancelButton2?.setOnClickListener { view -> onCancelClick(this, view) }
        cardTitle = findViewById(R.id.tv_card_title)
        matchTips = findViewById(R.id.tv_match_tips)
        oldCardRoot = findViewById(R.id.cl_old_card_root)
        oldCardDiamond = findViewById(R.id.tv_soul_old_card_diamond)
        soulOldCardBtn = findViewById(R.id.iv_soul_old_card_btn)
        soulOldSelectCardBtn = findViewById(R.id.tv_soul_old_select_card_btn)
        // Shows the placeholder label until an age is set.
        soulOldSelectCardBtn?.text = if (TextFormatUtils.isNullOrEmpty(ageString))
            "选择年龄"
        else
            ageString
        ageDescView?.text = ageString
        ageDescView?.setOnClickListener { view -> onAgeClick(this, view) }
        oldCardRoot?.setOnClickListener { view -> onOldCardClick(this, view) }
        soulOldCardBtn?.setOnClickListener { view -> onOldCardBtnClick(this, view) }
        soulOldSelectCardBtn?.setOnClickListener { view -> onOldSelectClick(this, view) }
        cityCardRoot = findViewById(R.id.cl_city_card_root)
        matchTitle = findViewById(R.id.tv_match_title)
        cityCardDiamond = findViewById(R.id.tv_soul_city_card_diamond)
        cityCardBtn = findViewById(R.id.iv_soul_city_card_btn)
        cityCardRoot?.setOnClickListener { view -> onCityCardClick(this, view) }
        cityCardBtn?.setOnClickListener { view -> onCityBtnClick(this, view) }
        failBtns = findViewById(R.id.ll_fail_btns)
        continueOldMatch = findViewById(R.id.tv_continue_old_match)
        continueCityMatch = findViewById(R.id.tv_continue_city_match)
        continueNormalMatch = findViewById(R.id.tv_continue_normal_match)
        continueMatch = findViewById(R.id.tv_continue_match)
        // Assigning flags replaces every paint flag with underline alone, instead of adding
        // underline to the existing flags.
        continueMatch?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        continueOldMatch?.setOnClickListener { view -> onContinueOldClick(this, view) }
        continueCityMatch?.setOnClickListener { view -> onContinueCityClick(this, view) }
        continueNormalMatch?.setOnClickListener { view -> onContinueNormalClick(this, view) }
        continueMatch?.setOnClickListener { view -> onContinueMatchClick(this, view) }
        // The eligibility result is delivered through boolResult to onCheckResponse, which starts
        // the match. The observers are registered after this call but still receive the result,
        // because LiveData hands its latest value to a newly active observer.
        viewModel.checkMatchOnLineMember()
        observeCardData()
        observeSoulMatch()
        observeMatchFinished()
        observeCheckResponse()
        observeOptionSelect()
        adjustTopMargins()
        // The card list response fills the card prices and calls updateMatchState, so the first
        // layout pass happens there.
        viewModel.likeFindMatchCard()
        // The card impression is logged only in the new UI outside fate-love, and only when no
        // quantity card is in use, since only then are the card offers shown.
        if (!VchatCloundConfig.isFateLove) {
            if (VchatCloundConfig.isMatchUiTypeNew && !useQuantityCard) {
                MatchPageLog.matchCardShow("like_find")
            }
        }
    }

    /**
     * Opens the half-screen age picker with the user id and the current age. eventSubscriber
     * applies and stores the age from AgeSelectEvent.
     */
    private fun openAgeSelectPage() {
        val bundle = Bundle()
        bundle.putString("url", "matching_select_age_page")
        val params = HashMap<String, Any?>()
        params["userId"] = AccountHelper.getUserIdLong()
        params["isFullScreen"] = false
        params["ageString"] = this.ageString
        bundle.putSerializable("url_param", params as Serializable)
        bundle.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation()
    }

    private fun onCancelClick(activity: MatchNewActivity, view: View) {
        // Drops a repeated tap on the cancel button.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        activity.onBackPressed()
    }

    private fun onAgeClick(activity: MatchNewActivity, view: View) {
        openAgeSelectPage()
    }

    private fun onOldCardClick(activity: MatchNewActivity, view: View) {
        //时光匹配点击
        MatchPageLog.matchCardClick("like_find")
        // The age card needs an age. Without one, the picker opens and a toast is shown, and the
        // poll is left running.
        if (TextFormatUtils.isNullOrEmpty(activity.ageString)) {
            openAgeSelectPage()
            ToastUtil.showToast("请先选择年龄")
            return
        }
        // The poll is cancelled before the account lookup, so no match request fires while the
        // paid card action is pending.
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent3Callback(activity))
    }

    private fun onOldCardBtnClick(activity: MatchNewActivity, view: View) {
        MatchPageLog.matchCardClick("like_find")
        if (TextFormatUtils.isNullOrEmpty(activity.ageString)) {
            openAgeSelectPage()
            ToastUtil.showToast("请先选择年龄")
            return
        }
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent4Callback(activity))
    }

    private fun onOldSelectClick(activity: MatchNewActivity, view: View) {
        openAgeSelectPage()
    }

    /**
     * The city card has no age precondition, so it goes straight to the account lookup.
     */
    private fun onCityCardClick(activity: MatchNewActivity, view: View) {
        MatchPageLog.matchCardClick("like_find")
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent6Callback(activity))
    }

    private fun onCityBtnClick(activity: MatchNewActivity, view: View) {
        //同城匹配 点击
        MatchPageLog.matchCardClick("like_find")
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent7Callback(activity))
    }

    private fun onContinueOldClick(activity: MatchNewActivity, view: View) {
        MatchPageLog.matchCardClick("like_find")
        if (TextFormatUtils.isNullOrEmpty(activity.ageString)) {
            openAgeSelectPage()
            ToastUtil.showToast("请先选择年龄")
            return
        }
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent8Callback(activity))
    }

    private fun onContinueCityClick(activity: MatchNewActivity, view: View) {
        MatchPageLog.matchCardClick("like_find")
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent9Callback(activity))
    }

    /**
     * Unlike the other card actions, this one logs no card click.
     */
    private fun onContinueNormalClick(activity: MatchNewActivity, view: View) {
        activity.cancelPoll()
        activity.showLoadingDialog()
        activity.viewModel.getAccountInfo(InitEvent10Callback(activity))
    }

    /**
     * Drops both paid cards and restarts the flow; startMatchFlow clears matchFailed. Refreshing
     * the card list triggers updateMatchState once more when the list arrives.
     */
    private fun onContinueMatchClick(activity: MatchNewActivity, view: View) {
        activity.useCityCard = false
        activity.useOldCard = false
        activity.startMatchFlow()
        activity.viewModel.likeFindMatchCard()
    }

    /**
     * Draws the whole page from matchFailed, the card flags, cloud config and location permission.
     * The failed branch shows the retry buttons, and the waiting branch shows the card offers or
     * the searching title.
     */
    internal fun updateMatchState() {
        if (matchFailed) {
            // Stops the tips countdown and the background audio, because the waiting state that
            // uses them has ended.
            cancelMatchSubscription()
            ageDescView?.visibility =
                if (!TextFormatUtils.isNullOrEmpty(ageString) && !useCityCard)
                    View.VISIBLE
                else
                    View.GONE
            MediaPlayerUtil.getInstance().stop()
            rippleScaleView?.visibility = View.GONE
            failBtns?.visibility = View.VISIBLE
            oldCardRoot?.visibility = View.GONE
            cityCardRoot?.visibility = View.GONE
            cardTitle?.visibility = View.GONE
            // In fate-love or the old UI only a plain retry is offered, and no card offers or
            // prices are shown.
            if (VchatCloundConfig.isFateLove || !VchatCloundConfig.isMatchUiTypeNew) {
                continueNormalMatch?.visibility = View.VISIBLE
                continueNormalMatch?.text = "继续匹配"
                continueMatch?.visibility = View.GONE
                continueOldMatch?.visibility = View.GONE
                continueCityMatch?.visibility = View.GONE
                matchTitle?.text = "匹配未成功，当前排队人数过多"
                matchTips?.visibility = View.GONE
                ageDescView?.visibility = View.GONE
                return
            }
            // With a quantity card, the age retry always appears and the city retry needs location
            // permission. The city branch comes after the age branch, so if both cards are set,
            // the city title and tips are the ones that remain.
            if (useQuantityCard) {
                continueMatch?.visibility = View.GONE
                continueOldMatch?.visibility = View.VISIBLE
                if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)) {
                    continueCityMatch?.visibility = View.GONE
                } else {
                    continueCityMatch?.visibility = View.VISIBLE
                }
                matchTips?.visibility = View.VISIBLE
                matchTips?.text = "匹配次卡未扣费喔"
                continueNormalMatch?.visibility = View.VISIBLE
                matchTitle?.text = "匹配未成功，当前排队人数过多"
                if (useOldCard) {
                    matchTitle?.text = "匹配未成功，当前排队人数过多"
                    matchTips?.visibility = View.VISIBLE
                    matchTips?.text = "匹配卡、时光卡未扣费喔"
                }
                if (useCityCard) {
                    //点击匹配同城
                    matchTitle?.text = "匹配未成功，未找到同城的Ta"
                    matchTips?.visibility = View.VISIBLE
                    matchTips?.text = "匹配卡、同城卡未扣费喔"
                }
            } else {
                // Without a quantity card, the plain continue link is always shown. The age and
                // city retries appear either when no card was used or for the card that was used,
                // and the city retry still needs location permission.
                continueMatch?.visibility = View.VISIBLE
                if (!useCityCard && !useOldCard) {
                    matchTitle?.text = "匹配未成功，当前排队人数过多"
                    matchTips?.visibility = View.GONE
                    continueOldMatch?.visibility = View.VISIBLE
                    if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)) {
                        continueCityMatch?.visibility = View.GONE
                    } else {
                        continueCityMatch?.visibility = View.VISIBLE
                    }
                } else {
                    if (useOldCard) {
                        matchTitle?.text = "匹配未成功，当前排队人数过多"
                        matchTips?.visibility = View.VISIBLE
                        matchTips?.text = "时光卡未扣费喔"
                        continueOldMatch?.visibility = View.VISIBLE
                    } else {
                        continueOldMatch?.visibility = View.GONE
                    }
                    if (useCityCard) {
                        matchTitle?.text = "匹配未成功，未找到同城的Ta"
                        if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)) {
                            continueCityMatch?.visibility = View.GONE
                        } else {
                            continueCityMatch?.visibility = View.VISIBLE
                        }
                        matchTips?.visibility = View.VISIBLE
                        matchTips?.text = "同城卡未扣费喔"
                    } else {
                        continueCityMatch?.visibility = View.GONE
                    }
                }
            }
        } else {
            // Starts the looping background audio only when the mic is busy and nothing is playing
            // yet, so a repeated call does not restart the track.
            if (!RoomStateManager.getInstance().isMicFree() && !MediaPlayerUtil.getInstance().isPlaying()) {
                MediaPlayerUtil.getInstance().stop()
                MediaPlayerUtil.getInstance().playRawResource(R.raw.matching_background_mic, true, 3)
            }
            ageDescView?.visibility = View.GONE
            matchTitle?.text = "请耐心等待..."
            failBtns?.visibility = View.GONE
            rippleScaleView?.visibility = View.VISIBLE
            // The old UI and fate-love only show the generic searching tip and never show card
            // offers.
            if (VchatCloundConfig.isFateLove || !VchatCloundConfig.isMatchUiTypeNew) {
                oldCardRoot?.visibility = View.GONE
                cityCardRoot?.visibility = View.GONE
                cardTitle?.visibility = View.GONE
                ageDescView?.visibility = View.GONE
                matchTips?.text = "正在努力寻找与你高共鸣度的Ta"
                matchTips?.visibility = View.VISIBLE
                return
            }
            // Without a paid card, the card offers are shown only when there is no quantity card,
            // and the city offer also needs location permission. Any running countdown is stopped
            // because the card title is hidden.
            if (!useOldCard && !useCityCard) {
                cancelMatchSubscription()
                cardTitle?.visibility = View.GONE
                matchTips?.text = "正在努力寻找与你高共鸣度的Ta"
                matchTips?.visibility = View.VISIBLE
                if (useQuantityCard) {
                    oldCardRoot?.visibility = View.GONE
                    cityCardRoot?.visibility = View.GONE
                } else {
                    oldCardRoot?.visibility = View.VISIBLE
                    if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)) {
                        cityCardRoot?.visibility = View.GONE
                    } else {
                        cityCardRoot?.visibility = View.VISIBLE
                    }
                }
            } else {
                matchTips?.visibility = View.GONE
                cardTitle?.visibility = View.VISIBLE
                oldCardRoot?.visibility = View.GONE
                cityCardRoot?.visibility = View.GONE
                // With a paid card, the animated title and icon replace the tip. The city check
                // runs last, so its icon wins when both cards are set.
                if (useOldCard) {
                    //点击时光匹配
                    startTipsCountdown()
                    cardTitle?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.match_old_icon,
                        0,
                        0,
                        0
                    )
                }
                if (useCityCard) {
                    //同城匹配
                    startTipsCountdown()
                    cardTitle?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.match_city_icon,
                        0,
                        0,
                        0
                    )
                }
            }
        }
    }

    /**
     * Forwards the online flag to the view model; initData calls it with false before any match
     * starts.
     */
    private fun updateOnlineMode(isOnline: Boolean) {
        viewModel.setLocationReady(isOnline)
    }

    private fun requestLocation() {
        // A valid cached location skips the request; the view model's ready flag is written back
        // with its own current value.
        if (getLocationHelper().getLocation() != null && getLocationHelper().getLocation().isVaild()) {
            viewModel.setLocationReady(viewModel.isLocationReady())
            return
        }
        // Without location permission, request code 99 is used; onRequestPermissionsResult calls
        // this method again once every permission is granted.
        if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)) {
            PermissionUtils.requestPermissionsWithRationale(this,
                PermissionConstants.LOCATION_PERMISSIONS,
                PermissionConstants.LOCATION_DESCRIPTIONS, 99)
            PermissionTipHelper.showLocationTip(this)
        } else {
            viewModel.setLocationReady(viewModel.isLocationReady())
            getLocationHelper().requestLocation(this.locationOption, object : LocationCallback {
                override fun onLocated(location: Location?) {
                }

                override fun onFailure(errorCode: Int, message: String?) {
                }
            })
        }
    }

    /**
     * Builds the request and its provider on first call and caches both. If the provider lookup
     * returns null, the !! throws a NullPointerException.
     */
    private fun getLocationHelper(): LocationService {
        if (this.locationHelper == null) {
            this.locationOption = LocationRequest.Builder()
                .setContext(DeviceInfo.getAppContext2())
                .setType(1)
                .setMode(2)
                .setScanSpan(0)
                .build()
            val request = this.locationOption
            if (request != null) {
                this.locationHelper = LocationManager.getInstance().getProvider(request)
            }
        }
        return this.locationHelper!!
    }

    override fun initData() {
        updateOnlineMode(false)
        useOldCard = intent.getBooleanExtra("bundle_key_4_is_use_old_card", false)
        useCityCard = intent.getBooleanExtra("bundle_key_4_is_use_city_card", false)
        // The false default here replaces the true initializer of the field whenever the extra is
        // absent.
        useQuantityCard = intent.getBooleanExtra("bundle_key_4_is_use_quantity_card", false)
        ageString = intent.getStringExtra("bundle_key_4_age_string") ?: ""
        try {
            // A non-empty age from the intent is saved for the current user. An empty one is
            // replaced by the saved value, so entering without an age restores the last choice. If
            // reading the saved value fails, the intent value is kept.
            ageString = if (!TextFormatUtils.isNullOrEmpty(ageString)) {
                PreferenceCache.getInstance().put("sp_key_4_like_match_age" +
                        AccountHelper.getUserIdLong(), ageString)
                ageString
            } else {
                PreferenceCache.getInstance().get("sp_key_4_like_match_age" + AccountHelper.getUserIdLong(), "") as String
            }
        } catch (ex: Exception) {
        }
    }

    override fun getLayoutId(): Int = R.layout.match_activity_match_new

    override fun initView() {
        setContentView(R.layout.match_activity_match_new)
    }

    /**
     * Clears the home sub tab, stops the audio and records the page exit under the same page
     * source id 20 that startMatching records.
     */
    private fun resetHomeTab() {
        ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
        MediaPlayerUtil.getInstance().stop()
        PageSourceTracker.onPageExit(20)
    }

    private fun notifyMatchStopped() {
        // Posts MuteEvent(false); stopMatching posts MuteEvent(true).
        EventBusUtil.postEvent(MuteEvent(false))
        onPauseExtra()
    }

    /**
     * Marks the result as shown so a back press cannot tear it down, then fills the success
     * animation with the matched user's avatar and name, the current user's avatar and the match
     * tips text. With a null response only the flag and the fade-out take effect, and the page
     * stays on screen.
     */
    private fun showMatchResult(response: MatchMemberResponse?) {
        matchResultShown = true
        fadeOut(waitTipsLayout)
        val user1NameColor = Color.argb(255, 255, 255, 255)
        // Pixel sizes for the two inserted texts: 14 dp for the name and 10 dp for the tips line.
        val user1NameSize = DensityUtil.dpToPx(AppEnvironment.context, 14.0f)
        val user2NameColor = Color.argb(255, 255, 255, 255)
        val user2NameSize = DensityUtil.dpToPx(AppEnvironment.context, 10.0f)
        if (response != null) {
            matchSuccessView?.visibility = View.VISIBLE
            matchSuccessView?.clearInsertData()
            matchSuccessView?.insertBean(InsertImgBean("user_avatar1",
                UrlUtil.getFullImageUrl(response.avatar ?: "",
                    UrlUtil.ImageSizeType.SMALL), true))
            matchSuccessView?.insertBean(InsertImgBean("user_avatar2",
                UrlUtil.getFullImageUrl(AccountHelper.getAvatar() ?: "",
                    UrlUtil.ImageSizeType.SMALL), true))

            matchSuccessView?.insertBean(InsertTextBean("User1_name",
                response.name ?: "", user1NameSize.toFloat(), user1NameColor, true, 0, 0))
            matchSuccessView?.insertBean(InsertTextBean("User_name2",
                response.match_user_tips ?: "", user2NameSize.toFloat(), user2NameColor, true, 0, 0))
            // The other animations and the cancel button are hidden so that only the result
            // animation is visible and it cannot be cancelled.
            earthAnimView?.visibility = View.INVISIBLE
            rippleScaleView?.visibility = View.INVISIBLE
            cancelButton2?.visibility = View.INVISIBLE
            matchSuccessView?.startSVGAAnimWithListener("match_result.svga", 1,
                object : SVGAAnimListenerAdapter() {
                    // Runs when the one-pass result animation ends. It clears the stored guide
                    // flag, opens the matched user's goto action, finishes the page and logs the
                    // duration as a success.
                    override fun onFinished() {
                        super.onFinished()
                        PreferenceCache.getInstance().putJson("isOnlineMatchGuideShowde", false)
                        ServiceManager.gotoHelperService?.gotoPage(this@MatchNewActivity,
                                response.gotoAction)
                        VoiceMatchLogger.INSTANCE.logClickGotoSoundMeetBtn()
                        finish()
                        MatchPageLog.findMatchPageDuration(((System.currentTimeMillis() - startTime) / 1000).toInt(), getFilterStringInternal(), "success")
                    }
                })
            // Posted right away, before the result animation finishes.
            EventBusUtil.postEvent(MatchSuccessEvent())
        }
    }

    private fun stopMatching(isStop: Boolean, resetHome: Boolean) {
        // With isStop false, cleanup always runs. With isStop true, it runs only if no result is
        // on screen and the guide is not showing, so a back press during the success animation
        // leaves it running.
        if (!matchResultShown && !matchGuideShown || !isStop) {
            cancelPoll()
            stopMatchingAnim()
            MediaPlayerUtil.getInstance().stop()
            // Only a real stop (back or the cancel button) tells the view model to end the match
            // and clears the home sub-scene. Cleanup calls from onDestroy and onPollTick pass false.
            if (isStop) {
                viewModel.stopMatch(true)
                ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
            }
            if (resetHome) {
                resetHomeTab()
            }
            EventBusUtil.postEvent(MuteEvent(true))
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the guide is showing; onCancelClick goes through this method, so
        // the cancel button is ignored as well.
        if (matchGuideShown) {
            return
        }
        // A real stop that also resets the home tab, done before the activity finishes.
        stopMatching(true, true)
        super.onBackPressed()
    }

    // Finishes this page together with the account error dialog
    private fun bindErrorDialog() {
        val fragment = supportFragmentManager.findFragmentByTag("ApiAccountErrorTipsDialog")
        // Only a CommonConfirmDialog under that tag is wired. If there is none, nothing happens
        // and the page stays open.
        val dialog = if (fragment is CommonConfirmDialog) fragment else null
        if (dialog != null) {
            errorConfirmListener = dialog.getPositiveListener()
            // Each wrapper runs the original listener first and then finishes the page, unless the
            // page is already finishing.
            dialog.setPositiveListener(object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    errorConfirmListener?.onClick(view)
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }
            })
            errorCancelListener = dialog.getNegativeListener()
            dialog.setNegativeListener(object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    errorCancelListener?.onClick(view)
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }
            })
        }
    }

    private fun observeCardData() {
        val activity = this
        // The eligibility result, the card list and the match result are each routed to a handler
        // that receives this activity.
        viewModel.boolResult().observe(this, Observer { response ->
            onCheckResponse(activity, response)
        })
        viewModel.likeFindMatchCardResult().observe(this, Observer { response ->
            onCardListResponse(activity, response)
        })
        viewModel.onlineMemberResult().observe(this, Observer { response ->
            onMatchMemberResponse(activity, response)
        })
    }

    /**
     * A successful check starts the match flow. Any other result, including null, posts
     * errorDialogTask after 500 ms to wire the account error dialog so that closing it finishes
     * the page.
     */
    private fun onCheckResponse(activity: MatchNewActivity, response: VchatResponse<*>?) {
        if (response != null && response.isOk()) {
            activity.startMatchFlow()
        } else {
            DeviceInfo.getHandler().postDelayed(activity.errorDialogTask, 500L)
        }
    }

    private fun onCardListResponse(activity: MatchNewActivity, response: VchatResponse<*>?) {
        if (response != null && response.isOk()) {
            val data = response.data as LikeFindMatchCardResponse?
            val itemConfigs = data?.matchCardConfigs
            // Null items are skipped. If several items share a cardType, the last one wins.
            itemConfigs?.forEach lit@{ item ->
                if (item == null) {
                    return@lit
                }
                if (item.cardType == "online_age") {
                    activity.onlineAgeCard = item
                }
                if (item.cardType == "online_city") {
                    activity.onlineCityCard = item
                }
                if (item.cardType == "online_num") {
                    activity.onlineNumCard = item
                }
            }
            // With a quantity card, each retry price is the card price plus the match price; for
            // example, age 30 and num 10 gives a 40 diamond label. A missing card adds 0.
            if (activity.useQuantityCard) {
                activity.continueOldMatch?.text = "继续购买1次匹配+时光卡（${(activity.onlineAgeCard?.diamondCost?:0) + (activity.onlineNumCard?.diamondCost?:0)}钻石）"
                activity.continueCityMatch?.text = "继续购买1次匹配+同城卡（${(activity.onlineCityCard?.diamondCost?:0) + (activity.onlineNumCard?.diamondCost?:0)}钻石）"
                activity.continueNormalMatch?.text = "继续购买1次匹配（${activity.onlineNumCard?.diamondCost?:0}钻石）"
            } else {
                activity.continueOldMatch?.text = "继续时光匹配（${activity.onlineAgeCard?.diamondCost?:0}钻石/次）"
                activity.continueCityMatch?.text = "继续同城匹配（${activity.onlineCityCard?.diamondCost?:0}钻石/次）"
                activity.continueNormalMatch?.text = "继续匹配"
            }
            activity.oldCardDiamond?.text = "${activity.onlineAgeCard?.diamondCost?:0}钻使用"
            activity.cityCardDiamond?.text = "${activity.onlineCityCard?.diamondCost?:0}钻使用"
        } else {
            activity.continueCityMatch?.text = "继续匹配"
            activity.continueOldMatch?.text = "继续匹配"
            activity.continueNormalMatch?.text = "继续匹配"
            activity.oldCardDiamond?.text = "${activity.onlineAgeCard?.diamondCost?:0}钻使用"
            activity.cityCardDiamond?.text = "${activity.onlineCityCard?.diamondCost?:0}钻使用"
        }
        // Always redraws, so the page layout follows every card list result whether it succeeded
        // or not.
        activity.updateMatchState()
    }

    private fun onMatchMemberResponse(activity: MatchNewActivity, response: VchatResponse<*>?) {
        // A null result counts as a failed match in the new UI. The old UI instead stops matching
        // without a real stop.
        if (response == null) {
            if (VchatCloundConfig.isMatchUiTypeNew) {
                activity.matchFailed = true
                activity.updateMatchState()
            } else {
                activity.stopMatching(false, false)
            }
            return
        }
        if (response.isOk()) {
            activity.showMatchResult(response.data as MatchMemberResponse?)
        } else if (response.ec == 467 && VchatCloundConfig.isMatchUiTypeNew) {
            activity.matchFailed = true
            activity.updateMatchState()
            matchGuideShown = false
            ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
        } else {
            // Any other error shows the server message when there is one, then finishes the page
            // and logs an exit.
            if (!TextFormatUtils.isNullOrEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
            activity.finish()
            MatchPageLog.findMatchPageDuration(((System.currentTimeMillis() - activity.startTime) / 1000).toInt(), activity.getFilterStringInternal(), "exit")
        }
    }

    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    override fun onPause() {
        super.onPause()
        // In the new UI outside fate-love, a paused page stops polling. onResume reschedules the
        // poll unless the match has failed.
        cancelPoll()
        onPauseExtra()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown in order: countdown, cleanup without a real stop, poll, timeout task, mute
        // event, animator, then the tips dialog, dismissed allowing state loss because the state
        // is already saved.
        cancelMatchSubscription()
        stopMatching(false, false)
        cancelPoll()
        ThreadPool.getMainHandler().remove(this.timeoutTask)
        notifyMatchStopped()
        alphaAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.pause()
        }
        alphaAnimator?.cancel()
        val dialog : SoulMatchCommonTipsDialog? = getCommonTipsDialog()
        if (dialog != null && dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Disposes the subscription if needed, then drops it. It can be called repeatedly; with a null
     * field every step does nothing.
     */
    private fun cancelMatchSubscription() {
        if (compositeDisposable?.isDisposed == false) {
            compositeDisposable?.dispose()
        }
        compositeDisposable?.clear()
        compositeDisposable = null
    }

    /**
     * Restarts the title animation: it ticks every 500 ms from 0 on the main thread, and
     * startTipsCountdown replaces any earlier subscription first.
     */
    private fun startTipsCountdown() {
        cancelMatchSubscription()
        compositeDisposable = CompositeDisposable()
        Observable.interval(0, 500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                // The subscription is kept so cancelMatchSubscription can stop the interval.
                compositeDisposable?.add(d)
            }

            override fun onNext(tick: Long) {
                // Cases 3 to 5 repeat 0 to 2, so the title cycles one, two and three dots every
                // 1.5 s; tick 7 gives 7 % 6 = 1, two dots. Trailing spaces pad the text to a fixed
                // length. If both cards are set, the city text overwrites the age text.
                when (tick % 6) {
                    0L -> {
                        if (useOldCard) cardTitle?.text = "正在为你寻找心仪年龄的Ta.  "
                        if (useCityCard) cardTitle?.text = "正在为你寻找同城市的Ta.  "
                    }
                    1L -> {
                        if (useOldCard) cardTitle?.text = "正在为你寻找心仪年龄的Ta.. "
                        if (useCityCard) cardTitle?.text = "正在为你寻找同城市的Ta.. "
                    }
                    2L -> {
                        if (useOldCard) cardTitle?.text = "正在为你寻找心仪年龄的Ta..."
                        if (useCityCard) cardTitle?.text = "正在为你寻找同城市的Ta..."
                    }
                    3L -> {
                        if (useOldCard) cardTitle?.text = "正在为你寻找心仪年龄的Ta.  "
                        if (useCityCard) cardTitle?.text = "正在为你寻找同城市的Ta.  "
                    }
                    4L -> {
                        if (useOldCard) cardTitle?.text = "正在为你寻找心仪年龄的Ta.. "
                        if (useCityCard) cardTitle?.text = "正在为你寻找同城市的Ta.. "
                    }
                    5L -> {
                        if (useOldCard) cardTitle?.text = "正在为你寻找心仪年龄的Ta..."
                        if (useCityCard) cardTitle?.text = "正在为你寻找同城市的Ta..."
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {}
        })
    }

    /**
     * Without a method, the soul match check is not sent and only a debug message is logged.
     * Otherwise the button text is stored, any previous extra info is cleared, and the check
     * result comes back through soulMatchCheckResult to onSoulMatchChecked.
     */
    private fun handleMatchButton(button: MatchMethodEntity?) {
        if (button == null) {
            ServiceManager.soulMatchHelperService?.logDebug("按钮没有goto.阻断")
            return
        }
        VchatCloundConfig.storedValue = button.buttonDesc
        ServiceManager.soulMatchHelperService?.setExtraInfo("")
        viewModel.soulMatchCheck(button.buttonGoto, "match_home")
        ServiceManager.soulMatchHelperService?.logDebug("调用 soul/match/check 接口")
        VoiceMatchLogger.INSTANCE.logClickVoiceMatchBtn(if (VchatCloundConfig.isMatchUiTypeNew) "new" else "old")
    }

    private fun observeMatchFinished() {
        val activity = this
        viewModel.flagResult().observe(this, Observer { finished ->
            onMatchFinishedChanged(activity, finished)
        })
    }

    /**
     * A finished flag closes any open option dialog; false does nothing.
     */
    private fun onMatchFinishedChanged(activity: MatchNewActivity, finished: Boolean) {
        if (finished) {
            activity.dismissOptionDialog()
        }
    }

    private fun observeCheckResponse() {
        viewModel.boolResult().observe(this, Observer { response ->
            onCheckResult(response)
        })
    }

    private fun onCheckResult(response: VchatResponse<*>?) {
        response?.isOk()
    }

    private fun observeOptionSelect() {
        val activity = this
        viewModel.optionSelectResult().observe(this, Observer { bean ->
            onOptionSelect(activity, bean)
        })
    }

    private fun onOptionSelect(activity: MatchNewActivity, optionBean: MatchOptionSelectBean?) {
        // A null bean is ignored. Otherwise any open option dialog is dismissed first, so at most
        // one is shown.
        if (optionBean == null) {
            return
        }
        activity.dismissOptionDialog()
        // Each empty field falls back to the sex value, so the dialog opens with every section
        // preselected.
        if (TextFormatUtils.isNullOrEmpty(optionBean.homepage)) {
            optionBean.homepage = optionBean.sex
        }
        if (TextFormatUtils.isNullOrEmpty(optionBean.homepagev3)) {
            optionBean.homepagev3 = optionBean.sex
        }
        if (TextFormatUtils.isNullOrEmpty(optionBean.voice)) {
            optionBean.voice = optionBean.sex
        }
        if (TextFormatUtils.isNullOrEmpty(optionBean.online)) {
            optionBean.online = optionBean.sex
        }
        val dialog = MatchOptionSelecttDialog.newInstance(optionBean)
        dialog?.show(activity.supportFragmentManager, "MatchOptionSelecttDialog")
        // The listener is attached after show; submitting sends the bean to submitOption.
        dialog?.setSubmitListener { data ->
            activity.submitOption(data)
        }
    }

    /**
     * Stores the bean on the view model, submits it, then saves the four option fields.
     */
    private fun submitOption(bean: MatchOptionSelectBean) {
        viewModel.optionSelect = bean
        viewModel.submitOptionSelect(bean)
        viewModel.saveOptionSelect(bean.homepage, bean.homepagev3, bean.voice, bean.online)
    }

    private fun dismissOptionDialog() {
        val dialog = findOptionDialog()
        if (dialog != null && dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun findOptionDialog(): MatchOptionSelecttDialog? {
        // Returns null when the tag holds another fragment type, or when the lookup throws.
        return try {
            val fragment = supportFragmentManager.findFragmentByTag("MatchOptionSelecttDialog")
            if (fragment is MatchOptionSelecttDialog) fragment else null
        } catch (ex: Exception) {
            null
        }
    }

    private fun getCommonTipsDialog(): SoulMatchCommonTipsDialog? {
        val fragment = supportFragmentManager.findFragmentByTag(dialogTag)
        return if (fragment is SoulMatchCommonTipsDialog) {
            fragment
        } else {
            null
        }
    }

    private fun observeSoulMatch() {
        val activity = this
        viewModel.soulMatchCheckResult().observe(this, Observer { response ->
            onSoulMatchChecked(activity, response)
        })
    }

    private fun onSoulMatchChecked(activity: MatchNewActivity, response: VchatResponse<*>?) {
        // A null result is ignored. A failed result only shows the server message.
        if (response == null) {
            return
        }
        if (!response.isOk()) {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
            return
        }
        // The trace id from the check response is stored as extra info for the soul match flow.
        if (response.data != null) {
            ServiceManager.soulMatchHelperService?.setExtraInfo((response.data as SoulMatchCheckResponse).traceid)
        }
        // When the rules dialog has not been shown today, any existing instance is dismissed and a
        // new one is shown. The day is marked as shown as soon as the dialog opens, before the
        // user confirms.
        if (VchatCloundConfig.isNotShownToday) {
            val existingDialog = activity.getCommonTipsDialog()
            if (existingDialog != null && existingDialog.isAdded) {
                existingDialog.dismissAllowingStateLoss()
            }
            val dialog = SoulMatchCommonTipsDialog()
            val content = VchatCloundConfig.billboards
            dialog.setTitle("语音匹配使用规范")
            dialog.setContent(content)
            dialog.setSingleButton("我知道了", object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                override fun onClick(view: View) {
                    // The user cannot join while inside a room: a toast is shown and the stored
                    // extra info is cleared. Otherwise the match id is stored and the soul match
                    // page opens.
                    if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.getCurrentRoomId())) {
                        ToastUtil.showToast("需要先退出房间，才能使用该功能")
                        ServiceManager.soulMatchHelperService?.setExtraInfo("")
                    } else {
                        val matchId = ServiceManager.soulMatchHelperService?.getMatchId()
                        VchatCloundConfig.imHost = matchId
                        VchatCloundConfig.isSoulMatching = true
                        ServiceManager.gotoHelperService?.gotoPage(activity, activity.viewModel.gotoMsg)
                        ServiceManager.soulMatchHelperService?.logDebug("公约消失 去声音匹配页面")
                    }
                    ServiceManager.soulMatchHelperService?.logDebug("显示公约弹框")
                }
            })
            dialog.show(activity.supportFragmentManager, activity.dialogTag)
            VchatCloundConfig.markShownToday()
        } else {
            // On later checks the same day, the page opens directly without the rules dialog.
            val matchId = ServiceManager.soulMatchHelperService?.getMatchId()
            VchatCloundConfig.imHost = matchId
            VchatCloundConfig.isSoulMatching = true
            ServiceManager.gotoHelperService?.gotoPage(activity, activity.viewModel.gotoMsg)
            ServiceManager.soulMatchHelperService?.logDebug("不显示公约,直接去匹配页面")
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the soul matching flag that the soul match check set before navigating away.
        VchatCloundConfig.isSoulMatching = false
        onResumeExtra()
        if (VchatCloundConfig.isMatchUiTypeNew) {
            // The first resume is skipped because startMatchFlow starts polling. Later resumes
            // restart the poll unless the match has failed. The old UI never reschedules here.
            if (!skipNextResume && !matchFailed) {
                schedulePoll()
            }
            skipNextResume = false
        }
    }

    internal fun schedulePoll() {
        // Removes any pending tick first so at most one pollTask is queued. The new UI outside
        // fate-love waits 4 s; every other mode waits 2 s.
        ThreadPool.getMainHandler().remove(pollTask)
        if (VchatCloundConfig.isMatchUiTypeNew && !VchatCloundConfig.isFateLove) {
            ThreadPool.getMainHandler().postDelayed(pollTask, 4000L)
        } else {
            ThreadPool.getMainHandler().postDelayed(pollTask, 2000L)
        }
    }

    private fun cancelPoll() {
        // Only the new UI outside fate-love removes pending ticks. In other modes a queued tick
        // still fires, and onPollTick then checks whether the page is gone.
        if (VchatCloundConfig.isMatchUiTypeNew && !VchatCloundConfig.isFateLove) {
            ThreadPool.getMainHandler().remove(pollTask)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this)
        // Code 39 belongs to the soul match button. At the first denied permission, a settings
        // dialog is shown if the system will no longer show a rationale; otherwise the loop stops.
        // The match check is sent only when every requested permission is granted.
        if (requestCode == 39) {
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    PermissionUtils.showPermissionDialog(this, "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", false)
                    return
                }
                break
            }
            if (PermissionUtils.hasPermissions(this, permissions)) {
                handleMatchButton(viewModel.matchMethod)
            }
            return
        }
        // Code 99 comes from requestLocation. An empty permission array ends the handling. The
        // location request is retried only when every result is granted, and the retry then passes
        // the permission check.
        if (requestCode == 99) {
            if (permissions.isEmpty()) {
                return
            }
            var allGranted = true
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue
                }
                allGranted = false
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    PermissionUtils.showPermissionDialog(this, AppEnvironment.context.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false)
                    return
                }
                break
            }
            if (allGranted) {
                requestLocation()
            }
        }
    }

    /**
     * Fades from alpha 0 to 1. The view becomes visible when the animation starts, so a delayed
     * fade does not show the view early. A delay of 0 leaves the animator's default start delay.
     */
    private fun fadeIn(view: View?, duration: Long, delay: Long) {
        val animator = ObjectAnimator.ofFloat(
            view, View.ALPHA, 0f, 1f
        )
        animator.interpolator = interpolator
        animator.duration = duration
        if (delay > 0) {
            animator.startDelay = delay
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view?.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    /**
     * Fades from alpha 1 to 0 and sets the view to GONE at the end, so it no longer takes space or
     * touches.
     */
    private fun fadeOut(view: View?, duration: Long = defaultDelay, delay: Long = 0L) {
        val animator = ObjectAnimator.ofFloat(
            view, View.ALPHA, 1f, 0f
        )
        animator.interpolator = interpolator
        animator.duration = duration
        if (delay > 0) {
            animator.startDelay = delay
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view?.visibility = View.GONE
            }
        })
        animator.start()
    }

    private fun playEarthAnim() {
        // Loads the earth animation from assets and plays it with a repeat count of 1.
        earthAnimView?.setPath("assets://match_online_earth_pag.pag")
        earthAnimView?.setRepeatCount(1)
        earthAnimView?.play()
    }

    private fun scheduleRipple() {
        ThreadPool.getMainHandler().postDelayed(rippleTask, 2000L)
    }

    /**
     * Start sequence for a fresh match. The background audio plays only when the mic is busy. The
     * wait tips fade in at once, and the backdrop and cancel button fade in after 500 ms. The
     * cancel button is left hidden while the guide is showing.
     */
    private fun startMatching() {
        if (!RoomStateManager.getInstance().isMicFree()) {
            MediaPlayerUtil.getInstance().playRawResource(R.raw.matching_background_mic, true, 3)
        }
        matchResultShown = false
        fadeIn(waitTipsLayout, 1500L, 0L)
        fadeIn(alphaBackground, 1500L, 500L)
        if (!matchGuideShown) {
            fadeIn(cancelButton2, 1500L, 500L)
        }
        matchTips?.visibility = View.VISIBLE
        // A paid card replaces the tip with the animated title and its icon; the city block runs
        // last, so its icon wins when both cards are set.
        if (useOldCard) {
            matchTips?.visibility = View.GONE
            cardTitle?.visibility = View.VISIBLE
            startTipsCountdown()
            cardTitle?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_old_icon, 0, 0, 0)
        }
        if (useCityCard) {
            startTipsCountdown()
            matchTips?.visibility = View.GONE
            cardTitle?.visibility = View.VISIBLE
            cardTitle?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_city_icon, 0, 0, 0)
        }
        playEarthAnim()
        scheduleRipple()
        // After 2 s, timeoutTask runs onTimeout, which checks the network and requests a location.
        ThreadPool.getMainHandler().postDelayed(timeoutTask, 2000L)
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(20))
    }

    /**
     * Reverses the start sequence and clears the result flag so a later start begins clean.
     */
    private fun stopMatchingAnim() {
        matchResultShown = false
        fadeOut(waitTipsLayout)
        fadeOut(alphaBackground, 1500L, 500L)
    }

    private fun adjustTopMargins() {
        // Uses the notch height, or the status bar height when there is no notch. The ripple and
        // earth views are then placed 45 dp below that; at density 3 with an 80 px notch this
        // gives 135 + 80 = 215 px.
        var topOffset = ScreenUtil.getNotchHeight(AppEnvironment.context)
        if (topOffset <= 0) {
            topOffset = ScreenUtil.getStatusHeight(AppEnvironment.context)
        }
        val rootLayout : ConstraintLayout.LayoutParams? = when (val layout = rippleScaleView?.layoutParams) {
            is ConstraintLayout.LayoutParams -> layout
            else -> null
        }
        rootLayout?.topMargin = 45.dpToPx() + topOffset
        rippleScaleView?.layoutParams = rootLayout
        val earthLayout : ConstraintLayout.LayoutParams? = when (val layout = earthAnimView?.layoutParams) {
            is ConstraintLayout.LayoutParams -> layout
            else -> null
        }
        earthLayout?.topMargin = 45.dpToPx() + topOffset
        earthAnimView?.layoutParams = earthLayout
    }

    override fun onApiErrorDialogClose(errorCode: Int, isServerError: Boolean) {
        // Closing an API error dialog finishes the page unless it is already finishing or
        // destroyed.
        if (isFinishing || isDestroyed) {
            return
        }
        finish()
    }

    /**
     * Every exit path ends here. It disables the close transition, removes the ripple and error
     * dialog tasks, and releases both SVGA views.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
        ThreadPool.getMainHandler().remove(rippleTask)
        DeviceInfo.getHandler().removeCallbacks(errorDialogTask)
        SvgaViewUtils.releaseViews(rippleScaleView)
        SvgaViewUtils.releaseViews(matchSuccessView)
    }

    /**
     * No-op hooks; onPauseExtra runs from onPause and from notifyMatchStopped.
     */
    private fun onResumeExtra() {}

    private fun onPauseExtra() {}

    override fun initObservers() {}

    override fun parseIntentExtras(args: Bundle?) {}
}
