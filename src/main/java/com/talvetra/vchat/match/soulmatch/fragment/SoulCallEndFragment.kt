/*
 * Shows the screen after a voice-match call ends: the peer's avatar and details, the call
 * duration, like and follow actions, a report link, a rematch button and a feedback overlay. The
 * fragment is the view side of SoulMatchPresenter: initData creates the presenter and the feedback
 * adapter, onContentViewBound caches the views, and initEvents wires the listeners and fills the
 * screen from the shared state in SoulMatchHelper (peer profile, soul id, extra info, cached
 * feedback list). Presenter results come back through the SoulMatchView callbacks, which fill the
 * feedback overlay, lock the like button, or reopen matching. Follow state is kept in
 * SoulMatchHelper.peerProfile.relation, and refreshFollowButton redraws the button from that
 * value.
 */
package com.talvetra.vchat.match.soulmatch.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.bb.common.follow.FollowActions
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber4
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse
import com.talvetra.vchat.match.model.response.SoulMatchCardResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse
import com.talvetra.vchat.match.model.response.SoulMatchFeedbackResponse
import com.talvetra.vchat.match.model.response.SoulMatchStartResponse
import com.talvetra.vchat.match.mvp.presenter.SoulMatchPresenter
import com.talvetra.vchat.match.mvp.presenter.SoulMatchView
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.match.soulmatch.dialog.SoulMatchCommonTipsDialog
import com.talvetra.vchat.match.soulmatch.feedback.FeedbackAdapter
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.VoiceMatchLog
import com.talvetra.vchat.satistics.log.VoiceMatchLog2
import com.talvetra.vchat.util.DoubleClickInterceptor

class SoulCallEndFragment : BaseFragment(), SoulMatchView {

    /**
     * Only the bottom margin of this view is changed, in initEvents, depending on whether the app
     * config has loaded.
     */
    private var likeTipsDescView: TextView? = null

    private var feedbackAdapter: FeedbackAdapter? = null
    private var presenter: SoulMatchPresenter? = null
    /**
     * The public view fields below stay null until onContentViewBound fills them, so any use
     * before that does nothing through the safe calls.
     */
    @JvmField
    var matchingRoot: View? = null
    @JvmField
    var avatarView: PortraitView? = null
    @JvmField
    var nameView: TextView? = null
    @JvmField
    var cityConstellationView: TextView? = null
    @JvmField
    var levelIcon: ImageView? = null
    @JvmField
    var publicIdentityTips: TextView? = null
    @JvmField
    var likeGroup: androidx.constraintlayout.widget.Group? = null
    @JvmField
    var likeTipsView: TextView? = null
    @JvmField
    var followButton: TextView? = null
    @JvmField
    var likeButton: ImageView? = null
    @JvmField
    var lateDescView: TextView? = null
    @JvmField
    var cancelMatchIcon: ImageView? = null
    @JvmField
    var lateReportView: TextView? = null
    @JvmField
    var continueMatchView: TextView? = null

    /**
     * This tag finds the rule-notice dialog in childFragmentManager, so an old copy can be closed
     * before a new one is shown and closed again in onDestroyView.
     */
    private val matchNoticeTipsTag = "MatchNoticeTipsDialog"


    @JvmField
    var maskerView: View? = null
    @JvmField
    var feedbackList: RecyclerView? = null
    @JvmField
    var levelDescView: TextView? = null
    /**
     * This tag lets findFollowTipsDialog reach the follow confirmation dialog, so only one copy is
     * open at a time.
     */
    private val followTipsTag = "FollowTipsDialog"

    /**
     * FollowActions is created on the first followUser call and then reused for every later follow
     * request.
     */
    private val followToggleMoudle by lazy { FollowActions() }
    @JvmField
    var topLine: View? = null
    @JvmField
    var topGuideLine: View? = null
    @JvmField
    var feedbackSubmitView: TextView? = null

