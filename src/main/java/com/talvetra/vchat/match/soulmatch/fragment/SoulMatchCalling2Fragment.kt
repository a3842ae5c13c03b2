/*
 * Runs the in-call screen of a voice match: it fills both users' cards, the call controls, the
 * elapsed-time label, floating tips and a resonance panel that is inflated on demand, all from
 * state kept in SoulMatchHelper. Clicks and event-bus messages send presenter requests (join,
 * follow, followRemote/blockRemote, resonance, closeBehave). The matching on…Result callbacks
 * write results back into SoulMatchHelper and re-run the refresh methods. SoulMatchHelper's
 * onTimeout callback re-renders the time-dependent views, and the timer is started on the first
 * pre-draw of the time label. The headset receiver, subscribers and callback are set up in
 * onAttach, initViews and initData, and onDestroy undoes each of them.
 */
package com.talvetra.vchat.match.soulmatch.fragment

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionUtils
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.BaseVChatFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber4
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.event.IndexOption
import com.talvetra.vchat.match.listener.ScrollListener
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchInterestTagItem
import com.talvetra.vchat.match.model.response.SoulMatchJoinClientResponse
import com.talvetra.vchat.match.model.response.SoulMatchResonanceResponse
import com.talvetra.vchat.match.soulmatch.SoulMatchActivity
import com.talvetra.vchat.match.soulmatch.SoulMatchContract
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.match.soulmatch.SoulMatchPresenter2
import com.talvetra.vchat.match.soulmatch.dialog.SoulMatchCommonTipsDialog
import com.talvetra.vchat.match.widget.FloatingWindowHelper
import com.talvetra.vchat.satistics.log.SoundMatchLog
import com.talvetra.vchat.satistics.log.VoiceMatchLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Implements SoulMatchContract.SoulMatchView so that SoulMatchPresenter2 can hand back the results
 * of the requests this fragment sends.
 */
class SoulMatchCalling2Fragment : BaseVChatFragment<SoulMatchPresenter2>(), SoulMatchContract.SoulMatchView {

    /**
     * These tags register dialogs in childFragmentManager. The code can then find a dialog of the
     * same kind already shown and dismiss it before adding another, and dismissDialogs can find
     * both in onDestroy.
     */
    private val followTipsTag = "FollowTipsDialogTag"
    private val less5SecondTag = "Less5SecondCloseVoiceTipsDialog"

    /**
     * Every view field stays null until initViews looks it up. Every use goes through ?. so a
     * refresh before that point, or after the views are gone, silently does nothing.
     */
    private var reportView: TextView? = null
    private var floatingImageView: ImageView? = null
    private var levelDescView: TextView? = null
    private var callingTimeView: TextView? = null
    private var centerHeartView: MomoSVGAImageView? = null

    private var otherAvatarView: PortraitView? = null
    private var otherNameView: TextView? = null
    private var otherCityView: TextView? = null
    private var otherLevelIcon: ImageView? = null

    private var selfAvatarView: PortraitView? = null
    private var selfNameView: TextView? = null
    private var selfCityView: TextView? = null
    private var selfLevelIcon: ImageView? = null

    private var floatingTipsView: TextView? = null
    private var showProfileView: TextView? = null
    private var notShowProfileView: TextView? = null

    private var hangUpIcon: ImageView? = null
    private var muteIcon: ImageView? = null
    private var handsFreeIcon: ImageView? = null
    private var relationButton: TextView? = null

    /**
     * The stub is inflated at most once, in showResonanceInfo. Until then resonanceLayout and the
     * four resonance views are null, so a null resonanceLayout means the panel has not been
     * inflated yet.
     */
    private var resonanceStub: ViewStub? = null
    private var resonanceTitleView: TextView? = null
    private var resonanceOtherTagView: TextView? = null
    private var resonanceDividerView: View? = null
    private var resonanceHopeView: TextView? = null
    private var resonanceLayout: LinearLayout? = null

    /**
     * Set from arguments in parseArguments and defaults to true when the bundle or key is missing.
     * When false, onCreateAnimation falls back to the default animation.
     */
    private var showEnterAnim = true

    /**
     * Maps IndexOption.index to refresh work. Index 1 redraws the peer card and 3 redraws the own
     * card, each followed by the show-profile button. Index 4 sends a follow request and 5 only
     * redraws the relation button; any other index is ignored. It is registered in initData and
     * unregistered in onDestroy.
     */
    private val matchStatusSubscriber = object : ScrollListener() {
        override fun onEventMainThread(event: IndexOption?) {
            if (event == null) return
            when (event.index) {
                1 -> {
                    refreshOtherProfileOf()
                    refreshShowProfileButton()
                }

                3 -> {
                    refreshSelfProfileOf()
                    refreshShowProfileButton()
                }

                4 -> {
                    sendRelationRequest()
                }

                5 -> {
                    refreshRelationButton()
                }
            }
        }
    }

    private val relationSubscriber = object : EventSubscriber4() {
        override fun onEventMainThread(event: TwoStringEvent02?) {
            if (event == null) return
            // The peer id falls back from peerProfile.userid to peerUserId to an empty string. The
            // event applies only when its first string equals this id, and the second string then
            // becomes the stored relation.
            val otherUserId = SoulMatchHelper.peerProfile?.userid
                ?: SoulMatchHelper.peerUserId ?: ""
            if (otherUserId == event.getFirst()) {
                // With no peerProfile the relation is not stored, but the button is still redrawn
                // from the existing state.
                SoulMatchHelper.peerProfile?.relation = event.getSecond()
                refreshRelationButton()
            }
        }
    }

