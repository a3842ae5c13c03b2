/*
 * Shows a recommendation dialog for one companion user, built from a single AppPopUpRoomInfo that
 * the static show method passes in. show replaces any dialog under the same tag, stores the info
 * on a new instance and shows it. View lookups fill the nullable view fields, then the data step
 * styles the card by sex and fills the texts, and the widget step wires the two buttons and starts
 * a countdown. The countdown is one Runnable reposted on the main handler once a second, and it
 * shares elapsedSeconds with the button label. Every dismiss path removes that Runnable and logs a
 * different action code.
 */
package com.talvetra.vchat.module_room.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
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
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.RoomInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomRecommendAccompanyDialog : BaseFullDownDialogFragment() {
    private var backgroundImage: ImageView? = null
    private var accompanyIcon: ImageView? = null
    private var sonicIdentify: ImageView? = null
    private var memberParent: ExtRippleCircleFrameLayout? = null
    private var playIcon: ImageView? = null
    private var desc: TextView? = null
    private var ageSexLayout: View? = null
    private var topTag: TextView? = null
    private var closeButton: ImageView? = null
    private var avatar: CircleImageView? = null
    private var name: TextView? = null
    private var sexIcon: ImageView? = null
    private var inviteTitle: TextView? = null
    private var inviteTopic: TextView? = null
    private var age: TextView? = null
    private var bottomButton: TextView? = null

    /**
     * Set only by show before the fragment is shown; every later read is null-safe, so a missing
     * field leaves its view unset or empty.
     */
    private var roomInfo: AppPopUpRoomInfo? = null

    /**
     * Ticks already run; reset to 0 in initWidgets so each showing starts a full countdown.
     */
    private var elapsedSeconds = 0
    private val countdownSeconds = 30
    /**
     * One shared instance, so the remove calls in scheduleTick and the dismiss overrides can find
     * and cancel the pending post.
     */
    private val tickTask = Runnable { onTick() }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_recommend_accompany_join
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only delegates; the layout comes from getLayoutId through the base class.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady(view: View) {
        backgroundImage = view.findViewById(R.id.room_recommend_join_background_image)
        accompanyIcon = view.findViewById(R.id.room_recommend_accompany_icon)
        memberParent = view.findViewById(R.id.rcf_member_parent)
        ageSexLayout = view.findViewById(R.id.ll_age_sex)
        sonicIdentify = view.findViewById(R.id.iv_sonic_identify)
        playIcon = view.findViewById(R.id.recommend_party_room_voice_play_icon)
        desc = view.findViewById(R.id.recommend_room_tv_des)

        topTag = view.findViewById(R.id.room_recommend_join_top_tag)
        closeButton = view.findViewById(R.id.room_recommend_join_close)
        avatar = view.findViewById(R.id.room_recommend_join_avatar)
        name = view.findViewById(R.id.room_recommend_join_name)
        sexIcon = view.findViewById(R.id.room_recommend_join_sex)
        inviteTitle = view.findViewById(R.id.room_recommend_join_invite_title)
        inviteTopic = view.findViewById(R.id.room_recommend_join_invite_topic)
        age = view.findViewById(R.id.iv_age)
        bottomButton = view.findViewById(R.id.room_recommend_join_bottom_btn)
    }

    override fun initData() {
        // The ripple on the member frame starts as soon as the data is bound and is not stopped
        // anywhere here.
        memberParent?.setRippleColor(255, 0, 241, 247)
        memberParent?.setEnableRipple(true)
        memberParent?.startRipple(true)

        // The match ignores case, so "f" also counts; a null info, a null sex or any other value
        // takes the male branch.
        val isFemale = "F".equals(roomInfo?.sex, ignoreCase = true)
        if (isFemale) {
            backgroundImage?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_F.png")
                    .placeholder(R.drawable.room_recommend_join_card_bg)
                    .into(it)
            }
            sexIcon?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_icon_F.png")
                    .into(it)
            }
            sonicIdentify?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_user_bg_F.png")
                    .into(it)
            }
            playIcon?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_user_play_F.png")
                    .into(it)
            }
            // The avatar border colour and the age/sex tag background are the only non-image
            // styling that differs between the two branches.
            avatar?.setBorderColor(Color.parseColor("#FF4EB5"))
            ageSexLayout?.setBackgroundResource(R.drawable.bbc_profile_female_tag_bg)
        } else {
            backgroundImage?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_M.png")
                    .placeholder(R.drawable.room_recommend_join_card_bg)
                    .into(it)
            }
            sexIcon?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_icon_M.png")
                    .into(it)
            }
            sonicIdentify?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_user_bg_M.png")
                    .into(it)
            }
            playIcon?.let {
                GlideManagers.with(it)
                    .load("https://static.example/s1/u/iiadfheha/accompany_user_play_M.png")
                    .into(it)
            }
            avatar?.setBorderColor(Color.parseColor("#00F1F7"))
            ageSexLayout?.setBackgroundResource(R.drawable.bbc_profile_male_tag_bg)
        }
        // Prefer the first minor tone's name; otherwise fall back to the applied voice clip's duration.
        if (roomInfo?.therapistSonic == null || roomInfo?.therapistSonic?.minorTones.isNullOrEmpty() || StringUtil.isEmpty(roomInfo?.therapistSonic?.minorTones?.get(0)?.name)) {
            // Reached when there is no tone object, its list is empty, or the first name is empty;
            // if there is no applied clip either, all three voice views are hidden.
            if (roomInfo?.therapistApplySonic != null) {
                roomInfo?.therapistApplySonic?.let {
                    // Shows the clip duration with two quote marks, e.g. a duration of 12 displays
                    // as 12''.
                    desc?.text = "${roomInfo?.therapistApplySonic?.duration}''"
                }

                sonicIdentify?.visibility = View.VISIBLE
                playIcon?.visibility = View.VISIBLE
                desc?.visibility = View.VISIBLE
            } else {

                sonicIdentify?.visibility = View.GONE
                playIcon?.visibility = View.GONE
                desc?.visibility = View.GONE
            }
        } else {
            roomInfo?.therapistSonic?.let {

                // Keeps only the last three characters, e.g. "abcdef" becomes "def"; names of
                // three characters or fewer are shown whole.
                desc?.text = it.minorTones?.get(0)?.name?.let { it1 ->
                    if (it1.length > 3) {
                        it1.substring(it1.length - 3, it1.length)
                    } else {
                        it1
                    }
                }
            }
            sonicIdentify?.visibility = View.VISIBLE
            playIcon?.visibility = View.VISIBLE
            desc?.visibility = View.VISIBLE
        }

        topTag?.text = roomInfo?.relationName
        avatar?.let {
            GlideManagers.with(it)
                .load(roomInfo?.avatar?.let { it1 -> it1.smallUrl })
                .into(it)
        }
        accompanyIcon?.let {
            GlideManagers.with(it)
                .load(roomInfo?.therapistIcon)
                .into(it)
        }
        name?.text = roomInfo?.name
        age?.text = roomInfo?.age ?: ""
        inviteTitle?.text = "签名："
        inviteTopic?.text = roomInfo?.sign ?: ""
        // Initial label before the first tick, e.g. with no buttonText it is the default label
        // followed by "(30s)".
        bottomButton?.text = (roomInfo?.buttonText ?: "邀请你聊") + "(" + countdownSeconds + "s)"
    }

    override fun initWidgets() {
        closeButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismissAllowingStateLoss()
            // Action code "2" marks a manual close; the log runs after the dismiss call.
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "2",
                roomInfo?.userId,
                roomInfo?.relationName,
                "2",
                roomInfo?.roomMod
            )
        }
        bottomButton?.setOnClickListener { view ->
            val gotoHelper =
                ServiceManager.gotoHelperService
            // If the goto service is null, navigation is skipped, but the dialog is still
            // dismissed and action "1" is still logged.
            gotoHelper?.gotoPage(view.context, roomInfo?.goto)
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
        // Posting without a delay runs the first tick almost at once; it rewrites the label and
        // starts the one-second chain.
        ThreadPool.getMainHandler().post(tickTask)
        // The show event is logged once per initWidgets call, in the same step that starts the
        // countdown.
        RoomInviteLog.INSTANCE.logRoomInvitationPopShow(
            "2",
            roomInfo?.userId,
            roomInfo?.relationName,
            roomInfo?.roomMod
        )
    }

    // Counts down once per second on the button; dismisses the dialog when time runs out.
    private fun onTick() {
        // Trace: on the first tick elapsed is 0 and the label shows 30s. When elapsed is 30 the
        // label shows 0s, elapsed becomes 31, and the dialog closes, about 30 seconds after it
        // opened.
        bottomButton?.text = (roomInfo?.buttonText ?: "邀请你聊") + "(" + (countdownSeconds - elapsedSeconds) + "s)"
        elapsedSeconds += 1
        if (elapsedSeconds <= countdownSeconds) {
            scheduleTick()
        } else {
            // Action code "3" marks the timeout path, logged before the dismiss.
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "2",
                roomInfo?.userId,
                roomInfo?.relationName,
                "3",
                roomInfo?.roomMod
            )
            dismissAllowingStateLoss()
        }
    }


    private fun scheduleTick() {
        // Removing first keeps at most one tick pending, even if scheduleTick is reached while a
        // post is still queued.
        ThreadPool.getMainHandler().remove(tickTask)
        ThreadPool.getMainHandler().postDelayed(tickTask, 1000L)
    }

    override fun dismiss() {
        // Exceptions from the base dismiss are swallowed, so a dismiss on a fragment in a bad
        // state does not crash.
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
    }

    override fun onDismiss(di: DialogInterface) {
        try {
            super.onDismiss(di)
        } catch (ignore: Exception) {
        }
        // Cancels the countdown whenever the dialog goes away, whether through a button, a system
        // back or an outside tap, so no tick runs on a dismissed fragment.
        ThreadPool.getMainHandler().remove(tickTask)
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (ignore: Exception) {
        }
        // Runs even if the super call threw, so the timeout or a button always stops further
        // ticks.
        ThreadPool.getMainHandler().remove(tickTask)
    }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?, roomInfo: AppPopUpRoomInfo?) {
            if (manager == null) return
            // Uses the same tag that the new dialog is shown under, so at most one instance from
            // this method stays added.
            val existing = manager.findFragmentByTag("RoomRecommendJoinDialog")
            if (existing is RoomRecommendAccompanyDialog && existing.isAdded) {
                // An old dialog that is still added is closed first, and its pending tick is
                // removed through this override.
                existing.dismissAllowingStateLoss()
            }
            // roomInfo is assigned before show, so initData and initWidgets see it when they run.
            RoomRecommendAccompanyDialog().apply {
                this.roomInfo = roomInfo
            }.show(manager, "RoomRecommendJoinDialog")
        }
    }
}