    /**
     * The safe cast returns null when no fragment has the tag or when it has another type.
     */
    private fun findFollowTipsDialog(): SoulMatchCommonTipsDialog? {
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(followTipsTag)
        return fragment as? SoulMatchCommonTipsDialog
    }

    private fun dismissFollowTipsDialog() {
        val dialog = findFollowTipsDialog()
        // Only a dialog that is still attached is dismissed, so a missing or detached dialog is
        // skipped.
        if (dialog != null && dialog.isAdded) {
            dialog.dismiss()
        }
    }


    /**
     * Each lookup returns null when the layout lacks that id, and later code reaches the views
     * through these fields.
     */
    override fun onContentViewBound(root: View) {
        super.onContentViewBound(root)
        matchingRoot = root?.findViewById(R.id.ll_matching_root)
        avatarView = root?.findViewById(R.id.sm_calling_2_calling_other_avatar)
        nameView = root?.findViewById(R.id.sm_calling_2_calling_other_name)
        cityConstellationView = root?.findViewById(R.id.sm_calling_2_calling_other_city_constellation)
        levelIcon = root?.findViewById(R.id.iv_match_level)
        publicIdentityTips = root?.findViewById(R.id.tv_Public_identity_tips_decs)
        likeGroup = root?.findViewById(R.id.group_like)
        likeTipsView = root?.findViewById(R.id.tv_like_tips)
        followButton = root?.findViewById(R.id.match_follow_btn)
        likeButton = root?.findViewById(R.id.iv_like_btn)
        lateDescView = root?.findViewById(R.id.tv_late_desc)
        cancelMatchIcon = root?.findViewById(R.id.iv_cancel_match)
        lateReportView = root?.findViewById(R.id.tv_late_report)
        continueMatchView = root?.findViewById(R.id.rtv_continue_match)
        likeTipsDescView = root?.findViewById(R.id.tv_like_tips_decs)

        maskerView = root?.findViewById(R.id.include_masker)
        feedbackList = root?.findViewById(R.id.rlv_feedback_list)
        levelDescView = root?.findViewById(R.id.sm_calling_level_desc_tv)
        topLine = root?.findViewById<View>(R.id.v_top_line)
        topGuideLine = root?.findViewById<View>(R.id.v_top_guid_line)
        feedbackSubmitView = root?.findViewById<TextView>(R.id.rtv_feedback_submit)
    }

