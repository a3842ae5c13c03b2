/*
 * Runs the in-call screen of a voice match: it binds the layout's views, shows call state kept in
 * SoulMatchHelper (peer profile, like count, mic and speaker flags, countdown), and sends taps
 * either to the presenter or to the audio helpers. A like tap goes through tryLike to
 * presenter.requestEntice, and its reply comes back in onEnticeResult, which moves the star icon
 * forward. A hang-up tap goes through hangUp to requestClose, and onBehaveCloseResult then resets
 * the call state and reopens SoulMatchActivity whatever the outcome. initViews must run before any
 * click or callback, because it assigns the lateinit views and registers the countdown callback
 * and the stop-event subscriber, and onDestroy removes both registrations. A StopEvent opens a
 * vibrating timeout dialog whose button also triggers a like.
 */
package com.talvetra.vchat.match.soulmatch.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.BaseVChatFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.MatchUserProfile
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.VibratorUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.event.StopEvent
import com.talvetra.vchat.match.listener.StopListener
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchEnticeResponse
import com.talvetra.vchat.match.soulmatch.SoulMatchActivity
import com.talvetra.vchat.match.soulmatch.SoulMatchPresenter3
import com.talvetra.vchat.match.soulmatch.SoulMatchEnticeContract
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.satistics.log.SoundMatchLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Locale

/**
 * 语音匹配通话中页面
 */
class SoulMatchCallingFragment : BaseVChatFragment<SoulMatchPresenter3>(), SoulMatchEnticeContract.SoulMatchEnticeView {

    /**
     * Nullable and looked up separately because both the delayed handler and hideLikeGuide reach
     * it, possibly after the view is gone.
     */
    private var likeGuideTv: TextView? = null
    private lateinit var avatarIv: CircleImageView
    private lateinit var tipsTv: TextView
    private lateinit var likeStarIv: CircleImageView
    private lateinit var likeStarTipTv: TextView
    private lateinit var userCityAgeTv: TextView
    private lateinit var callingPhoneIv: CircleImageView
    private lateinit var callingMuteIv: CircleImageView
    private lateinit var callingAmplifyIv: CircleImageView
    private lateinit var callingTimeTv: TextView
    private lateinit var callingReportTv: TextView
    /**
     * Kept so onDestroy can close a dialog that is still showing; each StopEvent overwrites it
     * with a new dialog.
     */
    private var alertDialog: HAlertDialog? = null

    //心动引导，五秒消失
    private var guideHandler: Handler? = object : Handler() {
        // Runs once, five seconds after initViews posts message 0, unless hideLikeGuide has
        // removed that message first.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Storing false under the same key that initViews reads with default true keeps the
            // guide from appearing on later calls.
            PreferenceCache.getInstance().put("sp_soul_match_guide", false)
            likeGuideTv?.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        showMessage("语音匹配通话中页面")
    }

