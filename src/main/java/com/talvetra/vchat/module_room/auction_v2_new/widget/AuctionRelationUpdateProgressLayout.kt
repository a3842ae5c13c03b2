/*
 * Draws a row of level items over a progress bar that can be wider than the view, fills the bar
 * from a worth value, and scrolls the row so the current level stays in view. setLevels must run
 * before updateProgress; it rebuilds the children after the first one, and onMeasure and onLayout
 * size the bar and place each item from the shared itemWidth. updateProgress sets the bar and
 * icons, starts a Scroller-driven scroll that computeScroll advances frame by frame, and for
 * hosts, guests and room owners shows an upgrade tip after the scroll. Taps on items can also show
 * the tip, which hides itself after three seconds.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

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
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomManager2
import com.talvetra.vchat.roomlink.room.entity.AuctionRelationLevel
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper

class AuctionRelationUpdateProgressLayout constructor(context: Context, attributeSet: AttributeSet): FrameLayout(context,attributeSet){
    private var progressBar: ProgressBar? = null
    /**
     * Stored by setLevels only when the list differs from the current one; null or empty makes the
     * bar fill the view.
     */
    private var levels :List<AuctionRelationLevel>? = null
    /**
     * 1-based level read by upgradeRunnable once a delayed or posted tip is due.
     */
    private var pendingLevel = 0
    /**
     * Width of one level slot in px, set on every measure; onLayout, scrollToLevel and the bar
     * width all depend on it.
     */
    private var itemWidth = 0
    /**
     * Deferred scroll posted while the view has no width yet; cancelled before a new one is
     * scheduled and on detach.
     */
    private var pendingScroll: Runnable? = null
    /**
     * Set from outside; positioned only when its layout params are ConstraintLayout.LayoutParams.
     */
    var auctionCustomRelationNameTipsTv :TextView? = null

    // Quintic ease-out interpolation
    private val scroller by lazy { Scroller(context, Interpolator { input -> val t = input - 1.0f; t * t * t * t * t + 1.0f }) }


    override fun onFinishInflate() {
        super.onFinishInflate()

        progressBar = findViewById(R.id.auction_upgrade_progress_bar)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val paddingX = dpToPx(68)
        // Three slots fit in the width left after 68 dp, e.g. 1080 px wide with 68 dp at 204 px
        // gives 292 px per slot.
        itemWidth = (width - paddingX) / 3

        val levels = levels
        if(!levels.isNullOrEmpty()){
            // The bar spans every slot, so with more than three levels it runs past the view's
            // right edge and the row must scroll.
            val totalWidth = levels.size * itemWidth
            val layoutParams = progressBar?.layoutParams as? FrameLayout.LayoutParams
            if(layoutParams != null && layoutParams.width != totalWidth){
                layoutParams.width = totalWidth
            }
        }else{
            val layoutParams = progressBar?.layoutParams as? FrameLayout.LayoutParams
            if(layoutParams != null && layoutParams.width != FrameLayout.LayoutParams.MATCH_PARENT){
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            }
        }


        val itemCount = childCount
        for(i in 0 until itemCount){
            val child = getChildAt(i)
            val layoutParams = child.layoutParams as? FrameLayout.LayoutParams
            // The bar's width, changed just above, is read here in the same pass, so it is
            // measured at its new width.
            val childWidthSpec = when(layoutParams?.width){
                FrameLayout.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY)
                FrameLayout.LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(width,MeasureSpec.AT_MOST)
                else -> MeasureSpec.makeMeasureSpec(layoutParams?.width ?: 0,MeasureSpec.EXACTLY)
            }
            val childHeightSpec = when(layoutParams?.height){
                FrameLayout.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY)
                FrameLayout.LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(height,MeasureSpec.AT_MOST)
                else -> MeasureSpec.makeMeasureSpec(layoutParams?.height ?: 0,MeasureSpec.EXACTLY)
            }
            child.measure(childWidthSpec,childHeightSpec)
        }

        setMeasuredDimension(width,height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childCount = childCount
        // Children from index 1 on are level items; the first child is left where its own margins
        // put it.
        if(childCount > 1){
            for(i in 1 until childCount){
                val child = getChildAt(i)
                val layoutParams = child.layoutParams as? FrameLayout.LayoutParams
                if(layoutParams != null){
                    val textSize = dpToPx(26)
                    // Item i is centred 26 dp into slot i - 1; half its measured width is taken
                    // off so FrameLayout's layout in super.onLayout centres it there.
                    val paddingWidth = (i - 1) * itemWidth + textSize
                    layoutParams.leftMargin = paddingWidth - child.measuredWidth / 2
                }
            }
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setLevels(levels: List<AuctionRelationLevel>?) {
        val oldLevels = this.levels
        // Skips the rebuild when the new list has the same size and equal elements in order; equal
        // null or empty lists return without being stored.
        if(oldLevels?.size ?: 0 == levels?.size ?: 0 ){
            if(levels.isNullOrEmpty()){
                return
            }
            var allSame = true
            oldLevels?.forEachIndexed { index, auctionRelationLevel ->
                if(auctionRelationLevel != levels[index]){
                    allSame = false
                }
            }
            if(allSame){
                return
            }
        }

        // Drops the old items but keeps the first child.
        while (childCount > 1){
            removeViewAt(childCount - 1)
        }

        this.levels = levels
        if (levels != null) {
            val fontRegular = ViewUtil.getTypeface(context)
            levels.forEach { auctionRelationLevel ->
                val itemView = LayoutInflater.from(context).inflate(R.layout.auction_relation_upgrade_progress_item, this, false)
                val icon = itemView.findViewById<ImageView>(R.id.auction_upgrade_progress_level_label)
                val tv = itemView.findViewById<TextView>(R.id.auction_upgrade_progress_level_item_value)
                tv.typeface = fontRegular
                if (TextUtils.isEmpty(auctionRelationLevel.levelName)) {
                    icon.visibility = View.INVISIBLE
                } else {
                    icon.visibility = View.VISIBLE
                    GlideManagers.with(icon).load(auctionRelationLevel.iconUrl).into(icon)
                }
                // Tag is the 0-based level index, since only the first child is present before the
                // first item is added.
                itemView.tag = childCount - 1
                itemView.setOnClickListener(itemClickListener)
                addView(itemView)
                // Shows the level's target worth under each item.
                tv?.text = auctionRelationLevel.targetWorth.toString()
            }
        }
    }

    fun updateProgress(worth: Int) {
        val levels = levels
        if (levels != null) {
            var pendingRecalculate = false
            levels.forEachIndexed { index, auctionRelationLevel ->
                val child = if (index + 1 < childCount) getChildAt(index + 1) else null
                val icon = child?.findViewById<ImageView>(R.id.auction_upgrade_progress_level_label)
                var iconIv = child?.findViewById<ImageView>(R.id.auction_upgrade_progress_level_item_icon)
                if (worth < auctionRelationLevel.targetWorth) {
                    if (!pendingRecalculate) {
                        pendingRecalculate = true
                        val p = 100f / levels.size
                        // Only the first unreached level sets the bar. With targets 10, 20, 30, 40
                        // and worth 25, p is 25 and index 2 gives (25 - 20) * 25 / 10 + 25 = 37.5,
                        // shown as 37. Worth below the first target gives 0.
                        progressBar?.progress = if (index > 0) ((worth - levels[index - 1].targetWorth) * p / (levels[index].targetWorth - levels[index - 1].targetWorth) + (index - 1) * p).toInt() else 0
                    }
                    iconIv?.setImageResource(R.drawable.auction_v2_upgrade_progress_item_icon_unreach)
                    icon?.let { GlideManagers.with(it).load(auctionRelationLevel.iconUrl).into(it) }
                } else {
                    iconIv?.setImageResource(R.drawable.auction_v2_upgrade_progress_item_icon)
                    icon?.let { GlideManagers.with(it).load(auctionRelationLevel.reachIconUrl).into(it) }
                }
            }
            if (!pendingRecalculate) {
                // Every level reached: the bar stops at the last item's slot, e.g. 75 with four
                // levels.
                progressBar?.progress = 100 * (levels.size - 1) / levels.size
            }
        }

        val realLevels = levels
        if(realLevels != null){
            // The last level the worth has reached, from the worths themselves. In the example
            // above, 25 reaches 20, index 1.
            val toLevel = realLevels.indexOfFirst { worth < it.targetWorth }.let { if (it < 0) realLevels.size - 1 else maxOf(it - 1, 0) }

            // When the last level is reached, scrolls so that the final items stay in view. Below
            // level 3 the list stays at the start. Otherwise the target level is kept two slots
            // from the left edge. With fewer than four levels, the first branch stays at the
            // start.
            val scrolled = if(toLevel >= realLevels.size - 1){
                scheduleScrollTo(maxOf(realLevels.size - 4, 0))
            }else if(toLevel > 2){
                scheduleScrollTo(toLevel - 2)
            }else {
                scheduleScrollTo(0)
            }

            // Only hosts, guests and the room owner get automatic upgrade tips.
            if(AuctionDataHelper.isAuctionHost() || AuctionDataHelper.isAuctionGuest() || RoomManager2.getInstance().isRoomOwner()){
                if(scrolled){
                    removeCallbacks(upgradeRunnable)
                    pendingLevel = toLevel + 1
                    // A scroll runs for 300 ms, so the tip waits until it ends and is placed with
                    // the final scroll offset.
                    postDelayed(upgradeRunnable,300)
                }else{
                    // Without a width the tip cannot be positioned, so it waits for a post, which
                    // runs after the pending layout.
                    if(measuredWidth == 0){
                        removeCallbacks(upgradeRunnable)
                        pendingLevel = toLevel + 1
                        post(upgradeRunnable)
                    }else{
                        // Shown at once, then recorded so the same level is not announced again.
                        showLevelTip(toLevel + 1,false)
                        AuctionDataHelper.setLastTipLevel(toLevel + 1)
                    }
                }
            }
        }
    }

    private fun showLevelTip(upgradeToLevel: Int, show: Boolean) {
        // Automatic tips skip the level last announced; tapped tips skip when a tip is already
        // showing.
        if(!show && upgradeToLevel == AuctionDataHelper.getLastTipLevel()){
            return
        }
        if(show && auctionCustomRelationNameTipsTv?.visibility == View.VISIBLE){
            return
        }
        // upgradeToLevel is 1-based, so 0 or a value past the list size shows nothing.
        if (levels != null && levels!!.size >= upgradeToLevel && upgradeToLevel > 0) {
            val tipStr = levels!![upgradeToLevel - 1].upgradeMsg
            if (!TextUtils.isEmpty(tipStr)) {
                auctionCustomRelationNameTipsTv?.text = tipStr
                if (upgradeToLevel + 1 < childCount) {
                    val targetIcon = getChildAt(upgradeToLevel + 1)
                    // Centre of child upgradeToLevel + 1 in the grandparent's coordinates, taking
                    // off the current scroll.
                    val centerX = targetIcon.left + (targetIcon.measuredWidth shr 1) + left + ((parent as? ViewGroup)?.left ?: 0) - scrollX
                    val centerY = targetIcon.top + top + ((parent as? ViewGroup)?.top ?: 0)

                    val layoutParams = auctionCustomRelationNameTipsTv?.layoutParams as? ConstraintLayout.LayoutParams

                    if (layoutParams != null) {
                        // Centres a tip as wide as the text plus 28 dp over the item and puts its
                        // top 25 dp above the item's top.
                        layoutParams.leftMargin = centerX - ((auctionCustomRelationNameTipsTv?.paint?.measureText(tipStr)?.toInt() ?: 0) + dpToPx(28)) / 2
                        layoutParams.topMargin = centerY - dpToPx(25)
                    }

                    auctionCustomRelationNameTipsTv?.layoutParams = layoutParams
                    auctionCustomRelationNameTipsTv?.visibility = View.VISIBLE
                    auctionCustomRelationNameTipsTv?.removeCallbacks(hideTipsRunnable)
                    // Restarts the 3-second hide timer, so a new tip gets its full time.
                    auctionCustomRelationNameTipsTv?.postDelayed(hideTipsRunnable,3000)
                }
            }
        }
    }

    override fun computeScroll() {
        super.computeScroll()
        // Moves the row one animation step on each frame while the Scroller is running, then asks
        // for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scrollY)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    // Scrolls right away once measured; otherwise defers the scroll and reports it as started.
    private fun scheduleScrollTo(position: Int):Boolean {
        // Cancels a deferred scroll so only the latest target applies.
        pendingScroll?.let (this::removeCallbacks)

        return if(measuredWidth > 0){
            scrollToLevel(position)
        }else{
            pendingScroll = Runnable { scrollToLevel(position) }
            post(pendingScroll)
            true
        }
    }

    private fun scrollToLevel(position: Int):Boolean {
        if(levels == null) return false
        // Position counts slots from the start, e.g. position 2 with 292 px slots scrolls to 584
        // px; returns false when already there.
        val to = position * itemWidth
        val offset = to - scrollX
        return if(offset != 0){
            scroller.startScroll(scrollX,scrollY,offset,0,300)
            ViewCompat.postInvalidateOnAnimation(this)
            true
        }else{
            false
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops delayed tip, hide and scroll callbacks so none run after the view leaves the
        // window.
        removeCallbacks(upgradeRunnable)
        removeCallbacks(hideTipsRunnable)
        pendingScroll?.let(this::removeCallbacks)
    }

    private val itemClickListener = OnClickListener { v ->
        var pos = v?.tag as Int
        levels?.let {
            // Turns the bar progress back into a level count, e.g. 37 with four levels gives 1, so
            // a tap on tag 2 shows a tip and a tap on tag 1 does not.
            if(pos > ((progressBar?.progress ?: 0) * it.size / 100)){
                showLevelTip(pos,true)
            }
        }
    }

    /**
     * Runs after a scroll or the first layout, showing and recording the tip for pendingLevel.
     */
    private val upgradeRunnable  =Runnable {
        showLevelTip(pendingLevel,false)
        AuctionDataHelper.setLastTipLevel(pendingLevel)
    }

    private val hideTipsRunnable = Runnable {
        auctionCustomRelationNameTipsTv?.visibility = View.GONE
    }
}