    companion object {
        /**
         * The Bundle is empty, and initArguments ignores it.
         */
        fun newInstance(): SoulCallEndFragment {
            val args = Bundle()
            val fragment = SoulCallEndFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The event's first string is compared with the current peer id, and its second string is
     * stored as that peer's relation. A match redraws the follow button, so relation changes
     * posted as events show up here.
     */
    private val relationEventSubscriber = object : EventSubscriber4() {
        override fun onEventMainThread(event: TwoStringEvent02?) {
            event?:return
            // The id falls back from the profile to peerUserId and then to an empty string.
            val peerUserId = SoulMatchHelper.peerProfile?.userid ?: SoulMatchHelper.peerUserId ?: ""
            if (peerUserId == event.first) {
                SoulMatchHelper.peerProfile?.relation = event.second
                refreshFollowButton()
            }
        }
    }

    /**
     * DoubleClickInterceptor drops rapid repeat taps. The profile opens only while the match is
     * active, using the same id fallback as the event subscriber.
     */
    private val avatarClickListener = View.OnClickListener { v->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }
        if (SoulMatchHelper.isMatchActive()) {
            VoiceMatchLog.INSTANCE.reportVoiceMatchVisitProfile()
            ProfileNavigator.openProfileFromChat(activity, SoulMatchHelper.peerProfile?.userid ?: SoulMatchHelper.peerUserId ?: "", null, 0)
        }
    }


    /**
     * "follow" or "friend" locks the button as selected, disabled and dimmed. Any other relation,
     * including null, makes it clickable again. For example, after followUser stores "follow", the
     * button becomes disabled.
     */
    fun refreshFollowButton() {
        val relation = SoulMatchHelper.peerProfile?.relation
        if (relation == "follow" || relation == "friend") {
            followButton?.isSelected = true
            followButton?.isEnabled = false
            followButton?.setTextColor(resources.getColor(R.color.color_50_percent_000000))
            followButton?.text = "已关注"
        } else {
            followButton?.isEnabled = true
            followButton?.isSelected = false
            followButton?.setTextColor(resources.getColor(R.color.color_000000))
            followButton?.text = "关注"
        }
    }

    /**
     * Unregisters the subscriber that initEvents registered, so relation events stop reaching this
     * fragment, and closes any open follow dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        relationEventSubscriber.unregister()
        dismissFollowTipsDialog()
    }

    override fun initArguments(bundle: Bundle?) {

    }

    override fun initEvents() {
        relationEventSubscriber.register()

        // With 0 dp, the guide line's top margin equals the status bar height, as worked out in
        // applyTopMargin.
        applyTopMargin(topGuideLine, 0F)
        // The parent is asked to lay out again so the new margin takes effect.
        cancelMatchIcon?.parent?.requestLayout()
        // The feedback overlay stays hidden until feedback options are known to exist.
        maskerView?.visibility = View.GONE
        lateDescView?.text = "通话时长 " + SoulMatchHelper.getElapsedTime()
        continueMatchView?.text = "继续语音匹配"
        levelDescView?.setOnClickListener { v -> openImpressionRule(v) }
        likeButton?.setOnClickListener { v -> onEndCallClick(this, v) }
        followButton?.setOnClickListener { v -> onFollowButtonClick(this, v) }

        // When the config is loaded, the continue button is hidden and the tips text sits 85 dp
        // from the bottom. Otherwise the button shows and the margin is 35 dp.
        if (AppConfigCache.isConfigLoaded()) {
            continueMatchView?.visibility = View.GONE
            likeTipsDescView?.layoutParams?.let { layoutParams ->
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.bottomMargin = DeviceInfo.dpToPx(85f)
                }
            }
        } else {
            continueMatchView?.visibility = View.VISIBLE
            likeTipsDescView?.layoutParams?.let { layoutParams ->
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.bottomMargin = DeviceInfo.dpToPx(35f)
                }
            }
        }
        continueMatchView?.setOnClickListener { v -> onRetryClick(this, v) }

        // The level icon comes from the current user's level image, not the peer's.
        Glide.with(levelIcon!!).load(SoulMatchHelper.myLevel?.image).into(levelIcon!!)

        // While the match is active, the real peer profile is shown. Otherwise the screen falls
        // back to a placeholder name and an avatar chosen by sex, and the follow and like controls
        // are hidden.
        if (SoulMatchHelper.isMatchActive()) {
            Glide.with(avatarView?.mCircleImageView!!).load(UrlUtil.getAlbumImageUrl(SoulMatchHelper.peerProfile?.avatar, UrlUtil.ImageSizeType.SMALL)).into(avatarView!!.mCircleImageView)
            avatarView?.setOnClickListener(avatarClickListener)
            nameView?.text = SoulMatchHelper.peerProfile?.name
            cityConstellationView?.visibility = View.VISIBLE
            // cityType 1 joins city and constellation with " . ", so city A and constellation B
            // become "A . B". Any other cityType shows only the constellation.
            val locationInfo = if (SoulMatchHelper.peerProfile?.cityType == 1) {
                "${SoulMatchHelper.peerProfile?.cityName} . ${SoulMatchHelper.peerProfile?.constellation}"
            } else {
                SoulMatchHelper.peerProfile?.constellation
            }
            cityConstellationView?.text = locationInfo
            cityConstellationView?.visibility = View.VISIBLE
            publicIdentityTips?.visibility = View.GONE
            likeGroup?.visibility = View.VISIBLE
            followButton?.visibility = View.VISIBLE
            refreshFollowButton()
        } else {
            avatarView?.setOnClickListener(null)
            // The avatar click listener was cleared above, so the placeholder avatar opens no
            // profile.
            setAvatarBySex(avatarView?.mCircleImageView as? ImageView, SoulMatchHelper.peerProfile?.sex)
            followButton?.visibility = View.GONE
            nameView?.text = "兹友"
            cityConstellationView?.visibility = View.GONE
            likeGroup?.visibility = View.GONE
            publicIdentityTips?.visibility = View.VISIBLE
        }

        lateReportView?.setOnClickListener { v -> openReport(v) }
        cancelMatchIcon?.setOnClickListener { v -> onCloseClick(this, v) }

        feedbackSubmitView?.setOnClickListener { v -> onFeedbackSubmitClick(this, v) }
        // The adapter is attached first and then given any cached feedback options.
        feedbackList?.layoutManager = LinearLayoutManager(context)
        feedbackList?.adapter = feedbackAdapter
        feedbackAdapter?.setData(SoulMatchHelper.feedbackList)

        // Cached feedback options are shown directly; otherwise they are requested from the server
        if (SoulMatchHelper.feedbackList != null && SoulMatchHelper.feedbackList?.size != 0) {
            // Cached options are already in the adapter, so the overlay can show without a
            // request.
            maskerView?.visibility = View.VISIBLE
        } else {
            // The call length is sent as a string. The reply arrives in onBehaveClose, which may
            // load options into the adapter and show the overlay.
            presenter?.closeBehaviorSession(SoulMatchHelper.getSoulId(), SoulMatchHelper.getCallSecondsClamped().toString(), SoulMatchHelper.getExtraInfo())
        }
    }

    /**
     * Finishes the current activity, then routes to the home page. Page index "0" is passed as a
     * string and the second page index 0 as an int.
     */
    private fun backToHome() {
        activity?.finish()
        val extraData = Bundle()
        extraData.putString("bundle_key_4_page_index", "0")
        extraData.putInt("bundle_key_4_room_second_page_index", 0)
        ARouter
        .getInstance()
            .build("/app/home")
            .with(extraData)
            .navigation()
    }

    /**
     * Both the peer user id and the soul id are required. If either is missing, nothing is sent
     * and the user sees no message.
     */
    private fun requestSoulMatch() {
        if (SoulMatchHelper.peerProfile?.userid == null) {
            return
        }
        if (SoulMatchHelper.getSoulId() == null) {
            return
        }
        presenter?.requestRemoteSoul(SoulMatchHelper.peerProfile?.userid!!,
            SoulMatchHelper.getSoulId()!!)
    }

    /**
     * "M" in any case selects the male placeholder. Any other value, including null, selects the
     * female one.
     */
    private fun setAvatarBySex(avatarView: ImageView?, sex: String?) {
        if (sex.equals("M", ignoreCase = true)) {
            avatarView?.setImageResource(R.drawable.soul_match_calling_2_male_avatar)
        } else {
            avatarView?.setImageResource(R.drawable.soul_match_calling_2_female_avatar)
        }
    }

    /**
     * Left empty: this screen does nothing for these presenter events.
     */
    override fun showError(msg: String?) {

    }

    override fun refreshData() {

    }

    override fun onSoulMatchCancel(response: VchatResponse<SoulMatchCancelResponse>?) {

    }

    override fun onSoulMatchStart(response: VchatResponse<SoulMatchStartResponse>?) {

    }

    /**
     * A null response shows a retry toast. Error code 403 returns silently. Any other error goes
     * home and shows the server message if there is one. On success the trace id is stored as
     * extra info, and matching reopens, directly or after the one-time rules dialog.
     */
    override fun onSoulMatchCheck(response: VchatResponse<SoulMatchCheckResponse>?, traceId: String?) {
        if (response == null)
        {
            ToastUtil.show("服务器错误,请重试")
            return
        }
        if (!response.isOk && response.ec == 403) {
            return
        } else if (!response.isOk) {
            backToHome()
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
            return
        }
        response.data?.let {
            SoulMatchHelper.setExtraInfo(it.traceid)
        }
        // The flag is set right after the dialog is first shown, so later rematches skip the
        // dialog and open matching at once.
        if (!VchatCloundConfig.isCreateCallDialogShown) {
            val dialog = findNoticeTipsDialog()
            // 如果弹窗已经显示，则先强制关闭
            if (dialog != null
                    && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
            // 显示弹框
            val commonTipsDialog = SoulMatchCommonTipsDialog()
            commonTipsDialog.setTitle("语音匹配使用规范")
            commonTipsDialog.setContent(VchatCloundConfig.soulMatchConfig?.billboards)
            commonTipsDialog.setSingleButton("我知道了", object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                override fun onClick(view: View) {
                    // 关闭弹框 进入语音匹配
                    if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
                        SoulMatchHelper.setExtraInfo("")
                        ToastUtil.show("需要先退出房间，才能使用该功能")
                        return
                    }
                    // The room id is set to "match_retry" before the match activity opens, in both
                    // branches.
                    VchatCloundConfig.assignCurrentRoomId("match_retry")
                    SoulMatchHelper.openMatchActivity(activity)
                }
            })
            commonTipsDialog.show(childFragmentManager, matchNoticeTipsTag)
            // 设置已弹过窗口
            VchatCloundConfig.markCreateCallDialogShown()
        } else {
            VchatCloundConfig.assignCurrentRoomId("match_retry")
            SoulMatchHelper.openMatchActivity(activity)
        }
    }

