/*
 * Draws a centred row of filled dots, one per page of a ViewPager's adapter, plus a dot in the
 * selected colour that slides between dots as the pager scrolls. Radius, gap and colours are read
 * once at construction. onMeasure works out where the row starts from the item count, and
 * dispatchDraw paints the base dots and then the moving dot. Scroll state comes from the listener
 * added by setupViewPager or from setScrollPosition; both store the page index and fraction and
 * schedule a redraw on the next animation frame. An adapter must be attached before measuring, or
 * startX stays 0.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.R

class DotPagerIndicatorLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    private var paint: Paint? = null

    private var dotRadius: Int = 0
    private var dotPadding: Int = 0
    private var normalColor: Int = 0
    private var selectedColor: Int = 0

    private var startX: Int = 0
    private var centerY: Float = 0f

    private var selectedIndex: Int = 0
    private var positionOffset: Float = 0f

    private var pagerAdapter: PagerAdapter? = null

    init {

        initAttributes(context, attributeSet, 0)
    }

    /**
     * Unset attributes default to 0, and with a null attributeSet every dimension and colour stays
     * 0, so the dots have zero radius. The Paint is created in both cases, so the paint!! calls in
     * dispatchDraw hold after construction.
     */
    fun initAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.bbc_DotPagerIndicatorLayout,
                defStyleAttr,
                0
            )
            dotRadius = a.getDimensionPixelSize(R.styleable.bbc_DotPagerIndicatorLayout_bbc_dotRadius, 0)
            dotPadding = a.getDimensionPixelSize(R.styleable.bbc_DotPagerIndicatorLayout_bbc_dotPadding, 0)
            normalColor = a.getColor(R.styleable.bbc_DotPagerIndicatorLayout_bbc_dotNormalColor, 0)
            selectedColor = a.getColor(R.styleable.bbc_DotPagerIndicatorLayout_bbc_dotSelectedColor, 0)

            a.recycle()
        }
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        centerY = measuredHeight / 2f
        if (pagerAdapter != null) {
            // Example: 3 items, radius 5 and padding 4 give 3*10 + 8 = 38, and a 100px-wide view
            // gives startX = 31. The max with 0 keeps an empty adapter from adding -padding.
            val totalWidth = itemCount * dotRadius * 2 + (0.coerceAtLeast((itemCount - 1) * dotPadding))
            startX = (measuredWidth - totalWidth) / 2
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (pagerAdapter == null || canvas == null) return
        for (i in 0 until itemCount) {

            // draw defaultColor dot circle
            paint!!.color = normalColor
            // Each dot's centre is startX + radius plus i dot-steps of (diameter + padding); with
            // the numbers above, dot 1 sits at 31 + 5 + 14 = 50.
            val dotCircleX = startX + dotRadius + i * (dotRadius * 2 + dotPadding)
            canvas.drawCircle(dotCircleX.toFloat(), centerY, dotRadius.toFloat(), paint!!)
        }

        // draw selectedColor dot circle
        if (selectedIndex in 0 until itemCount) {
            paint!!.color = selectedColor
            val dotCircleX = startX + dotRadius + selectedIndex * (dotRadius * 2 + dotPadding)
            // The fraction moves the highlight part of one step toward the next dot; at index 0
            // with offset 0.5 it is drawn at 36 + 7 = 43.
            val x = dotCircleX + positionOffset * (dotPadding + dotRadius * 2f)
            canvas.drawCircle(x, centerY, dotRadius.toFloat(), paint!!)
        }
    }

    val itemCount: Int
        get() {
            // Uses getRealCount() for a CarouselView.CarouselAdapter and getCount() otherwise. It
            // throws when no adapter is set, so callers check pagerAdapter first.
            return (if (pagerAdapter is CarouselView.CarouselAdapter) (pagerAdapter as CarouselView.CarouselAdapter?)!!.getRealCount() else pagerAdapter!!.getCount())
        }

    fun setupViewPager(pager: ViewPager?) {
        // A null pager leaves the adapter null and registers nothing, so nothing is drawn.
        pagerAdapter = pager?.adapter
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            // Only scroll callbacks drive the indicator, since they carry both the page and the
            // fraction needed for the sliding dot.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                this@DotPagerIndicatorLayout.selectedIndex = position
                this@DotPagerIndicatorLayout.positionOffset = positionOffset
                ViewCompat.postInvalidateOnAnimation(this@DotPagerIndicatorLayout)
            }
        })
    }

    /**
     * Stores the adapter but adds no listener, so the caller must feed positions through
     * setScrollPosition.
     */
    fun setViewPager(viewPager: ViewPager) {
        pagerAdapter = viewPager.adapter
    }

    fun setScrollPosition(position: Int, positionOffset: Float) {
        selectedIndex = position
        this.positionOffset = positionOffset
        ViewCompat.postInvalidateOnAnimation(this@DotPagerIndicatorLayout)
    }
}
