/*
 * Shows a horizontally scrolling progress strip in which the first child (found by id as the
 * ProgressBar) stretches across one step per level and each level gets an item view added after
 * it. setLevels builds these item views, onMeasure sizes the bar and items from a per-step width,
 * and onLayout places each item on its step by its left margin. updateProgress maps a score onto
 * the bar, loads icons for each item, scrolls the strip with a Scroller that computeScroll
 * advances, and for some roles shows a tip bubble above a level. The scroll, tip and hide
 * runnables all go through the view's message queue, and onDetachedFromWindow removes the ones
 * this view posted. Tips appear only after auctionCustomRelationNameTipsTv has been assigned from
 * outside.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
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

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionRelationLevel
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Only the XML inflation constructor is declared, so creating this view in code needs an
 * AttributeSet.
 */
class AuctionRelationUpdateProgressLayoutV3(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * showLevelTips positions this view through ConstraintLayout.LayoutParams margins, computed in
     * the coordinates of this view's grandparent.
     */
    var auctionCustomRelationNameTipsTv: TextView? = null
    private var progressBar: ProgressBar? = null
    private var levels: List<AuctionRelationLevel>? = null
    /**
     * Width of one level step, set in onMeasure and used for the bar width, the item offsets and
     * the scroll distances.
     */
    private var itemWidth: Int = 0
    /**
     * The 1-based level that scrollToCurrentLevelRunnable shows; it is written just before that
     * runnable is posted.
     */
    private var currentLevel = 0
    private val _scroller = lazy {
        // quintic ease-out
        val viscousFluidInterpolator = Interpolator {
            // With t = x - 1 the curve is t^5 + 1, so x = 0 gives 0, x = 1 gives 1 and x = 0.5
            // already gives 0.96875.
            var t = it - 1.0f
            t * t * t * t * t + 1
        }
        Scroller(context, viscousFluidInterpolator)
    }
    /**
     * The Scroller is created on first access, which is the first computeScroll call during
     * drawing.
     */
    private val scroller: Scroller get() = _scroller.value
    /**
     * A click shows the upgrade tip only for a level past the one already reached. The reached
     * index is derived from the bar. For example, progress 12
     * with 4 levels gives 12 * 4 / 100 = 0, so item 0 is ignored and items 1 and up respond.
     */
    private val itemClickListener = OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
        // The tag is the 0-based level index that setLevels stored.
        val index = v.tag as Int
        levels?.apply {
            if (index > (progressBar?.progress ?: 0) * size / 100) {
                showLevelTips(index, true)
            }
        }
    }
    /**
     * Holds the scroll posted while the view was still unmeasured, so that the next scrollToLevel
     * call can cancel it.
     */
    private var pendingScroll:Runnable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        progressBar = findViewById(R.id.auction_upgrade_progress_bar)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val l = View.MeasureSpec.getSize(widthMeasureSpec)
        val t = View.MeasureSpec.getSize(heightMeasureSpec)
        // Three steps fill the width left after 74dp, which is twice the 37dp start offset in
        // onLayout; for example, 1080px at density 3 gives (1080 - 222) / 3 = 286.
        itemWidth = (l - DisplayUtils2.dpToPx(74, context)) / 3
        levels?.apply {
            if (isEmpty()) {
                (progressBar?.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    if (width != FrameLayout.LayoutParams.MATCH_PARENT) {
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                    }
                }
            } else {
                (itemWidth * size).let {
                    (progressBar?.layoutParams as? FrameLayout.LayoutParams)?.apply {
                        // Setting the field directly requests no new layout; the measure loop
                        // below reads the new width in this same pass.
                        if (width != it) {
                            width = it
                        }
                    }
                }
            }
        } ?: run {
            (progressBar?.layoutParams as? FrameLayout.LayoutParams)?.apply {
                if (width != FrameLayout.LayoutParams.MATCH_PARENT) {
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                }
            }
        }
        // Each child is measured from its own layout params, with margins and padding ignored; a
        // fixed width becomes EXACTLY, so the bar can measure wider than this view.
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val lp = child.layoutParams as? FrameLayout.LayoutParams
            val w = when (lp?.width) {
                FrameLayout.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(l, View.MeasureSpec.AT_MOST)
                FrameLayout.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(l, View.MeasureSpec.EXACTLY)
                else -> View.MeasureSpec.makeMeasureSpec(lp?.width ?: 0, View.MeasureSpec.EXACTLY)
            }
            val h = when (lp?.height) {
                FrameLayout.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(t, View.MeasureSpec.AT_MOST)
                FrameLayout.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(t, View.MeasureSpec.EXACTLY)
                else -> View.MeasureSpec.makeMeasureSpec(lp?.height ?: 0, View.MeasureSpec.EXACTLY)
            }
            child.measure(w, h)
        }
        // The view takes the full size it is offered in every measure mode.
        setMeasuredDimension(l, t)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount > 1) {
            // children after the progress bar are the level items, centered on their step
            for (index in 1 until childCount) {
                val child = getChildAt(index)
                val lp = child.layoutParams as? FrameLayout.LayoutParams
                // Centers item index - 1 on its step; for example, index 2 with 37dp = 111px,
                // steps of 286px and a 60px item gives 111 + 286 - 30 = 367. The margin is set
                // before super.onLayout so that FrameLayout uses it.
                lp?.leftMargin = DisplayUtils2.dpToPx(37, context) + (index - 1) * itemWidth - child.measuredWidth / 2
            }
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setLevels(levels: List<AuctionRelationLevel>?) {
        // If the new list has the same size and equal elements, the existing item views are kept;
        // an empty list replacing null also returns here, so levels stays null.
        if ((this.levels?.size ?: 0) == (levels?.size ?: 0)) {
            if (levels == null) {
                return
            }
            levels.apply {
                if (isEmpty()) {
                    return
                }
                var isSame = true
                forEachIndexed { index, level ->
                    if (this@AuctionRelationUpdateProgressLayoutV3.levels!![index] != level) {
                        isSame = false
                    }
                }
                if (isSame) {
                    return
                }
            }
        }
        // Removes every item view and keeps child 0, the progress bar.
        while (childCount > 1) {
            removeViewAt(childCount - 1)
        }
        this.levels = levels
        levels?.apply {
            val typeface = ViewUtil.getTypeface(context)
            forEach {
                // attachToRoot is false, so FrameLayout layout params come from the item's XML and
                // addView below attaches the item.
                val relationItemView = LayoutInflater.from(context).inflate(R.layout.auction_relation_upgrade_progress_item_v3, this@AuctionRelationUpdateProgressLayoutV3, false)
                val nameView = relationItemView.findViewById<TextView>(R.id.auction_upgrade_progress_level_name)
                val rankView = relationItemView.findViewById<TextView>(R.id.auction_upgrade_progress_level_item_value)
                rankView?.apply { setTypeface(typeface) }
                if (TextUtils.isEmpty(it.levelName)) {
                    nameView?.visibility = View.INVISIBLE
                } else {
                    nameView?.visibility = View.VISIBLE
                    nameView?.text = it.levelName
                    // LevelNameIconTarget sets the loaded icon as the name view's background, and
                    // updateProgress later loads the same URL again into this view.
                    GlideManagers.with(nameView).load(it.reachIconUrl).into(LevelNameIconTarget(nameView))
                }
                rankView?.text = it.targetWorth.toString()
                // Read before addView, so the first level gets 0, and each tag equals its child
                // index minus one.
                relationItemView.tag = childCount - 1
                relationItemView.setOnClickListener(itemClickListener)
                addView(relationItemView)
            }
        }
    }

    fun updateProgress(self: Int) {
        var isUpdated = false
        levels?.apply {
            forEachIndexed { index, level ->
                val childView = if (index + 1 < childCount) getChildAt(index + 1) else null
                val nameView = childView?.findViewById<TextView>(R.id.auction_upgrade_progress_level_name)
                val iconView = childView?.findViewById<ImageView>(R.id.auction_upgrade_progress_level_item_icon)
                // The first level whose target exceeds the score is the next unreached one, and
                // only that level sets the bar's progress.
                if (self < level.targetWorth) {
                    if (!isUpdated) {
                        val unitRate = 100f / size
                        // Each level spans 100 / size. For example, with targets 100, 200, 300,
                        // 400 and a score of 250, index 2 gives 25 + 50 * 25 / 100 = 37.5; a score
                        // below the first target gives 0.
                        val progress = if (index > 0) {
                            (index - 1) * unitRate + (self - this[index - 1].targetWorth) * unitRate / (this[index].targetWorth - this[index - 1].targetWorth)
                        } else {
                            0f
                        }
                        // toInt truncates, so 37.5 becomes 37.
                        progressBar?.progress = progress.toInt()
                        isUpdated = true
                    }
                    if (TextUtils.isEmpty(level.levelScheduleIconUrl)) {
                        iconView?.setImageResource(R.drawable.auction_v3_upgrade_progress_item_icon_unreach)
                    } else {
                        iconView?.apply { GlideManagers.with(iconView).load(level.levelScheduleIconUrl).into(iconView) }
                    }
                    nameView?.apply { GlideManagers.with(nameView).load(level.reachIconUrl).into(ReachedLevelIconTarget(nameView)) }
                } else {
                    if (TextUtils.isEmpty(level.levelScheduleIconUrl)) {
                        iconView?.setImageResource(R.drawable.auction_v3_upgrade_progress_item_icon)
                    } else {
                        iconView?.apply { GlideManagers.with(iconView).load(level.levelScheduleIconUrl).into(iconView) }
                    }
                    nameView?.apply { GlideManagers.with(nameView).load(level.reachIconUrl).into(UnreachedLevelIconTarget(nameView)) }
                }
            }
            if (!isUpdated) {
                // With every level reached the bar stops at (size - 1) * 100 / size, so 4 levels
                // give 75.
                progressBar?.progress = (size - 1) * 100 / this.size
            }
        }

        this.levels?.apply {
            // Scrolling keeps about two reached levels to the left of the next one. At the last
            // level, the strip scrolls to size - 4, but not before item 0. With 6 levels that is item 2.
            val levelIndex = indexOfFirst { self < it.targetWorth }.let { if (it < 0) size - 1 else maxOf(it - 1, 0) }
            val needScroll = if (levelIndex >= size - 1) {
                scrollToLevel(maxOf(size - 4, 0))
            } else if (levelIndex > 2) {
                scrollToLevel(levelIndex - 2)
            } else {
                scrollToLevel(0)
            }
            // The tip and the stored widget id are updated only for these roles.
            if (BackyardAuctionManager.isSelfSeller() || BackyardAuctionManager.isSelfUpgradeUser() || RoomMemberManager.getInstance().isSelfOnHostMic) {
                // The tip waits 300ms, the length of the scroll, so its position is read after
                // scrollX has settled.
                if (needScroll) {
                    removeCallbacks(scrollToCurrentLevelRunnable)
                    this@AuctionRelationUpdateProgressLayoutV3.currentLevel = levelIndex + 1
                    postDelayed(scrollToCurrentLevelRunnable, 300)
                } else if (measuredWidth == 0) {
                    removeCallbacks(scrollToCurrentLevelRunnable)
                    this@AuctionRelationUpdateProgressLayoutV3.currentLevel = levelIndex + 1
                    post(scrollToCurrentLevelRunnable)
                } else {
                    showLevelTips(levelIndex + 1, false)
                    // Stores the shown level, so later non-click calls for the same level are
                    // skipped.
                    BackyardAuctionManager.setUpgradeRelationWidgetId(levelIndex + 1)
                }
            }
        }
    }

    private val scrollToCurrentLevelRunnable = Runnable {
        showLevelTips(currentLevel, false)
        BackyardAuctionManager.setUpgradeRelationWidgetId(currentLevel)
    }

    /**
     * For a value n, the text comes from levels[n - 1] and the bubble sits above item n, which is
     * child n + 1. Clicks pass the item's 0-based tag, and updateProgress passes levelIndex + 1.
     */
    private fun showLevelTips(currentLevel: Int, isClick: Boolean) {
        if (!isClick && currentLevel == BackyardAuctionManager.getUpgradeRelationWidgetId()) {
            return
        }
        // A click does not replace a tip that is still visible.
        if (isClick && auctionCustomRelationNameTipsTv?.visibility == View.VISIBLE) {
            return
        }
        levels?.apply {
            if (size >= currentLevel && currentLevel > 0) {
                val text = this[currentLevel - 1].upgradeMsg
                if (!TextUtils.isEmpty(text)) {
                    auctionCustomRelationNameTipsTv?.setText(text)
                    // If n equals size, n passes the range check but item n does not exist, so no
                    // tip appears.
                    if (currentLevel + 1 < childCount) {
                        val childView = getChildAt(currentLevel + 1)
                        // The item's horizontal center is shifted by this view's left and its
                        // parent's left, and scrollX is subtracted, which gives a coordinate in
                        // the grandparent.
                        val x = childView.left + (childView.measuredWidth shr 1) + left + ((parent as? ViewGroup)?.left ?: 0) - scrollX
                        val y = childView.top + top + ((parent as? ViewGroup)?.top ?: 0)
                        val lp = auctionCustomRelationNameTipsTv?.layoutParams as? ConstraintLayout.LayoutParams
                        val tw = auctionCustomRelationNameTipsTv?.paint?.measureText(text)?.toInt() ?: 0
                        // Centers the bubble on x, assuming its width is the text width plus 46dp.
                        lp?.leftMargin = x - (tw + DisplayUtils2.dpToPx(46, context)) / 2
                        lp?.topMargin = y - DisplayUtils2.dpToPx(25, context)
                        auctionCustomRelationNameTipsTv?.layoutParams = lp
                        auctionCustomRelationNameTipsTv?.visibility = View.VISIBLE
                        auctionCustomRelationNameTipsTv?.removeCallbacks(hideTipsRunnable)
                        // Each new tip restarts the 3-second hide timer.
                        auctionCustomRelationNameTipsTv?.postDelayed(hideTipsRunnable, 3000)
                    }
                }
            }
        }
    }

    private val hideTipsRunnable = Runnable {
        auctionCustomRelationNameTipsTv?.visibility = View.GONE
    }

    /**
     * Returns true while a scroll is running or pending; an unmeasured view always returns true,
     * so updateProgress delays the tip.
     */
    private fun scrollToLevel(index: Int): Boolean {
        pendingScroll?.apply { removeCallbacks(this) }
        return if (measuredWidth > 0) {
            smoothScrollToLevel(index)
        } else {
            val runnable = Runnable {
                smoothScrollToLevel(index)
            }
            pendingScroll = runnable
            post(runnable)
            true
        }
    }

    private fun smoothScrollToLevel(index: Int): Boolean {
        levels ?: return false
        // The target scrollX is index * itemWidth, so index 2 with 286px steps gives 572.
        val dx = index * itemWidth - scrollX
        if (dx != 0) {
            // The 300ms duration matches the delay that updateProgress posts before showing the
            // tip.
            scroller.startScroll(scrollX, scrollY, dx, 0, 300)
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }
        return false
    }

    fun getTotalVisibleProgressItemWidth(): Int {
        // Width of the three steps that onMeasure fits into the view.
        return itemWidth * 3
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * Removes this view's pending runnables so they do not run after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(scrollToCurrentLevelRunnable)
        removeCallbacks(hideTipsRunnable)
        pendingScroll?.apply { removeCallbacks(this) }
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each frame moves scrollX along the curve and asks for another frame until the Scroller
        // finishes; the bar is redrawn too.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scrollY)
            ViewCompat.postInvalidateOnAnimation(this)
            progressBar?.let{view -> ViewCompat.postInvalidateOnAnimation(view) }
        }
    }

    /**
     * All three target classes behave the same: a loaded drawable becomes the TextView's
     * background, and a failed or cleared load leaves the current background in place.
     */
    class LevelNameIconTarget(view: TextView) : CustomViewTarget<TextView, Drawable>(view) {

        override fun onLoadFailed(drawable: Drawable?) {
        }

        override fun onResourceCleared(drawable: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            ViewCompat.setBackground(view, resource)
        }

    }

    class ReachedLevelIconTarget(view: TextView) : CustomViewTarget<TextView, Drawable>(view) {

        override fun onLoadFailed(drawable: Drawable?) {
        }

        override fun onResourceCleared(drawable: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            ViewCompat.setBackground(view, resource)
        }

    }

    class UnreachedLevelIconTarget(view: TextView) : CustomViewTarget<TextView, Drawable>(view) {

        override fun onLoadFailed(drawable: Drawable?) {
        }

        override fun onResourceCleared(drawable: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            ViewCompat.setBackground(view, resource)
        }

    }
}