    /**
     * Rapid repeat clicks are dropped by DoubleClickInterceptor. The host activity is finished
     * unless shouldKeepPage reports that the floating-window permission check failed inside
     * SoulMatchActivity.
     */
    private val closeClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@OnClickListener
        if (!shouldKeepPage()) {
            activity?.finish()
        }
    }

    private val impressionRuleClickListener: View.OnClickListener = View.OnClickListener { view ->
        val b = Bundle()
        // The boolean key turns off the web page's title bar. FeatureSwitch.isFeatureEnabled()
        // selects which of two hosts serves the rule page.
        b.putBoolean("bundle_key_4_web_title_need", false)
        b.putString(
            "bundle_key_4_web_url",
            if (FeatureSwitch.isFeatureEnabled())
                "https://test-h5.example/pages/impressionRule.html?_ui_mode=2"
            else
                "https://h5.example/pages/impressionRule.html?_ui_mode=2"
        )
        // Opens the web route with a push-left transition for entering and leaving.
        ARouter.getInstance().build("/app/webPage/web").with(b)
            .withTransition(
                R.anim.bbc_push_left_in,
                R.anim.bbc_push_left_out
            ).navigation()
    }

    private val reportClickListener: View.OnClickListener = View.OnClickListener {
        val peerProfile = SoulMatchHelper.peerProfile
        // Reporting needs the peer's user id, so the click does nothing until peerProfile has been
        // loaded.
        if (peerProfile == null) return@OnClickListener
        val b = Bundle()
        b.putString("bundle_key_4_report_title", "举报")
        b.putString("bundle_key_4_report_type", "10")
        b.putString("bundle_key_4_report_user_id", peerProfile.userid)
        // A missing soul id is sent as an empty string rather than null, so the bundle always
        // carries the key.
        b.putString("bundle_key_4_report_soul_id", SoulMatchHelper.getSoulId() ?: "")
        b.putString("bundle_key_4_report_title_info_detail", "举报" + "")
        ARouter.getInstance().build("/app/report_detail").with(b).navigation()
    }

    private val inviteClickListener: View.OnClickListener = View.OnClickListener {
        // Two modes depend on isInCallScreen. While it is false, the click asks to show the
        // profile through followRemote. While it is true, it sends the invite through blockRemote.
        // These two cases match the texts chosen in refreshShowProfileButton.
        if (!SoulMatchHelper.isInCallScreen()) {
            SoundMatchLog.INSTANCE.logVoicePairHeartClick()
            // Marked as requested before the call goes out. onReportResult clears the flag again
            // whether the call succeeds or fails.
            SoulMatchHelper.setProfileRequested(true)
            presenter?.followRemote(
                SoulMatchHelper.peerProfile?.userid
                    ?: SoulMatchHelper.peerUserId ?: "",
                SoulMatchHelper.getSoulId() ?: ""
            )
        } else {
            // Once the match is active there is nothing left to invite for, so the click is
            // ignored.
            if (SoulMatchHelper.isMatchActive()) return@OnClickListener
            VoiceMatchLog.INSTANCE.reportVoiceMatchInvitePublic()
            val lastHeartbeat = SoulMatchHelper.lastHeartbeat
            // lastHeartbeat is set by a successful onCancelResult, and a value of 0 means no
            // limit. Example: an invite succeeded at time T. A click at T+30000 ms gives 30000 <
            // 60000, so the user gets a toast and nothing is sent. A click at T+61000 ms passes
            // through.
            if (lastHeartbeat > 0 && System.currentTimeMillis() - lastHeartbeat < 60000L) {
                ToastUtil.show(R.string.match_calling_2_limit_1_minute_invite_tips)
                return@OnClickListener
            }
            presenter?.blockRemote(
                SoulMatchHelper.peerProfile?.userid
                    ?: SoulMatchHelper.peerUserId ?: "",
                SoulMatchHelper.getSoulId() ?: ""
            )
        }
    }

    private val dismissTipClickListener: View.OnClickListener = View.OnClickListener {
        VoiceMatchLog.INSTANCE.reportVoiceMatchNotPublic()
        // autoJoin is also checked in refreshNotShowProfileOf, so the button stays hidden on later
        // onTimeout refreshes inside the 175–180 s window.
        SoulMatchHelper.autoJoin = true
        notShowProfileView?.setVisibility(View.GONE)
    }

    private val handsFreeClickListener: View.OnClickListener = View.OnClickListener {
        // Switching is refused only when isMicMuted is false and a wired or Bluetooth headset is
        // connected. When isMicMuted is true the headset state is not checked, so the user can
        // always switch back.
        if (!SoulMatchHelper.isMicMuted && (isWiredHeadsetOn() || isBluetoothHeadsetOn())) {
            ToastUtil.show(R.string.match_calling_2_headset_no_amplify_tips)
            return@OnClickListener
        }
        SoulMatchHelper.toggleMic()
        // The icon is redrawn from isMicMuted after the toggle, so it reflects the helper's state
        // rather than a local flag.
        refreshHandsFreeIcon()
    }

    private val muteClickListener: View.OnClickListener = View.OnClickListener {
        // toggleSpeaker flips the helper state, and refreshMuteIcon then draws the icon from
        // isSpeakerOn.
        SoulMatchHelper.toggleSpeaker()
        refreshMuteIcon()
    }

    private val hangUpClickListener: View.OnClickListener = View.OnClickListener {
        // 通话不足 5 秒时先弹窗确认
        if (SoulMatchHelper.getElapsedSeconds() <= 5) {
            // Example: at getElapsedSeconds() = 5 the dialog is shown, while at 6 the close
            // request is sent right away. Any copy of the dialog still attached is removed first,
            // so only one is ever shown.
            getLessFiveSecondDialog()?.let {
                if (it.isAdded) it.dismiss()
            }
            // Checked after the old dialog is removed, so a finishing or destroyed activity gets
            // no new dialog committed on childFragmentManager.
            if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) return@OnClickListener

            val dialog = SoulMatchCommonTipsDialog()
            dialog.setTitle(
                AppEnvironment.getString(R.string.match_calling_2_less_5_second_dialog_tips_title)
            )
            dialog.setContent(
                AppEnvironment.getString(R.string.match_calling_2_less_5_second_dialog_tips_content)
            )
            dialog.setTwoButtons(
                AppEnvironment.getString(
                    R.string.match_calling_2_less_5_second_dialog_tips_negative
                ),
                object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                    override fun onClick(view: View) {
                        VoiceMatchLog.INSTANCE.reportVoiceMatchHungupYes()
                        // The negative-text button confirms hanging up and sends closeBehave
                        // through initPresenter. The positive-text button below only logs and
                        // leaves the call running.
                        initPresenter()
                    }
                },
                AppEnvironment.getString(
                    R.string.match_calling_2_less_5_second_dialog_tips_positive
                ),
                object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                    override fun onClick(view: View) {
                        VoiceMatchLog.INSTANCE.reportVoiceMatchHungupNot()
                    }
                }
            )
            dialog.show(childFragmentManager, less5SecondTag)
            return@OnClickListener
        }
        // Past 5 seconds the close request goes out without confirmation, and its result always
        // leads to jumpToMatchPage through onBehaveCloseResult.
        initPresenter()
        VoiceMatchLog.INSTANCE.reportVoiceMatchHangup()
    }

    private val avatarClickListener: View.OnClickListener = View.OnClickListener v@{
        // 跳转到对方的个人主页
        if (!SoulMatchHelper.isMatchActive()) {
            return@v
        }

        VoiceMatchLog.INSTANCE.reportVoiceMatchVisitProfile()
        // Uses the same fallback chain for the peer id as the other requests, with "soul_match"
        // passed as the source.
        ProfileNavigator.openVisitorProfile(
            activity as Activity?,
            SoulMatchHelper.peerProfile?.userid ?: SoulMatchHelper.peerUserId ?: "",
            "soul_match",
            false
        )
    }

    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {

        // The listener removes itself on its first call, so it runs once per registration.
        // startTimer is called only when the timer is not already running, so a recreated fragment
        // does not start it again. Returning true lets the pending frame draw.
        override fun onPreDraw(): Boolean {
            callingTimeView?.getViewTreeObserver()?.removeOnPreDrawListener(this)
            if (!SoulMatchHelper.isTimerRunning()) {
                SoulMatchHelper.startTimer()
            }
            return true
        }
    }

    /**
     * Only connect events matter. If a wired plug reports state 1, or the Bluetooth headset
     * profile is connected while isMicMuted is true, the state is flipped back through toggleMic,
     * the icon is redrawn and a toast is shown. Unplug and disconnect events change nothing.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_HEADSET_PLUG) {
                // A missing "state" extra reads as 0 and is treated as not plugged in.
                val state = intent?.getIntExtra("state", 0)
                if (state == 1 && SoulMatchHelper.isMicMuted) {
                    SoulMatchHelper.toggleMic()
                    refreshHandsFreeIcon()
                    ToastUtil.show(R.string.match_calling_2_headset_on_tips)
                }
            } else if (intent?.action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
                // The Bluetooth branch asks the adapter for the current headset profile state
                // instead of reading the intent extras. A null adapter (a device without
                // Bluetooth) gives null, and that case is skipped.
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                val headsetState =
                    bluetoothAdapter?.getProfileConnectionState(BluetoothProfile.HEADSET)
                if (headsetState != null
                    && BluetoothProfile.STATE_CONNECTED == headsetState
                    && SoulMatchHelper.isMicMuted
                ) {
                    SoulMatchHelper.toggleMic()
                    refreshHandsFreeIcon()
                    ToastUtil.show(R.string.match_calling_2_headset_on_tips)
                }
            }
        }
    }

    private val soulMatchListener = object : SoulMatchHelper.MatchCallback {
        override fun onTimeout() {
            // View.post runs these refreshes on the view's UI thread. While callingTimeView is
            // null none of them runs.
            callingTimeView?.post {
                refreshCallingTimeOf()
                refreshFloatingTipsOf()
                refreshResonanceLayoutOf()
                refreshNotShowProfileOf()
            }
        }
    }

    private val relationClickListener: View.OnClickListener = View.OnClickListener {
        // Returns early when the activity is gone, so no dialog is committed to a finishing host.
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) return@OnClickListener

        VoiceMatchLog.INSTANCE.reportVoiceMatchFollow()

        getFollowTipsDialog()?.let {
            if (it.isAdded) it.dismissAllowingStateLoss()
        }

        val dialog = SoulMatchCommonTipsDialog()
        dialog.setTitle(AppEnvironment.getString(R.string.match_calling_2_follow_tips_title))
        dialog.setContent(AppEnvironment.getString(R.string.match_calling_2_follow_tips_content))
        // Cancel has no listener and only closes the dialog. Confirm sends toggleFollow, whose
        // result arrives in onFollowToggleResult and redraws the button.
        dialog.setTwoButtons(
            AppEnvironment.getString(R.string.dialog_btn_cancel),
            null,
            AppEnvironment.getString(R.string.dialog_btn_confirm),
            object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                override fun onClick(view: View) {
                    VoiceMatchLog.INSTANCE.reportVoiceMatchFollowSuccess()
                    presenter?.toggleFollow(
                        SoulMatchHelper.peerProfile?.userid,
                        SoulMatchHelper.getSoulId(),
                        PageSourceTracker.getMessageFrom(),
                        SoulMatchHelper.getExtraInfo()
                    )
                }
            }
        )
        dialog.show(childFragmentManager, followTipsTag)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The receiver is registered on the host activity here and unregistered in onDestroy
        // through unregisterHeadsetReceiver.
        registerHeadsetReceiver()
        showMessage("语音匹配通话中页面")
    }

    override fun parseArguments(bundle: Bundle?) {
        showEnterAnim = bundle?.getBoolean("bundle_show_enter_anim") ?: true
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // With the enter animation enabled, the page slides in from the top and leaves toward the
        // bottom. Otherwise the base class chooses.
        if (!showEnterAnim) return super.onCreateAnimation(transit, enter, nextAnim)
        if (enter) {
            return AnimationUtils.loadAnimation(context, R.anim.match_pop_top_in)
        } else {
            return AnimationUtils.loadAnimation(
                context,
                R.anim.match_pop_bottom_out
            )
        }
    }

    /**
     * Looks up all views, wires the click listeners, hooks up the timer and the helper callback,
     * and then draws every section from SoulMatchHelper. relationButton gets its listener later,
     * from refreshRelationButton, because that listener depends on the follow state.
     */
    override fun initViews() {
        reportView = rootView?.findViewById(R.id.sm_calling_2_report_tv)
        floatingImageView = rootView?.findViewById(R.id.sm_calling_2_floating_iv)
        levelDescView = rootView?.findViewById(R.id.sm_calling_2_level_desc_tv)
        callingTimeView = rootView?.findViewById(R.id.sm_calling_2_calling_time_tv)
        centerHeartView =
            rootView?.findViewById(R.id.sm_calling_2_calling_center_heart_iv)

        otherAvatarView =
            rootView?.findViewById(R.id.sm_calling_2_calling_other_avatar)
        otherNameView = rootView?.findViewById(R.id.sm_calling_2_calling_other_name)
        otherCityView =
            rootView?.findViewById(R.id.sm_calling_2_calling_other_city_constellation)
        otherLevelIcon =
            rootView?.findViewById(R.id.sm_calling_2_calling_other_level_icon)

        selfAvatarView =
            rootView?.findViewById(R.id.sm_calling_2_calling_self_avatar)
        selfNameView = rootView?.findViewById(R.id.sm_calling_2_calling_self_name)
        selfCityView =
            rootView?.findViewById(R.id.sm_calling_2_calling_self_city_constellation)
        selfLevelIcon =
            rootView?.findViewById(R.id.sm_calling_2_calling_self_level_icon)

        floatingTipsView =
            rootView?.findViewById(R.id.sm_calling_2_calling_floating_tips_tv)
        showProfileView =
            rootView?.findViewById(R.id.sm_calling_2_calling_show_profile_tv)
        notShowProfileView =
            rootView?.findViewById(R.id.sm_calling_2_calling_not_show_profile_tv)

        hangUpIcon = rootView?.findViewById(R.id.sm_calling_2_calling_hung_up_iv)
        muteIcon = rootView?.findViewById(R.id.sm_calling_2_calling_mute_iv)
        handsFreeIcon = rootView?.findViewById(R.id.sm_calling_2_calling_hands_free_iv)

        relationButton =
            rootView?.findViewById(R.id.sm_calling_2_calling_other_relation_btn)
        resonanceStub =
            rootView?.findViewById(R.id.sm_calling_2_resonance_view_stub)

        floatingImageView?.setOnClickListener(closeClickListener)
        levelDescView?.setOnClickListener(impressionRuleClickListener)
        reportView?.setOnClickListener(reportClickListener)

        showProfileView?.setOnClickListener(inviteClickListener)
        notShowProfileView?.setOnClickListener(dismissTipClickListener)
        handsFreeIcon?.setOnClickListener(handsFreeClickListener)
        muteIcon?.setOnClickListener(muteClickListener)
        hangUpIcon?.setOnClickListener(hangUpClickListener)
        otherAvatarView?.setOnClickListener(avatarClickListener)

        // startTimer is deferred until the time label is about to draw for the first time.
        callingTimeView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        // The callback is installed before the first refreshes, so ticks that arrive from now on
        // reach this instance. onDestroy clears it.
        SoulMatchHelper.setMatchCallback(soulMatchListener)

        // 填充本人与对方信息
        refreshSelfProfileOf()
        refreshOtherProfileOf()
        // 刷新免提按钮
        refreshHandsFreeIcon()
        // 刷新静音按钮
        refreshMuteIcon()
        // 刷新展示资料按钮
        refreshShowProfileButton()
        // 刷新通话中时间
        refreshCallingTimeOf()
        // 刷新共鸣信息
        refreshResonanceLayoutOf()
        // 刷新不展示资料按钮
        refreshNotShowProfileOf()

        // Sent last, after the views reflect the current state. onJoinClientResult closes the page
        // if the server answers with a different soul id.
        presenter?.joinSoulMatch(SoulMatchHelper.getSoulId() ?: "")
    }

    /**
     * The safe cast returns null both when no fragment has the tag and when the fragment has
     * another type.
     */
    private fun getLessFiveSecondDialog(): SoulMatchCommonTipsDialog? {
        return childFragmentManager
            .findFragmentByTag(less5SecondTag) as? SoulMatchCommonTipsDialog
    }

    /**
     * Registration failures are printed and not rethrown. With no activity attached, no receiver
     * is registered.
     */
    private fun registerHeadsetReceiver() {
        try {
            val filter = IntentFilter()
            filter.addAction(AudioManager.ACTION_HEADSET_PLUG)
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            activity?.registerReceiver(headsetReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新通话中时间
     */
    private fun refreshCallingTimeOf() {
        // Example: at 177 s with isInCallScreen false, the label is the prefix text, a space and
        // the time, and only the time carries the red span because the span starts at the length
        // recorded before appending. At 174 s or 180 s, or once isInCallScreen is true, the plain
        // formatted text is used instead.
        val elapsedSecond = SoulMatchHelper.getElapsedSeconds()
        // 175~180 秒且未展示资料时高亮显示时间
        if (175 <= elapsedSecond && elapsedSecond < 180 && !SoulMatchHelper.isInCallScreen()) {
            val s = SpannableStringBuilder()
            s.append(AppEnvironment.getString(R.string.match_calling_2_time_pre_text))
            s.append(" ")
            val start = s.length
            s.append(SoulMatchHelper.getElapsedTime())
            s.setSpan(
                ForegroundColorSpan(Color.parseColor("#ff4d3c")),
                start,
                s.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            callingTimeView?.text = s
        } else {
            callingTimeView?.text = String.format(
                AppEnvironment.getString(R.string.match_calling_2_time_text),
                SoulMatchHelper.getElapsedTime()
            )
        }
    }

    /**
     * 刷新浮动提示
     */
    private fun refreshFloatingTipsOf() {
        // Shown only when the helper reports a tip showing and the tip text is non-empty. Either
        // condition failing hides the bar.
        if (SoulMatchHelper.isTipShowing() && !TextUtils.isEmpty(SoulMatchHelper.getCurrentTip())) {
            setFloatingTipsVisible(true)
            floatingTipsView?.text = SoulMatchHelper.getCurrentTip()
        } else {
            setFloatingTipsVisible(false)
        }
    }

    /**
     * 刷新不展示资料按钮
     */
    private fun refreshNotShowProfileOf() {
        val elapsedSecond = SoulMatchHelper.getElapsedSeconds()
        // The same 175 ≤ t < 180 window as the time highlight applies here. The button is also
        // hidden once autoJoin is set, which dismissTipClickListener does.
        if (175 <= elapsedSecond && elapsedSecond < 180 && !SoulMatchHelper.isInCallScreen()
            && !SoulMatchHelper.autoJoin
        ) {
            notShowProfileView?.visibility = View.VISIBLE
        } else {
            notShowProfileView?.visibility = View.GONE
        }
    }

    /**
     * 刷新共鸣信息
     */
    private fun refreshResonanceLayoutOf() {
        // Runs from initViews and on every onTimeout. Through 175 s requestResonance is called,
        // and it only reaches the network while no response is cached. Example: at 175 s the panel
        // is requested or re-shown, and at 176 s it is hidden.
        val elapsedSecond = SoulMatchHelper.getElapsedSeconds()
        // 175 秒内显示共鸣信息
        if (elapsedSecond <= 175) {
            // 请求共鸣信息
            requestResonance()
        } else {
            resonanceLayout?.visibility = View.GONE
        }
    }

    /**
     * 设置浮动提示栏可见
     */
    private fun setFloatingTipsVisible(visible: Boolean) {
        floatingTipsView?.visibility = if (visible) View.VISIBLE else {
            View.GONE
        }
    }

    private fun isWiredHeadsetOn(): Boolean {
        // Returns false when the fragment has no context or the audio service cannot be cast to
        // AudioManager.
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        return audioManager?.isWiredHeadsetOn ?: false
    }

    private fun isBluetoothHeadsetOn(): Boolean {
        // getDefaultAdapter returns null on devices without Bluetooth. The comparison with
        // STATE_CONNECTED is then false.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return BluetoothProfile.STATE_CONNECTED == bluetoothAdapter?.getProfileConnectionState(
            BluetoothProfile.HEADSET
        )
    }

    /**
     * 刷新个人信息
     */
    private fun refreshSelfProfileOf() {
        // While isInCallScreen is true, the own card shows the stored city and constellation and
        // the account avatar. Otherwise it shows the placeholder text and a gender avatar. The
        // name text is the same resource in both cases.
        val isSelf = SoulMatchHelper.isInCallScreen()
        if (isSelf) {
            selfNameView?.setText(R.string.match_calling_2_me_nickname)

            val city =
                PreferenceCache.getInstance().get("sp_key_city", "")
                        as String
            val constellation =
                PreferenceCache.getInstance().get(
                    "sp_key_constellation",
                    ""
                ) as String
            bindCityConstellation(selfCityView, city, constellation)
            loadAvatar(selfAvatarView?.mCircleImageView, AccountHelper.getAvatar())
        } else {
            selfNameView?.setText(R.string.match_calling_2_me_nickname)
            selfCityView?.setText(R.string.match_calling_2_profile_not_show_profile)
            setGenderAvatar(selfAvatarView?.mCircleImageView, AccountHelper.getSex())
        }
        // The icon next to the own card loads SoulMatchHelper.peerLevel's image.
        selfLevelIcon?.apply {
            GlideManagers.with(this).load(
                SoulMatchHelper.peerLevel?.image
            ).into(this)
        }
    }

    /**
     * 刷新对方信息
     */
    private fun refreshOtherProfileOf() {
        // The peer card shows real data only while the match is active. Otherwise it shows
        // placeholders, a gender avatar and no relation button.
        val isOtherProfileShow = SoulMatchHelper.isMatchActive() // 是否可以看到对方资料
        if (isOtherProfileShow) {
            val profile = SoulMatchHelper.peerProfile
            otherNameView?.text = profile?.name
            bindCityConstellation(
                otherCityView,
                if (profile?.cityType == 0) "" else profile?.cityName,
                profile?.constellation
            )
            loadAvatar(otherAvatarView?.mCircleImageView, profile?.avatar)
            relationButton?.visibility = View.VISIBLE
            // The button becomes visible and is redrawn at once, so its text and listener match
            // the current relation.
            refreshRelationButton()
        } else {
            otherNameView?.setText(R.string.match_calling_2_other_nickname)
            otherCityView?.setText(R.string.match_calling_2_profile_not_show_profile)
            setGenderAvatar(
                otherAvatarView?.mCircleImageView,
                SoulMatchHelper.peerProfile?.sex
            )
            relationButton?.visibility = View.GONE
        }
        // The icon next to the peer card loads SoulMatchHelper.myLevel's image.
        otherLevelIcon?.apply {
            GlideManagers.with(this).load(
                SoulMatchHelper.myLevel?.image
            ).into(this)
        }
    }

    /**
     * 发送关注请求
     */
    private fun sendRelationRequest() {
        val relation = SoulMatchHelper.peerProfile?.relation
        // toggleFollow is skipped when the peer is already "follow" or "friend". Repeated index-4
        // events therefore cannot send a second toggle for a relation that already exists.
        if ("follow" == relation || "friend" == relation) return
        presenter?.toggleFollow(
            SoulMatchHelper.peerProfile?.userid,
            SoulMatchHelper.getSoulId(),
            PageSourceTracker.getMessageFrom(),
            SoulMatchHelper.getExtraInfo()
        )
    }

    private fun refreshRelationButton() {
        // Both "follow" and "friend" count as followed. A null profile or relation counts as not
        // followed.
        val isFollowed = "follow" == SoulMatchHelper.peerProfile?.relation
                || "friend" == SoulMatchHelper.peerProfile?.relation
        if (isFollowed) {
            relationButton?.setText(R.string.match_calling_2_relation_followed)
            relationButton?.setTextColor(
                ContextCompat.getColor(
                    AppEnvironment.context,
                    R.color.color_50_percent_000000
                )
            )
            relationButton?.setBackgroundResource(R.drawable.match_calling_2_other_relation_follow_bg)
            // The listener is removed in the followed state, so tapping the greyed button does
            // nothing. The else branch puts relationClickListener back.
            relationButton?.setOnClickListener(null)
        } else {
            relationButton?.setText(R.string.match_calling_2_relation_follow)
            relationButton?.setTextColor(
                ContextCompat.getColor(
                    AppEnvironment.context,
                    R.color.color_000000
                )
            )
            relationButton?.setBackgroundResource(R.drawable.match_calling_2_other_relation_btn_bg)
            relationButton?.setOnClickListener(relationClickListener)
        }
    }

    private fun getFollowTipsDialog(): SoulMatchCommonTipsDialog? {
        return childFragmentManager
            .findFragmentByTag(followTipsTag) as? SoulMatchCommonTipsDialog
    }

    /**
     * Joins city and constellation with "·". Examples: ("", "B") gives "B", ("A", "") gives "A",
     * and ("A", "B") gives "A·B". When both are empty the view gets the constellation value as it
     * stands.
     */
    private fun bindCityConstellation(view: TextView?, city: String?, constellation: String?) {
        var city = city
        if (TextUtils.isEmpty(city)) {
            city = constellation
        } else if (!TextUtils.isEmpty(constellation)) {
            city += "·" + constellation
        }

        view?.text = city
    }

    private fun loadAvatar(view: ImageView?, url: String?) {
        // The URL is first turned into the small album-image URL by UrlUtil. A null view skips
        // loading.
        view?.let {
            GlideManagers.with(it)
                .load(UrlUtil.getAlbumImageUrl(url, UrlUtil.ImageSizeType.SMALL)).into(it)
        }
    }

    private fun setGenderAvatar(view: ImageView?, sex: String?) {
        // Only "M", compared case-insensitively, selects the male drawable. Every other value,
        // including null, gets the female one.
        if ("M".equals(sex, ignoreCase = true)) {
            view?.setImageResource(R.drawable.soul_match_calling_2_male_avatar)
        } else {
            view?.setImageResource(R.drawable.soul_match_calling_2_female_avatar)
        }
    }

    /**
     * 刷新免提按钮
     */
    private fun refreshHandsFreeIcon() {
        // While isMicMuted is true the "on" variant of the hands-free icon is shown.
        if (SoulMatchHelper.isMicMuted) {
            handsFreeIcon?.setImageResource(R.drawable.soul_match_calling_2_hands_free_on)
        } else {
            handsFreeIcon?.setImageResource(R.drawable.soul_match_calling_2_hands_free)
        }
    }

    /**
     * 刷新静音按钮
     */
    private fun refreshMuteIcon() {
        // While isSpeakerOn is true the "on" variant of the mute icon is shown.
        if (SoulMatchHelper.isSpeakerOn) {
            muteIcon?.setImageResource(R.drawable.soul_match_calling_2_mute_on)
        } else {
            muteIcon?.setImageResource(R.drawable.soul_match_calling_2_mute)
        }
    }

    /**
     * 刷新 展示资料 按钮
     */
    private fun refreshShowProfileButton() {
        // There are three states. When isInCallScreen is false the button reads "show profile".
        // When isInCallScreen is true and the match is active the button is hidden. When
        // isInCallScreen is true and the match is not active it shows the invite text.
        // inviteClickListener branches on the same conditions.
        if (SoulMatchHelper.isInCallScreen()) {
            if (SoulMatchHelper.isMatchActive()) {
                showProfileView?.visibility = View.GONE
            } else {
                showProfileView?.visibility = View.VISIBLE
                showProfileView?.setText(R.string.match_calling_2_invite_show_profile)
            }
        } else {
            showProfileView?.visibility = View.VISIBLE
            showProfileView?.setText(R.string.match_calling_2_show_profile)
        }
    }

    /**
     * 查询或显示共鸣信息
     */
    private fun requestResonance() {
        // The cached resonanceResponse decides between a network request and a redraw. The
        // request's result arrives in onResonanceResult, which caches it and calls
        // showResonanceInfo.
        if (SoulMatchHelper.resonanceResponse == null) {
            presenter?.resonate(
                SoulMatchHelper.peerProfile?.userid
                    ?: SoulMatchHelper.peerUserId ?: "",
                SoulMatchHelper.getSoulId() ?: "",
                "soul_match",
                SoulMatchHelper.getExtraInfo()
            )
        } else {
            showResonanceInfo()
        }
    }

    /**
     * 显示共鸣信息
     */
    private fun showResonanceInfo() {
        // Draws the panel from the cached response. If both tag lists are null or empty the panel
        // is hidden. On first use the stub is inflated and its child views are looked up.
        if (SoulMatchHelper.resonanceResponse == null) return
        val peerSex = SoulMatchHelper.peerProfile?.sex
        val interestTagNames: List<SoulMatchInterestTagItem>? =
            SoulMatchHelper.resonanceResponse
                ?.interestTagInfoList
        val interestTagLikeNames: List<SoulMatchInterestTagItem>? =
            SoulMatchHelper.resonanceResponse
                ?.interestTagLikeInfoList
        val hasInterestName = interestTagNames != null && interestTagNames.isNotEmpty()
        val hasInterestLikeName = interestTagLikeNames != null &&
                interestTagLikeNames.isNotEmpty()

        if (!hasInterestName && !hasInterestLikeName) {
            resonanceLayout?.visibility = View.GONE
            return
        }

        if (resonanceLayout == null) {
            resonanceLayout = resonanceStub?.inflate() as? LinearLayout
            resonanceTitleView =
                resonanceLayout?.findViewById(R.id.sm_calling_2_resonance_title)
            resonanceOtherTagView =
                resonanceLayout?.findViewById(R.id.sm_calling_2_resonance_other_tag)
            resonanceHopeView =
                resonanceLayout?.findViewById(R.id.sm_calling_2_resonance_hope_you)
            resonanceDividerView =
                resonanceLayout?.findViewById(R.id.sm_calling_2_resonance_tag_divider_view)
        } else if (resonanceLayout?.visibility == View.VISIBLE) {
            return
        }

        // 共鸣标题
        resonanceTitleView?.text = String.format(
            AppEnvironment.getString(
                R.string.match_calling_2_resonance_title
            ), SoulMatchHelper.resonanceResponse?.commonRate
        )
        // The divider separates the two tag rows, so it appears only when both lists have entries.
        if (hasInterestName && hasInterestLikeName) {
            resonanceDividerView?.visibility = View.VISIBLE
        } else {
            resonanceDividerView?.visibility = View.GONE
        }
        bindInterestTags(interestTagNames, peerSex);
        bindHopeTags(interestTagLikeNames);
    }

    /**
     * 绑定 兴趣 标签
     */
    private fun bindInterestTags(tagNames: List<SoulMatchInterestTagItem>?, sex: String?) {
        // A null or empty list hides this row, and only the hope row remains.
        if (tagNames == null || tagNames.isEmpty()) {
            resonanceOtherTagView?.visibility = View.GONE
            return
        }

        val ssb = SpannableStringBuilder()
        // "F", compared case-insensitively, selects the female title. Any other value, including
        // null, selects the male one.
        if ("F".equals(sex, ignoreCase = true)) {
            ssb.append(AppEnvironment.getString(R.string.match_calling_2_resonance_tag_title_female))
        } else {
            ssb.append(AppEnvironment.getString(R.string.match_calling_2_resonance_tag_title_male))
        }
        // The color span covers only the title text, because it is set before the spaces and tags
        // are appended.
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AppEnvironment.context,
                    R.color.color_000000
                )
            ),
            0,
            ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.append("   ")

        // Example: tags [a, b, c] become "title   a · b · c". The separator is skipped for any
        // item that equals the first element, not only for index 0.
        tagNames.forEach {
            if (it != tagNames.get(0)) ssb.append(" · ")
            ssb.append(it.name)
        }

        resonanceOtherTagView?.visibility = View.VISIBLE
        resonanceOtherTagView?.setText(ssb)
    }

    /**
     * 绑定 希望 标签
     */
    private fun bindHopeTags(tagNames: List<SoulMatchInterestTagItem>?) {
        // Same layout as bindInterestTags, with the hope title and no dependence on gender.
        if (tagNames == null || tagNames.isEmpty()) {
            resonanceHopeView?.visibility = View.GONE
            return
        }

        val ssb = SpannableStringBuilder()
        ssb.append(AppEnvironment.getString(R.string.match_calling_2_resonance_hope_title))
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AppEnvironment.context,
                    R.color.color_000000
                )
            ),
            0,
            ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.append("   ")

        tagNames.forEach {
            if (it != tagNames.get(0)) ssb.append(" · ")
            ssb.append(it.name)
        }

        resonanceHopeView?.visibility = View.VISIBLE
        resonanceHopeView?.setText(ssb)
    }

    override fun initData() {
        VoiceMatchLog.INSTANCE.reportVoiceMatchSuccess()

        // Both subscribers start receiving events here, and onDestroy unregisters both of them.
        matchStatusSubscriber.register()
        relationSubscriber.register()
        // 中心点心动动画
        centerHeartView?.startSVGAAnim(
            "match_calling_2_center_heart_anim.svga",
            -1
        )
    }

    /**
     * Sends closeBehave with the soul id, the clamped call length as a string and the extra info.
     * onBehaveCloseResult handles the answer and always leaves through jumpToMatchPage.
     */
    fun initPresenter() {
        presenter?.closeBehave(
            SoulMatchHelper.getSoulId() ?: "",
            SoulMatchHelper.getCallSecondsClamped().toString(),
            SoulMatchHelper.getExtraInfo()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.match_fragment_soul_calling_2_match
    }

    override fun onJoinClientResult(resp: VchatResponse<SoulMatchJoinClientResponse>?) {
        // Any mismatch closes the page and resets the call state, including a null response when a
        // soul id is set. Example: current id "s1" with response "s2" closes the page. If both ids
        // are null they are equal, and the page stays.
        if (resp?.getData()?.soulid != SoulMatchHelper.getSoulId()) {
            SoulMatchHelper.postClosePage()
            SoulMatchHelper.resetCallState()
        }
    }

    override fun onBehaveCloseResult(resp: VchatResponse<SoulBehaveCloseResponse>?) {
        // On success the feedback list is stored in SoulMatchHelper before navigation. The debug
        // toasts only appear when the feature switch is on.
        if (resp != null && resp.isOk()) {
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:结束通话成功")
            }
            val feedback = resp.getData().getFeedback()
            SoulMatchHelper.feedbackList = feedback
        } else if (resp != null && !TextUtils.isEmpty(resp.getEm())) {
            ToastUtil.show(resp.getEm())
        } else {
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:结束通话失败")
            }
        }

        // Navigation happens whatever the outcome, so a failed close still leaves the call screen.
        jumpToMatchPage()
    }

    override fun onReportResult(resp: VchatResponse<Any?>?) {
        // Cleared first so that the request flag is reset on success and on failure alike.
        SoulMatchHelper.setProfileRequested(false)
        if (resp != null && resp.isOk()) {
            // With isInCallScreen now true, the own card switches to real data, the show-profile
            // button switches to its invite form, and refreshNotShowProfileOf hides the not-show
            // button.
            SoulMatchHelper.setInCallScreen(true)
            refreshSelfProfileOf()
            refreshShowProfileButton()
            refreshNotShowProfileOf()
        } else if (!TextUtils.isEmpty(resp?.getEm())) {
            ToastUtil.show(resp?.getEm())
        }
    }

    override fun onCancelResult(resp: VchatResponse<Any?>?) {
        if (resp != null && resp.isOk()) {
            // On success the send time is stored in lastHeartbeat. This starts the 60 s window
            // that inviteClickListener enforces.
            SoulMatchHelper.setCanceled(true)
            SoulMatchHelper.lastHeartbeat = System.currentTimeMillis()
            refreshShowProfileButton()
            refreshOtherProfileOf()
            refreshShowProfileButton()
            // The floating tips bar is hidden directly here, without checking the helper's tip
            // state.
            setFloatingTipsVisible(false)
            ToastUtil.show(R.string.match_calling_2_invite_success_tips)
        } else if (!TextUtils.isEmpty(resp?.getEm())) {
            ToastUtil.show(resp?.getEm())
        }
    }

    override fun onFollowToggleResult(resp: VchatResponse<FollowToggleResponse>?) {
        if (resp != null && resp.isOk()) {
            // The relation returned by the server replaces the stored one only when a peer profile
            // exists. The button is redrawn in either case.
            if (SoulMatchHelper.peerProfile != null) {
                SoulMatchHelper.peerProfile?.relation = resp.getData()?.relation
            }
            refreshRelationButton()
        } else if (resp != null && !TextUtils.isEmpty(resp.getEm())) {
            ToastUtil.show(resp.getEm())
        }
    }

    override fun onResonanceResult(resp: VchatResponse<SoulMatchResonanceResponse?>?) {
        // The successful result is cached in SoulMatchHelper, so later requestResonance calls
        // redraw from memory. An ok response with null data caches nothing, so the next refresh
        // requests again.
        if (resp != null && resp.isOk() && resp.getData() != null) {
            SoulMatchHelper.resonanceResponse = resp.getData()
            showResonanceInfo()
        } else if (resp != null && !resp.isOk() && !TextUtils.isEmpty(resp.getEm())) {
            ToastUtil.show(resp.getEm())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 39 is handled here. Other codes just go to super.
        if (requestCode != 39) {
            return
        }

        val activity = activity ?: return

        // Scans the results for the first denied permission. If the system will no longer show a
        // rationale for it, a dialog points the user to the app's permission settings. The loop
        // stops after that first denial in either case.
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue
            }

            // 如果选择了禁止不再询问
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                PermissionUtils.showPermissionDialog(
                    activity,
                    "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                    false
                )
            }
            break
        }
    }

    /**
     * Undoes everything set up earlier: the subscribers, the animation, the helper callback, any
     * open dialogs, the presenter's view and the headset receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        matchStatusSubscriber.unregister()
        relationSubscriber.unregister()
        centerHeartView?.stopAnimCompletely()
        centerHeartView?.clearAnimation()
        centerHeartView?.clearInsertData()

        // Clearing the callback stops onTimeout from reaching this destroyed fragment.
        SoulMatchHelper.setMatchCallback(null)
        dismissDialogs()
        presenter?.detachView()
        unregisterHeadsetReceiver()
    }

    /**
     * 当前为匹配页且无法显示悬浮窗时返回 true，此时不关闭页面
     */
    fun shouldKeepPage(): Boolean {
        if (activity != null
            && activity is SoulMatchActivity
            && !(FloatingWindowHelper.getInstance()
                .checkFloatPermission(activity as SoulMatchActivity))
        ) {
            return true
        }
        return false
    }

    private fun jumpToMatchPage() {
        // The call state is reset before anything else, so it is cleared even when no top activity
        // exists.
        SoulMatchHelper.resetCallState()

        // Without a tracked top activity the method returns here. postClosePage and
        // setCallState(6) then do not run.
        val topActivity = ActivityTracker.getTopActivity() ?: return
        val intent = Intent(topActivity, SoulMatchActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("bundle_page_key", 1)
        intent.putExtras(bundle)
        topActivity.startActivity(intent)
        // A transition of (0, 0) switches to SoulMatchActivity without an animation.
        topActivity.overridePendingTransition(0, 0)
        SoulMatchHelper.postClosePage()
        SoulMatchHelper.setCallState(6)
    }

    private fun unregisterHeadsetReceiver() {
        try {
            // Exceptions are printed and swallowed, for example the IllegalArgumentException
            // Android throws when the receiver was never registered.
            activity?.unregisterReceiver(headsetReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The short-call dialog is closed with dismiss and the follow dialog with
     * dismissAllowingStateLoss, each only when it is attached.
     */
    private fun dismissDialogs() {
        getLessFiveSecondDialog()?.let {
            if (it.isAdded) it.dismiss()
        }

        getFollowTipsDialog()?.let {
            if (it.isAdded) it.dismissAllowingStateLoss()
        }
    }

    companion object {
        fun showInContainer(
            activity: FragmentActivity?,
            bundle: Bundle?
        ): SoulMatchCalling2Fragment? {
            // Returns null when no activity is given. Arguments are set only for a non-null
            // bundle, so parseArguments then sees null and showEnterAnim stays true.
            var fragment: SoulMatchCalling2Fragment? = null
            activity?.let {
                fragment = SoulMatchCalling2Fragment().apply {
                    if (bundle != null) setArguments(bundle)
                }
                // Replaces the container's content using commitAllowingStateLoss, so the commit
                // can happen after the host's state has been saved.
                it.supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment_container, fragment!!)
                    .commitAllowingStateLoss()
            }
            return fragment
        }
    }
}
