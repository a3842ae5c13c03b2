/*
 * Binds a grid layout's strip of members who are not on mic, its member count label and the
 * top-one badge. Construction wires the horizontal RecyclerView to a RoomMemberAdapter2 and fills
 * the count. It then calls showPanel, which either hides the badge or fetches the top-one user,
 * whose result drives showTopUser or hides the badge. The arrow and the count label switch the
 * strip between expanded and collapsed through two lazily built animator sets, and the arrow's
 * selected state records that the strip is collapsed. Badge visibility decides the strip's right
 * margin in both showTopUser and setCount.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.MemberSpacingDecoration
import com.talvetra.vchat.module_room.adapter.RoomMemberAdapter2
import com.talvetra.vchat.module_room.api.service.RoomTop1Service
import com.talvetra.vchat.module_room.event.RoomLayoutEvent
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.RoomTemplateView
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomTop1UserBean
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Drives the strip of room members who are not on mic and the top-one user badge beside it.
 */
class MemberGridPresenter(private val gridLayout: RoomGridMemberLayout) : RoomTemplateView {
    private val notOnMicLayout: View = gridLayout.findViewById(R.id.not_on_mic_member_layout)
    private val memberListRoot = gridLayout.findViewById<FrameLayout>(R.id.room_member_not_on_mic_list_root_layout)
    private val memberRecycler = gridLayout.findViewById<RecyclerView>(R.id.room_member_not_on_mic_recycler_view)
    private val countLayout = gridLayout.findViewById<FrameLayout>(R.id.fl_room_member_not_on_mic_count)
    private val countText = gridLayout.findViewById<TextView>(R.id.room_member_not_on_mic_count)
    private val arrowView = gridLayout.findViewById<ImageView>(R.id.room_member_layout_arrow)
    /**
     * The three top-one views are nullable and are only used through safe calls, so a layout
     * without them skips all badge work.
     */
    private val top1Layout: FrameLayout? = gridLayout.findViewById<FrameLayout>(R.id.fl_top1_user)
    private val top1Avatar: CircleImageView? = gridLayout.findViewById<CircleImageView>(R.id.iv_top1_user_avatar)
    private val top1Background: ImageView? = gridLayout.findViewById<ImageView>(R.id.iv_bg_top1_user)
    /**
     * Right margin of the strip when the badge is visible (80dp) versus hidden (15dp); the larger
     * value leaves room for the badge beside the strip.
     */
    private val expandedMarginPx = DisplayUtils2.dpToPx(80, null)
    private val collapsedMarginPx = DisplayUtils2.dpToPx(15, null)
    private var memberAdapter: RoomMemberAdapter2? = null
    private val roomApi = ServiceLocator.instance.createDefaultService(RoomTop1Service::class.java)

    /**
     * Each set is built on its first use and then reused, so its start and end values are those
     * measured at that first call.
     */
    private var hideAnimator: Animator? = null
    private var showAnimator: Animator? = null
    /**
     * Views are wired and the count is filled before showPanel decides whether to request the
     * badge.
     */
    init {
        setupViews()
        showPanel()
    }

    override fun showPanel() {
        // Young mode or a roomTypeCode of 3 hides the badge without any request; otherwise the
        // badge stays as it is until loadTopOneUser answers.
        if (VchatCloundConfig.isYoungModeActive() || RoomStateManager.getInstance().roomTypeCode == 3) {
            setEnabled(false)
        } else {
            loadTopOneUser()
        }
    }

