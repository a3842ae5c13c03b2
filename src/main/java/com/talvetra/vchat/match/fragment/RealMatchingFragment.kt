/*
 * Drives the match home screen: it binds views, observes MatchingViewModel live data for online
 * members, option choices, voice-match checks and match results, and routes taps on the grid of
 * match-method buttons to other pages. Each accepted online-member response refills local lists,
 * view-model stacks and shared VchatCloundConfig lists, feeds the background avatar view, and sets
 * the adapter's buttons and bubble tips. Starting a match hides the button list with slide
 * animations, shows waiting views and posts timeoutTask on the main handler. The result either
 * plays a success SVGA and then opens the matched page, or calls finishMatching to bring the list
 * back. Subscribers registered in initData are unregistered in onDestroy, which also removes any
 * pending timeout.
 */
package com.talvetra.vchat.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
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
import com.talvetra.vchat.app.common.api.response.MemberOnlineInfo
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.dialog.LocationTipPopup
import com.talvetra.vchat.app.common.event.MatchHomeEnterEvent
import com.talvetra.vchat.app.common.event.MatchMethodEvent
import com.talvetra.vchat.app.common.event.MatchResultEvent
import com.talvetra.vchat.app.common.event.MuteEvent
import com.talvetra.vchat.app.common.event.RoomExitEvent
import com.talvetra.vchat.app.common.event.ShowEvent
import com.talvetra.vchat.app.common.event.WebPageEvent
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.talvetra.vchat.bb.common.subscriber.MatchHomeEnterSubscriber
import com.talvetra.vchat.bb.common.subscriber.MatchMethodSubscriber
import com.talvetra.vchat.bb.common.subscriber.RoomExitSubscriber
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.MatchMethodAdapter
import com.talvetra.vchat.match.model.response.MatchMemberResponse
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.match.soulmatch.dialog.MatchOptionSelecttDialog
import com.talvetra.vchat.match.soulmatch.dialog.SoulMatchCommonTipsDialog
import com.talvetra.vchat.match.viewmodel.MatchingViewModel
import com.talvetra.vchat.match.widget.MatchHomeBgAvatarsView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.ChatRoomLog
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger
import com.talvetra.vchat.satistics.log.MatchPageLog
import com.talvetra.vchat.satistics.log.RecommendLog
import com.talvetra.vchat.satistics.log.VoiceMatchLog2
import com.talvetra.vchat.satistics.log.VoiceMatchLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Implements ItemClickListener so that MatchMethodAdapter, built with this fragment in initView,
 * reports button taps back here.
 */
class RealMatchingFragment : BaseFragment(), ItemClickListener<MatchMethodEntity> {

    private var rootLayout: ConstraintLayout? = null
    @JvmField
    var tipsView: TextView? = null
    /**
     * Grid of match-method buttons. The hide animator's end sets it INVISIBLE, and isMatchingShown
     * reads exactly that state as "matching in progress".
     */
    @JvmField
    var methodList: RecyclerView? = null
    @JvmField
    var inviteIcon: ImageView? = null
    private var waitDescTips: TextView? = null
    private var waitTips: TextView? = null
    private var pagView: PAGView? = null
    private var heartAnimation: LottieAnimationView? = null
    private var adapter: MatchMethodAdapter? = null
    private var matchRoomListTips: TextView? = null
    /**
     * Tag of the voice-match rules dialog in toMatchTask; findRewardTempDialog looks it up by this
     * tag to dismiss an existing copy.
     */
    private val dialogTag = "MatchNoticeTipsDialog"
    /**
     * Local copies refilled only when observerOnlineInfo accepts a non-empty list; onlineMembers
     * is what avatarsView receives.
     */
    private var onlineMembers: MutableList<MemberOnlineInfo> = ArrayList()
    private var matchAvatars: MutableList<String> = ArrayList()
    /**
     * Posted by startMatching after 2500 ms, or 20000 ms in guide mode, and removed by
     * finishMatching and onDestroy. When it fires it asks the view model to match an online
     * member; the answer comes back through matchMemberLiveData in observerJump.
     */
    private var timeoutTask: Runnable = Runnable {
        if (isActivityGone()) {
            finishMatching(false, false)
            return@Runnable
        }
        // Resetting emptyMsgNum to 0 makes the next startMatching take the 2500 ms branch, because
        // the 20000 ms branch needs a count of at least 5.
        if (showGuide) {
            VchatCloundConfig.emptyMsgNum = 0
            VchatCloundConfig.emptyMsgTime = System.currentTimeMillis()
        }
        showGuide = false
        viewModel.matchOnLineMember()
    }
    /**
     * Scoped to this fragment, so the observers below and every click handler share one
     * MatchingViewModel instance.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(MatchingViewModel::class.java) }
    private var tipsAnimator: ObjectAnimator? = null
    /**
     * Set when a match result is bound; finishMatching(show = true) returns early while it is
     * true, and showMatchingView and hideMatchingView clear it.
     */
    private var matched = false
    private var successView: MomoSVGAImageView? = null
    /**
     * Time of the last full ("100") online-member load; refreshOnlineInfo compares it with now in
     * whole minutes.
     */
    private var lastRefreshTime: Long = 0

    private var locationHelper: LocationService? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Set by startMatching; finishMatching logs the time since then in whole seconds.
     */
    private var startTime: Long = 0
    private var avatarsView: MatchHomeBgAvatarsView? = null

    override fun onItemClick(v: View?, type: Int, itemData: MatchMethodEntity?) {
        onMethodItemClick(v, type, itemData)
    }

