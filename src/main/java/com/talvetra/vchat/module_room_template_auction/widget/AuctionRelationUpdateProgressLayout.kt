/*
 * Draws a horizontally scrolling relation-level track: a progress bar plus one item view per
 * level, spaced one `itemWidth` apart so that four items fit across the view. The caller first
 * passes the level list to `setLevels`, which rebuilds the item children, then calls
 * `updateLevelState` with a worth value. That call sets the bar's fill and each item's reached or
 * unreached icons, then animates the scroll so that the highest reached level stays in view. For
 * users on the host mic, on the auction seat or who are top bidder, it also places two externally
 * owned TextViews over the track: an upgrade message and the remaining cost to the next level.
 * Posted runnables defer work until the view is measured or the scroll has settled, and
 * `AuctionDataManager.lastTipsLevel` stops the same upgrade tip from showing twice.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Scroller
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionRelationLevel
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 进度条布局单元
 */
class AuctionRelationUpdateProgressLayout: FrameLayout {

    /**
     * Found by id in `onFinishInflate`. `onMeasure` rewrites its width so that it spans every
     * level item.
     */
    private var progressBar: ProgressBar? = null

    /**
     * Null until `setLevels` runs. Child `i + 1` is the item view for `levels[i]`.
     */
    private var levels: List<AuctionRelationLevel>? = null

    /**
     * A 1-based level number handed from `updateLevelState` to `progressTickRunnable`. It equals
     * the highest reached index plus one.
     */
    private var targetLevel: Int

    /**
     * Zero until the first measure pass. Scroll offsets and item positions are multiples of it, so
     * scrolling before layout would go nowhere.
     */
    private var itemWidth: Int = 0

    /**
     * The last deferred scroll, kept so a newer request or `cancelCallbacks` can remove it.
     */
    private var pendingScrollRunnable: Runnable? = null

    // 五次方减速插值
    private val scroller by lazy {
        // Maps t to 1 + (t - 1)^5, so at t = 0.5 the scroll has covered 1 - 0.03125 = 96.875% of
        // its distance and then slowly settles.
        Scroller(context, Interpolator { input -> (input - 1.0f).let { 1.0f + it * it * it * it * it } })
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.targetLevel = 0
    }

    /**
     * Owned outside this layout. Their positions are only changed when their params are
     * `ConstraintLayout.LayoutParams`, and margins are computed in the coordinates of this view's
     * parent's parent.
     */
    var auctionCustomRelationNameTipsTv: TextView? = null
    var auctionNextLevelCostTipsTv: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.progressBar = findViewById(R.id.auction_upgrade_progress_bar)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // The view width minus 68dp, split in three. The first item's centre sits 26dp in, and the
        // fourth's sits at 26dp + 3 * itemWidth = width - 42dp, so four items are visible at once.
        // Example: 400px wide at density 2 gives (400 - 136) / 3 = 88px.
        itemWidth = (measuredWidth - DisplayUtils2.dpToPx(68, context)) / 3

        if (this.levels?.isNotEmpty() == true) {
            // The bar is one `itemWidth` per level, so it can be wider than the view. Five levels
            // at 88px give 440px, and the rest is reached by scrolling.
            val width = itemWidth * (levels?.size ?: 0)
            progressBar?.run {
                layoutParams?.run {
                    (this as? FrameLayout.LayoutParams)?.run {
                        if (this.width != width) {
                            this.width = width
                        }
                    }
                }
            }
        }
        else {
            progressBar?.run {
                layoutParams?.run {
                    (this as? FrameLayout.LayoutParams)?.run {
                        if (this.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                            this.width = FrameLayout.LayoutParams.MATCH_PARENT
                        }
                    }
                }
            }
        }