    /**
     * transit and nextAnim are ignored, so every enter uses the top-in resource and every exit
     * uses the bottom-out resource.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            AnimationUtils.loadAnimation(context, R.anim.match_pop_top_in)
        } else {
            AnimationUtils.loadAnimation(context, R.anim.match_pop_bottom_out)
        }
    }

    override fun initViews() {
        // get returns an untyped value, which is why the result is cast to Boolean below.
        val showLikeGuide = PreferenceCache.getInstance().get("sp_soul_match_guide", true)
        likeGuideTv = rootView!!.findViewById(R.id.soul_calling_like_guide)
        if (showLikeGuide as Boolean) {
            likeGuideTv?.visibility = View.VISIBLE
            // The message has what 0 and a 5000 ms delay; hideLikeGuide removes what 0, so an
            // early like tap cancels the timed hide.
            guideHandler?.sendEmptyMessageDelayed(0, 5000)
        }
        avatarIv = rootView!!.findViewById(R.id.soul_calling_avatar)
        tipsTv = rootView!!.findViewById(R.id.soul_calling_tips)
        likeStarIv = rootView!!.findViewById(R.id.soul_calling_like_star)
        likeStarTipTv = rootView!!.findViewById(R.id.soul_calling_like_star_tip)
        userCityAgeTv = rootView!!.findViewById(R.id.soul_calling_user_city_age)
        callingPhoneIv = rootView!!.findViewById(R.id.soul_calling_phone_icon)
        callingMuteIv = rootView!!.findViewById(R.id.soul_calling_mute_icon)
        callingAmplifyIv = rootView!!.findViewById(R.id.soul_calling_amplify_icon)
        callingTimeTv = rootView!!.findViewById(R.id.soul_calling_time)
        callingReportTv = rootView!!.findViewById(R.id.soul_calling_report)

        val peerProfile = SoulMatchHelper.peerProfile
        //点赞数为3时显示对方头像，否则显示性别头像
        val likeNum = SoulMatchHelper.getLikeNumber()
        // With likeNum 3 and a profile, the real photo loads; otherwise sex "f" or "F" gives the
        // female drawable, and any other sex, a null sex or a null profile gives the male one.
        // Example: likeNum 2, sex "f" becomes "F" and shows the female drawable.
        if (likeNum == 3 && peerProfile != null) {
            loadAvatar()
        } else if (peerProfile?.sex != null) {
            when (peerProfile.sex!!.uppercase(Locale.getDefault())) {
                "F" -> showFemaleAvatar()
                else -> showMaleAvatar()
            }
        } else {
            showMaleAvatar()
        }
        updateCityAge()
        // Icons are drawn from the shared flags so a fragment opened mid-call shows the current
        // state; the amplify icon follows isMicMuted and the mute icon follows isSpeakerOn, the
        // same flags the click handlers toggle.
        if (SoulMatchHelper.isMicMuted) {
            setAmplifyOn()
        } else {
            setAmplifyOff()
        }
        if (SoulMatchHelper.isSpeakerOn) {
            setMuteOn()
        } else {
            setMuteOff()
        }
        //点击事件
        callingReportTv.setOnClickListener { view -> onReportClick(view) }
        // The companion handlers are static, so the fragment is passed in explicitly.
        likeStarIv.setOnClickListener { view -> onLikeClick(this, view) }
        callingPhoneIv.setOnClickListener { view -> onHangUpClick(this, view) }
        callingMuteIv.setOnClickListener { view -> onMuteClick(this, view) }
        callingAmplifyIv.setOnClickListener { view -> onAmplifyClick(this, view) }
        //计时
        callingTimeTv.getViewTreeObserver().addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removing the listener first means the timer check runs only on the first
                        // pre-draw; returning true lets that frame draw.
                        callingTimeTv.getViewTreeObserver().removeOnPreDrawListener(this)
                        //绘制前开始计时
                        if (!SoulMatchHelper.isTimerRunning()) {
                            SoulMatchHelper.startTimer()
                        }
                        return true
                    }
                })
        //显示时间
        callingTimeTv.text = SoulMatchHelper.getCallCountdown()
        // The same callback object is removed in onDestroy.
        SoulMatchHelper.setMatchCallback(callingListener)
        //申请录音权限
        requestRecordPermission()
        //注册停止监听
        eventSubscriber.register()
    }

    /**
     * 监听停止事件
     */
    private val eventSubscriber: StopListener = object : StopListener() {
        // Any StopEvent shows the timeout dialog, whatever the event carries.
        override fun onEventMainThread(stopEvent: StopEvent) {
            handleCallEvent()
        }
    }

    private fun handleCallEvent() {
        showTimeOutDialog()
    }

    /**
     * 通话时间回调监听
     */
    private val callingListener: SoulMatchHelper.MatchCallback = object : SoulMatchHelper.MatchCallback {
        override fun onTimeout() {
            // View.post queues the text update on the UI thread's message queue, whichever thread
            // calls onTimeout.
            callingTimeTv.post { showCallingTime() }
        }

        private fun showCallingTime() {
            callingTimeTv.text = SoulMatchHelper.getCallCountdown()
        }
    }

