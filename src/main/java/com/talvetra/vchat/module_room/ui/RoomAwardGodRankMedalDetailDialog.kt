/*
 * Shows a dialog fragment with details of an award-rank badge that is passed in as a serializable
 * argument. The companion show method puts the badge into the arguments under "info", shows the
 * dialog under a fixed tag and logs a click event, and onCreate reads the badge back. onViewReady
 * looks up the views and starts an async font load whose callback sets the typeface on the text
 * views. initWidgets then loads the images and fills the texts from the badge, and a tap on the
 * content view dismisses the dialog. The font callback is cleared with setCallback(null) before a
 * new one replaces it and again on dismissal.
 */
package com.talvetra.vchat.module_room.ui

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.utils.TextUtils
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.widget.RedBagRoundCornerImageView
import com.talvetra.vchat.satistics.log.MatchPageLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomAwardGodRankMedalDetailDialog: BaseDialogFragment() {

    private var topBackground: RedBagRoundCornerImageView? = null

    private var topBorder: ImageView? = null

    private var topMask: ImageView? = null

    private var topBadge: ImageView? = null

    private var titleFront: TextView? = null

    private var titleBack: TextView? = null

    private var topTime: TextView? = null

    private var topVoiceValue: TextView? = null

    private var topName: TextView? = null

    private var avatar: PortraitView? = null

    /**
     * This is null when the argument is missing or has another type, because of the safe cast, so
     * every read below is null-safe.
     */
    private var badge:BaseProfileNoCompanionResponse.AwardGodRankBadge? = null

    /**
     * This is kept as a field so it can be cleared on dismissal and before onViewReady replaces
     * it.
     */
    private var fontLoaderCallback: ViewUtil.FontLoaderCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        badge = arguments?.getSerializable("info") as? BaseProfileNoCompanionResponse.AwardGodRankBadge
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_award_god_rank_medal_detail
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun onViewReady(view: View) {
        topBackground = view.findViewById(R.id.room_award_god_rank_medal_top_bg)
        topBorder = view.findViewById(R.id.room_award_god_rank_medal_top_bg_border)
        topMask = view.findViewById(R.id.room_award_god_rank_medal_top_bg_mask)
        topBadge = view.findViewById(R.id.room_award_god_rank_medal_top_badge)

        titleBack = view.findViewById(R.id.room_award_god_rank_medal_title_back)
        titleFront = view.findViewById(R.id.room_award_god_rank_medal_title_front)

        topTime = view.findViewById(R.id.room_award_god_rank_medal_top_time)
        topVoiceValue = view.findViewById(R.id.room_award_god_rank_medal_top_voice_value)
        topName = view.findViewById(R.id.room_award_god_rank_medal_top_name)
        avatar = view.findViewById(R.id.room_award_god_rank_medal_top_avatar)

        // This gives the avatar image a white ring 2 dp wide.
        avatar?.mCircleImageView?.setBorderWidth(DisplayUtils2.dpToPx(2, null))
        avatar?.mCircleImageView?.setBorderColor(Color.WHITE)

        // This clears any callback left from an earlier onViewReady call before a new one replaces
        // it.
        fontLoaderCallback?.setCallback(null)
        fontLoaderCallback = ViewUtil.FontLoaderCallback { font ->
            titleBack?.typeface = font
            titleFront?.typeface = font
            topTime?.typeface = font
            topVoiceValue?.typeface = font
            topName?.typeface = font
        }
        ViewUtil.loadTypefaceAsync(fontLoaderCallback!!)
    }

    override fun initWidgets() {
        // A null image URL becomes an empty string before it is passed to the loader.
        topBackground?.let { GlideManagers.with(it).load(badge?.idCardImg ?: "").into(it) }
        // A medalType of 1 shows the badge icon and border, and any other value, including a null
        // badge, hides them.
        if (badge?.medalType == 1) {
            this.topBadge?.visibility = View.VISIBLE
            this.topBorder?.visibility = View.VISIBLE
        } else {
            this.topBadge?.visibility = View.GONE
            this.topBorder?.visibility = View.GONE
        }
        // Both title views get the same season name text.
        if (badge?.seasonName != null) {
            titleFront?.text = badge?.seasonName
            titleBack?.text = badge?.seasonName
            val size = badge?.titleColors?.size ?: 0
            // The shader is set only when there are at least two title colors and the season name
            // is not empty.
            if (size >= 2) {
                if (!TextUtils.isEmpty(badge?.seasonName)) {
                    // The shader is applied after the first layout pass. The listener removes
                    // itself first, so it runs only once.
                    titleFront?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            titleFront?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            val start =
                                TextFormatUtils.parseColor(badge?.titleColors?.get(0)?.value)
                            val end =
                                TextFormatUtils.parseColor(badge?.titleColors?.get(0)?.value)

                            val mLinearGradient = LinearGradient(
                                0f,
                                0f,
                                0f,
                                0f,
                                start,
                                end,
                                Shader.TileMode.CLAMP
                            )
                            titleFront?.paint?.setShader(mLinearGradient)
                            titleBack?.paint?.setShader(mLinearGradient)
                        }
                    })
                }
            }
        }
        // The time label prefix depends on whether medalType is 1 or not, which is the same split
        // as the badge icon.
        if (badge?.time != null) {
            if (badge?.medalType == 1) {
                topTime?.text =  "封神时间 ${badge?.time}"
            } else {
                topTime?.text =  "登榜时间 ${badge?.time}"
            }
        }
        if (badge != null) {
            // A null soundValue leaves the label ending in an empty value instead of the text
            // "null".
            topVoiceValue?.text = "声量值 ${badge?.soundValue ?: ""}"
        }
        topName?.text = badge?.name
        avatar?.mCircleImageView?.let { GlideManagers.with(it).load(badge?.avatarUrl).into(it) }

        // DoubleClickInterceptor filters out rapid repeated taps, and only a tap that it lets
        // through dismisses the dialog.
        contentView?.setOnClickListener({ v -> if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@setOnClickListener
        }
            dismissAllowingStateLoss()
        })
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // The font callback is cleared after the base dismissal, so a font that finishes loading
        // later is not handed on through it.
        fontLoaderCallback?.setCallback(null)
    }

    companion object {
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            info: BaseProfileNoCompanionResponse.AwardGodRankBadge
        ) {
            val args = Bundle()
            // This uses the same key, "info", that onCreate reads back.
            args.putSerializable("info",info)
            val dialog = RoomAwardGodRankMedalDetailDialog()
            dialog.arguments = args
            // This tag must match the one that dismiss looks up.
            dialog.show(fragmentManager, "RoomAwardGodRankMedalDetailDialog")
            // A click event is logged on every call, right after the show request.
            MatchPageLog.godBadgeIconClick()
        }

        @JvmStatic
        fun dismiss(fragmentManager: FragmentManager) {
            // The dialog is dismissed only when the tagged fragment is this dialog type and is
            // still added; otherwise nothing happens.
            fragmentManager.findFragmentByTag("RoomAwardGodRankMedalDetailDialog")?.let {
                if (it is RoomAwardGodRankMedalDetailDialog) {
                    if (it.isAdded) {
                        it.dismissAllowingStateLoss()
                    }
                }
            }
        }
    }
}