    /**
     * Detaches the presenter that initData attached. Dismissing with state loss allowed avoids an
     * exception if state has already been saved.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        val tipsDialog = findNoticeTipsDialog()
        if (tipsDialog != null
                && tipsDialog.isAdded) {
            tipsDialog.dismissAllowingStateLoss()
        }
    }

    private fun findNoticeTipsDialog(): SoulMatchCommonTipsDialog? {
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(matchNoticeTipsTag)
        return fragment as? SoulMatchCommonTipsDialog
    }

    override fun onSoulMatchHoldon(response: VchatResponse<Any>?) {

    }

    /**
     * The like button is locked and the tips text changed only on a successful response. Failures
     * change nothing.
     */
    override fun onSoulMatchReject(response: VchatResponse<Any>?) {
        if (response == null || !response.isOk) {
            return
        }
        likeButton?.isEnabled = false
        likeTipsView?.text = "对方已收到了您的点赞~"
    }

    override fun onSoulMatchCards(response: VchatResponse<SoulMatchCardResponse>?) {

    }

    /**
     * A null response leaves the overlay as it is. An error shows the server message and hides the
     * overlay. Null data or null feedback hides it. Only a non-empty feedback list loads the
     * adapter and shows the overlay.
     */
    override fun onBehaveClose(response: VchatResponse<SoulBehaveCloseResponse>?) {
        if (response == null) {
            return
        }
        if (!response.isOk) {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
            maskerView?.visibility = View.GONE
            return
        }
        if (response.data == null) {
            maskerView?.visibility = View.GONE
            return
        } else if (response.data.feedback == null) {
            maskerView?.visibility = View.GONE
            return
        }
        if (response.data.feedback.size > 0) {
            feedbackAdapter?.setData(response.data.feedback)
            maskerView?.visibility = View.VISIBLE
        } else {
            maskerView?.visibility = View.GONE
        }
    }