    /**
     * 隐藏心动引导
     */
    private fun hideLikeGuide() {
        likeGuideTv?.visibility = View.GONE
        guideHandler?.removeMessages(0)
        // Dropping the handler turns any later delayed message or repeat call into a no-op for the
        // guide.
        guideHandler = null
    }

    /**
     * 尝试点赞
     */
    private fun tryLike(): Boolean {
        // Becomes true only when no request is sent because the like count is already 1 or 3.
        var isSpecialLikeUser = false
        val likeNumber: Int = SoulMatchHelper.getLikeNumber()
        hideLikeGuide()
        SoundMatchLog.INSTANCE.logVoicePairHeartClick()
        //点赞数为1或3时不再请求接口
        if (likeNumber == 1 || likeNumber == 3) {
            isSpecialLikeUser = true
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:已心动过，无需点击")
            }
        } else {
            // Missing ids are sent as empty strings, and the duration is sent as its string form.
            presenter?.requestEntice(SoulMatchHelper.getSoulId() ?: "",
                    SoulMatchHelper.peerUserId ?: "",
                    SoulMatchHelper.getCallDuration().toString(),
                    SoulMatchHelper.getExtraInfo())
        }
        return isSpecialLikeUser
    }

    /**
     * 挂断
     */
    fun hangUp() {
        // The reply arrives in onBehaveCloseResult, which leaves the screen on both success and
        // failure.
        presenter?.requestClose(SoulMatchHelper.getSoulId() ?: "",
                SoulMatchHelper.getCallDuration().toString(),
                SoulMatchHelper.getExtraInfo()
        )
    }

    override fun getLayoutId(): Int = R.layout.match_fragment_soul_calling_match

    override fun initData() {}

    override fun parseArguments(bundle: Bundle?) {}

    private fun requestRecordPermission() {
        PermissionTipHelper.showAudioTip(activity)
        // Request code 39 is the value matched in onRequestPermissionsResult.
        PermissionUtils.ensurePermissionWithCode(activity, "该功能需要使用录音权限，请授权", 39)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(activity)
        when (requestCode) {
            39 -> {
                // A detached fragment has no activity, so the result is dropped.
                val activity = activity ?: return
                // Scans results in order and stops at the first denial, so at most one dialog
                // appears.
                for (i in grantResults.indices) {
                    val grantResult = grantResults[i]
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        continue
                    }
                    val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])
                    // A false rationale flag on a denied permission means the system will not
                    // prompt again, so the user is sent to app settings; with a true flag nothing
                    // is shown.
                    if (!shouldShowRequestPermissionRationale) {
                        PermissionUtils.showPermissionDialog(activity, "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", false)
                    }
                    break
                }
            }

            else -> {}
        }
    }

    /**
     * Maps the like count to the star icon: 0 empty, 1 or 2 half, 3 full plus the peer photo;
     * other values leave the icon unchanged.
     */
    fun updateLikeStar(likeStar: Int) {
        when (likeStar) {
            0 -> setLikeStarEmpty()
            1, 2 -> setLikeStarHalf()
            3 -> {
                setLikeStarFull()
                loadAvatar()
            }
            else -> {}
        }
    }

    private fun showMaleAvatar() {
        avatarIv.setImageResource(R.drawable.soul_calling_avatar_male)
    }

    private fun showFemaleAvatar() {
        avatarIv.setImageResource(R.drawable.soul_calling_avatar)
    }

    private fun loadAvatar() {
        // The drawable already shown (usually the gender image) becomes the placeholder, so the
        // avatar does not go blank while Glide loads.
        val placeholder: Drawable? = avatarIv.drawable
        val profile: MatchUserProfile = SoulMatchHelper.peerProfile ?: return
        if (placeholder != null) {
            Glide.with(avatarIv)
                    .load(UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .apply(RequestOptions().placeholder(placeholder))
                    .into(avatarIv)
        } else {
            Glide.with(avatarIv)
                    .load(UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .into(avatarIv)
        }
    }

    private fun updateCityAge() {
        // With no peer profile the label is cleared and nothing else runs.
        val profile: MatchUserProfile = SoulMatchHelper.peerProfile ?: run {
            userCityAgeTv.text = ""
            return
        }
        val builder = StringBuilder()
        // Example: age 24, cityType 1, cityName "Hangzhou", empty constellation gives "24岁 ·
        // Hangzhou".
        builder.append(profile.age).append("岁")
        // The city is added only when cityType is nonzero and the name is non-empty.
        if (!(profile.cityType == 0 || TextUtils.isEmpty(profile.cityName))) {
            builder.append(" · ").append(profile.cityName)
        }
        if (!TextUtils.isEmpty(profile.constellation)) {
            builder.append(" · ").append(profile.constellation)
        }
        userCityAgeTv.text = builder.toString()
    }

    private fun setMuteOn() {
        callingMuteIv.setImageResource(R.drawable.match_soul_calling_mute_on_circle)
    }

    private fun showTimeOutDialog() {
        val activity = activity ?: return
        // Vibrates for 3000 ms; the dialog's dismiss listener cancels it early.
        VibratorUtil.INSTANCE.shockByMilliseconds(activity, 3000)
        // The dialog's click callback calls tryLike, so a like can still be sent from the timeout
        // prompt.
        alertDialog = HAlertDialog.createWithThreeTextRes(activity, R.string.match_time_out_like, R.string.match_time_out_like_negative, R.string.match_time_out_like_postive, null) { view -> onTimeOutLikeClick(this, view) }
        alertDialog?.setOnDismissListener { dialog: DialogInterface -> onDismissDialog(this, dialog) }
        alertDialog?.show()
    }

    private fun setMuteOff() {
        callingMuteIv.setImageResource(R.drawable.match_soul_calling_mute_circle)
    }

    private fun setAmplifyOn() {
        callingAmplifyIv.setImageResource(R.drawable.match_soul_calling_amplify_on_circle)
    }

    private fun setAmplifyOff() {
        callingAmplifyIv.setImageResource(R.drawable.match_soul_calling_amplify_circle)
    }

    private fun setLikeStarEmpty() {
        likeStarIv.setImageResource(R.drawable.match_soul_calling_like_star_empty_circle)
    }

    private fun setLikeStarHalf() {
        likeStarIv.setImageResource(R.drawable.match_soul_calling_like_star_half_circle)
    }

    private fun setLikeStarFull() {
        likeStarIv.setImageResource(R.drawable.match_soul_calling_like_star_circle)
    }

    override fun onEnticeResult(enticeResponse: VchatResponse<SoulMatchEnticeResponse>?) {
        if (enticeResponse != null && enticeResponse.isOk) { //请求成功
            //需要保证状态在更新，避免出现1->2，2->1的情况
            if (SoulMatchHelper.getLikeNumber() <= enticeResponse.data.entice) {
                SoulMatchHelper.setLikeNumber(enticeResponse.data.entice)
                updateLikeStar(SoulMatchHelper.getLikeNumber())
                SoulMatchHelper.showLikeToast(enticeResponse.data.entice)
            }
        } else if (enticeResponse != null && !TextUtils.isEmpty(enticeResponse.em)) { //请求失败
            ToastUtil.show(enticeResponse.em)
        } else {
            ToastUtil.show("心动失败，请重试")
        }
    }

    override fun onBehaveCloseResult(closeResponse: VchatResponse<SoulBehaveCloseResponse>?) {
        if (closeResponse?.isOk == true) {
            if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show("Debug:结束通话成功")
            // Saved on the shared helper so screens opened after the call can read the feedback.
            SoulMatchHelper.feedbackList = closeResponse.data.feedback
        } else if (closeResponse != null && !TextUtils.isEmpty(closeResponse.em)) { //请求失败
            ToastUtil.show(closeResponse.em)
        } else if (FeatureSwitch.isFeatureEnabled()) {
            ToastUtil.show("Debug:结束通话失败")
        }
        // Runs on every branch, so the screen always leaves after a close reply.
        returnToMatch()
    }

    /**
     * 回到匹配页面
     */
    private fun returnToMatch() {
        // Call state is reset first; if no top activity exists, the method returns before
        // postClosePage and setCallState, but after the reset.
        SoulMatchHelper.resetCallState()
        val visibleActivity: Activity = ActivityTracker.getTopActivity() ?: return
        // Starts from the tracked top activity rather than this fragment's host, which may already
        // be gone.
        val intent = Intent(visibleActivity, SoulMatchActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("bundle_page_key", 1)
        intent.putExtras(bundle)
        visibleActivity.startActivity(intent)
        // Zero for both animations removes the transition.
        visibleActivity.overridePendingTransition(0, 0)
        SoulMatchHelper.postClosePage()
        SoulMatchHelper.setCallState(6)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLikeGuide()
        // Closing a dialog that is still showing keeps its window from outliving the host
        // activity.
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        eventSubscriber.unregister()
        presenter?.detachView()
        SoulMatchHelper.removeMatchCallback(callingListener)
    }

    companion object {
        private fun onReportClick(view: View) {
            // Returns early on a rapid second tap of the same view.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            // Without a peer profile there is no user to report, so nothing opens.
            val profile = SoulMatchHelper.peerProfile ?: return
            val destId = profile.userid
            val soulId = SoulMatchHelper.getSoulId() ?: ""
            val bundle = Bundle()
            bundle.putString("bundle_key_4_report_title", "举报")
            bundle.putString("bundle_key_4_report_type", "10")
            bundle.putString("bundle_key_4_report_user_id", destId)
            bundle.putString("bundle_key_4_report_soul_id", soulId)
            //举报信息详情
            val reportInfo = "举报" + ""
            bundle.putString("bundle_key_4_report_title_info_detail", reportInfo)
            // The report screen is reached through an ARouter path, with the bundle carrying the
            // title, type, user id and soul id.
            ARouter.getInstance().build("/app/report_detail").with(bundle).navigation()
        }

        private fun onLikeClick(fragment: SoulMatchCallingFragment, view: View) {
            fragment.tryLike()
        }

        private fun onHangUpClick(fragment: SoulMatchCallingFragment, view: View) {
            fragment.hangUp()
        }

        private fun onMuteClick(fragment: SoulMatchCallingFragment, view: View) {
            // Picks the audio call from the flag's old value, then flips it: with isSpeakerOn true
            // it calls micMuteOff, sets the off icon and leaves the flag false.
            if (SoulMatchHelper.isSpeakerOn) {
                RoomLanriTiaHelper.getInstance().micMuteOff()
                fragment.setMuteOff()
            } else {
                RoomLanriTiaHelper.getInstance().micMuteOn()
                fragment.setMuteOn()
            }
            SoulMatchHelper.isSpeakerOn = !SoulMatchHelper.isSpeakerOn
        }

        private fun onAmplifyClick(fragment: SoulMatchCallingFragment, view: View) {
            // Flips the flag first, then syncs the audio and draws the icon from the new value.
            SoulMatchHelper.isMicMuted = !SoulMatchHelper.isMicMuted
            SoulMatchHelper.syncMicMute()
            if (SoulMatchHelper.isMicMuted) {
                fragment.setAmplifyOn()
            } else {
                fragment.setAmplifyOff()
            }
        }

        private fun onTimeOutLikeClick(fragment: SoulMatchCallingFragment, view: View) {
            fragment.tryLike()
        }

        private fun onDismissDialog(fragment: SoulMatchCallingFragment, dialog: DialogInterface) {
            //取消震动
            VibratorUtil.INSTANCE.cancelShock(fragment.activity)
        }
    }
}