        // Children are measured straight from their params: WRAP_CONTENT is capped at this view's
        // size and MATCH_PARENT is exact. A fixed size, including the bar width written just
        // above, is used exactly in this same pass.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childParams = child.layoutParams as? FrameLayout.LayoutParams
            child.measure(
                when (childParams?.width) {
                    ViewGroup.LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(
                        measuredWidth,
                        MeasureSpec.AT_MOST
                    )

                    ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(
                        measuredWidth,
                        MeasureSpec.EXACTLY
                    )

                    else -> MeasureSpec.makeMeasureSpec(
                        childParams?.width ?: 0,
                        MeasureSpec.EXACTLY
                    )
                },
                when (childParams?.height) {
                    ViewGroup.LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(
                        measuredHeight,
                        MeasureSpec.AT_MOST
                    )

                    ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(
                        measuredHeight,
                        MeasureSpec.EXACTLY
                    )

                    else -> MeasureSpec.makeMeasureSpec(
                        childParams?.height ?: 0,
                        MeasureSpec.EXACTLY
                    )
                }
            )
        }
        // Takes the parent's spec sizes no matter what the children need, so the track never grows
        // to fit its content.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount > 1) {
            for (i in 1..< childCount) {
                val child = getChildAt(i)
                (child.layoutParams as? FrameLayout.LayoutParams)?.run {
                    // Centres item `i` at 26dp + (i - 1) * itemWidth. Example: itemWidth 88,
                    // density 2, an item 40px wide and i = 3 give 52 + 176 - 20 = 208. Child 0 is
                    // left where its own params put it.
                    leftMargin = DisplayUtils2.dpToPx(26, context) + ((i - 1) * itemWidth) - (child.measuredWidth / 2)
                }
            }
        }
        // Runs after the margins are written, so the frame layout places children with the new
        // margins.
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setLevels(levels: List<AuctionRelationLevel>?) {
        // Matching sizes alone don't skip the rebuild. Equal elements do, and so does null or
        // empty on both sides.
        if ((this.levels?.size ?: 0) == (levels?.size ?: 0)) {
            // 长度一样时，需要判断内容是否一样。
            if (levels.isNullOrEmpty()) {
                return
            }
            var same = true
            levels.forEachIndexed { index, level ->
                if (this.levels!![index] != level) {
                    same = false
                }
            }
            if (same) {
                return
            }
        }

        // 长度或内容不一致，需要清空之前的，重新设置
        while (childCount > 1) {
            // Child 0 is never removed, so item views always start at child index 1.
            removeViewAt(childCount - 1)
        }

        // A null list leaves only child 0, and the bar then goes back to MATCH_PARENT on the next
        // measure.
        this.levels = levels
        if (levels != null) {
            val typeface = ViewUtil.getTypeface(context)
            levels.forEach { level ->
                val itemView = LayoutInflater.from(context).inflate(
                    R.layout.auction_relation_upgrade_progress_item,
                    this,
                    false
                )

                val labelImageView = itemView.findViewById<ImageView>(
                    R.id.auction_upgrade_progress_level_label
                )
                val levelItemValueTv = itemView.findViewById<TextView>(
                    R.id.auction_upgrade_progress_level_item_value
                )
                levelItemValueTv.typeface = typeface

                // Visibility follows `levelName` while the image comes from `iconUrl`. INVISIBLE
                // keeps the label's space, so values line up across items.
                if (!TextUtils.isEmpty(level.levelName)) {
                    labelImageView.visibility = VISIBLE
                    GlideManagers.with(labelImageView).load(level.iconUrl).into(labelImageView)
                }
                else {
                    labelImageView.visibility = View.INVISIBLE
                }

                levelItemValueTv?.text = level.targetWorth.toString()

                // The tag is the 0-based item index, read before addView. The click listener
                // compares it with the reached level index.
                itemView.tag = childCount - 1
                itemView.setOnClickListener(levelClickListener)

                this.addView(itemView)
            }
        }
    }

    /**
     * Expects `levels` to be sorted by rising `targetWorth`. The first level whose target exceeds
     * the worth is the one in progress, and every later level is also drawn as unreached.
     */
    fun updateLevelState(currentLevelWorth: Int) {
        var haveUnReach = false
        levels?.forEachIndexed { index, level ->
            val levelView = if ((index + 1) < childCount) getChildAt(index + 1) else null
            val levelLabelImageView = levelView?.findViewById<ImageView>(
                R.id.auction_upgrade_progress_level_label
            )
            val levelIconImageView = levelView?.findViewById<ImageView>(
                R.id.auction_upgrade_progress_level_item_icon
            )

            // Only the first unreached level sets the progress. The flag keeps later unreached
            // levels from overwriting it.
            if (currentLevelWorth < level.targetWorth) {
                if (!haveUnReach) {
                    haveUnReach = true
                    // Each level gets 100 / size percent, and the fill is interpolated between the
                    // previous and current targets. Example: targets 100, 200, 300, 400 with worth
                    // 250 give index 2, a step of 25, and (1 * 25) + (50 * 25 / 100) = 37. If the
                    // first level is unreached, the fill is 0.
                    val innerStep = 100f / (levels!!.size)
                    progressBar?.progress =
                        if (index > 0) {
                            val stepLeft: Int = currentLevelWorth - levels!![index - 1].targetWorth
                            val stepRight: Int = levels!![index].targetWorth - levels!![index - 1].targetWorth
                            (
                                    (index - 1) * innerStep + stepLeft * innerStep / stepRight
                                    ).toInt()
                        }
                        else 0
                }

                levelIconImageView?.setImageResource(R.drawable.auction_v2_upgrade_progress_item_icon_unreach)
                levelLabelImageView?.run {
                    GlideManagers.with(levelLabelImageView)
                        .load(level.iconUrl)
                        .into(levelLabelImageView)
                }
            }
            else {
                levelIconImageView?.setImageResource(R.drawable.auction_v2_upgrade_progress_item_icon)
                levelLabelImageView?.run {
                    GlideManagers.with(levelLabelImageView)
                        .load(level.reachIconUrl)
                        .into(levelLabelImageView)
                }
            }
        }
        if (!haveUnReach && levels != null) {
            // With every level reached, the bar stops at the last item's share, not at 100. For
            // four levels that is 100 * 3 / 4 = 75.
            progressBar?.progress = 100 * (levels!!.size - 1) / levels!!.size
        }

        // `levelIndex` is the 0-based highest reached level. No unreached level gives size - 1,
        // and none reached gives 0 through the clamp. Example: first unreached at 2 gives 1.
        levels?.let { levels ->
            val levelIndex = levels.indexOfFirst { currentLevelWorth < it.targetWorth }
                .let { if (it < 0) levels.size - 1 else it - 1 }.coerceAtLeast(0)
            // True when a scroll was started or deferred, and false when the view is already at
            // the target offset.
            var autoScroll = when {
                // Keeping the last four items in view needs at least four levels. With fewer, the
                // scroll stays at zero.
                levelIndex >= (levels.size - 1) -> {           // 升最大值
                    scheduleScrollToLevel((levels.size - 4).coerceAtLeast(0))
                }
                // Scrolling to `levelIndex - 2` shows items levelIndex - 2 through levelIndex + 1,
                // so the reached level is third from the left with the next one after it.
                levelIndex > 2 -> {         // 升中间值
                    scheduleScrollToLevel(levelIndex - 2)
                }
                else -> {                           // 升第一个
                    scheduleScrollToLevel(0)
                }
            }
            // 先隐藏到下一级关系值下方的提示
            auctionNextLevelCostTipsTv?.visibility = View.GONE
            // Tips are only placed for users on the auction seat, the top bidder, or the host mic.
            // The same checks are repeated in `updateNextLevelCost`.
            if (AuctionDataManager.isSelfOnAuctionSeat()
                || AuctionDataManager.isSelfTopBidder()
                || RoomMemberManager.getInstance().isSelfOnHostMic
            ) {
                if (autoScroll) {
                    // The 300ms delay matches the scroll duration, so the tips are placed from the
                    // settled `scrollX`, which their positions subtract.
                    removeCallbacks(progressTickRunnable)
                    targetLevel = levelIndex + 1
                    postDelayed(progressTickRunnable, 300)
                }
                else {
                    // Before measuring, item `left` values are still 0, so placing the tips waits
                    // for a posted run after layout.
                    if (this.measuredWidth == 0) {
                        removeCallbacks(progressTickRunnable)
                        targetLevel = levelIndex + 1
                        post(progressTickRunnable)
                    }
                    else {
                        // `scrollToLevel` compares against `lastTipsLevel` before it is updated,
                        // so the update has to come after it or the tip would be skipped.
                        scrollToLevel(levelIndex + 1, false)
                        AuctionDataManager.updateLastTipsLevel(levelIndex + 1)
                        updateNextLevelCost(levelIndex + 1)
                    }
                }
            }
        }
    }

    /**
     * Shows `upgradeMsg` of the 1-based `targetLevel` above child `targetLevel + 1`. With
     * `justTips` set, as it is for clicks, the once-per-level check is bypassed, but a tip that is
     * already visible is not replaced.
     */
    private fun scrollToLevel(targetLevel: Int, justTips: Boolean = false) {
        if (!justTips && targetLevel == AuctionDataManager.lastTipsLevel()) {
            return
        }
        if (justTips && auctionCustomRelationNameTipsTv?.visibility == View.VISIBLE) {
            return
        }
        levels?.let { levels ->
            if (levels.size >= targetLevel && targetLevel > 0) {
                // 1-based levels are read at index `targetLevel - 1`. A level of 0, or one above
                // size, shows nothing.
                val levelMsg = levels[targetLevel - 1].upgradeMsg
                if (!TextUtils.isEmpty(levelMsg)) {
                    auctionCustomRelationNameTipsTv?.text = levelMsg
                    // For the last level, `targetLevel + 1` equals `childCount`, so no tip is
                    // placed.
                    if ((targetLevel + 1) < childCount) {
                        val levelView = getChildAt(targetLevel + 1)
                        // The item's horizontal centre, shifted by this view's and its parent's
                        // left edges and minus the current scroll, gives the screen-relative
                        // anchor.
                        val needLeft = levelView.left +
                                (levelView.measuredWidth shr 1) +
                                left +
                                ((parent as? ViewGroup)?.left ?: 0) -
                                scrollX
                        val needTop = top + ((parent as? ViewGroup)?.top ?: 0) + levelView.top
                        (auctionCustomRelationNameTipsTv?.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                            var textWidth = auctionCustomRelationNameTipsTv?.paint?.measureText(levelMsg)?.toInt() ?: 0
                            // Centres the tip on the anchor, treating the tip width as the
                            // measured text width plus 46dp.
                            leftMargin = needLeft - ((DisplayUtils2.dpToPx(46, context) + textWidth) / 2)
                        }
                        (auctionCustomRelationNameTipsTv?.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                            topMargin = needTop - DisplayUtils2.dpToPx(25, context)
                        }
                        // Setting the params again makes the TextView lay out with the new
                        // margins.
                        auctionCustomRelationNameTipsTv?.layoutParams =
                            auctionCustomRelationNameTipsTv?.layoutParams as? ConstraintLayout.LayoutParams
                        auctionCustomRelationNameTipsTv?.visibility = View.VISIBLE
                        // A new tip restarts the 3 second hide timer rather than keeping the
                        // earlier deadline.
                        auctionCustomRelationNameTipsTv?.removeCallbacks(hideNameTipsRunnable)
                        auctionCustomRelationNameTipsTv?.postDelayed(hideNameTipsRunnable, 3000)
                    }
                }
            }
        }
    }

    /**
     * 更新下个等级的值提示文字
     */
    private fun updateNextLevelCost(targetLevel: Int) {
        // Any user who is not on the host mic, the auction seat or the top bid has the cost tip
        // hidden.
        if (!RoomMemberManager.getInstance().isSelfOnHostMic &&
            !AuctionDataManager.isSelfOnAuctionSeat() &&
            !AuctionDataManager.isSelfTopBidder()) {
            // 非主持人
            auctionNextLevelCostTipsTv?.visibility = View.GONE
            return
        }
        val levels = this.levels ?: run {
            auctionNextLevelCostTipsTv?.visibility = View.GONE
            return
        }
        if (levels.size < targetLevel || targetLevel <= 0) {
            auctionNextLevelCostTipsTv?.visibility = View.GONE
            return
        }

        // `levels[level]` with a 1-based level is the next level up. Its cost is that target minus
        // the current auction's relationWorth plus historyRelationWorth. Example: targets 100,
        // 200, 300, 400, level 2 and a sum of 250 give 300 - 250 = 50.
        var level = targetLevel
        var lastCost =
            if (level < levels.size) {
                var targetLevelWorth = levels[level].targetWorth
                targetLevelWorth - (
                        (AuctionDataManager.getCurrentAuction()?.relationWorth ?: 0) +
                                (AuctionDataManager.getCurrentAuction()?.historyRelationWorth ?: 0)
                        )
            }
            else 0

        // 下个等级已满足，改为提示再下一个等级
        if (targetLevel < levels.size && lastCost <= 0) {
            // Moves at most one level further. If that level is also already covered, the shown
            // cost is zero or negative.
            level++
            if (!((levels.size >= level) && (level > 0))) {
                auctionNextLevelCostTipsTv?.visibility = View.GONE
                return
            }

            lastCost =
                if (level < levels.size) {
                    var targetLevelWorth = levels[level].targetWorth
                    targetLevelWorth - (
                            (AuctionDataManager.getCurrentAuction()?.relationWorth ?: 0) +
                                    (AuctionDataManager.getCurrentAuction()?.historyRelationWorth ?: 0)
                            )
                }
                else 0
        }

        // The message anchors on child `level`, so it must exist.
        if (getChildCount() <= (level)) {
            auctionNextLevelCostTipsTv?.visibility = View.GONE
        }
        else {
            // At `level == size` there is no higher target. Example: four levels with targetLevel
            // 4 give cost 0 and no advance, so the top-level message in 60% white is shown.
            val costMsg = if (levels.size > (level)) {
                auctionNextLevelCostTipsTv?.setTextColor(AppEnvironment.getColor(R.color.white))
                "还差" + lastCost + "关系值可升级lv" + levels[level].level
            }
            else {
                auctionNextLevelCostTipsTv?.setTextColor(AppEnvironment.getColor(R.color.color_60_percent_FFFFFF))
                "已是最高关系等级"
            }

            auctionNextLevelCostTipsTv?.text = costMsg

            // Child `level` is the item for `levels[level - 1]`, one step left of the level that
            // the cost refers to.
            val levelView = getChildAt(level)
            val needLeft = levelView.left +
                    (levelView.measuredWidth shr 1) +
                    left +
                    ((parent as? ViewGroup)?.left ?: 0) -
                    scrollX
            (auctionNextLevelCostTipsTv?.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                // Places the tip's left edge 42dp left of that item's centre.
                leftMargin = needLeft - DisplayUtils2.dpToPx(42, context)
            }
            auctionNextLevelCostTipsTv?.setLayoutParams(
                auctionNextLevelCostTipsTv?.layoutParams as? ConstraintLayout.LayoutParams
            )
            auctionNextLevelCostTipsTv?.visibility = View.VISIBLE
        }
    }

    /**
     * Each frame moves `scrollX` to the scroller's current value and asks for another frame until
     * the animation ends. `scrollY` is left alone.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scrollY)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * 调度滚动到指定关系等级
     */
    private fun scheduleScrollToLevel(level: Int): Boolean {
        // A newer request replaces any deferred one. While unmeasured, `itemWidth` is 0, so the
        // scroll is posted to run after layout, and true is returned even though the real scroll
        // isn't known yet.
        pendingScrollRunnable?.run { removeCallbacks(this) }
        return if (this.measuredWidth > 0) {
            smoothScrollToLevel(level)
        }
        else {
            pendingScrollRunnable = Runnable { smoothScrollToLevel(level) }
            this.post(pendingScrollRunnable)
            true
        }
    }

    /**
     * 平滑滚动到指定关系等级
     */
    private fun smoothScrollToLevel(level: Int): Boolean {
        levels ?: return false
        // Scrolls so that item `level` sits at the left edge. Example: itemWidth 88, level 3 and
        // scrollX 100 give a 164px move over 300ms.
        val scrollLeft = level * itemWidth - scrollX
        if (scrollLeft != 0) {
            this.scroller.startScroll(
                scrollX,
                scrollY,
                scrollLeft,
                0,
                300
            )
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }
        return false
    }

    /**
     * Called on detach, and public so the owner can drop pending tip and scroll work earlier.
     */
    fun cancelCallbacks() {
        removeCallbacks(progressTickRunnable)
        removeCallbacks(hideNameTipsRunnable)
        pendingScrollRunnable?.run { removeCallbacks(this) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCallbacks()
    }

    // 点击尚未达到的等级时展示该等级的提示
    private val levelClickListener = OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }
        val index = v.tag as Int
        // Only items past the filled part respond. Example: progress 37 with four levels gives 37
        // * 4 / 100 = 1, so the items tagged 2 and 3 show their tips. `scrollToLevel(index, true)`
        // then anchors on child `index + 1`, which is the clicked view.
        levels?.let { levels ->
            if (index > (progressBar?.progress ?: 0) * levels.size / 100) {
                scrollToLevel(index, true)
            }
        }
    }

    /**
     * The order matters: `scrollToLevel` checks `lastTipsLevel` before this runnable records
     * `targetLevel`.
     */
    private val progressTickRunnable = Runnable {
        scrollToLevel(targetLevel)
        updateNextLevelCost(targetLevel)
        AuctionDataManager.updateLastTipsLevel(targetLevel)
    }

    /**
     * Posted on the tip view 3 seconds after each tip is shown.
     */
    private val hideNameTipsRunnable = Runnable {
        auctionCustomRelationNameTipsTv?.visibility = View.GONE
    }
}