    override fun onItemLongClick(v: View?, type: Int, itemData: MatchMethodEntity?) {
        onMethodItemLongClick(v, type, itemData)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? BaseActivity)?.setPageName("匹配入口页")
    }

    override fun getLayoutId() = R.layout.match_fragment_real_matching

    private fun initListAnim() {}

    override fun initArguments(bundle: Bundle?) {}

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        matchRoomListTips = view?.findViewById(R.id.match_room_list_tips)
        rootLayout = view?.findViewById(R.id.ll_matching_root)
        waitDescTips = view?.findViewById(R.id.tv_wait_decs_tips)
        waitTips = view?.findViewById(R.id.tv_wait_tips)
        pagView = view?.findViewById(R.id.svga_online_member)
        avatarsView = view?.findViewById(R.id.pag_match_avatars)
        // The !! requires the layout to contain pag_match_avatars, and adding it as an observer of
        // the view lifecycle requires it to be a LifecycleObserver.
        viewLifecycleOwner.lifecycle.addObserver(avatarsView!!)
        methodList = view?.findViewById(R.id.rlv_matching_method)
        tipsView = view?.findViewById(R.id.tv_tips)
        inviteIcon = view?.findViewById(R.id.iv_invite_friend)
        successView = view?.findViewById(R.id.svga_match_success)
        heartAnimation = view?.findViewById(R.id.lav_heart)
    }

    /**
     * Observers attach after loadOnlineMembers and getOptionSelect are called; LiveData hands the
     * latest value to a new active observer, so an early answer is not lost.
     */
    override fun initData() {
        viewModel.getOptionSelect(false)
        matchHomeSubscriber.register()
        matchMethodSubscriber.register()
        roomExitSubscriber.register()
        adjustTopMargin(rootLayout)
        initListAnim()
        initRv()
        lastRefreshTime = System.currentTimeMillis()
        // "100" requests a full load; refreshOnlineInfo uses the same value outside its two-minute
        // window and "0" inside it.
        viewModel.loadOnlineMembers("100")
        observerMemberPag()
        observerOnlineInfo()
        observerJump()
        toMatchTask()
        isRealMatchGuide()
        requirePopWindow()
        setMarginBottom()
    }

    private fun setMarginBottom() {
        // Integer arithmetic, left to right: a 1080 px wide screen at density 3 gives (1080 - 60)
        // * 80 / 318 - 30 = 256 - 30 = 226 px.
        val marginBottom = (DeviceInfo.getScreenWidth() - AppEnvironment.dpToPx(20f)) * 80/318-30
        // The cast requires matchRoomListTips to exist with ConstraintLayout params; a null view
        // or other params type throws here.
        var params = matchRoomListTips?.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = marginBottom
        matchRoomListTips?.requestLayout()
        // Avatar area height scales with width: 1080 * 120 / 75 = 1728 px.
        val headHeight = DeviceInfo.getScreenWidth()*120/75
        avatarsView?.layoutParams?.height = headHeight
        avatarsView?.requestLayout()
    }

    private fun initInviteFriend(iconUrl: String?) {
        // The icon hides when the URL is null or empty, and Glide loads it only when the URL is
        // non-null.
        inviteIcon?.visibility = if(iconUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        iconUrl?.let { url -> inviteIcon?.let { icon -> Glide.with(icon).load(url).into(icon) } }
        // The click reads the goto from the live data's current value at click time, not from the
        // iconUrl passed here.
        inviteIcon?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            ServiceManager.gotoHelperService?.gotoPage(requireActivity(), viewModel.onlineMemberLiveData.value?.data?.inviteAction?.goto)
        }
    }

    /**
     * -1 marks "not measured yet"; initHideAnimators measures both values once and reuses them
     * afterwards.
     */
    private var startY = -1f
    private var endY = -1f
    /**
     * Shared duration of every fade and slide animator in this class.
     */
    private var animDuration = 500L

    private fun initTips(tipsStr: String?) {
        // Null or empty tips leave the view in its current state.
        if (TextUtils.isEmpty(tipsStr)) {
            return
        }
        this@RealMatchingFragment.tipsView ?: return
        this@RealMatchingFragment.tipsView?.visibility = (View.VISIBLE)
        this@RealMatchingFragment.tipsView?.text = (tipsStr)
        // Only one tips animator runs at a time: a repeat call while it runs just replaces the
        // text.
        if (this@RealMatchingFragment.tipsAnimator != null && this@RealMatchingFragment.tipsAnimator?.isRunning == true) {
            return
        }
        // Moves the view 30 px down and back every 1200 ms, repeating without end until onDestroy
        // cancels it.
        this@RealMatchingFragment.tipsAnimator = ObjectAnimator.ofFloat(this@RealMatchingFragment.tipsView, View.TRANSLATION_Y, 0f, 30f)
        this@RealMatchingFragment.tipsAnimator?.duration = 1200L
        this@RealMatchingFragment.tipsAnimator?.interpolator = LinearInterpolator()
        this@RealMatchingFragment.tipsAnimator?.repeatCount = ObjectAnimator.INFINITE
        this@RealMatchingFragment.tipsAnimator?.repeatMode = ObjectAnimator.REVERSE
        this@RealMatchingFragment.tipsAnimator?.start()
    }


    /**
     * Shows the location permission tip popup when needed
     */
    private fun noticeTips():Boolean{
        // If the Fragment has been detached from Activity, dialog cannot be displayed
        activity ?: return false
        // Returns true only when the popup is shown, which makes onMatchMethodClick treat the tap
        // as handled.
        var isShow = false
        // Shown only when the config says the reminder is due and location permission is still
        // missing.
        if (VchatCloundConfig.isMatchLocationPermissionDue() && !PermissionUtils.hasPermissions(activity, PermissionConstants.LOCATION_PERMISSIONS)) {
            val locationPopup: LocationTipPopup = LocationTipPopup.FACTORY.create(requireActivity())
            // The first callback requests location and closes the popup; the second callback does
            // nothing.
            locationPopup.configure(object : LocationTipPopup.ClickCallback {
                override fun onClick() {
                    requestLocation()
                    locationPopup.dismiss()
                }
            }, object : LocationTipPopup.ClickCallback {
                override fun onClick() {
                }
            }, LocationTipPopup.FACTORY.getHomeSource())
            locationPopup.showAtLocation(contentView?.findViewById<View>(R.id.ll_matching_root), 17, 0, 0)
            // Recorded right after showing, so the due check in the config can see that the
            // reminder was shown.
            VchatCloundConfig.markMatchLocationPermissionRequested()
            isShow = true
        }
        return isShow
    }

    private fun initRv() {
        // Three columns per row.
        methodList?.layoutManager = GridLayoutManager(requireActivity(), 3)
        methodList?.adapter = this.adapter
    }

    fun isEasyModeUpdate(hasNewLoveMatch: Boolean){
        // Works on the bound child views directly, not on the adapter data, so each child's tag
        // must hold its MatchMethodEntity. Rows that are not attached at this moment are not
        // updated.
        val list = methodList ?: return
        for (i in 0 until list.childCount){
            val childAt = list.getChildAt(i)
            val entity = childAt.tag as? MatchMethodEntity
            // Only rows whose state differs from the requested one are touched. For example, true
            // turns a LOVE_MATCH_CLOSE row into OPEN with a selected switch at full alpha, and
            // leaves OPEN rows as they are.
            if (hasNewLoveMatch && entity?.buttonType == MatchMethodEntity.LOVE_MATCH_CLOSE)
            {
                entity.buttonType = MatchMethodEntity.LOVE_MATCH_OPEN
                val arrow = childAt?.findViewById<ImageView>(R.id.iv_arrow)
                val tipsIcon = childAt?.findViewById<ImageView>(R.id.iv_open_switch)
                val layouts = childAt?.findViewById<View>(R.id.fl_home_root)
                arrow?.visibility = View.GONE
                tipsIcon?.visibility = View.VISIBLE
                tipsIcon?.isSelected = true
                layouts?.alpha = 1f
            }
            else if (!hasNewLoveMatch &&
                entity?.buttonType == MatchMethodEntity.LOVE_MATCH_OPEN)
            {
                // The close branch mirrors the open one, but deselects the switch and dims the row
                // to 0.6 alpha.
                entity.buttonType = MatchMethodEntity.LOVE_MATCH_CLOSE
                val arrow = childAt?.findViewById<ImageView>(R.id.iv_arrow)
                val tipsIcon = childAt?.findViewById<ImageView>(R.id.iv_open_switch)
                val layouts = childAt?.findViewById<View>(R.id.fl_home_root)
                arrow?.visibility = View.GONE
                tipsIcon?.visibility = View.VISIBLE
                tipsIcon?.isSelected = false
                layouts?.alpha = 0.6f
            }
        }
    }

    /**
     * Thin wrapper whose default opens; initView passes false.
     */
    fun updateLoveMatch(isOpen: Boolean = true){
        isEasyModeUpdate(isOpen)
    }


    /**
     * 获取定位，没有定位权限时先申请权限
     */
    private fun requestLocation() {
        // A cached location that passes isVaild skips both the permission and the location request
        // and goes straight to the online-member check.
        if (locationHelper().getLocation() != null && locationHelper().getLocation()!!.isVaild()){
            viewModel.checkMatchOnLineMember()
            return
        }

        // Request code 99 is handled in onRequestPermissionsResult, which calls requestLocation
        // again once every permission is granted.
        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.LOCATION_PERMISSIONS)) {
            PermissionUtils.requestPermissionsWithRationale(activity, PermissionConstants.LOCATION_PERMISSIONS, PermissionConstants.LOCATION_DESCRIPTIONS, 99)
            PermissionTipHelper.showLocationTip(activity)
        } else {
            // With permission, the check runs at once and a fresh location is requested; both
            // callbacks are empty, so the result is not read here.
            viewModel.checkMatchOnLineMember()
            locationHelper().requestLocation(locationRequest, object : LocationCallback {
                override fun onLocated(location: Location?) {}
                override fun onFailure(errorCode: Int, message: String?) {}
            })
        }
    }

    private fun locationHelper(): LocationService {
        // The request and provider are built once, on first use, and cached in the two fields.
        if (locationHelper == null) {
            locationRequest = LocationRequest.Builder()
                .setContext(DeviceInfo.getAppContext2())
                .setType(1)
                .setMode(2)
                .setScanSpan(0)
                .build()
            if (null != locationRequest){
                locationHelper = LocationManager.getInstance().getProvider(locationRequest!!)
            }
        }
        // Throws if the builder returned null, because the provider is then never assigned.
        return locationHelper!!
    }

    override fun initView() {
        // initRv assigns this.adapter to the list, so it must run after this line has created the
        // adapter.
        adapter = MatchMethodAdapter(this)
        updateLoveMatch(false)
    }

    private fun adjustTopMargin(v: View?) {
        v?: return
        // Only a parent FrameLayout's params get the offset. Example: a 72 px status bar at
        // density 3 gives 72 + 180 = 252 px; with no status bar, the navigation bar height is used
        // instead.
        if (v.layoutParams is FrameLayout.LayoutParams) {
            val params: FrameLayout.LayoutParams = (v.layoutParams as FrameLayout.LayoutParams)
            val statusBarH = DeviceInfo.getStatusBarHeight()
            val navigationH = DeviceInfo.getNavigationBarHeight()
            if (statusBarH == 0) {
                params.topMargin = navigationH + AppEnvironment.dpToPx(60f)
            } else {
                params.topMargin = statusBarH + AppEnvironment.dpToPx(60f)
            }
            v.layoutParams = params
        }
    }

    fun onMethodItemClick(v: View?, type: Int, itemData: MatchMethodEntity?) {
        // Taps that carry no entity are ignored.
        itemData ?: return
        if (onMatchMethodClick(itemData)) return
    }

    fun onMethodItemLongClick(v: View?, type: Int, itemData: MatchMethodEntity?) {}

    private fun onMatchMethodClick(entity: MatchMethodEntity): Boolean {
        // Returns true when the tap was consumed or blocked, and false when it falls through to
        // the generic gotoPage. Checks run in order: empty goto, location popup, busy call, the
        // soul, like and sonic match targets, then chat-room handling.
        if (TextUtils.isEmpty(entity.buttonGoto)) {
            return true
        }
        if (noticeTips()) return true
        if (SoulMatchHelper.checkCallBusy()) return true
        val gotoResult = ServiceManager.gotoHelperService?.isSameGotoTarget("goto_soul_match", entity.buttonGoto) ?: false
        // Voice match is gated on no floating room window, a network connection and record
        // permission; each failure shows a toast and stops.
        if (gotoResult){
            if (ServiceManager.roomFloatingWindowHelperService?.isFloatingWindowShowing() ?: false){
                ToastUtil.show("需要先退出房间，才能使用该功能")
                SoulMatchHelper.logDebug("点击声音匹配按钮,在房间中.阻断")
                return true
            }
            //如果没有网络
            if (!AppEnvironment.isNetworkAvailable()){
                ToastUtil.show("请检查你的网络")
                SoulMatchHelper.logDebug("请检查你的网络.阻断")
                return  true
            }
            if (!verifyPermission()) {
                ToastUtil.show("该功能需要使用录音权限，请授权")
                SoulMatchHelper.logDebug("没有权限.阻断")
                // Kept so that onRequestPermissionsResult (code 39) can resume with
                // doSoulMatchEvent after the user grants permission.
                viewModel.matchMethod = entity
                return true
            }
            doSoulMatchEvent(entity)
            return true
        }

        val isLikeMatch = ServiceManager.gotoHelperService?.isSameGotoTarget("goto_like_match", entity.buttonGoto) ?: false
        val isSonicMatch = ServiceManager.gotoHelperService?.isSameGotoTarget("goto_sonic_match", entity.buttonGoto) ?: false
        if(isLikeMatch){
            // Like match logs whether the new or old UI is active, then opens its page directly.
            if(VchatCloundConfig.isMatchUiTypeNew){
                VoiceMatchLogger.INSTANCE.logClickOnlineMatchBtn("new")
            } else{
                VoiceMatchLogger.INSTANCE.logClickOnlineMatchBtn("old")
            }
            ServiceManager.gotoHelperService?.gotoPage(requireActivity(), entity.buttonGoto)
            return true
        }

        // Sonic match only adds a log and then falls through to the common navigation below.
        if(isSonicMatch){
            VoiceMatchLogger.INSTANCE.logClickGotoSoundMeetBtn()
        }

        // For chat rooms a visible bubble is hidden and the tap is logged as "1" with its text;
        // without a bubble it is logged as "2". Both set light status bar flags.
        if (entity.buttonType == MatchMethodEntity.CHAT_ROOM_TYPE) {
            if (matchRoomListTips != null && matchRoomListTips?.visibility == View.VISIBLE) {
                matchRoomListTips?.visibility = View.GONE
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the M check.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    val decorView = activity?.window?.decorView
                    decorView?.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))

                }
                GiftAndRoomLogger.logRoomClick("1", matchRoomListTips?.text?.toString(), entity.buttonGoto)
                // A room-list goto opens the home route on page index "1", second index 0, and
                // returns before the generic gotoPage.
                if (entity.buttonGoto?.contains("goto_room_list_tab") == true) {
                    val bundle = Bundle()
                    bundle.putString("bundle_key_4_page_index", "1")
                    bundle.putInt("bundle_key_4_room_second_page_index", 0)
                    ARouter.getInstance().build("/app/home").with(bundle).navigation()
                    return false
                }
            } else {
                GiftAndRoomLogger.logRoomClick("2", "", entity.buttonGoto)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    val decorView = activity?.window?.decorView
                    decorView?.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))
                }
            }
        }
        ServiceManager.gotoHelperService?.gotoPage(requireActivity(), entity.buttonGoto)
        return false
    }

    /**
     * A null entity only writes a debug log.
     */
    private fun doSoulMatchEvent(entity: MatchMethodEntity?) {
        if (entity != null) {
            VchatCloundConfig.storedValue = entity.buttonDesc
            // 重置traceid
            SoulMatchHelper.setExtraInfo("")
            viewModel.soulMatchCheck(entity.buttonGoto, "match_home")
            SoulMatchHelper.logDebug("调用 soul/match/check 接口")
            if (VchatCloundConfig.isMatchUiTypeNew) {
                VoiceMatchLogger.INSTANCE.logClickVoiceMatchBtn("new")
            } else {
                VoiceMatchLogger.INSTANCE.logClickVoiceMatchBtn("old")
            }
        } else {
            SoulMatchHelper.logDebug("按钮没有goto.阻断")
        }
    }

    /**
     * 校验权限
     */
    private fun verifyPermission():Boolean {
        // Request code 39 ties this check to the first branch of onRequestPermissionsResult; the
        // audio tip is shown only when permission is missing.
        return PermissionUtils.ensurePermissionWithCode(activity,
            "该功能需要使用录音权限，请授权",
            39).also { checkPermission ->
            if (!checkPermission){
                PermissionTipHelper.showAudioTip(activity)
            }
        }
    }

    /**
     * 选择器弹窗关闭监听
     */
    private fun isRealMatchGuide(){
        viewModel.saveFlagLiveData.observe(this, Observer {
            // A true flag closes any option dialog that is open.
            if (it){
                requirePopWindowHide()
            }
        })
    }

    /**
     *  显示选择器弹窗
     */
    private fun requirePopWindow(){
        viewModel.optionSelectLiveData.observe(this, Observer {
            it ?: return@Observer
            // Each new option value closes an open dialog before showing a new one, so only one
            // dialog is kept under its tag.
            requirePopWindowHide()
            // Blank per-page fields fall back to the sex field before the dialog receives the
            // data.
            if(TextFormatUtils.isBlank(it.homepage)) it.homepage = it.sex
            if(TextFormatUtils.isBlank(it.homepagev3)) it.homepagev3 = it.sex
            if(TextFormatUtils.isBlank(it.voice)) it.voice = it.sex
            if(TextFormatUtils.isBlank(it.online)) it.online = it.sex
            val matchOptionSelecttDialog: MatchOptionSelecttDialog? =  MatchOptionSelecttDialog.newInstance(it)
            matchOptionSelecttDialog?.show(childFragmentManager, "MatchOptionSelecttDialog")
            // On submit the choice is stored, the online info is reloaded with force, which skips
            // the two-minute throttle, and the choice is saved.
            matchOptionSelecttDialog?.setSubmitListener { data->
                activity?:return@setSubmitListener
                viewModel.optionSelect = data
                refreshOnlineInfo(true)
                viewModel.saveOptionSelect(data)
                viewModel.saveOptionSave(data.homepage,data.homepagev3,data.voice,data.online)
            }
        })
    }

    /**
     * 关闭选择器弹窗
     */
    private fun requirePopWindowHide(){
        val matchOptionSelecttDialog:MatchOptionSelecttDialog? = findMatchOptionSelecttDialog()
        if (matchOptionSelecttDialog != null){
            // dismissAllowingStateLoss lets this run even after the host has saved its state.
            if (matchOptionSelecttDialog.isAdded) {
                matchOptionSelecttDialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The container's filter menu: loads the saved options and shows them in the option dialog;
     * requirePopWindow first closes any option dialog still showing.
     */
    fun onDismissOptionDialog() {
        viewModel.getOptionSelect(true)
    }

    private fun findMatchOptionSelecttDialog(): MatchOptionSelecttDialog?{
        var fragment: Fragment? = null
        // childFragmentManager throws when the fragment is not attached; the catch turns that into
        // null.
        return try {
            fragment = childFragmentManager.findFragmentByTag("MatchOptionSelecttDialog")
            fragment as? MatchOptionSelecttDialog
        }catch (e: Exception){
            null
        }
    }

    /**
     * 语音匹配校验结果处理
     */
    private fun toMatchTask(){
        viewModel.soulMatchCheckLiveData.observe(this, Observer { vchatResponse ->
            vchatResponse ?: return@Observer
            // A non-OK response only shows its error text, and only when that text is non-empty.
            if (vchatResponse.isOk()) {
                if (vchatResponse.data != null) {
                    // The trace id from the check is stored; doSoulMatchEvent cleared it before
                    // the call.
                    SoulMatchHelper.setExtraInfo(vchatResponse.data.traceid)
                }
                // The rules dialog appears at most once a day; any copy already showing is closed
                // first.
                if (VchatCloundConfig.isNotShownToday) {
                    //判断是否有弹窗，有则关闭弹窗
                    val taskDialog = findRewardTempDialog()
                    if(taskDialog != null){
                        if (taskDialog.isAdded) {
                            taskDialog.dismissAllowingStateLoss()
                        }
                    }
                    val commonTipsDialog = SoulMatchCommonTipsDialog()

                    val content = VchatCloundConfig.billboards
                    commonTipsDialog.setTitle("语音匹配使用规范")
                    commonTipsDialog.setContent(content)
                    commonTipsDialog.setSingleButton("我知道了", object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                        override fun onClick(view: View) {
                            // Inside a room the tap is blocked and the trace id is cleared;
                            // otherwise it moves on to the voice-match page.
                            if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.getRoomTagId())) {
                                ToastUtil.show("需要先退出房间，才能使用该功能")
                                SoulMatchHelper.setExtraInfo("")
                            } else {
                                val traceId = SoulMatchHelper.getExtraInfo()
                                SoulMatchHelper.setExtraInfo(traceId)
                                // Set before navigating; onResume sets it back to false when this
                                // fragment is shown again.
                                VchatCloundConfig.isSoulMatching = true
                                ServiceManager.gotoHelperService?.gotoPage(requireActivity(), viewModel.lastGotoMsg)
                                SoulMatchHelper.logDebug("公约消失 去声音匹配页面")
                            }
                            SoulMatchHelper.logDebug("显示公约弹框")
                        }
                    })
                    commonTipsDialog.show(
                        this@RealMatchingFragment.childFragmentManager,
                        dialogTag
                    )
                    // Marked when the dialog is shown, not when its button is pressed.
                    VchatCloundConfig.markShownToday()
                } else {
                    val traceId = SoulMatchHelper.getExtraInfo()
                    SoulMatchHelper.setExtraInfo(traceId)
                    VchatCloundConfig.isSoulMatching = true
                    ServiceManager.gotoHelperService?.gotoPage(requireActivity(), viewModel.lastGotoMsg)
                    SoulMatchHelper.logDebug("不显示公约,直接去匹配页面")
                }

            } else if (!TextUtils.isEmpty(vchatResponse.em)) {
                ToastUtil.show(vchatResponse.em)
            }
        })
    }

    /**
     * True while timeoutTask uses the 20000 ms delay; timeoutTask clears it when it fires.
     */
    private var showGuide = false

    /**
     * 获取正在显示的dialog
     *
     * @return dialog 没有则为空
     */
    private fun findRewardTempDialog(): SoulMatchCommonTipsDialog?  {
        // Any other fragment type stored under dialogTag is treated as absent.
        val fragment = childFragmentManager.findFragmentByTag(dialogTag)
        return if (fragment is SoulMatchCommonTipsDialog) {
            fragment as SoulMatchCommonTipsDialog?
        } else {
            null
        }
    }

    private fun exitMatchPage() {
        // Clears the home sub-scene, stops the background sound and records the page exit for
        // source 20.
        ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
        MediaPlayerUtil.getInstance().stop()
        PageSourceTracker.onPageExit(20)
    }

    private var matchHomeSubscriber = object : MatchHomeEnterSubscriber() {
        // Each enter event triggers a throttled refresh through refreshOnlineInfo.
        override fun onEventMainThread(event: MatchHomeEnterEvent?) {
            super.onEventMainThread(event)
            event ?: return
            refreshOnlineInfo()
        }
    }

    private var roomExitSubscriber = object : RoomExitSubscriber() {
        // Leaving a room always triggers a full online-member load.
        override fun onEventMainThread(event: RoomExitEvent?) {
            super.onEventMainThread(event)
            event ?: return
            viewModel.loadOnlineMembers("100", true)
        }
    }

    private val matchMethodSubscriber: MatchMethodSubscriber = object : MatchMethodSubscriber() {
        // Event-driven clicks take the same path as taps, including the popups and permission
        // checks.
        override fun onEventMainThread(event: MatchMethodEvent) {
            super.onEventMainThread(event)
            if (event.matchMethod == null) return
            onMatchMethodClick(event.matchMethod!!)
        }
    }

    fun refreshOnlineInfo(force: Boolean = false) {
        // Does nothing once the fragment is no longer added.
        if (!isAdded) return
        // Whole minutes since the last full load. Example: 90 s gives 1, below 2, so "0" is
        // requested and lastRefreshTime stays; at 120 s, or with force, "100" is requested and the
        // time is reset.
        if (((System.currentTimeMillis() - lastRefreshTime)/60000L) < 2
            && !force){
            viewModel.loadOnlineMembers("0")
        } else {
            lastRefreshTime = System.currentTimeMillis()
            viewModel.loadOnlineMembers("100")
        }
    }

    /**
     * onDestroy calls this too, so the mute event and pausing also run on teardown.
     */
    fun onTabUnselected() {
        EventBusUtil.postEvent(MuteEvent(false))
        pauseAnimations()
    }

    fun onTabSelected() {
        resumeAnimations()
        EventBusUtil.postEvent(MuteEvent(true))
        VoiceMatchLog2.INSTANCE.logEnterMatchMainPage()
    }

    override fun onVisible() {
        super.onVisible()
        resumeAnimations()
    }

    override fun onInvisible() {
        super.onInvisible()
        pauseAnimations()
    }

    /**
     * Only the hide animator's end sets INVISIBLE; a list that is GONE or VISIBLE reads as not
     * matching.
     */
    fun isMatchingShown(): Boolean = this@RealMatchingFragment.methodList?.visibility == View.INVISIBLE

    private fun resumeAnimations() {
        // observerMemberPag loads the composition only once, so calling it here just plays again.
        if (pagView != null && pagView?.isPlaying == false) {
            observerMemberPag()
        }
        // Replays whenever the avatar view is not playing; a null view does nothing.
        if (!(avatarsView != null && avatarsView?.isPlaying() == true)) {
            avatarsView?.replayAnimation()
        }
    }

    private fun pauseAnimations() {
        if (pagView != null && pagView?.isPlaying == true) {
            pagView?.stop()
        }
        if (avatarsView != null && avatarsView?.isPlaying() == true) {
            avatarsView?.pauseAnimation()
        }
    }

    private fun bindMatchMember(data: MatchMemberResponse?) {
        // matched is set before the null check, so even a null result blocks finishMatching(show =
        // true).
        matched = true
        avatarsView?.visibility = View.GONE
        hideItem(waitDescTips)
        hideItem(waitTips)
        // The matched user's name is white at 14 sp; the tips line is grey at 10 sp.
        val user1Flag = Color.argb(255, 255, 255, 255)
        val user1FlagSizePx = DensityUtil.spToPx(AppEnvironment.context, 14f).toFloat()
        val user2Flag = Color.argb(255, 153, 153, 153)
        val user2FlagSizePx = DensityUtil.spToPx(AppEnvironment.context, 10f).toFloat()

        if (data != null) {
            successView?.visibility = View.VISIBLE
            successView?.clearInsertData()
            // The keys passed with each bean name the entries the player fills with these images
            // and texts.
            successView?.insertBean(InsertImgBean("user_avatar1",UrlUtil.getFullImageUrl(data.avatar?:"", UrlUtil.ImageSizeType.SMALL),true))
            successView?.insertBean(InsertImgBean("user_avatar2", UrlUtil.getFullImageUrl(
                AccountHelper.getAvatar()?:"",
                UrlUtil.ImageSizeType.SMALL
            ),true))
            successView?.insertBean(InsertTextBean("User1_name",data.name?:"",user1FlagSizePx,user1Flag,true,0,0))
            successView?.insertBean(InsertTextBean("User_name2",data.match_user_tips?:"",user2FlagSizePx,user2Flag,true,0,0))
            // Plays once. When it finishes it opens the matched user's goto, logs, and 500 ms
            // later restores the list through finishMatching(false, false).
            successView?.startSVGAAnimWithListener("match_result.svga", 1, object : SVGAAnimListenerAdapter() {
                override fun onFinished() {
                    super.onFinished()
                    // requireActivity throws if the fragment has been detached by the time the
                    // animation ends.
                    ServiceManager.gotoHelperService?.gotoPage(requireActivity(), data.gotoAction)
                    RecommendLog.imFromFindmatchShow()
                    DeviceInfo.getHandler().postDelayed({
                        finishMatching(false,false)
                    }, 500)
                }
            })
        }
    }

    fun finishMatching(show: Boolean,  autoFinish: Boolean) {
        // show = true is ignored while a match is bound or the first-visit guide is showing; show
        // = false always runs.
        if ((matched || isOnlineMatchGuideShowing) && show) {
            return
        }
        // Example: 7400 ms since startMatching is logged as 7 seconds.
        MatchPageLog.findMatchPageDuration(((System.currentTimeMillis() - startTime)/1000).toInt(),"","")
        ThreadPool.getMainHandler().remove(timeoutTask)
        hideMatchingView()
        MediaPlayerUtil.getInstance().stop()
        // Only show resets pendingMatch and clears the sub-scene, autoFinish also exits the page,
        // and the unmute event is always posted.
        if (show) {
            viewModel.pendingMatch = false
            ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
        }
        if (autoFinish) {
            exitMatchPage()
        }
        EventBusUtil.postEvent(MuteEvent(true))
    }

    private fun startMatching() {
        // Without a network only a toast appears: no log, no view change, no timeout.
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("当前无网络连接，请连接后重试")
            return
        }
        startTime = System.currentTimeMillis()
        MatchPageLog.findMatchClick()
        MatchPageLog.findMatchPageShow()
        showMatchingView()
        // Example: emptyMsgNum 6 with the last empty time at most a day ago gives guide mode and a
        // 20000 ms timeout; a count of 4 gives 2500 ms.
        if (VchatCloundConfig.emptyMsgNum >= 5 && DateUtil.daysBetween(VchatCloundConfig.emptyMsgTime, System.currentTimeMillis()) <= 1) {
            showGuide = true
            ThreadPool.getMainHandler().postDelayed(timeoutTask, 20000L)
        } else {
            ThreadPool.getMainHandler().postDelayed(timeoutTask, 2500L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations from initData and removes the timeout so it cannot fire after
        // destroy.
        matchMethodSubscriber.unregister()
        matchHomeSubscriber.unregister()
        roomExitSubscriber.unregister()
        ThreadPool.getMainHandler().remove(timeoutTask)
        onTabUnselected()
        if (tipsAnimator != null) {
            tipsAnimator?.pause()
            tipsAnimator?.cancel()
        }
        // The rules dialog is dismissed with state loss allowed, since destroy can follow a saved
        // state.
        val taskDialog = findRewardTempDialog()
        if (taskDialog != null && taskDialog.isAdded) {
            taskDialog.dismissAllowingStateLoss()
        }
    }


    private fun observerOnlineInfo() {
        viewModel.onlineMemberLiveData.observe(this, Observer { response ->
            if (isActivityGone()){
                return@Observer
            }
            response ?: return@Observer
            // Recorded for every response, including failures.
            VchatCloundConfig.setLoadedTime(System.currentTimeMillis())
            if (response.isOk()) {
                val onlineData = response.data
                viewModel.matchStatusText = onlineData.count.toString()
                // Lists are replaced only when the view model has a count, the list is non-empty
                // and no match is pending; otherwise the previous members stay.
                if (viewModel.hasOnlineCount && onlineData.lists != null) {
                    if (onlineData.lists!!.isNotEmpty() && !viewModel.pendingMatch) {
                        // The view-model stacks, local lists and VchatCloundConfig lists are all
                        // cleared and refilled from the same response, so they hold the same
                        // members.
                        viewModel.onlineMemberStack.clear()
                        viewModel.gotoMsgStack.clear()
                        this.onlineMembers.clear()
                        this.matchAvatars.clear()
                        viewModel.onlineMemberStack.addAll(onlineData.lists!!)
                        this.onlineMembers.addAll(onlineData.lists!!)
                        if (onlineData.matchAvatars != null) {
                            this.matchAvatars.addAll(onlineData.matchAvatars!!)
                            viewModel.gotoMsgStack.addAll(onlineData.matchAvatars!!)
                        }
                        VchatCloundConfig.onlineMemberStack.clear()
                        onlineData.lists?.let { VchatCloundConfig.onlineMemberStack.addAll(it) }
                        VchatCloundConfig.onlineMembers.clear()
                        onlineData.lists?.let {
                            VchatCloundConfig.onlineMembers.addAll(it)
                            avatarsView?.setData(this.onlineMembers)
                        }
                        VchatCloundConfig.pendingIdStack.clear()
                        onlineData.matchAvatars?.let { VchatCloundConfig.pendingIdStack.addAll(it) }
                        VchatCloundConfig.pendingIds.clear()
                        onlineData.matchAvatars?.let { VchatCloundConfig.pendingIds.addAll(it) }
                        // Read from the live data value, which at this point is this same
                        // response.
                        val iconUrl = viewModel.onlineMemberLiveData.value?.data?.inviteAction?.icon
                        initInviteFriend(iconUrl)
                    }
                }
                if (!TextFormatUtils.isNullOrEmpty(onlineData.music)) {
                    EventBusUtil.postEvent(WebPageEvent(onlineData.music!!))
                }
                // Buttons are set on every successful response, outside the member-list conditions
                // above.
                adapter?.setItems(onlineData.matchButtons)
                if (onlineData.matchButtons != null && !onlineData.matchButtons.isNullOrEmpty()) {
                    for (matchButton in onlineData.matchButtons!!) {
                        if (matchButton.buttonType == MatchMethodEntity.FIND_MATCH_CLOSE) {
                            RecommendLog.findMatchEntranceShow(matchButton.buttonDesc2)
                        }
                        if (matchButton.buttonType == MatchMethodEntity.CHAT_ROOM_TYPE) {
                            if (!TextFormatUtils.isNullOrEmpty(matchButton.buttonTips)) {
                                // The bubble is shown and its show is logged only when the text
                                // changes, so identical responses do not log again.
                                if (this.matchRoomListTips?.text != matchButton.buttonTips) {
                                    this.matchRoomListTips?.text = matchButton.buttonTips
                                    matchRoomListTips?.visibility = View.VISIBLE
                                    ChatRoomLog.INSTANCE.reportRoomBubbleShow()
                                }
                            }
                            // Empty tips hide the bubble; a missing view skips to the next button.
                            if (TextFormatUtils.isNullOrEmpty(matchButton.buttonTips)) {
                                matchRoomListTips ?: continue
                                matchRoomListTips?.visibility = View.GONE
                            }
                        }
                    }
                }
                // 首次进入匹配首页引导
                if (PreferenceCache.getInstance().get("sp_key_4_guide_real_match_showde", Boolean::class.java) != true && DateUtil.daysBetween(AccountHelper.getUserIdLong() * 1000, System.currentTimeMillis()) < 1) {
                    // The companion flag blocks finishMatching(show = true) until a failed match
                    // clears it.
                    isOnlineMatchGuideShowing = true
                    val arrayList = response.data.matchButtons
                    val matchMethodEntity = arrayList?.firstOrNull()
                    EventBusUtil.postEvent(MatchResultEvent(matchMethodEntity))
                    PreferenceCache.getInstance().put("sp_key_4_guide_real_match_showde", true)
                }
                // Tips come from the first button only; null or empty tips leave the view
                // unchanged.
                initTips(response.data.matchButtons?.firstOrNull()?.buttonTips)

            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.show(response.em)
                }
            }

        })
    }

    /**
     * 初始化背景匹配动画
     */
    private fun observerMemberPag() {
        // The asset is loaded only on the first call; later calls just play.
        if (pagView?.composition == null) {
            val file = PAGFile.Load(this@RealMatchingFragment.activity?.assets,"match_home_bg.pag")
            pagView?.composition = file
            pagView?.repeatCount = -1
        }
        pagView?.play()
    }

    override fun getContext(): Context {
        // Routed through requireActivity, so a call while detached throws IllegalStateException
        // instead of returning null.
        return requireActivity()
    }

    override fun onResume() {
        super.onResume()
        // Cleared whenever this fragment resumes, after toMatchTask set it before navigating.
        VchatCloundConfig.isSoulMatching = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(activity)
        // Audio branch: the first denied entry whose rationale can no longer be shown opens the
        // settings dialog and stops; other denials just end the loop.
        if (requestCode == 39) {
            val activity = activity ?: return
            for (i in grantResults.indices) {
                // Entries equal to 0, the granted value, are skipped.
                if (grantResults[i] == 0) {
                    continue
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    PermissionUtils.showPermissionDialog(activity,
                        "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", false)
                    return
                }
                break
            }
            // The voice-match flow resumes with the saved entity only when every requested
            // permission is now held.
            if (PermissionUtils.hasPermissions(this.activity, permissions)) {
                doSoulMatchEvent(viewModel.matchMethod)
            }
            return
        }
        // Location branch. Example: results [0, -1] with rationale still available set allGranted
        // to false and do nothing; all zeros call requestLocation again, which now takes the
        // granted path.
        if (requestCode == 99) {
            if (permissions.isEmpty()) {
                return
            }
            var allGranted = true
            for (i in grantResults.indices) {
                if (grantResults[i] == 0) {
                    continue
                }
                val activity = activity
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    PermissionUtils.showPermissionDialog(activity,
                        AppEnvironment.context.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false)
                    return
                }
                allGranted = false
                break
            }
            if (allGranted) {
                requestLocation()
            }
        }
    }

    private fun observerJump() {
        // An OK boolean response starts matching; other responses are ignored.
        viewModel.booleanResponseLiveData.observe(this, Observer { response ->
            if (response.isOk()) {
                startMatching()
            }
        })
        viewModel.matchMemberLiveData.observe(this, Observer {
            // Every result, success or failure, triggers a full online-member reload first.
            viewModel.loadOnlineMembers("100")
            // A null result ends matching and chooses the toast by network state; without a
            // network the sub-scene is cleared as well.
            if (it == null) {
                finishMatching(false, false)
                if (!DeviceInfo.isNetworkAvailable()) {
                    ToastUtil.show("\uD83D\uDE30匹配中断，请检查网络")
                    ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
                } else {
                    ToastUtil.show("网络不佳，请稍后重试")
                }
            } else if(it.isOk()){
                bindMatchMember(it.data as MatchMemberResponse?)
            }else {
                // A non-OK result ends matching, clears the guide flag so later show = true calls
                // are honoured, shows the error text and clears the sub-scene.
                finishMatching(false, false)
                VLog.i("isOnlineMatchGuideShowde", "bindMatchMember" + isOnlineMatchGuideShowing)
                isOnlineMatchGuideShowing = false
                if (!TextUtils.isEmpty(it.em)) {
                    ToastUtil.show(it.em)
                }
                ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
            }
        })
    }

    private fun isActivityGone(): Boolean {
        // A detached fragment counts as gone before the activity itself is checked.
        activity ?: return true
        return requireActivity().isFinishing || requireActivity().isDestroyed
    }


    /**
     * Never assigned here, so the animators get a null interpolator.
     */
    private var interpolator : Interpolator?= null
    private var showListAnimator : Animator?= null
    private var hideListAnimator : Animator?= null
    private var showTipsAnimator : Animator?= null
    private var hideTipsAnimator : Animator?= null

    /**
     * Visibility becomes VISIBLE at start, so the fade from 0 to 1 can be seen.
     */
    private fun showItem(view: View?)
    {
        val animIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        animIn.interpolator = interpolator
        animIn.duration = animDuration
        val set = AnimatorSet()
        set.play(animIn)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view?.visibility = View.VISIBLE
            }
        })
        set.start()
    }

    /**
     * Visibility becomes GONE only at the end, after the fade to 0.
     */
    private fun hideItem(view: View?)
    {
        val animIn = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        animIn.interpolator = interpolator
        animIn.duration = animDuration
        val set = AnimatorSet()
        set.play(animIn)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view?.visibility = View.GONE
            }
        })
        set.start()
    }

    private fun showMatchingView()
    {
        // The background loop plays only when no room is joined.
        if (!RoomStateManager.getInstance().isRoomJoined()) {
            MediaPlayerUtil.getInstance().playRawResource(R.raw.matching_background_mic, true, 2)
        }
        avatarsView?.suspendAnimation()
        pagView?.visibility = View.VISIBLE
        matched = false
        // Old animators are cancelled with their listeners removed before new ones start, so an
        // old show animator cannot make the list visible again during the hide.
        cancelAnimators()
        // Measures startY and endY on first use, then builds the slide-down and fade animators.
        initHideAnimators()
        hideListAnimator!!.start()
        hideTipsAnimator!!.start()
        hideItem(inviteIcon)
        heartAnimation?.apply {
            visibility = View.VISIBLE
            playAnimation()
        }
        showItem(waitDescTips)
        showItem(waitTips)
        EventBusUtil.postEvent(ShowEvent(true))
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(20))
    }

    private fun hideMatchingView()
    {
        // The PAG view stays visible in both states; matched is cleared here too.
        pagView?.visibility = View.VISIBLE
        matched = false
        cancelAnimators()
        initShowAnimators()
        showListAnimator!!.start()
        showTipsAnimator!!.start()
        showItem(inviteIcon)
        hideItem(waitDescTips)
        hideItem(waitTips)
        // The avatar view resumes and the heart animation stops while the list slides back.
        avatarsView?.resumeAnimation()
        avatarsView?.visibility = View.VISIBLE
        heartAnimation?.apply {
            cancelAnimation()
            visibility = View.GONE
        }
        EventBusUtil.postEvent(ShowEvent(false))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the avatar view; showing replays it.
        if (hidden) {
            avatarsView?.pauseAnimation()
        } else {
            avatarsView?.replayAnimation()
        }
    }

    private fun initShowAnimators()
    {
        // Slides the list from endY back to startY while fading it in; the list becomes visible at
        // start.
        val listSlideUpAnimator = ObjectAnimator.ofFloat(methodList, View.TRANSLATION_Y, endY, startY)
        listSlideUpAnimator.interpolator = interpolator
        listSlideUpAnimator.duration = animDuration
        val listShowAnimator = ObjectAnimator.ofFloat(methodList, View.ALPHA, 0f, 1f)
        listShowAnimator.interpolator = interpolator
        listShowAnimator.duration = animDuration
        val listShowSet = AnimatorSet()
        listShowSet.play(listSlideUpAnimator).with(listShowAnimator)
        listShowSet.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator) {
                methodList?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

        })

        val tipsSlideUpAnimator = ObjectAnimator.ofFloat(matchRoomListTips, View.TRANSLATION_Y, endY, startY)
        tipsSlideUpAnimator.interpolator = interpolator
        tipsSlideUpAnimator.duration = animDuration
        val tipsShowAnimator = ObjectAnimator.ofFloat(matchRoomListTips, View.ALPHA, 0f, 1f)
        tipsShowAnimator.interpolator = interpolator
        tipsShowAnimator.duration = animDuration
        val tipsShowSet = AnimatorSet()
        listShowSet.play(tipsSlideUpAnimator).with(tipsShowAnimator)

        showListAnimator = listShowSet
        showTipsAnimator = tipsShowSet
    }

    private fun initHideAnimators()
    {
        // Measured once from the list's visible rect. Example: top 0, height 600 px and 21 dp at
        // density 3 give startY 0 and endY 663.
        if (startY == -1f || endY == -1f){
            val rect: Rect = Rect()
            methodList?.getLocalVisibleRect(rect)
            startY = rect.top.toFloat()
            // The !! requires methodList to exist on first measurement.
            endY = startY + methodList!!.measuredHeightAndState + AppEnvironment.dpToPx(21f)
        }

        // Slides down by the list's own height plus 21 dp while fading out; its end sets
        // INVISIBLE, which isMatchingShown reads.
        val listSlideDownAnimator = ObjectAnimator.ofFloat(methodList, View.TRANSLATION_Y, startY, endY)
        listSlideDownAnimator.duration = animDuration
        val listHideAnimator = ObjectAnimator.ofFloat(methodList, View.ALPHA, 1f, 0f)
        val listHideSet = AnimatorSet()
        listHideSet.play(listSlideDownAnimator).with(listHideAnimator)
        listHideSet.addListener(object : AnimatorListenerAdapter(){

            override fun onAnimationStart(animation: Animator) {
                methodList?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                methodList?.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

        })

        val tipsSlideDownAnimator = ObjectAnimator.ofFloat(matchRoomListTips, View.TRANSLATION_Y, startY, endY)
        tipsSlideDownAnimator.duration = animDuration
        val tipsHideAnimator = ObjectAnimator.ofFloat(matchRoomListTips, View.ALPHA, 1f, 0f)
        val tipsHideSet = AnimatorSet()
        tipsHideSet.play(tipsSlideDownAnimator).with(tipsHideAnimator)

        hideListAnimator = listHideSet
        hideTipsAnimator = tipsHideSet

    }

    private fun cancelAnimators()
    {
        // Listeners are removed before cancel, because cancel also fires onAnimationEnd, and the
        // hide end would otherwise set the list INVISIBLE during a show.
        showListAnimator?.removeAllListeners()
        if(showListAnimator?.isRunning == true)
        {
            showListAnimator!!.cancel()
        }
        hideListAnimator?.removeAllListeners()
        if(hideListAnimator?.isRunning == true)
        {
            hideListAnimator!!.cancel()
        }
        showTipsAnimator?.removeAllListeners()
        if(showTipsAnimator?.isRunning == true)
        {
            showTipsAnimator!!.cancel()
        }
        hideTipsAnimator?.removeAllListeners()
        if(hideTipsAnimator?.isRunning == true)
        {
            hideTipsAnimator!!.cancel()
        }
    }

    override fun initEvents() {}

    override fun refreshData() {}

    companion object
    {
        // A companion field, so the value is shared by every instance. Set by the first-visit
        // guide and cleared on a failed match.
        @JvmField
        var isOnlineMatchGuideShowing : Boolean = false

        // Attaches an empty arguments Bundle; initArguments does not read it.
        fun newInstance(): RealMatchingFragment {
            val fragment = RealMatchingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
