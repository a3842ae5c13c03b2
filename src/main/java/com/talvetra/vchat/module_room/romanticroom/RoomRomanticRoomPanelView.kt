/*
 * Shows the two people in a romantic-room panel: the left side always reflects RoomMemberManager's
 * ownerMember and the right side its secondMember. updateUsers is the single refresh path, and it
 * runs when the view attaches, when a BareEvent06 arrives, and when a room join, kick or leave
 * message is shown. The event subscriber is registered on attach and unregistered on detach, so
 * refreshes from events only arrive while the view is in a window. Tapping a portrait opens that
 * member's profile, and the mic, emotion and VIP hooks from the base panel do nothing here.
 */
package com.talvetra.vchat.module_room.romanticroom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.app.common.event.BareEvent06
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 浪漫空间的房间面板自定义控件，展示左右两位用户信息
 */
class RoomRomanticRoomPanelView(context: Context, attrs: AttributeSet?) : BaseConstraintRoomModePanelView(context, attrs) {
    private var leftRippleLayout: RippleCircleFrameLayout? = null
    private var leftPortrait: PortraitView? = null
    private var leftName: ColorfulLightAnimTextView? = null
    private var leftTag: ImageView? = null
    private var rightRippleLayout: RippleCircleFrameLayout? = null
    private var rightPortrait: PortraitView? = null
    private var rightName: ColorfulLightAnimTextView? = null
    private var rightTag: TextView? = null

    /**
     * The subscriber holds a reference to this view, which is why registration is tied to attach
     * and detach.
     */
    private val memberEventListener: RoomMemberEventListener = RoomMemberEventListener(this)


    /**
     * All child references stay null until inflation finishes, and every later use goes through
     * safe calls, so a missing id simply skips that widget.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        leftRippleLayout = findViewById(R.id.room_romantic_room_left_user_ripple_circle_layout)
        leftPortrait = findViewById(R.id.room_romantic_room_left_user_avatar)
        leftName = findViewById(R.id.room_romantic_room_left_user_name)
        leftTag = findViewById(R.id.room_romantic_room_left_user_tag)
        rightRippleLayout = findViewById(R.id.room_romantic_room_right_user_ripple_circle_layout)
        rightPortrait = findViewById(R.id.room_romantic_room_right_user_avatar)
        rightName = findViewById(R.id.room_romantic_room_right_user_name)
        rightTag = findViewById(R.id.room_romantic_room_right_user_tag)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout editor preview the member lookup is skipped, but the listener is still
        // registered.
        if (!isInEditMode){
            updateUsers()
        }
        memberEventListener.register()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        memberEventListener.unregister()
    }


    fun updateUsers() {
        // Copies the mutable fields into locals, so each branch works on one fixed reference for
        // the whole refresh.
        val leftPortrait = leftPortrait
        val leftTag = leftTag
        val leftName = leftName
        val rightPortrait = rightPortrait
        val rightTag = rightTag
        val rightName = rightName
        // Each side is filled or cleared on its own, so one seat can be empty while the other is
        // shown.
        val leftMember = RoomMemberManager.getInstance().ownerMember
        if (leftMember != null) {
            leftPortrait?.mCircleImageView?.let { GlideManagers.with(it).load(leftMember.avatar?.smallUrl).into(it) }
            leftPortrait?.mCircleImageView?.borderColor = Color.parseColor("#B6FFFF")
            leftPortrait?.mCircleImageView?.borderWidth = 1.dpToPx()
            leftPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FF5689"))
            leftPortrait?.mCircleImageView?.setBorderWidth(2.dpToPx())
            leftTag?.visibility = VISIBLE
            leftPortrait?.setDecorators(leftMember.decorators)
            leftName?.setColorfulName(leftMember.name, leftMember.colorfulName)
            leftPortrait?.setOnClickListener { v -> onLeftPortraitClick(v) }
            bindUser(leftRippleLayout, leftMember)
        } else {
            // The pending Glide load is cancelled and the drawable is dropped, so a departed
            // member's avatar cannot reappear from a late load.
            leftPortrait?.mCircleImageView?.let { GlideManagers.with(it).clear(it) }
            leftPortrait?.mCircleImageView?.setImageDrawable(null)
            leftPortrait?.mCircleImageView?.borderWidth = 0
            leftPortrait?.mCircleImageView?.setBorderWidth(0)
            leftTag?.visibility = GONE
            leftPortrait?.setDecorators(null)
            leftName?.text = null
            // Removing the listener means an empty seat opens no profile.
            leftPortrait?.setOnClickListener(null)
            bindUser(leftRippleLayout, null)
        }
        // A null secondMember takes the clearing branch below, the same as the left side does.
        val rightMember = RoomMemberManager.getInstance().secondMember
        if (rightMember != null) {
            rightPortrait?.mCircleImageView?.let { GlideManagers.with(it).load(rightMember.avatar?.smallUrl).into(it) }
            rightPortrait?.mCircleImageView?.borderColor = Color.parseColor("#FFED92")
            rightPortrait?.mCircleImageView?.borderWidth = 1.dpToPx()
            rightPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FF5689"))
            rightPortrait?.mCircleImageView?.setBorderWidth(2.dpToPx())
            rightPortrait?.setDecorators(rightMember.decorators)
            rightTag?.visibility = VISIBLE
            rightName?.setColorfulName(rightMember.name, rightMember.colorfulName)
            rightPortrait?.setOnClickListener { v -> onRightPortraitClick(v) }
            bindUser(rightRippleLayout, rightMember)
        } else {
            rightPortrait?.mCircleImageView?.let { GlideManagers.with(it).clear(it) }
            rightPortrait?.mCircleImageView?.setImageDrawable(null)
            rightPortrait?.mCircleImageView?.borderWidth = 0
            rightPortrait?.mCircleImageView?.setBorderWidth(0)
            rightPortrait?.setDecorators(null)
            rightTag?.visibility = GONE
            rightName?.text = null
            rightPortrait?.setOnClickListener(null)
            bindUser(rightRippleLayout, null)
        }
    }


    /**
     * A null message or any other event type is ignored; only these three exact strings trigger a
     * refresh.
     */
    override fun showMessage(message: RoomMessage?) {
        when (message?.eventType) {
            "roomJion", "roomKick", "roomLeave" -> updateUsers()
        }
    }

