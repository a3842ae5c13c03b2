/*
 * Shows a dialog inviting the user to join another user's game, fills it from one AppPopUpRoomInfo
 * and closes it on its own after a 30-second countdown. The companion show closes any instance
 * already shown under the same tag, then gives the room info to a new instance and shows it.
 * onViewReady binds the views, initData fills them from the room info, and initWidgets wires the
 * two buttons and starts the countdown on the main handler. Every dismissal path removes the
 * pending countdown callback, so no tick runs after the dialog closes.
 */
package com.talvetra.vchat.module_room.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.AppPopUpRoomInfo
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseFullDownDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class GameInviteDialog : BaseFullDownDialogFragment() {

    private var backgroundImage: ImageView? = null
    private var memberParent: ExtRippleCircleFrameLayout? = null
    private var ageSexLayout: View? = null
    private var medalIcon: ImageView? = null
    private var topTag: TextView? = null
    private var closeButton: ImageView? = null
    private var avatar: CircleImageView? = null
    private var nameText: TextView? = null
    private var sexIcon: ImageView? = null
    private var topicText: TextView? = null
    private var ageText: TextView? = null
    private var gameIcon: ImageView? = null
    private var gameBgSmall: ImageView? = null
    private var bottomButton: TextView? = null

    /**
     * Set only by show, before the dialog is shown; all reads use safe calls, so a null value
     * gives male styling, the default background and the default button label.
     */
    private var roomInfo: AppPopUpRoomInfo? = null
    /**
     * Counts the ticks that have run; initWidgets resets it to 0 before the first tick is posted.
     */
    private var elapsedSeconds = 0
    private val countdownSeconds = 30

    // Shows the remaining seconds on the button each tick and closes the dialog once they run out.
    private val countdownTask = Runnable {
        bottomButton?.let {
            // Uses the built-in default label when the room info or its buttonText is null.
            val action = roomInfo?.buttonText ?: "一起玩"
            // With elapsedSeconds at 12, the button reads "<label>(18s)"; the last tick shows 0s.
            it.text = "$action(${countdownSeconds - elapsedSeconds}s)"
        }
        elapsedSeconds++
        if (elapsedSeconds > countdownSeconds) {
            dismissAllowingStateLoss()
        } else {
            scheduleNextTick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_game_invite
    }

    override fun onViewReady(view: View) {
        backgroundImage = view.findViewById(R.id.room_recommend_join_background_image)
        memberParent = view.findViewById(R.id.rcf_member_parent)
        ageSexLayout = view.findViewById(R.id.ll_age_sex)
        medalIcon = view.findViewById(R.id.iv_medal)
        topTag = view.findViewById(R.id.room_recommend_join_top_tag)
        closeButton = view.findViewById(R.id.room_recommend_join_close)
        avatar = view.findViewById(R.id.room_recommend_join_avatar)
        nameText = view.findViewById(R.id.room_recommend_join_name)
        sexIcon = view.findViewById(R.id.room_recommend_join_sex)
        topicText = view.findViewById(R.id.room_recommend_join_invite_topic)
        ageText = view.findViewById(R.id.iv_age)
        gameIcon = view.findViewById(R.id.iv_game_icon)
        gameBgSmall = view.findViewById(R.id.iv_game_bg_small)
        bottomButton = view.findViewById(R.id.room_recommend_join_bottom_btn)
    }

    override fun initData() {
        memberParent?.setRippleColor(255, 0, 241, 247)
        memberParent?.setEnableRipple(true)
        memberParent?.startRipple(true)

        // Only "F", in either case, counts as female; a null or any other sex value uses the male
        // icon, border and tag background.
        val isFemale = roomInfo?.sex?.equals("F", ignoreCase = true) == true
        if (isFemale) {
            sexIcon?.let {
                GlideManagers.with(it).load("https://static.example/s1/u/iiadfheha/accompany_icon_F.png").into(it)
            }
            avatar?.setBorderColor(Color.parseColor("#FF4EB5"))
            ageSexLayout?.setBackgroundResource(R.drawable.bbc_profile_female_tag_new_bg)
        } else {
            sexIcon?.let {
                GlideManagers.with(it).load("https://static.example/s1/u/iiadfheha/accompany_icon_M.png").into(it)
            }
            avatar?.setBorderColor(Color.parseColor("#00F1F7"))
            ageSexLayout?.setBackgroundResource(R.drawable.bbc_profile_male_tag_bg)
        }

        // The medal is shown only when the medal object exists and its listTag is non-empty;
        // otherwise the view is removed from the layout.
        if (roomInfo?.medalIcon != null && !StringUtil.isEmpty(roomInfo?.medalIcon?.listTag)) {
            medalIcon?.let {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(roomInfo?.medalIcon?.listTag).into(it)
            }
        } else {
            medalIcon?.visibility = View.GONE
        }

        if (!StringUtil.isEmpty(roomInfo?.gameIcon)) {
            gameIcon?.let {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(roomInfo?.gameIcon).into(it)
            }
        } else {
            gameIcon?.visibility = View.GONE
        }

        if (!StringUtil.isEmpty(roomInfo?.gameBg2)) {
            gameBgSmall?.let {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(roomInfo?.gameBg2).into(it)
            }
        } else {
            gameBgSmall?.visibility = View.GONE
        }

        // An empty gameBg1 falls back to a fixed default background image instead of hiding the
        // view.
        if (!StringUtil.isEmpty(roomInfo?.gameBg1)) {
            backgroundImage?.let {
                GlideManagers.with(it).load(roomInfo?.gameBg1).into(it)
            }
        } else {
            backgroundImage?.let {
                GlideManagers.with(it).load("https://static.example/s1/u/iieabcaec/bg_game_invite.png").into(it)
            }
        }

        topTag?.text = roomInfo?.relationName
        avatar?.let {
            GlideManagers.with(it).load(roomInfo?.avatar?.smallUrl).into(it)
        }
        nameText?.text = roomInfo?.name
        ageText?.text = roomInfo?.age ?: ""
        // Missing parts become empty strings, so a room with neither gameName nor subDescription
        // shows just "-".
        topicText?.text = "${roomInfo?.gameName ?: ""}-${roomInfo?.subDescription ?: ""}"
        // Sets the same text as the first countdown tick, so the button is already labeled before
        // the first tick runs.
        bottomButton?.text = "${roomInfo?.buttonText ?: "一起玩"}($countdownSeconds" + "s)"
    }

    override fun initWidgets() {
        closeButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismissAllowingStateLoss()
        }

        bottomButton?.setOnClickListener { view ->
            ServiceManager.gotoHelperService?.gotoPage(view.context, roomInfo?.goto)
            dismissAllowingStateLoss()
        }

        elapsedSeconds = 0
        // Posted with no delay, so the first tick runs at once; each later tick is scheduled by
        // the task itself.
        ThreadPool.getMainHandler().post(countdownTask)
    }

    private fun scheduleNextTick() {
        // Removing the task before posting keeps at most one tick pending, so the countdown never
        // runs twice as fast.
        ThreadPool.getMainHandler().remove(countdownTask)
        ThreadPool.getMainHandler().postDelayed(countdownTask, 1000L)
    }

    override fun dismiss() {
        // Exceptions thrown by the base dismiss are caught and dropped.
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        try {
            super.onDismiss(dialog)
        } catch (ignore: Exception) {
        }
        // Removes the countdown here too, so closing the dialog by any means stops the ticks.
        ThreadPool.getMainHandler().remove(countdownTask)
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (ignore: Exception) {
        }
        // The countdown is removed even when the base call throws, because the removal comes after
        // the catch.
        ThreadPool.getMainHandler().remove(countdownTask)
    }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?, roomInfo: AppPopUpRoomInfo?) {
            // A null manager means nothing is shown.
            if (manager == null) return
            val existing = manager.findFragmentByTag("GameInviteDialog")
            // Closes a still-attached instance with the same tag first, so two invites are not
            // shown at once.
            if (existing is GameInviteDialog && existing.isAdded) {
                existing.dismissAllowingStateLoss()
            }
            GameInviteDialog().apply {
                this.roomInfo = roomInfo
            }.show(manager, "GameInviteDialog")
        }
    }
}
