/*
 * Shows a list of item views one at a time and, when more than one is present, slides them
 * downward on a timer, like a vertical ticker. Items are kept in a list; only the visible item and
 * the one coming in are attached, each to one of two stacked frames inside a clipping container. A
 * main-thread runnable repeats every stay period: it puts the next item in the spare frame above
 * the visible one, then animates both frames down together. When the slide ends, the two frames
 * swap roles. `onMeasure` sizes everything to the tallest item, so every slot has the same height.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.roomlink.room.entity.RoomActivityRankInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Content can come from plain views (`setItems`, `addViews`, `addItem`) or from rank titles
 * (`setHourRankInfo`), which builds one text view per non-empty title list; either path resets the
 * display to the first item.
 */
class AutoScrollBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val containerLayout: FrameLayout
    private val primaryLayout: FrameLayout
    private val secondaryLayout: FrameLayout
    private val handler: Handler
    /**
     * Frame holding the visible item; it swaps with `nextLayout` after each slide.
     */
    private var currentLayout: FrameLayout
    private var nextLayout: FrameLayout
    private var scrollDuration: Long
    private var stayDuration: Long
    private var running: Boolean = false
    /**
     * Owns every item view in order; a view is attached to a frame only while it is shown or
     * sliding in.
     */
    private val contentViews: ArrayList<View>
    private var currentIndex: Int = 0
    private var itemClickListener: ((Int) -> Unit)? = null
    /**
     * Recomputed on every `onMeasure` as the largest unconstrained size of any item; used as the
     * shared slot height and as a fallback width.
     */
    private var maxContentHeight: Int = 0
    private var maxContentWidth: Int = 0
    private val scrollRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // With zero or one item there is nothing to rotate, and the runnable ends without
                // rescheduling itself.
                if (running && contentViews.isNotEmpty() && contentViews.size != 1) {
                    showNextView()
                    // Rechecked because `showNextView` may run while a stop or clear is happening;
                    // once `running` is false the repeating chain ends.
                    if (running && contentViews.size > 1) {
                        handler.postDelayed(this, stayDuration)
                    }
                }
            } catch (exception: Exception) {
            }
        }
    }

    init {
        containerLayout = FrameLayout(context)
        primaryLayout = FrameLayout(context)
        secondaryLayout = FrameLayout(context)
        // Posting on the main looper keeps every scroll step and animation on the UI thread.
        handler = Handler(Looper.getMainLooper())
        currentLayout = primaryLayout
        nextLayout = secondaryLayout
        scrollDuration = 500L
        stayDuration = 5000L
        contentViews = ArrayList<View>()

        try {
            // -2 is WRAP_CONTENT in both directions.
            containerLayout.layoutParams = LayoutParams(-2, -2)
            // Clipping hides the frame parked above the visible area and the frame that slides out
            // below.
            containerLayout.setClipChildren(true)
            containerLayout.setClipToPadding(true)
            addView(containerLayout)

            primaryLayout.layoutParams = LayoutParams(-2, -2)
            secondaryLayout.layoutParams = LayoutParams(-2, -2)
            containerLayout.addView(primaryLayout)
            containerLayout.addView(secondaryLayout)

            primaryLayout.translationY = 0.0f
            secondaryLayout.translationY = 0.0f

            primaryLayout.setOnClickListener { view ->
                onPrimaryClick(this, view)
            }
            secondaryLayout.setOnClickListener { view ->
                onSecondaryClick(this, view)
            }
            setClipChildren(true)
            setClipToPadding(true)
        } catch (exception: Exception) {
        }
    }

    /**
     * An index of -1 appends. Any other index inserts at that position; an index outside 0..size
     * throws, the catch swallows it, and nothing is added.
     */
    fun addItem(view: View, index: Int) {
        try {
            if (index == -1) {
                contentViews.add(view)
            } else {
                contentViews.add(index, view)
            }
            setupViews()
            // Stopping and restarting cancels any slide in progress and restarts the full stay
            // delay, because `setupViews` has just reset the display to item 0.
            if (running) {
                stopAutoScroll()
                startAutoScroll()
            } else {
                requestLayout()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Title lists that are empty are skipped, and each other list becomes one text view built only
     * from its first entry. Null or empty input hides the banner.
     */
    fun setHourRankInfo(hourRankInfo: RoomActivityRankInfo?) {
        try {
            val titles = hourRankInfo?.titles
            if (titles == null || titles.isEmpty()) {
                stopAutoScroll()
                clearViews()
                setVisibility(View.GONE)
                return
            }
            stopAutoScroll()
            clearViews()
            val newViews = ArrayList<View>()
            for (titleList in titles) {
                if (titleList.isEmpty()) {
                    continue
                }
                val textView = MarqueTextView(getContext())
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                // -1 repeats the marquee forever; the gravity value 16 is CENTER_VERTICAL.
                textView.setMarqueeRepeatLimit(-1)
                textView.setGravity(16)
                textView.setPadding(
                    6.dpToPx(),
                    4.dpToPx(),
                    6.dpToPx(),
                    5.dpToPx()
                )
                textView.setSingleLine(true)
                textView.setTextColor(TextFormatUtils.parseColor(titleList[0].color))
                // Unit 0 is pixels, so the size is ten dp converted by hand.
                textView.setTextSize(0, 10.dpToPx().toFloat())
                textView.setMaxWidth(110.dpToPx())
                textView.setLayoutParams(LayoutParams(-2, DeviceInfo.dpToPx(22.0f)))
                val spannableStringBuilder = SpannableStringBuilder()
                var start = spannableStringBuilder.length
                spannableStringBuilder.append(titleList[0].text)
                if (!TextUtils.isEmpty(titleList[0].color)) {
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(TextFormatUtils.parseColor(titleList[0].color)),
                        start,
                        spannableStringBuilder.length,
                        17
                    )
                }
                textView.setText(spannableStringBuilder)
                // The tag holds the item's action, which `onRankItemClick` reads back as a String
                // when the view is tapped.
                textView.setTag(titleList[0].gotoAction)
                textView.setOnClickListener { view ->
                    onRankItemClick(view)
                }
                newViews.add(textView)
            }
            // The list was cleared above, so when every title list was empty it stays empty and
            // the banner is hidden.
            if (newViews.isEmpty()) {
                setVisibility(View.GONE)
                return
            }
            contentViews.addAll(newViews)
            setupViews()
            if (contentViews.size > 1) {
                startAutoScroll()
            }
            setVisibility(View.VISIBLE)
        } catch (exception: Exception) {
        }
    }

    fun addViews(views: List<View>) {
        try {
            contentViews.addAll(views)
            setupViews()
            if (running) {
                stopAutoScroll()
                startAutoScroll()
            } else {
                requestLayout()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Replaces the content; `clearViews` stops scrolling, and `addViews` only restarts it if
     * running was still true, so callers must call `startAutoScroll` again.
     */
    fun setItems(views: List<View>) {
        try {
            clearViews()
            addViews(views)
        } catch (exception: Exception) {
        }
    }

    /**
     * Also stops scrolling, so scrolling stays off after clearing until it is started again.
     */
    fun clearViews() {
        try {
            stopAutoScroll()
            contentViews.clear()
            currentIndex = 0
            primaryLayout.removeAllViews()
            secondaryLayout.removeAllViews()
            requestLayout()
        } catch (exception: Exception) {
        }
    }

    fun getItemCount(): Int = contentViews.size

    fun getCurrentIndex(): Int = currentIndex

    fun setScrollDuration(duration: Long) {
        scrollDuration = duration
    }

    fun setStayDuration(stayDuration: Long) {
        this.stayDuration = stayDuration
    }

    fun startAutoScroll() {
        try {
            // The guard on `running` stops a second call from posting the runnable twice; the
            // first change comes only after a full stay delay.
            if (contentViews.size > 1 && !running) {
                running = true
                handler.postDelayed(scrollRunnable, stayDuration)
            }
        } catch (exception: Exception) {
        }
    }

    fun stopAutoScroll() {
        try {
            running = false
            handler.removeCallbacks(scrollRunnable)
            // Canceling the animators before zeroing translation and margins puts both frames back
            // at the top-left of the container.
            primaryLayout.animate().cancel()
            secondaryLayout.animate().cancel()
            primaryLayout.translationY = 0.0f
            secondaryLayout.translationY = 0.0f
            var params = primaryLayout.getLayoutParams() as LayoutParams
            params.topMargin = 0
            primaryLayout.layoutParams = params
            params = secondaryLayout.getLayoutParams() as LayoutParams
            params.topMargin = 0
            secondaryLayout.layoutParams = params
        } catch (exception: Exception) {
        }
    }

    fun isAutoScrolling(): Boolean = running

    /**
     * Each lambda captures its own `clickIndex`, so a tap reports that view's position when this
     * was called, for example 0, 1, 2 for three items. Only views present now get a listener, and
     * it replaces any click listener they had, including the rank-item one.
     */
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        try {
            var index = 0
            val iterator = contentViews.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                val currentIndex = index + 1
                val clickIndex: Int = index
                view.setOnClickListener { view ->
                    invokeItemClick(listener, clickIndex, view)
                }
                index = currentIndex
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Always shows item 0 in the primary frame and resets both frames' offsets and roles, so any
     * earlier slide position is lost.
     */
    private fun setupViews() {
        try {
            if (contentViews.isEmpty()) {
                primaryLayout.removeAllViews()
                secondaryLayout.removeAllViews()
                requestLayout()
                return
            }
            primaryLayout.removeAllViews()
            secondaryLayout.removeAllViews()
            currentIndex = 0
            attachView(primaryLayout, contentViews.get(0) as View)
            primaryLayout.translationY = 0.0f
            secondaryLayout.translationY = 0.0f
            var params = primaryLayout.getLayoutParams() as LayoutParams
            params.topMargin = 0
            primaryLayout.layoutParams = params
            params = secondaryLayout.getLayoutParams() as LayoutParams
            params.topMargin = 0
            secondaryLayout.layoutParams = params
            currentLayout = primaryLayout
            nextLayout = secondaryLayout
            // Posting the layout request lets it run after the current change has been applied.
            post { postRequestLayout(this) }
        } catch (exception: Exception) {
        }
    }

    private fun attachView(layout: FrameLayout, view: View) {
        try {
            // A view can only have one parent, and `addView` throws if it already has one, so the
            // view is first detached from any frame or other parent.
            if (view.getParent() != null && view.getParent() is ViewGroup) {
                (view.getParent() as ViewGroup).removeView(view)
            }
            layout.addView(view)
        } catch (exception: Exception) {
        }
    }

    private fun showNextView() {
        try {
            if (contentViews.isEmpty() || contentViews.size == 1) {
                return
            }
            if (!running) {
                return
            }
            // Advances with wraparound: with 3 items, index 2 becomes (2 + 1) % 3 = 0.
            currentIndex = (currentIndex + 1) % contentViews.size
            if (currentIndex >= contentViews.size) {
                currentIndex = 0
            }
            if (contentViews.isEmpty()) {
                return
            }
            val currentView = contentViews.get(currentIndex) as View
            nextLayout.removeAllViews()
            attachView(nextLayout, currentView)
            nextLayout.setVisibility(View.VISIBLE)
            // Place the next item just above the visible one so both can slide down together.
            val offset = currentLayout.measuredHeight.coerceAtLeast(maxContentHeight)
            val params = nextLayout.getLayoutParams() as LayoutParams
            params.topMargin = -offset
            nextLayout.layoutParams = params
            // The animation starts on a later turn of the main loop, after the next frame's view
            // and margin have been set.
            post { postScrollAnimation(this) }
        } catch (exception: Exception) {
        }
    }

    private fun measureContents() {
        try {
            maxContentHeight = 0
            maxContentWidth = 0
            val iterator = contentViews.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                // Mode 0 is UNSPECIFIED, so each item reports its natural size, limited only by
                // its own settings such as the text views' max width.
                view.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0))
                maxContentHeight = maxContentHeight.coerceAtLeast(view.measuredHeight)
                maxContentWidth = maxContentWidth.coerceAtLeast(view.measuredWidth)
            }
        } catch (exception: Exception) {
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            measureContents()
            // Each frame is forced to exactly this height (1073741824 is EXACTLY). With no
            // measurable items, the view's suggested minimum height is used.
            val height = if (maxContentHeight > 0) {
                maxContentHeight
            } else {
                getSuggestedMinimumHeight()
            }
            primaryLayout.measure(
                MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(height, 1073741824)
            )
            secondaryLayout.measure(
                MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(height, 1073741824)
            )
            // The width follows the visible item rather than the widest one. If the frame has not
            // measured yet, it falls back to the current item's own width, then to the widest
            // item.
            var width = currentLayout.measuredWidth
            if (width == 0 && !contentViews.isEmpty() && currentIndex < contentViews.size) {
                val currentView = contentViews.get(currentIndex) as View
                currentView.measure(
                    MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0)
                )
                width = currentView.measuredWidth
            }
            if (width == 0) {
                width = maxContentWidth
            }
            containerLayout.measure(
                MeasureSpec.makeMeasureSpec(width, 1073741824),
                MeasureSpec.makeMeasureSpec(height, 1073741824)
            )
            // `resolveSize` fits the wanted size to the parent's spec: a wanted width of 80 under
            // an AT_MOST 50 spec becomes 50.
            setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
            )
        } catch (exception: Exception) {
        }
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only the container is placed, filling this view; the container's own layout then places
        // the two frames.
        containerLayout.layout(0, 0, right - left, bottom - top)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Removing the pending runnable here stops the main-looper handler from driving a detached
     * view. Reattaching does not resume scrolling.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    companion object {
        /**
         * Reports the banner's current index, not a position stored on the view, and only when
         * `DoubleClickInterceptor.isNoDoubleClick` accepts the tap.
         */
        private fun onPrimaryClick(bannerView: AutoScrollBannerView, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            bannerView.itemClickListener?.invoke(bannerView.currentIndex)
        }
        private fun onSecondaryClick(bannerView: AutoScrollBannerView, view: View) {
            bannerView.itemClickListener?.invoke(bannerView.currentIndex)
        }
        private fun invokeItemClick(listener: (Int) -> Unit, index: Int, view: View?) {
            listener.invoke(index)
        }
        /**
         * A tag that is not a String becomes null before it is passed on; if `gotoHelperService`
         * is null, nothing happens.
         */
        private fun onRankItemClick(view: View) {
            val tag = view.getTag()
            val action = (tag as? String)
            ServiceManager.gotoHelperService?.gotoPage(view.getContext(), action)
        }
        private fun postRequestLayout(bannerView: AutoScrollBannerView) {
            bannerView.requestLayout()
        }
        /**
         * Requests layout so the frame that was just filled gets measured, then posts again so the
         * animation starts on a later turn, after that request.
         */
        private fun postScrollAnimation(bannerView: AutoScrollBannerView) {
            if (!bannerView.running) {
                return
            }
            bannerView.requestLayout()
            bannerView.post { runScrollAnimation(bannerView) }
        }
        private fun runScrollAnimation(bannerView: AutoScrollBannerView) {
            try {
                if (!bannerView.running) {
                    return
                }
                // Both frames move by the visible frame's height. If the offset was also 66, the
                // next frame goes from -66 to 0 while the current goes from 0 to 66, below the
                // clipped bottom edge.
                val clearHeight = bannerView.currentLayout.measuredHeight
                bannerView.currentLayout.animate().translationY(clearHeight.toFloat())
                    .setDuration(bannerView.scrollDuration).start()
                // Only the next frame's animation has the end action, so the role swap happens
                // once per slide. Both animations share `scrollDuration`, so they finish together.
                bannerView.nextLayout.animate().translationY(clearHeight.toFloat())
                    .setDuration(bannerView.scrollDuration).withEndAction { onScrollAnimationEnd(bannerView) }
                    .start()
            } catch (exception: Exception) {
            }
        }
        // Resets the slid layouts and swaps the roles of current and next.
        private fun onScrollAnimationEnd(bannerView: AutoScrollBannerView) {
            // After a stop, the reset in `stopAutoScroll` stands, and no swap is done.
            if (!bannerView.running) {
                return
            }
            // Clearing the old frame frees its item so `attachView` can reuse it later. With two
            // items, the view that just left is the next to come back.
            bannerView.currentLayout.removeAllViews()
            bannerView.currentLayout.translationY = 0.0f
            bannerView.nextLayout.translationY = 0.0f
            val params = bannerView.nextLayout.getLayoutParams() as FrameLayout.LayoutParams
            params.topMargin = 0
            bannerView.nextLayout.layoutParams = params
            val swapLayout = bannerView.currentLayout
            bannerView.currentLayout = bannerView.nextLayout
            bannerView.nextLayout = swapLayout
            bannerView.requestLayout()
        }
    }
}