    /**
     * Only a successful submission shows a toast. Null or failed responses are ignored.
     */
    override fun onSoulMatchFeedback(response: VchatResponse<SoulMatchFeedbackResponse>?) {
        if (response == null) {
            return
        } else if (!response.isOk) {
            return
        }
        ToastUtil.show("反馈成功")
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so presenter
     * callbacks that ask for a context need an attached fragment.
     */
    override fun getContext(): Context {
        return requireActivity()
    }

    override fun showLoading() {

    }

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    /**
     * initEvents relies on these objects. If they are still null, the adapter is not attached and
     * the close-session request is skipped.
     */
    override fun initData() {
        presenter = SoulMatchPresenter()
        presenter?.attachView(this)
        feedbackAdapter = FeedbackAdapter()
    }

    /**
     * The top margin is the status bar height plus topDp converted to pixels. For example, a 72 px
     * status bar with 0 dp gives a 72 px margin. When the height reads 0, getScreenMode() is used
     * in its place. Views without ConstraintLayout params are left unchanged.
     */
    private fun applyTopMargin(view: View?, topDp: Float) {
        view?.run {
            if (layoutParams is ConstraintLayout.LayoutParams) {
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    if (DeviceInfo.getStatusBarHeight() == 0) {
                        setMargins(leftMargin, DeviceInfo.getScreenMode() + DeviceInfo.dpToPx(topDp), rightMargin, bottomMargin)
                    } else {
                        setMargins(leftMargin, DeviceInfo.getStatusBarHeight() + DeviceInfo
                            .dpToPx(topDp), rightMargin, bottomMargin)
                    }
                    view.layoutParams = this
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.match_fragment_soul_call_end
    }

    /**
     * Resets the call state to 0 on back and always returns false.
     */
    override fun shouldInterceptBack(): Boolean {
        SoulMatchHelper.setCallState(0)
        return false
    }

    /**
     * An empty selection shows a prompt. Otherwise the selected ids are logged. With no network, a
     * toast is shown and the overlay stays open. With a network, feedback is submitted and the
     * overlay is hidden without waiting for the result.
     */
    private fun onFeedbackSubmitClick(fragment: SoulCallEndFragment, v: View) {
        val selectedIds = feedbackAdapter?.getSelectedIds()
        if (TextUtils.isEmpty(selectedIds)) {
            ToastUtil.show("请选择反馈的内容")
        } else {
            VoiceMatchLog2.INSTANCE.logVoiceMatchFeedback(feedbackAdapter?.getSelectedIdList())
            if (DeviceInfo.isNetworkAvailable()) {
                presenter?.submitFeedback(SoulMatchHelper.getSoulId(), selectedIds)
            } else {
                ToastUtil.show("请检查你的网络")
                return
            }
            maskerView?.visibility = View.GONE
        }
    }

    /**
     * Closing only finishes the activity. It does not navigate home like backToHome does.
     */
    private fun onCloseClick(fragment: SoulCallEndFragment, v: View) {
        activity?.finish()
    }

    /**
     * The like is sent through the presenter's requestRemoteSoul request; its result is handled in
     * onSoulMatchReject.
     */
    private fun onEndCallClick(fragment: SoulCallEndFragment, v: View) {
        fragment.requestSoulMatch()
        VoiceMatchLog.INSTANCE.reportVoiceMatchLike()
    }

    /**
     * Opens the report page with type "10". The user id may be null, while the soul id falls back
     * to an empty string. The title detail appends the peer's name.
     */
    private fun openReport(v: View) {
        // 开启新页面
        val extraData = Bundle()
        val userId = SoulMatchHelper.peerProfile?.userid
        val userName = SoulMatchHelper.peerProfile?.name
        val soulId = SoulMatchHelper.getSoulId() ?: ""
        extraData.putString("bundle_key_4_report_title", "举报")
        extraData.putString("bundle_key_4_report_type", "10")
        extraData.putString("bundle_key_4_report_user_id", userId)
        extraData.putString("bundle_key_4_report_soul_id", soulId)
        extraData.putString("bundle_key_4_report_title_info_detail", "举报$userName")
        ARouter.getInstance().build("/app/report_detail").with(extraData).navigation()
    }

    /**
     * Extra info is cleared before the check, so onSoulMatchCheck can store the new trace id. The
     * check's result decides between going home and reopening matching.
     */
    private fun onRetryClick(fragment: SoulCallEndFragment, v: View) {
        VoiceMatchLog.INSTANCE.reportVoiceMatchRematch("endpage")
        // 重试  发起新请求
        SoulMatchHelper.setExtraInfo("")
        presenter?.checkMatchState(null, "match_retry")
        // 点击继续匹配按钮
        VoiceMatchLog2.INSTANCE.logClickContinueMatchBtn("match")
    }

    /**
     * Does nothing when the activity is missing, finishing or destroyed. Otherwise it replaces any
     * open follow dialog with a new confirmation. Only the confirm button logs success and calls
     * followUser; cancel has no listener.
     */
    private fun onFollowButtonClick(fragment: SoulCallEndFragment, v: View) {
        if (fragment.activity == null || fragment.activity!!.isFinishing || fragment.activity!!.isDestroyed) {
            return
        }
        VoiceMatchLog.INSTANCE.reportVoiceMatchFollow()
        val dialog = findFollowTipsDialog()
        if (dialog != null
                && dialog.isAdded) {
            dialog.dismiss()
        }
        val dialogTip = SoulMatchCommonTipsDialog()
        dialogTip.setTitle("温馨提示")
        dialogTip.setContent("关注对方后将会通知对方，确定关注吗？")
        dialogTip.setTwoButtons("取消", null, "确定", object : SoulMatchCommonTipsDialog.OnButtonClickListener {

            override fun onClick(view: View) {
                VoiceMatchLog.INSTANCE.reportVoiceMatchFollowSuccess()
                fragment.followUser()
            }
        })
        dialogTip.show(fragment.childFragmentManager, followTipsTag)
    }

    /**
     * Returns at once when the peer has no user id. The request carries the soul id as the room id
     * and the stored extra info as the trace id.
     */
    fun followUser() {
        val userid = SoulMatchHelper.peerProfile?.userid
        if (TextUtils.isEmpty(userid)) {
            return
        }
        val request = FollowToggleRequest()
        request.remoteid = SoulMatchHelper.peerProfile?.userid
        request.roomID = SoulMatchHelper.getSoulId()
        request.traceId = SoulMatchHelper.getExtraInfo()
        request.source = PageSourceTracker.getMessageFrom()
        request.scenePosition = "soulMatch"
        followToggleMoudle.toggleFollow(request, object : ResponseCallback<FollowToggleResponse>() {
            override fun onSuccess(response: VchatResponse<FollowToggleResponse>?) {
                response?.apply {
                    if (isOk) {
                        // The new relation is stored even when the fragment is gone, so the shared
                        // profile stays current.
                        SoulMatchHelper.peerProfile?.relation = data?.relation
                        // refreshFollowButton reads resources, which throws when the fragment is
                        // not attached, so the redraw runs only while the fragment is added.
                        if (this@SoulCallEndFragment.isAdded) {
                            refreshFollowButton()
                        }
                    } else if (!TextUtils.isEmpty(em)) {
                        ToastUtil.show(em)
                    }
                }
            }

            override fun onFailure(msg: String?) {
                // A failure shows whatever message the callback passes in.
                ToastUtil.show(msg)
            }

        })
    }

    /**
     * Opens the impression-rule page in the web view without a title bar. The feature switch
     * chooses between the two page addresses.
     */
    private fun openImpressionRule(v:View) {
        val extraData = Bundle()
        extraData.putBoolean("bundle_key_4_web_title_need", false)
        extraData.putString("bundle_key_4_web_url", if (FeatureSwitch.isFeatureEnabled()) {
            "https://test.h5.example/fep/pages/impressionRule.html?_ui_mode=2"
        } else {
            "https://h5.app.example/fep/pages/impressionRule.html?_ui_mode=2"
        })
        ARouter
        .getInstance()
            .build("/app/webPage/web")
            .with(extraData)
            .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
            .navigation()
    }
}
