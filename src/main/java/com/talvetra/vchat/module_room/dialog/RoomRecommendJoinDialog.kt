/*
 * Shows a full-screen room invitation card from an AppPopUpRoomInfo, with a countdown on the
 * accept button that closes the card by itself. The static show replaces any copy already attached
 * under the same tag and hands over the room info. Views are bound in onViewReady, filled from
 * roomInfo in initData, and wired up in initWidgets, which also starts the countdown and logs the
 * show event. countdownTask reposts itself on the main handler once a second. Every dismiss path
 * removes it so no tick runs after the card is gone.
 */
package com.talvetra.vchat.module_room.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.AppPopUpRoomInfo
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseFullDownDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.satistics.log.RoomInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The fields below stay null until onViewReady binds them, so every later access uses safe calls
 * and simply skips a view that was never found.
 */
class RoomRecommendJoinDialog : BaseFullDownDialogFragment() {
    private var backgroundImage: ImageView? = null
    private var topTag: TextView? = null
    private var closeButton: ImageView? = null
    private var avatar: PortraitView? = null
    private var nameText: TextView? = null
    private var sexIcon: ImageView? = null
    private var inviteTitle: TextView? = null
    private var inviteTopic: TextView? = null
    private var onlineAvatar1: CircleImageView? = null
    private var onlineAvatar2: CircleImageView? = null
    private var onlineAvatar3: CircleImageView? = null
    private var onlineAvatar4: CircleImageView? = null
    private var onlineCount: TextView? = null
    private var bottomButton: TextView? = null

    /**
     * Set only by show before the dialog is attached; every text, image, link and log value here
     * is read from it and falls back to null when it is missing.
     */
    private var roomInfo: AppPopUpRoomInfo? = null
    /**
     * Counts ticks already run; initWidgets resets it to 0 before the first post.
     */
    private var elapsedSeconds = 0
    private val countdownSeconds = 30

