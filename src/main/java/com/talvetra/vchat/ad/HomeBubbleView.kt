/*
 * Shows a bubble of up to three online-friend avatars with a title, description and gradient
 * background, inflated lazily from a ViewStub. Callers feed data through bindData and toggle the
 * bubble through setBubbleVisible, in either order. Data that arrives before inflation waits in
 * the pending fields and is bound once setBubbleVisible inflates the view, and reset clears it
 * after each bind. Both paths show the bubble only when VchatCloundConfig.isRoomCardListExp1() is
 * true, and a click on the bubble opens the friend-online room and logs the click.
 */
package com.talvetra.vchat.ad

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.api.response.HomeBubbleResponse
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.satistics.log.FriendLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class HomeBubbleView {
    private var bubbleView: View? = null
    private var threeOnlineView: View? = null
    private var twoOnlineView: View? = null
    private var oneOnlineView: View? = null
    private var onlineCountView: TextView? = null
    private var doWhatView: TextView? = null
    private var avatarOne: CircleImageView? = null
    private var avatarTwo1: CircleImageView? = null
    private var avatarTwo2: CircleImageView? = null
    private var avatarThree1: CircleImageView? = null
    private var avatarThree2: CircleImageView? = null
    private var avatarThree3: CircleImageView? = null

    // Data received before the view was inflated; bound once the bubble is shown.
    private var pendingResponse: HomeBubbleResponse? = null
    private var pendingOnlineFlag = false
    private var pendingVisibleFlag = false
    /**
     * Becomes true once a response with a non-empty list arrives, and nothing here sets it back to
     * false; setBubbleVisible requires it before it inflates or shows the bubble.
     */
    private var hasProfiles = false

    /**
     * Inflates on the first visible call and then replays pending data. bindData applies its own
     * flags, so pending data with hasOnline or listShow false hides the bubble again right after
     * it is shown here. A failed condition only hides a bubble that is already inflated.
     */
    fun setBubbleVisible(activity: Activity, visible: Boolean) {
        if (VchatCloundConfig.isRoomCardListExp1() && visible && hasProfiles) {
            initViews(activity)
            bubbleView?.visibility = View.VISIBLE
            pendingResponse?.let { bindData(it, pendingOnlineFlag, pendingVisibleFlag) }
        } else {
            bubbleView?.visibility = View.GONE
        }
    }

    /**
     * Its body runs only while bubbleView is null. If the stub is not found, bubbleView stays
     * null, so the next call looks it up again and bindData keeps storing data as pending.
     */
    private fun initViews(activity: Activity) {
        if (bubbleView == null) {
            val viewStub = activity.findViewById<ViewStub>(R.id.include_home_bubble_view_stub)
            bubbleView = viewStub?.inflate()
            threeOnlineView = bubbleView?.findViewById(R.id.include_three_onlie)
            twoOnlineView = bubbleView?.findViewById(R.id.include_two_onlie)
            oneOnlineView = bubbleView?.findViewById(R.id.include_one_onlie)
            onlineCountView = bubbleView?.findViewById(R.id.tv_friend_online_count)
            doWhatView = bubbleView?.findViewById(R.id.tv_friend_do_what)
            avatarOne = bubbleView?.findViewById(R.id.civ_one_1)
            avatarTwo1 = bubbleView?.findViewById(R.id.civ_two_1)
            avatarTwo2 = bubbleView?.findViewById(R.id.civ_two_2)
            avatarThree1 = bubbleView?.findViewById(R.id.civ_three_1)
            avatarThree2 = bubbleView?.findViewById(R.id.civ_three_2)
            avatarThree3 = bubbleView?.findViewById(R.id.civ_three_3)
            bubbleView?.setOnClickListener {
                // Taps that DoubleClickInterceptor treats as repeated are ignored, so one tap
                // opens the room and logs once.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                RoomServiceRouter.openFriendOnlineRoom()
                FriendLog.INSTANCE.clickBubble("bottom")
            }
        }
    }

    /**
     * Before inflation it only stores its arguments. After inflation a null or empty list hides
     * the bubble and drops pending data; otherwise the bubble is shown only if the config check,
     * hasOnline and listShow all hold.
     */
    fun bindData(resp: HomeBubbleResponse?, hasOnline: Boolean, listShow: Boolean) {
        if (bubbleView == null) {
            pendingResponse = resp
            pendingOnlineFlag = hasOnline
            pendingVisibleFlag = listShow
            // A null response is still stored and replaces an earlier pending one, but it does not
            // set hasProfiles.
            if (!resp?.lists.isNullOrEmpty()) hasProfiles = true
            return
        }
        if (resp == null) {
            bubbleView?.visibility = View.GONE
            reset()
            return
        }
        val lists = resp.lists
        if (lists == null || lists.isEmpty()) {
            bubbleView?.visibility = View.GONE
            reset()
            return
        }
        hasProfiles = true
        if (VchatCloundConfig.isRoomCardListExp1() && hasOnline && listShow) {
            bubbleView?.visibility = View.VISIBLE
        } else {
            bubbleView?.visibility = View.GONE
        }
        val size = lists.size
        // Picks the avatar group that matches the list size. For example, two profiles fill
        // civ_two_1 and civ_two_2 and show only the two-avatar group. Sizes above three load no
        // avatars and leave group visibility as it was.
        when (size) {
            1 -> {
                loadAvatar(lists[0], avatarOne)
                oneOnlineView?.visibility = View.VISIBLE
                twoOnlineView?.visibility = View.GONE
                threeOnlineView?.visibility = View.GONE
            }

            2 -> {
                loadAvatar(lists[0], avatarTwo1)
                loadAvatar(lists[1], avatarTwo2)
                oneOnlineView?.visibility = View.GONE
                twoOnlineView?.visibility = View.VISIBLE
                threeOnlineView?.visibility = View.GONE
            }

            3 -> {
                loadAvatar(lists[0], avatarThree1)
                loadAvatar(lists[1], avatarThree2)
                loadAvatar(lists[2], avatarThree3)
                oneOnlineView?.visibility = View.GONE
                twoOnlineView?.visibility = View.GONE
                threeOnlineView?.visibility = View.VISIBLE
            }
        }
        val bubbleValue = resp.background
        if (bubbleValue != null) {
            onlineCountView?.text = bubbleValue.title
            doWhatView?.text = bubbleValue.description
            val colors = bubbleValue.colours
            // A gradient needs at least two entries, and only the first two are used, drawn from
            // top-left to bottom-right with 21dp corners. With fewer entries the bubble keeps its
            // previous background, while the title and description still update.
            if (colors != null && colors.size > 1) {
                val startColor = TextFormatUtils.parseColor(colors[0].value)
                val endColor = TextFormatUtils.parseColor(colors[1].value)
                val backgroundDrawable = GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(startColor, endColor)
                )
                backgroundDrawable.cornerRadius =
                        DeviceInfo.dpToPx(21f).toFloat()
                bubbleView?.background = backgroundDrawable
            }
        }
        // Clears pending data after a bind so that a later setBubbleVisible does not bind it
        // again.
        reset()
    }

    /**
     * Skips a null profile, a null target view or an empty URL, which leaves the view's current
     * image. Otherwise Glide loads the small avatar at high priority and shows the circular
     * placeholder while loading and on failure.
     */
    private fun loadAvatar(profile: BaseProfileNoCompanionResponse.Profile?, imageView: ImageView?) {
        if (profile == null) return
        val imageUrl = UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.SMALL)
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            val requestOptions = RequestOptions()
                    .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                    .error(R.drawable.bbc_icon_home_placeholder_circle)
                    .priority(Priority.HIGH)
            Glide.with(imageView).load(imageUrl).apply(requestOptions).into(imageView)
        }
    }

    private fun reset() {
        pendingResponse = null
        pendingOnlineFlag = false
        pendingVisibleFlag = false
    }
}