    // 收到事件时刷新用户信息
    private class RoomMemberEventListener(private val owner: RoomRomanticRoomPanelView) : EventSubscriber<BareEvent06>() {
        /**
         * Re-reads both members from RoomMemberManager rather than using data from the event.
         */
        override fun onEventMainThread(bareEvent: BareEvent06) {
            owner.updateUsers()
        }
    }

    /**
     * A null member sets a null uid, disables the ripple and passes a null micwave. For example,
     * uid "" also disables the ripple because TextUtils.isEmpty is true for it.
     */
    private fun bindUser(layout: RippleCircleFrameLayout?, member: RoomMemberInfo?) {
        layout?.setUid(if (member == null) null else member.uid)
        layout?.setEnableRipple(!TextUtils.isEmpty(if (member == null) null else member.uid))
        layout?.setMicWave(member?.micwave)
        // Only sex "M" or "m" counts as male; null sex or no member at all falls through to the
        // second colour.
        val isMale = member?.sex?.equals("M", ignoreCase = true) == true
        if (isMale) {
            layout?.setArgbColor(0xFF, 0x00, 0xBD, 0xFF)
        } else {
            layout?.setArgbColor(0xFF, 0xF4, 0x4F, 0x49)
        }
    }

    /**
     * Returning false tells the caller this panel handles neither emotions nor mic waves; the
     * hooks that follow are deliberate no-ops.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean = false

    override fun hasMicWave(userId: String, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean = false

    override fun clearMicState() = Unit

    override fun refreshOnMicMemberView(count: Int) = Unit

    override fun hideMicView() = Unit

    override fun showVipInfo(uid: String?, info: RoomVipInfo?) = Unit

    override fun findView(roomId: String?): View? = null


    companion object {
        /**
         * A tap that DoubleClickInterceptor rejects is dropped before any navigation.
         */
        private fun onLeftPortraitClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            // Returns quietly if the view's context does not lead to an activity.
            val activity = (v.context ?: return).findActivity() ?: return
            // The user id is read at tap time, so it follows whoever is owner now, not whoever was
            // bound at the last refresh. It may be null.
            ProfileNavigator.openProfile(activity, RoomMemberManager.getInstance().ownerMember?.userid, null)
        }

        private fun onRightPortraitClick(v: View) {
            // Reads secondMember at tap time, the same way the left handler reads the owner.
            val activity = (v.context ?: return).findActivity() ?: return
            ProfileNavigator.openProfile(activity, RoomMemberManager.getInstance().secondMember?.userid, null)
        }
    }
}
