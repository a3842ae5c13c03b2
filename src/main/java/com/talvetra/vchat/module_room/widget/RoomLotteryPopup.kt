/*
 * Shows a floating popup above a RoomHzRouletteView that lists one tappable entry per lottery item
 * in a RoomLotteryInfo. showLotteryPopup inflates one row per item, binds each row's roulette
 * state through bindRouletteView and wires clicks to navigation, logging and closing the gift
 * dialog. It then places the window centred above the host, shifting it left when it would run
 * past the right screen edge. The popup instance keeps one piece of state, lastDismissTime, which
 * it updates on every dismiss.
 */
package com.talvetra.vchat.module_room.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomLotteryInfo
import com.talvetra.vchat.roomlink.room.entity.RoomLotteryItemInfo
import com.talvetra.vchat.roomlink.room.entity.RouletteInfo
import com.talvetra.vchat.satistics.log.FeedRouletteLogger
import com.talvetra.vchat.satistics.log.PersonalCardLogger
import com.talvetra.vchat.satistics.log.RoomVipTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Popup window whose taps outside can close it and which records when it was last closed.
 */
class RoomLotteryPopup(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {

    /**
     * 上一次消失的时间戳
     */
    var lastDismissTime = 0L
        /**
         * Only dismiss() writes this field, so callers can read it but cannot change it; it stays
         * 0 until the first dismiss.
         */
        private set

    init {
        // Lets touches outside the window reach the popup, which PopupWindow uses to close itself;
        // those closes also go through dismiss() below.
        isOutsideTouchable = true
    }

    override fun dismiss() {
        super.dismiss()
        // Set after super.dismiss(), so the time is taken once the window has been closed.
        lastDismissTime = System.currentTimeMillis()
    }

    companion object {

        /**
         * 绑定轮盘状态视图
         */
        fun bindRouletteView(info: RouletteInfo?, view: View) {
            // With no roulette data the row keeps its inflated look untouched.
            if (info == null) return

            // Each lookup may be null if the given layout lacks that id, which is why every use
            // below goes through ?. calls.
            val iv_first_roulette_must_success = view.findViewById<ImageView>(R.id.iv_first_roulette_must_success)
            val tv_title = view.findViewById<TextView>(R.id.tv_title)
            val pv_roulette = view.findViewById<MomoPAGViewV2>(R.id.pv_roulette)
            val ll_roulette_gift = view.findViewById<LinearLayout>(R.id.ll_roulette_gift)
            val iv_roulette_type = view.findViewById<ImageView>(R.id.iv_roulette_type)
            //礼物特效
            val pv_roulette_gift = view.findViewById<MomoPAGViewV2>(R.id.pv_roulette_gift)

            val iv_roulette = view.findViewById<ImageView>(R.id.iv_roulette)

            //图标标签
            if (StringUtil.isEmpty(info.labelIcon)) {
                iv_first_roulette_must_success?.visibility = View.GONE
            } else {
                iv_first_roulette_must_success?.visibility = View.VISIBLE
                iv_first_roulette_must_success?.apply {
                    Glide.with(this).load(info.labelIcon).into(this)
                }
            }

            // The run block lets return@run stop the boost-specific binding early without leaving
            // the method. When boostEndTime is 0 or less, the gift strip becomes INVISIBLE so it
            // keeps its space, and the title text is left as it was.
            run {
                //未开启则不用显示
                if (info.boostEndTime > 0) {
                    pv_roulette?.visibility = View.VISIBLE
                    ll_roulette_gift?.visibility = View.VISIBLE
                } else {
                    ll_roulette_gift?.visibility = View.INVISIBLE
                    return@run
                }

                //活动进行中
                if (info.superBoost == null) {
                    if (info.outerLotteryType == 3) {
                        iv_roulette?.visibility = View.VISIBLE
                        ll_roulette_gift?.setBackgroundResource(R.drawable.ic_room_roulette_hint3)
                        pv_roulette?.visibility = View.GONE
                        pv_roulette_gift?.visibility = View.GONE
                        iv_roulette_type?.visibility = View.VISIBLE
                        iv_roulette_type?.apply {
                            visibility = View.VISIBLE
                            Glide.with(this).load(info.icon).into(this)
                        }
                        tv_title?.setTextColor(Color.parseColor("#ffffffff"))
                    } else {
                        iv_roulette?.visibility = View.VISIBLE
                        ll_roulette_gift?.setBackgroundResource(R.drawable.ic_room_roulette_hint)
                        pv_roulette?.visibility = View.GONE
                        pv_roulette_gift?.visibility = View.GONE
                        iv_roulette_type?.visibility = View.VISIBLE
                        iv_roulette_type?.apply {
                            visibility = View.VISIBLE
                            Glide.with(this).load(info.icon).into(this)
                        }
                        tv_title?.setTextColor(Color.parseColor("#ffffffff"))
                    }
                } else {
                    // With a super boost the animated views replace the static ones. pv_roulette
                    // is only started when it is not already playing, so rebinding does not
                    // restart it. The gift effect is replayed on every bind, with info.icon (or ""
                    // when null) passed as a dynamic element.
                    tv_title?.setTextColor(Color.parseColor("#FFB62F00"))

                    iv_roulette?.visibility = View.GONE
                    pv_roulette?.visibility = View.VISIBLE
                    pv_roulette_gift?.visibility = View.VISIBLE
                    iv_roulette_type?.visibility = View.GONE
                    ll_roulette_gift?.setBackgroundResource(R.drawable.rollete_bg)
                    if (pv_roulette?.isPlaying != true) {
                        pv_roulette?.play(info.superBoost?.iconPagUrl, null, -1)
                    }
                    pv_roulette_gift?.play(info.superBoost?.giftPagUrl, arrayListOf(PAGDynamicEffectElement(
                            0, info.icon
                            ?: "", 1, 1)), -1)
                }
                // For example, luckGiftMultiple 3 gives "3倍概率"; a null multiple shows as 1.
                tv_title?.text = "${info.luckGiftMultiple ?: 1}倍概率"
            }
        }

        /**
         * 显示在 rv_lottery 上方
         */
        @SuppressLint("InflateParams")
        fun showLotteryPopup(context: Context, rv_lottery: RoomHzRouletteView?, info: RoomLotteryInfo?): RoomLotteryPopup? {
            // A missing host view or missing info returns null and shows nothing.
            if (rv_lottery == null) return null
            if (info == null) return null

            val contentView = View.inflate(context, R.layout.room_lottery_floating_layout, null)
            val iv_lottery_arrow = contentView.findViewById<ImageView>(R.id.iv_lottery_arrow)

            val room_lottery_compose_layout = contentView.findViewById<ViewGroup>(R.id.room_lottery_compose_layout)
            // A null items list adds no rows. Each row is inflated with attachToRoot false and
            // added to the container further down.
            info.items?.forEach {
                // May be null when the host has no roulette for this type; bindRouletteView then
                // leaves the row as is.
                val roulette = rv_lottery.findInfoByOuterType(it.type)
                val lottery_item_view = LayoutInflater.from(context).inflate(R.layout.room_lottery_floating_item, room_lottery_compose_layout, false)
                val lottery_item_image = lottery_item_view.findViewById<ImageView>(R.id.lottery_item_image)
                val iv_first_roulette_must_success = lottery_item_view.findViewById<ImageView>(R.id.iv_first_roulette_must_success)
                GlideManagers.with(lottery_item_image).load(it.icon).into(lottery_item_image)

                val lottery_item_name = lottery_item_view.findViewById<TextView>(R.id.lottery_item_name)
                // Used only when the item has no name: types 1, 2 and 3 get their own labels, and
                // any other type, 100 included, falls back to 幸运特权.
                val defaultName = if (it.type == 1) "游乐园"
                else if (it.type == 2) "掘金矿脉"
                else if (it.type == 3) "奇迹之门" else "幸运特权"
                lottery_item_name?.text = it.name ?: defaultName
                // The item travels on the view's tag so the click handler can read it back. Type-1
                // rows that found a roulette also carry it under a second tag key, which the click
                // handler uses for logging.
                lottery_item_view.tag = it

                //游乐园记录轮盘信息，点击时上报
                if (it.type == 1 && roulette != null) {
                    lottery_item_view.setTag(R.id.lottery_item_image, roulette)
                }

                // Type 100 rows hide the label icon and skip roulette binding entirely.
                if (it.type == 100) {
                    iv_first_roulette_must_success?.visibility = View.GONE
                } else {
                    bindRouletteView(roulette, lottery_item_view)
                }

                room_lottery_compose_layout.addView(lottery_item_view)
                // Repeat clicks are filtered first. For types 1 and 3 the captured roulette
                // redirect wins when non-empty; otherwise the item's own goTo is opened. The click
                // then closes the gift dialog if the view's activity is a RoomActivity.
                lottery_item_view.setOnClickListener { view ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener

                    val item = view.tag as? RoomLotteryItemInfo
                    val taggedRoulette = view.getTag(R.id.lottery_item_image) as? RouletteInfo

                    ServiceManager.gotoHelperService?.gotoPage(view.context,
                        if ((item?.type == 1 || item?.type == 3)
                            && !StringUtil.isEmpty(roulette?.rouletteRedirectGoto)) roulette?.rouletteRedirectGoto else item?.goTo)

                    // Only type-1 rows report; the roulette light click is logged only when a
                    // roulette was tagged, while the tab click and card placeholder are always
                    // logged for that type.
                    if (item?.type == 1) {
                        //点击上报
                        if (taggedRoulette != null) {
                            FeedRouletteLogger.logRoulettehomeLightClick(taggedRoulette.type.toString(),
                                    taggedRoulette.luckGiftMultiple,
                                    RoomStateManager.getInstance().linkType,
                                    RoomStateManager.getInstance().roomId
                            )
                        }
                        RoomVipTracker.reportRoomButtonTabClick("4", RoomStateManager.getInstance().getMicType(), RoomStateManager.getInstance().micOrder, RoomStateManager.getInstance().linkType)

                        PersonalCardLogger.logPersonalCardPlaceholder("4")
                    }
                    (view.context?.findActivity() as? RoomActivity)?.dismissGiftDialog()
                }
            }
            // The host's measured width is used to centre the popup horizontally over it.
            val measuredWidth = rv_lottery.measuredWidth
            // The height is fixed at 107dp. Clipping is turned off so the window may be drawn
            // beyond the screen bounds.
            val popup = RoomLotteryPopup(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, 107.dpToPx())
            popup.isClippingEnabled = false

            try {
                //处理边界位置
                val host_x: Float = (rv_lottery.x + (rv_lottery.width / 2))
                // The popup is taken as 35dp plus 65dp per item wide, and dz is how far its right
                // half would pass the screen width when centred on the host's centre. For example,
                // 3 items give 230dp; with the centre at 300dp on a 360dp screen, dz = 300 + 115 -
                // 360 = 55dp.
                val dz = host_x + (35.dpToPx() + ((info.items?.size!!) * 65.dpToPx())) / 2 - DeviceInfo.getScreenWidth()
                // When it overflows, the window moves left by dz and the arrow gets a dz left
                // margin so it still points at the host. The y offset of minus (host height +
                // 107dp + 4dp) lifts the window from below the anchor to 4dp above it.
                if (dz > 0) {
                    (iv_lottery_arrow?.layoutParams as? LinearLayout.LayoutParams)?.setMargins(dz.toInt(), 0, 0, 0)
                    popup.showAsDropDown(rv_lottery, (measuredWidth - (35.dpToPx() + ((info.items?.size!!) * 65.dpToPx()))) / 2 - dz.toInt(), -rv_lottery.measuredHeight - 107.dpToPx() - 4.dpToPx())
                } else {
                    popup.showAsDropDown(rv_lottery, (measuredWidth - (35.dpToPx() + ((info.items?.size!!) * 65.dpToPx()))) / 2, -rv_lottery.measuredHeight - 107.dpToPx() - 4.dpToPx())
                }
            } catch (e: Exception) {
                // If sizing throws (for example items is null so the !! fails), the popup is still
                // shown centred with no edge correction; a null items list counts as no items
                // here.
                popup.showAsDropDown(rv_lottery, (measuredWidth - (35.dpToPx() + ((info.items?.size ?: 0) * 65.dpToPx()))) / 2, -rv_lottery.measuredHeight - 107.dpToPx() - 4.dpToPx())
            }
            // The returned popup is already showing; the caller holds it in order to dismiss it or
            // check lastDismissTime.
            return popup
        }
    }

}