    // Runs once per second to update the button countdown
    private val countdownTask: Runnable = Runnable { tickCountdown(this) }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?, info: AppPopUpRoomInfo?) {
            manager?.let {
                // Any visible copy is dismissed first, so at most one dialog with this tag stays
                // attached at a time.
                val existed = it.findFragmentByTag("RoomRecommendJoinDialog")
                if (existed is RoomRecommendJoinDialog && existed.isAdded) {
                    existed.dismissAllowingStateLoss()
                }
                val dialog = RoomRecommendJoinDialog()
                dialog.roomInfo = info
                dialog.show(it, "RoomRecommendJoinDialog")
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.dialog_room_recommend_join

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady(view: View) {
        backgroundImage = view.findViewById(R.id.room_recommend_join_background_image)
        topTag = view.findViewById(R.id.room_recommend_join_top_tag)
        closeButton = view.findViewById(R.id.room_recommend_join_close)
        avatar = view.findViewById(R.id.room_recommend_join_avatar)
        nameText = view.findViewById(R.id.room_recommend_join_name)
        sexIcon = view.findViewById(R.id.room_recommend_join_sex)
        inviteTitle = view.findViewById(R.id.room_recommend_join_invite_title)
        inviteTopic = view.findViewById(R.id.room_recommend_join_invite_topic)
        onlineAvatar1 = view.findViewById(R.id.room_recommend_join_online_avatar_1)
        onlineAvatar2 = view.findViewById(R.id.room_recommend_join_online_avatar_2)
        onlineAvatar3 = view.findViewById(R.id.room_recommend_join_online_avatar_3)
        onlineAvatar4 = view.findViewById(R.id.room_recommend_join_online_avatar_4)
        onlineCount = view.findViewById(R.id.room_recommend_join_online_count)
        bottomButton = view.findViewById(R.id.room_recommend_join_bottom_btn)
    }

    override fun initData() {

        // A null or empty background falls back to the bundled card drawable, which is also the
        // placeholder while a remote image loads.
        if (TextUtils.isEmpty(roomInfo?.background)) {
            backgroundImage?.setImageResource(R.drawable.room_recommend_join_card_bg)
        } else {
            backgroundImage?.let {
                GlideManagers.with(it)
                    .load(roomInfo?.background)
                    .placeholder(R.drawable.room_recommend_join_card_bg)
                    .into(it)
            }
        }
        topTag?.text = roomInfo?.relationName
        avatar?.mCircleImageView?.let {
            GlideManagers.with(it)
                .load(roomInfo?.avatar?.smallUrl)
                .into(it)
        }
        nameText?.text = roomInfo?.name
        // Only a sex value of "F" in either case picks the female icon; any other value, including
        // null, shows the male icon.
        sexIcon?.setImageResource(
            if (roomInfo?.sex?.equals("F", ignoreCase = true) == true)
                R.drawable.bbc_profile_sex_female
            else
                R.drawable.bbc_profile_sex_male
        )
        // Wraps the sub description in curly quotes; a null value gives the literal text null
        // inside them.
        inviteTopic?.text = "“${roomInfo?.subDescription}”"

        // Online avatar slots are filled from the last one backwards
        val memberCount = roomInfo?.memberAvatars?.size ?: 0
        // With two members, slots 1 and 2 are hidden, slot 3 shows memberAvatars[1] and slot 4
        // shows memberAvatars[0]. Each slot's threshold matches the index it reads, so no get call
        // is out of range.
        if (memberCount < 4) {
            onlineAvatar1?.visibility = View.GONE
        } else {
            onlineAvatar1?.visibility = View.VISIBLE
            onlineAvatar1?.let {
                GlideManagers.with(it)
                    .load(roomInfo?.memberAvatars?.get(3)?.smallUrl)
                    .into(it)
            }
        }
        if (memberCount < 3) {
            onlineAvatar2?.visibility = View.GONE
        } else {
            onlineAvatar2?.visibility = View.VISIBLE
            onlineAvatar2?.let {
                GlideManagers.with(it)
                    .load(roomInfo?.memberAvatars?.get(2)?.smallUrl)
                    .into(it)
            }
        }
        if (memberCount < 2) {
            onlineAvatar3?.visibility = View.GONE
        } else {
            onlineAvatar3?.visibility = View.VISIBLE
            onlineAvatar3?.let {
                GlideManagers.with(it)
                    .load(roomInfo?.memberAvatars?.get(1)?.smallUrl)
                    .into(it)
            }
        }
        if (memberCount < 1) {
            onlineAvatar4?.visibility = View.GONE
        } else {
            onlineAvatar4?.visibility = View.VISIBLE
            onlineAvatar4?.let {
                GlideManagers.with(it)
                    .load(roomInfo?.memberAvatars?.get(0)?.smallUrl)
                    .into(it)
            }
        }
        // Uses memberNum rather than the avatar list size, so the count can differ from the number
        // of avatars shown.
        onlineCount?.text = "${roomInfo?.memberNum ?: 0}人在线"

        // Shows the full 30 seconds until the first tick repaints the same value.
        bottomButton?.text = "${roomInfo?.buttonText ?: "接受邀请"}(${countdownSeconds}s)"

    }

    override fun initWidgets() {
        // The double-click interceptor drops repeated taps, so only one close and one click log
        // happen per tap burst.
        closeButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismissAllowingStateLoss()
            // The fourth argument marks how the card ended: "2" here for close, "1" for the accept
            // button and "3" for the timeout.
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "2",
                roomInfo?.userId,
                roomInfo?.relationName,
                "2",
                roomInfo?.roomMod
            )
        }
        bottomButton?.setOnClickListener { view ->
            ServiceManager.gotoHelperService?.gotoPage(view.context, roomInfo?.goto)
            dismissAllowingStateLoss()
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "2",
                roomInfo?.userId,
                roomInfo?.relationName,
                "1",
                roomInfo?.roomMod
            )
        }

        elapsedSeconds = 0
        // The first tick is posted right away, not after one second, so the countdown starts as
        // soon as the widgets are set up.
        ThreadPool.getMainHandler().post(countdownTask)
        RoomInviteLog.INSTANCE.logRoomInvitationPopShow(
            "2",
            roomInfo?.userId,
            roomInfo?.relationName,
            roomInfo?.roomMod
        )
    }

    // Updates the remaining time; once it runs out, logs the timeout and closes the dialog
    private fun tickCountdown(dialog: RoomRecommendJoinDialog) {
        // Trace: on the first tick elapsedSeconds is 0, so it shows 30s. On the tick where it is
        // 30, it shows 0s and then becomes 31. That fails the check and takes the timeout branch,
        // so 31 ticks run in about 30 seconds.
        dialog.bottomButton?.let { btn ->
            val remain = dialog.countdownSeconds - dialog.elapsedSeconds
            btn.text = "${dialog.roomInfo?.buttonText ?: "接受邀请"}(${remain}s)"
        }
        dialog.elapsedSeconds++

        if (dialog.elapsedSeconds <= dialog.countdownSeconds) {
            dialog.scheduleNextTick()
        } else {
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "2",
                dialog.roomInfo?.userId,
                dialog.roomInfo?.relationName,
                "3",
                dialog.roomInfo?.roomMod
            )
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun scheduleNextTick() {
        // Removing before reposting keeps at most one pending countdownTask on the handler, even
        // if ticks overlap.
        ThreadPool.getMainHandler().remove(countdownTask)
        ThreadPool.getMainHandler().postDelayed(countdownTask, 1000)
    }

    override fun dismiss() {
        // Exceptions from the superclass dismiss are swallowed. This override does not remove the
        // countdown itself; onDismiss does that.
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        try {
            super.onDismiss(dialog)
        } catch (e: Exception) {
        }
        // Runs after the guarded super call, so the countdown stops even if that call throws.
        ThreadPool.getMainHandler().remove(countdownTask)
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
        // Also removed here, because the timeout path and both buttons end the card through this
        // method.
        ThreadPool.getMainHandler().remove(countdownTask)
    }

}
