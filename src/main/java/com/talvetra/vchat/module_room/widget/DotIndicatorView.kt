/*
 * Draws one dot per ViewPager page, centred across the view, and a brighter dot that slides
 * between them as the pager scrolls. setupViewPager attaches a scroll listener. Its onPageScrolled
 * calls write the position and offset into shared fields, which dispatchDraw reads to place the
 * bright dot. onMeasure supplies the vertical centre, so dots sit correctly only after a measure
 * pass. Nothing is drawn without an adapter or with fewer than two pages.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DotIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var mViewPager: ViewPager? = null
    private var mCurrentPosition = 0
    /**
     * Fraction of the way from mCurrentPosition toward the next page, as reported by
     * onPageScrolled.
     */
    private var mPositionOffset = 0f

    private var mDotStartX = 0f
    private var mDotCenterY = 0f
    /**
     * The radius is half of the dimension, so each dot is that dimension wide.
     */
    private var mDotRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_5_dp) / 2.0f
    /**
     * These colours are public and read on every draw, so changes show at the next redraw.
     */
    var mDotNormalColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_20_percent_FFFFFF)
    var mDotSelectedColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_80_percent_FFFFFF)
    private var mDotSpacing = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_6_dp).toFloat()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Only onPageScrolled is handled, because it already carries both position and offset for each
     * scroll step.
     */
    private val mPageListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(position, positionOffset, positionOffsetPixels), this, changeQuickRedirect, false, 55972, arrayOf<Class<*>?>(
                    Integer.TYPE, java.lang.Float.TYPE, Integer.TYPE), Void.TYPE).isSupported
            ) {
                return
            }
            setScrollPosition(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    init {
        mPaint?.style = Paint.Style.FILL
    }

    fun setupViewPager(viewPager: ViewPager?) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewPager), this, changeQuickRedirect, false, 55966, arrayOf<Class<*>?>(
                ViewPager::class.java
            ), Void.TYPE).isSupported
        ) {
            return
        }
        // Detaching from the old pager keeps it from driving this view after a switch.
        if (mViewPager != null) {
            mViewPager?.removeOnPageChangeListener(mPageListener)
        }
        mViewPager = viewPager
        // Removing before adding means repeated calls with the same pager leave just one
        // registration.
        mViewPager?.removeOnPageChangeListener(mPageListener)
        mViewPager?.addOnPageChangeListener(mPageListener)
        // Syncs to the pager's current item so the indicator is right before any scroll happens.
        refreshFromPager()
    }

    private fun refreshFromPager() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 55967, arrayOfNulls<Class<*>?>(0), Void.TYPE).isSupported) {
            return
        }
        if (mViewPager != null) {
            mCurrentPosition = mViewPager!!.currentItem
            // The offset is reset because a settled page has no partial scroll.
            mPositionOffset = 0f
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun setScrollPosition(position: Int, positionOffset: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(position, positionOffset), this, changeQuickRedirect, false, 55968, arrayOf<Class<*>?>(
                Integer.TYPE, java.lang.Float.TYPE), Void.TYPE).isSupported
        ) {
            return
        }
        mCurrentPosition = position
        mPositionOffset = positionOffset
        // postInvalidateOnAnimation batches the frequent scroll callbacks into at most one redraw
        // per frame.
        ViewCompat.postInvalidateOnAnimation(this)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 55969, arrayOf<Class<*>?>(
                Integer.TYPE, Integer.TYPE
            ), Void.TYPE).isSupported
        ) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is halved to centre the dots vertically; dispatchDraw relies on this value.
        mDotCenterY = measuredHeight / 2.0f
    }

    public override fun dispatchDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(arrayOf<Any?>(canvas), this, changeQuickRedirect, false, 55970, arrayOf<Class<*>?>(
                Canvas::class.java
            ), Void.TYPE).isSupported
        ) {
            return
        }
        super.dispatchDraw(canvas)
        // Zero or one page gives no indicator, but super.dispatchDraw has still run.
        if (mPaint == null || mViewPager == null || mViewPager?.adapter == null || mViewPager?.adapter!!.count <= 1) {
            return
        }
        val count = mViewPager!!.adapter!!.count
        // Centres the row, e.g. width 200, radius 2.5, spacing 6, three pages: (200-15-12)/2 =
        // 86.5, giving centres 89, 100 and 111.
        mDotStartX = (measuredWidth - mDotRadius * 2 * count - mDotSpacing * (count - 1)) / 2
        if (mPaint != null) mPaint.color = mDotNormalColor
        var i = 0
        while (i < count) {
            val centerX = mDotStartX + i * (mDotSpacing + mDotRadius * 2) + mDotRadius
            canvas?.drawCircle(centerX, mDotCenterY, mDotRadius, mPaint)
            i++
        }
        // The bright dot moves one pitch (spacing plus diameter) per full offset, e.g. position 0
        // at offset 0.5 gives 89+5.5 = 94.5, halfway between the first two dots.
        val cx = mDotStartX + mCurrentPosition * (mDotRadius * 2 + mDotSpacing) + mDotRadius + (mDotSpacing + mDotRadius * 2) * mPositionOffset
        if (mPaint != null) mPaint.color = mDotSelectedColor
        canvas?.drawCircle(cx, mDotCenterY, mDotRadius, mPaint)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
