/*
 * Shows a room invitation card built from one AppPopUpRoomInfo and closes it by itself after a
 * 30-second countdown on the accept button. The companion show() replaces any instance already
 * added under the same tag and assigns roomInfo before showing, so the lifecycle callbacks can
 * read it. onViewReady looks up the views, initData fills them, and initWidgets wires the buttons,
 * starts the animation, logs the display and posts the first tick. countdownTask runs on the main
 * handler and re-posts itself once per second, and the dismiss overrides and onDismiss remove it.
 * The close button, the accept button and the timeout each log a click event with its own code:
 * "2", "1" or "3".
 */
package com.talvetra.vchat.module_room.dialog

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.AppPopUpRoomInfo
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseFullDownDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.RoomInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomRecommendTemplateJoinDialog : BaseFullDownDialogFragment() {
    //背景图
    private var backgroundImage: ImageView? = null
    //背景文字
    private var typeBg: TextView? = null
    //关闭
    private var closeButton: ImageView? = null
    //用户头像
    private var avatarView: PortraitView? = null
    //用户昵称
    private var nameView: TextView? = null
    private var sexView: ImageView? = null
    private var inviteTitle: TextView? = null
    //图片
    private var animView: MomoSVGARVFixImageView? = null
    //标题
    private var topicView: TextView? = null
    //在线用户头像
    private var onlineAvatar1: CircleImageView? = null
    /**
     * The four slots are filled right to left: onlineAvatar4 takes memberAvatars[0] and
     * onlineAvatar1 takes memberAvatars[3] (see initData).
     */
    private var onlineAvatar2: CircleImageView? = null
    private var onlineAvatar3: CircleImageView? = null
    private var onlineAvatar4: CircleImageView? = null
    //在线人数
    private var onlineCountView: TextView? = null
    /**
     * Accept button, whose label ends with the remaining seconds in parentheses and is rewritten
     * on every countdown tick.
     */
    private var bottomButton: TextView? = null
    /**
     * Set only by show() before the dialog is shown; every view and log call reads it null-safely,
     * so a null value gives default texts and images.
     */
    private var roomInfo: AppPopUpRoomInfo? = null
    /**
     * Number of ticks already run; reset to 0 in initWidgets and increased after each label
     * update.
     */
    private var elapsedSeconds = 0
    /**
     * Countdown length in seconds, and also the number shown in the label before the first tick.
     */
    private val maxSeconds = 30
    /**
     * Kept in a field so the same instance can be removed from the main handler before re-posting
     * and on dismiss.
     */
    private val countdownTask = Runnable { onCountdownTick() }
    override fun getLayoutId(): Int {
        return R.layout.dialog_room_recommend_template_join
    }

    override fun onViewReady(view: View) {
        backgroundImage = view.findViewById(R.id.room_recommend_template_join_background_image)
        typeBg = view.findViewById(R.id.room_recommend_template_join_type_bg)
        closeButton = view.findViewById(R.id.room_recommend_template_join_close)
        avatarView = view.findViewById(R.id.room_recommend_template_join_avatar)
        nameView = view.findViewById(R.id.room_recommend_template_join_name)
        sexView = view.findViewById(R.id.room_recommend_template_join_sex)
        inviteTitle = view.findViewById(R.id.room_recommend_template_join_invite_title)
        animView = view.findViewById(R.id.room_recommend_template_join_anim)
        topicView = view.findViewById(R.id.room_recommend_template_join_topic)
        onlineAvatar1 = view.findViewById(R.id.room_recommend_join_online_avatar_1)
        onlineAvatar2 = view.findViewById(R.id.room_recommend_join_online_avatar_2)
        onlineAvatar3 = view.findViewById(R.id.room_recommend_join_online_avatar_3)
        onlineAvatar4 = view.findViewById(R.id.room_recommend_join_online_avatar_4)
        onlineCountView = view.findViewById(R.id.room_recommend_join_online_count)
        bottomButton = view.findViewById(R.id.room_recommend_join_bottom_btn)

    }

    /**
     * A null roomInfo falls back to the default card background and hides all four online avatars,
     * because size becomes 0.
     */
    override fun initData() {
        roomInfo.let {
            if (TextUtils.isEmpty(it?.background)) {
                backgroundImage?.setImageResource(R.drawable.room_recommend_template_join_card_bg)
            } else {
                backgroundImage?.let { image ->
                    GlideManagers.with(image as View).load(it?.background).placeholder(
                        R.drawable.room_recommend_template_join_card_bg
                    ).into(image)
                }
            }
            typeBg?.text = it?.typeName
            avatarView?.mCircleImageView?.let { image ->
                GlideManagers.with(image).load(it?.avatar?.smallUrl).into(image)
            }
            nameView?.let { text -> text.text = it?.name }
            // A case-insensitive match on "F" picks the female icon; any other value, including a
            // null sex, shows the male icon.
            val isWomen = it?.sex?.equals("F", true) == true
            sexView?.setImageResource(if (isWomen) R.drawable.bbc_profile_sex_female else R.drawable.bbc_profile_sex_male)
            topicView?.let { text -> text.text = it?.subDescription }
            val size = it?.memberAvatars?.size ?: 0
            // For example, with 2 member avatars, onlineAvatar1 and onlineAvatar2 are hidden,
            // onlineAvatar3 shows memberAvatars[1] and onlineAvatar4 shows memberAvatars[0];
            // entries past index 3 are never shown.
            if (size < 4) {
                onlineAvatar1?.visibility = View.GONE
            } else {
                onlineAvatar1?.visibility = View.VISIBLE
                onlineAvatar1?.let { image ->
                    GlideManagers.with(image as View).load(it?.memberAvatars?.get(3)?.smallUrl).into(
                        image
                    )
                }
            }
            if (size < 3) {
                onlineAvatar2?.visibility = View.GONE
            } else {
                onlineAvatar2?.visibility = View.VISIBLE
                onlineAvatar2?.let { image ->
                    GlideManagers.with(image as View).load(it?.memberAvatars?.get(2)?.smallUrl).into(
                        image
                    )
                }
            }
            if (size < 2) {
                onlineAvatar3?.visibility = View.GONE
            } else {
                onlineAvatar3?.visibility = View.VISIBLE
                onlineAvatar3?.let { image ->
                    GlideManagers.with(image as View).load(it?.memberAvatars?.get(1)?.smallUrl).into(
                        image
                    )
                }
            }
            if (size < 1) {
                onlineAvatar4?.visibility = View.GONE
            } else {
                onlineAvatar4?.visibility = View.VISIBLE
                onlineAvatar4?.let { image ->
                    GlideManagers.with(image as View).load(it?.memberAvatars?.get(0)?.smallUrl).into(image)
                }
            }
            // A null memberNum is displayed as 0.
            onlineCountView?.text = "${roomInfo?.memberNum ?: 0}人在线"
            // Initial label, e.g. "接受邀请(30s)" when buttonText is null; the first tick writes the
            // same value.
            bottomButton?.text = "${roomInfo?.buttonText ?: "接受邀请"}($maxSeconds${"s)"}"
        }
    }

    override fun initWidgets() {
        animView?.playAnimation("room_item_play.svga", 0)
        closeButton?.setOnClickListener { onCloseClick(it) }
        bottomButton?.setOnClickListener { onJoinClick(it) }
        // Reset before the first tick so the label counts down from maxSeconds.
        elapsedSeconds = 0
        // Posted without delay, so the first tick runs on the next main-loop pass and the
        // one-second spacing starts from it.
        ThreadPool.getMainHandler().post(countdownTask)
        RoomInviteLog.INSTANCE.logInviteMicPopShow("1", roomInfo?.userId ,roomInfo?.buttonText?:"接受邀请", "")
    }

    private fun onCloseClick(view: View) {
        // Taps that DoubleClickInterceptor rejects return early, so they neither dismiss nor log.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        dismissAllowingStateLoss()
        RoomInviteLog.INSTANCE.logRoomInvitationPopClick("1", roomInfo?.userId ,roomInfo?.buttonText?:"接受邀请","2", "")
    }

    private fun onJoinClick(v: View) {
        // Navigates with roomInfo.goto, which may be null, before dismissing and logging code "1".
        ServiceManager.gotoHelperService?.gotoPage(v.context, roomInfo?.goto)
        dismissAllowingStateLoss()
        RoomInviteLog.INSTANCE.logRoomInvitationPopClick("1", roomInfo?.userId ,roomInfo?.buttonText?:"接受邀请","1", "")
    }


    private fun scheduleNextTick() {
        // Removing first keeps at most one pending tick on the main handler, even if one is
        // already queued.
        ThreadPool.getMainHandler().remove(countdownTask)
        ThreadPool.getMainHandler().postDelayed(countdownTask, 1000L)
    }

    /**
     * Every dismiss path cancels the pending tick so no callback fires after the dialog is gone.
     */
    override fun dismiss() {
        super.dismiss()
        ThreadPool.getMainHandler().remove(countdownTask)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        ThreadPool.getMainHandler().remove(countdownTask)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ThreadPool.getMainHandler().remove(countdownTask)
    }

    //每秒刷新剩余秒数，超时后上报并关闭
    private fun onCountdownTick() {
        // The label shows maxSeconds minus the ticks already run, so successive ticks show 30, 29,
        // … down to 0.
        bottomButton?.let {
            it.text = "${roomInfo?.buttonText ?: "接受邀请"}(${maxSeconds - elapsedSeconds}${"s)"}"
        }
        elapsedSeconds += 1
        // Trace: the tick that shows 0 raises elapsedSeconds to 31, which fails this check, so the
        // timeout log and dismissal happen in that same tick, about 30 seconds after the first
        // one.
        if (elapsedSeconds <= maxSeconds) {
            scheduleNextTick()
        } else {
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick("1", roomInfo?.userId ,roomInfo?.buttonText?:"接受邀请","3", "")
            dismissAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?, info: AppPopUpRoomInfo?) {
            // A null manager shows nothing.
            manager ?: return
            (manager.findFragmentByTag("RoomRecommendTemplateJoinDialog") as? RoomRecommendTemplateJoinDialog)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
            val dialog = RoomRecommendTemplateJoinDialog().apply {
                // roomInfo is set on the new instance before show(), so it is in place when
                // initData and the log calls read it.
                roomInfo = info
            }
            dialog.show(manager, "RoomRecommendTemplateJoinDialog")
        }
    }
}