    private fun setupViews() {
        val context = gridLayout.context
        memberAdapter = RoomMemberAdapter2()
        memberAdapter?.setClickListener(ItemProfileClickListener())
        // Zero durations make adapter updates appear at once instead of animating each insert,
        // removal, move or change.
        memberRecycler.itemAnimator?.addDuration = 0
        memberRecycler.itemAnimator?.removeDuration = 0
        memberRecycler.itemAnimator?.moveDuration = 0
        memberRecycler.itemAnimator?.changeDuration = 0
        // Clearing existing decorations first leaves exactly one MemberSpacingDecoration, so the
        // spacing is not applied twice.
        while (memberRecycler.itemDecorationCount > 0) {
            memberRecycler.removeItemDecorationAt(0)
        }
        memberRecycler.addItemDecoration(MemberSpacingDecoration())
        memberRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        memberRecycler.adapter = memberAdapter
        memberAdapter?.reloadMembers()
        // A selected arrow marks the strip as collapsed, so a tap on the count expands it. On an
        // expanded strip the tap goes to the grid's mic click listener, if one is set.
        countText.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            if (arrowView.isSelected) {
                showMemberList()
                arrowView.isSelected = false
            } else {
                val gridMicClickListener = gridLayout.mGridMicClickListener
                if (gridMicClickListener != null) {
                    gridMicClickListener.onMicClick(v)
                }
            }
        }
        // Not selected collapses the strip and selected expands it; the flag is inverted after the
        // animation starts, so every tap flips the state.
        arrowView.setOnClickListener { v: View? ->
            if (arrowView.isSelected) {
                showMemberList()
            } else {
                hideMemberList()
            }
            arrowView.isSelected = !arrowView.isSelected
        }
        top1Layout?.setOnClickListener(TopOneUserClickListener())
        hidePanel()
    }

    private fun loadTopOneUser() {
        // A response that is not ok, one without data, and any failure all hide the badge through
        // setEnabled(false).
        NetRequests.subscribe3(gridLayout.context,
                roomApi.getTop1User(RoomStateManager.getInstance().roomId),
                object : ResponseCallback<RoomTop1UserBean?>() {
                    override fun onSuccess(response: VchatResponse<RoomTop1UserBean?>?) {
                        if (response?.isOk == true && response.data != null) {
                            showTopUser(response.data)
                        } else {
                            setEnabled(false)
                        }
                    }

                    override fun onFailure(error: String?) {
                        setEnabled(false)
                    }
                }
            )
    }

    /**
     * Only refreshes the count label to the size of RoomMemberManager's other-members list, for
     * example "3" for three members; no view is hidden here.
     */
    override fun hidePanel() {
        countText.setText(RoomMemberManager.getInstance().getOtherMembers().size.toString())
    }

    override fun showTopUser(topUser: RoomTop1UserBean?) {
        if (topUser == null) {
            return
        }
        // Sweet rooms and the game layout never show the badge; otherwise it needs both the
        // server's enabled flag and young mode to be off.
        if (RoomStateManager.getInstance().isSweetRoom || RoomStateManager.getInstance().isGameSudLayout) {
            top1Layout?.visibility = View.GONE
        } else if (topUser.enabled && !VchatCloundConfig.isYoungModeActive()) {
            top1Layout?.visibility = View.VISIBLE
            (notOnMicLayout.layoutParams as FrameLayout.LayoutParams).run {
                rightMargin = expandedMarginPx
                notOnMicLayout.layoutParams = this
            }
            top1Avatar?.run {
                Glide.with(this).load(topUser.avatar).into(this)
                visibility = View.VISIBLE
            }
            top1Background?.run {
                Glide.with(this).load(topUser.background).into(this)
                visibility = View.VISIBLE
            }
        } else {
            top1Layout?.visibility = View.GONE
        }
    }

    override fun findView(userId: String): View? {
        // An unknown userId returns null before any view is scanned.
        val member = RoomMemberManager.getInstance().getMember(userId)
        if (member == null) {
            return null
        }
        // Only members with no mic or whose mic is off can appear in this strip; on-mic members
        // return null.
        if (member.mic == null || !member.mic.isMicOn()) {
            // Only the children the RecyclerView currently holds are scanned, so a member scrolled
            // out of the strip also yields null. Matching relies on each cell's tag being its
            // RoomMemberInfo, the same tag ItemProfileClickListener reads.
            val childCount = memberRecycler.childCount
            for (i in 0 until childCount) {
                val child = memberRecycler.getChildAt(i)
                val info = child.tag as? RoomMemberInfo
                if (info?.userid == userId) {
                    return child
                }
            }
        }
        return null
    }


    override fun resetPanel() {
        // Reloads the adapter's member list only; the count label keeps its value until hidePanel
        // runs again.
        memberAdapter?.reloadMembers()
    }

    override fun setVisible(visible: Boolean) {
        if (visible) {
            notOnMicLayout.visibility = View.VISIBLE
        } else {
            notOnMicLayout.visibility = View.GONE
        }
    }

    /**
     * Shows or hides only the top-one badge; the strip's right margin is not changed here.
     */
    override fun setEnabled(enable: Boolean) {
        if (enable) top1Layout?.visibility = View.VISIBLE
        else top1Layout?.visibility = View.GONE
    }

    /**
     * Takes the strip's top margin in pixels and keeps the badge aligned with it. If the value is
     * unchanged, the strip's params are left alone. If it changes, the right margin is recomputed
     * from the badge's current visibility.
     */
    override fun setCount(topMargin: Int) {
        (notOnMicLayout.layoutParams as FrameLayout.LayoutParams).let {
            if (it.topMargin != topMargin) {
                it.topMargin = topMargin
                if (top1Layout?.visibility == View.VISIBLE) {
                    it.rightMargin = expandedMarginPx
                } else {
                    it.rightMargin = collapsedMarginPx
                }
                notOnMicLayout.layoutParams = it
            }
        }
        top1Layout?.run {
            if (visibility == View.VISIBLE) {
                (layoutParams as FrameLayout.LayoutParams).let { topParam ->
                    // the badge sits 12dp above the member strip
                    val margin = (topMargin - DisplayUtils2.dpToPx(12f, null)).toInt()
                    // For example, if dpToPx(12f) gives 36 on a 3x screen, a topMargin of 300 puts
                    // the badge at 264; the params are reassigned only when that value differs.
                    if (margin != topParam.topMargin) {
                        topParam.topMargin = margin
                        layoutParams = topParam
                    }
                }
            }
        }
    }

    private fun hideMemberList() {
        // Slides the list root from expandedMarginPx (badge visible when first built) or 0 out to
        // its measured width, while fading the arrow out. The two animators are added by separate
        // play calls, so both run together for 300 ms.
        if (hideAnimator == null) {
            val width = memberListRoot.measuredWidth
            val memberListAnimator = ObjectAnimator.ofFloat(memberListRoot, "translationX", if (top1Layout?.visibility == View.VISIBLE) expandedMarginPx.toFloat() else 0f, width.toFloat()).also {
                it.setDuration(animationDuration)
            }
            val arrowViewAnimator = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 0f)
                .also {
                it.setDuration(animationDuration)
            }

            hideAnimator = AnimatorSet().apply {
                play(memberListAnimator)
                play(arrowViewAnimator)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The recycler is shown at the start so the slide is visible, and it is
                        // set GONE only when the slide ends.
                        memberRecycler.visibility = View.VISIBLE
                        arrowView.setPadding(0, 0, DeviceInfo.dpToPx(5f), 0)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Applies the collapsed look: the count gains a left arrow and side
                        // padding, the count layout takes the dark background and the list root
                        // loses its own. A RoomLayoutEvent is then posted for other layout
                        // listeners.
                        memberRecycler.visibility = View.GONE
                        countText.gravity = Gravity.CENTER_VERTICAL
                        countText.setPadding(DeviceInfo.dpToPx(5f), 0, DeviceInfo.dpToPx(5f), 0)
                        countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_not_on_mic_left_arrow_show, 0, 0, 0)
                        EventBusUtil.postEvent(RoomLayoutEvent())
                        countLayout.setBackgroundResource(R.drawable.bg_room_members_black_opacity_10)
                        memberListRoot.setBackgroundResource(0)
                    }
                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
            }
        }
        hideAnimator?.start()
    }

    private fun showMemberList() {
        if (showAnimator == null) {
            // Mirror of hideMemberList: slides from the recycler's measured width back to 0 and
            // fades the arrow in, using one set that is built once and reused.
            val width = memberRecycler.measuredWidth
            val memberListAnimator = ObjectAnimator.ofFloat(memberListRoot, "translationX", width.toFloat(), 0f).also {
                it.setDuration(animationDuration)
            }
            val arrowViewAnimator = ObjectAnimator.ofFloat(arrowView, "alpha", 0f, 1f)
                .also {
                it.setDuration(animationDuration)
            }
            showAnimator = AnimatorSet().apply {
                play(memberListAnimator)
                play(arrowViewAnimator)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        arrowView.setPadding(0, 0, 0, 0)
                        memberRecycler.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Restores the expanded look: the count is centered with no drawable or
                        // padding, and the rounded backgrounds are split between the list root on
                        // the left and the count layout on the right.
                        memberRecycler.visibility = View.VISIBLE
                        countText.setPadding(0, 0, 0, 0)
                        countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        countText.gravity = Gravity.CENTER
                        EventBusUtil.postEvent(RoomLayoutEvent())
                        countLayout.setBackgroundResource(R.drawable.bg_room_members_black_opacity_10_right_round)
                        memberListRoot.setBackgroundResource(R.drawable.bg_room_members_black_opacity_10_left_round)
                    }
                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
            }
        }
        showAnimator?.start()
    }

    companion object {
        /**
         * Duration in milliseconds shared by every slide and fade in both animator sets.
         */
        private const val animationDuration = 300L
    }
}
