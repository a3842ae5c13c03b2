/*
 * A full-screen overlay that shows one-time onboarding hints in a room: first the on-mic hint,
 * then the order-KTV hint, but only on a KTV page. Each hint clears its PreferenceCache flag as
 * soon as it is displayed, so every later call to shouldShowGuide moves on to the next hint or
 * hides the overlay. A tap on the overlay does that step and may post a RoomStartEvent. When no
 * hint is left, the overlay becomes GONE and the dismiss listener is told; a listener registered
 * after that is told at once.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.RoomStartEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomNewGuideFrameLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {


    private var onMicLayout: View? = null
    private var orderKtvLayout: View? = null
    private var orderSongView: View? = null
    private var dismissListener: OnGuideDismissListener? = null
    /**
     * Holds the result of the check done in onFinishInflate: true while a hint is displayed.
     */
    private var guideShown = true // 标记引导是否显示，默认显示


    override fun onFinishInflate() {
        super.onFinishInflate()
        onMicLayout = findViewById(R.id.room_guide_on_mic_layout)
        orderKtvLayout = findViewById(R.id.room_guide_order_ktv_layout)
        // Example: after inflate showed the on-mic hint, its flag is false. A tap shows the
        // order-KTV hint when on a KTV page with that flag still true; otherwise the tap hides the
        // overlay.
        setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            shouldShowGuide()
            sendSlideGuideEvent()

        }
        // This runs during inflation, before any listener can be set, so a dismissal here reaches
        // no one; setOnGuideDismissListener replays it.
        guideShown = shouldShowGuide()

    }

    fun setOnGuideDismissListener(listener: OnGuideDismissListener?) {
        dismissListener = listener
        // 如果引导未显示且监听器存在，立即触发回调
        if (!guideShown && listener != null) {
            listener.onGuideDismiss()
        }
    }

    /**
     * Both flags default to true when absent, so a first run shows the on-mic hint. Returns true
     * only when a hint was put on screen.
     */
    private fun shouldShowGuide(): Boolean {
        val showOnMicGuide = PreferenceCache.getInstance()
            .get("room_new_guide_on_mic", true) as Boolean
        if (showOnMicGuide) {
            showOnMicGuide()
            return true
        }

        if (RoomKtvPlayManager.getInstance().isKtvPage) {
            val showOrderKtvGuide = PreferenceCache.getInstance()
                .get("room_new_guide_order_ktv", true) as Boolean
            if (showOrderKtvGuide) {
                showOrderKtvGuide()
                return true
            }
        }

        // No hint remains, so the overlay is removed from layout and any registered listener is
        // notified.
        this.visibility = GONE
        dismissListener?.onGuideDismiss()
        return false
    }

    private fun sendSlideGuideEvent() {
        // The event is posted only when the on-mic hint has already been shown, the room type code
        // is neither 3 nor 6, the game layout is not active, and sp_first_room_slide_guide is
        // false.
        val shouldguide = PreferenceCache.getInstance()
            .get("room_new_guide_on_mic", true) as Boolean
        val firstSlideGuide = PreferenceCache.getInstance()
            .get("sp_first_room_slide_guide", false) as Boolean
        if (!shouldguide && RoomStateManager.getInstance().roomTypeCode != 3
            && RoomStateManager.getInstance().roomTypeCode != 6
            && !RoomStateManager.getInstance().isGameSudLayout && !firstSlideGuide) {
            EventBusUtil.postEvent(
                RoomStartEvent()
            )
        }
    }

    private fun showOnMicGuide() {
        onMicLayout?.visibility = VISIBLE
        orderKtvLayout?.visibility = GONE
        // The flag is cleared when the hint is displayed, not when it is dismissed, so the hint
        // appears at most once per stored preferences.
        PreferenceCache.getInstance().put("room_new_guide_on_mic", false)
    }

    private fun showOrderKtvGuide() {
        onMicLayout?.visibility = GONE
        orderKtvLayout?.visibility = VISIBLE

        // For the host, the room owner or a user on a linked mic, the hint and its text get larger
        // right margins (dimens_110_dp and dimens_18_dp).
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner() || RoomStateManager.getInstance().micLinked) {
            orderKtvLayout?.apply {
                (layoutParams as FrameLayout.LayoutParams).rightMargin =
                    DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_110_dp)
                // Assigning layoutParams back to itself requests a new layout so the changed
                // margin takes effect.
                layoutParams = layoutParams
                //点歌附近引导语
                this@RoomNewGuideFrameLayout.findViewById<View>(R.id.room_guide_order_ktv_text).apply {
                    (layoutParams as FrameLayout.LayoutParams).rightMargin =
                        DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_18_dp)
                    layoutParams = layoutParams
                }
            }
        }

        PreferenceCache.getInstance().put("room_new_guide_order_ktv", false)
    }

    fun setOrderSongView(view: View?) {
        orderSongView = view
    }

    interface OnGuideDismissListener {
        fun onGuideDismiss()
    }
}
