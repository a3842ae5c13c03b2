/*
 * Embeds a drawable in text as an ImageSpan and centres it vertically in the line. It takes its
 * width and line metrics from contentBounds rather than the raw drawable bounds. The companion
 * factories build three kinds of span: a remote emotion image, a family group badge and a fans
 * badge. Each factory configures its drawable and ties it to a TextView through a weak reference.
 * When the drawable reports a load result, the view gets its saved text set again, is laid out
 * again, or is only invalidated. Subclasses can paint on top through drawOverlay, which shares the
 * translated canvas used for the drawable.
 */
package com.talvetra.vchat.roomlink.room.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Xfermode
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.FansIcon
import com.talvetra.vchat.bb.common.widget.SpannableTextView
import java.lang.ref.WeakReference
import com.talvetra.vchat.framework.AppEnvironment

open class TextDrawableSpan : ImageSpan {

    /**
     * Held weakly so a pending image callback does not keep the TextView alive. Callbacks stop
     * early once the view is gone.
     */
    private var textViewRef: WeakReference<TextView>? = null

    /**
     * Only the value 2 changes drawing, by enabling the rounded clip in draw. createEmotion stores
     * its spaceInPixels argument here, and the other factories store 1.
     */
    private var emotionType = 0

    /**
     * Both paddings are added to the width from getSize. leftPadding also shifts the drawing in
     * draw.
     */
    private var leftPadding = 0

    private var rightPadding = 0

    /**
     * SRC_IN keeps the image only where the rounded rectangle was already drawn in the layer.
     */
    private val xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * Set only by the RoundedImageDrawable constructor. bindTextView attaches a load callback only
     * when this is non-null.
     */
    private var emotionDrawable: RoundedImageDrawable? = null

    fun getTextViewRef(): WeakReference<TextView>? {
        return textViewRef
    }

    constructor(drawable: Drawable, verticalAlignment: Int) : super(drawable, verticalAlignment) {}

    /**
     * Kotlin picks this overload when the argument's static type is RoundedImageDrawable. A
     * RoundedImageDrawable typed as Drawable goes to the other constructor and leaves
     * emotionDrawable null.
     */
    constructor(drawable: RoundedImageDrawable, verticalAlignment: Int) : super(drawable as Drawable, verticalAlignment) {
        emotionDrawable = drawable
    }

    companion object TextDrawableSpanFactory {

        /**
         * fixedPixels becomes the drawable's fixed width, toSpaceInPixels its fixed height, and
         * spaceInPixels the emotionType, so passing 2 there turns on the rounded clip.
         * bindTextView runs before loadImage, so the callback is in place when the load reports.
         */
        fun createEmotion(context: Context?,
                          imageWidthPixels: Int,
                          imageHeightPixels: Int,
                          fixedPixels: Int,
                          toSpaceInPixels: Int,
                          spaceInPixels: Int,
                          textView: TextView?,
                          imageUrl: String): TextDrawableSpan {
            val drawable = RoundedImageDrawable()
            drawable.setBounds(0, 0, imageWidthPixels, imageHeightPixels)
            drawable.setRoundCorners(false)
            drawable.setFixedHeight(toSpaceInPixels)
            drawable.setFixedWidth(fixedPixels)
            // Whenever a drawable exists, draw positions it itself and does not go through
            // ImageSpan's own drawing.
            val span = TextDrawableSpan(drawable, 3)
            span.setEmotionType(spaceInPixels)
            span.bindTextView(textView)
            drawable.loadImage(context, imageUrl)
            return span
        }

        fun createFamilyGroup(context: Context?, textView: TextView?, solidColorArray: IntArray, stroke: Int,
                              info: BaseProfileNoCompanionResponse.FamilyGroupInfo?): TextDrawableSpan {
            val drawable = FamilyGroupBadgeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, solidColorArray)
            drawable.setStroke(DisplayUtils2.dpToPx(0.5f, AppEnvironment.context).toInt(), stroke)
            drawable.setCornerRadius(DisplayUtils2.dpToPx(3.5f, AppEnvironment.context))
            drawable.setFamilyInfo(info)
            val span = TextDrawableSpan(drawable, 3)
            span.setEmotionType(1)
            span.bindTextView(textView)
            return span
        }

        /**
         * Uses bindFansIconView instead of bindTextView, because this drawable receives its
         * callback through FansIconDrawable.setListener rather than through emotionDrawable.
         */
        fun createFansIcon(context: Context?, textView: TextView?, fansIcon: FansIcon): TextDrawableSpan {
            val drawable = FansIconDrawable()
            drawable.bind(context, fansIcon)
            val span = TextDrawableSpan(drawable, 3)
            span.setEmotionType(1)
            span.bindFansIconView(textView, drawable)
            return span
        }
    }

    fun setEmotionType(type: Int) {
        emotionType = type
    }

    /**
     * A null view returns early and leaves any earlier reference and callback unchanged. The
     * callback reads textViewRef when it fires, so binding another view sends later results there.
     */
    fun bindTextView(textView: TextView?) {
        if (textView == null) {
            return
        }
        textViewRef = WeakReference<TextView>(textView)
        emotionDrawable?.apply {
            setCallback(object : RoundedImageDrawable.ImageLoadCallback {
                override fun onLoadResult(result: Boolean) {
                    if (textViewRef == null) {
                        return
                    }
                    val target = textViewRef!!.get() ?: return
                    // On success a SpannableTextView gets its saved builder set again as text, so
                    // the spans are laid out again at the new image size. Other views only request
                    // layout.
                    if (result) {
                        if (target is SpannableTextView) {
                            val builder = target.savedSpannableStringBuilder
                            if (builder != null) {
                                target.text = builder
                            } else {
                                target.requestLayout()
                            }
                        } else {
                            target.requestLayout()
                        }
                    } else {
                        // On failure, or on any fans icon load since that always reports false,
                        // the view is only invalidated through ViewCompat.postInvalidateOnAnimation.
                        ViewCompat.postInvalidateOnAnimation(target)
                    }
                }
            })
        }
    }

    /**
     * Handles results the same way as bindTextView, but attaches the callback to the given
     * FansIconDrawable. A null drawable stores the view reference with no callback.
     */
    fun bindFansIconView(textView: TextView?, fansIconDrawable: FansIconDrawable?) {
        if (textView == null) {
            return
        }
        textViewRef = WeakReference<TextView>(textView)
        fansIconDrawable?.setListener(object : RoundedImageDrawable.ImageLoadCallback {
            override fun onLoadResult(result: Boolean) {
                if (textViewRef == null) {
                    return
                }
                val target = textViewRef!!.get() ?: return
                if (result) {
                    if (target is SpannableTextView) {
                        val builder = target.savedSpannableStringBuilder
                        if (builder != null) {
                            target.text = builder
                        } else {
                            target.requestLayout()
                        }
                    } else {
                        target.requestLayout()
                    }
                } else {
                    ViewCompat.postInvalidateOnAnimation(target)
                }
            }
        })
    }

    /**
     * Centres the span's box on the text. With 40 px tall content and paint metrics top −30,
     * bottom 8 (height 38), area = 20 − 9 = 11. So fm.top and ascent become −29 and bottom and
     * descent 11, giving a 40 px line. The width is contentBounds.right plus both paddings, so a
     * non-zero left edge also widens the span.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: FontMetricsInt?): Int {
        val drawable = drawable ?: return super.getSize(paint, text, start, end, fm)
        val drawableBounds = contentBounds
        if (fm != null) {
            val paintFm: FontMetricsInt = paint.fontMetricsInt
            val height = paintFm.bottom - paintFm.top
            val area = (drawableBounds.bottom - drawableBounds.top) / 2 - height / 4
            fm.apply {
                top = -((drawableBounds.bottom - drawableBounds.top) / 2 + height / 4)
                ascent = fm.top
                bottom = area
                descent = area
            }
        }
        return (drawableBounds.right + leftPadding + rightPadding)
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
                      bottom: Int, paint: Paint) {
        if (getDrawable() == null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        } else {
            canvas.save()
            // Centres contentBounds vertically in the line. For example, top 0, bottom 50 and a
            // content bottom of 40 give an offset of (50 − 40) / 2 = 5.
            canvas.translate(x + leftPadding, ((bottom - top) - contentBounds.bottom) / 2f + top)
            if (emotionType == 2 && getDrawable() is RoundedImageDrawable) {
                val emotion = getDrawable() as RoundedImageDrawable
                val imagePaint = emotion.getImagePaint()
                if (imagePaint != null) {
                    val width = emotion.bounds.width()
                    val height = emotion.bounds.height()
                    val radius = width.coerceAtMost(height) / 2f
                    // Draws in an offscreen layer: first the rounded rectangle as a mask, then the
                    // image with SRC_IN so only pixels inside it remain. The radius is half the
                    // shorter side, so a square image comes out as a circle.
                    canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), imagePaint, Canvas.ALL_SAVE_FLAG)
                    canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, imagePaint)
                    imagePaint.xfermode = xfermode
                    drawable.draw(canvas)
                    // Cleared so the image paint does not keep SRC_IN for the drawable's later
                    // plain draws.
                    imagePaint.xfermode = null
                    // This restore composites the layer. The restore after drawOverlay undoes the
                    // translation.
                    canvas.restore()
                } else {
                    drawable.draw(canvas)
                }
            } else {
                drawable.draw(canvas)
            }
            // Runs in translated coordinates whose origin is the content's top-left corner.
            drawOverlay(canvas)
            canvas.restore()
        }
    }

    /**
     * RoundedImageDrawable reports its own display bounds, and every other drawable uses its
     * bounds. getSize and draw both measure from this value.
     */
    val contentBounds: Rect
        get() = if (getDrawable() is RoundedImageDrawable) {
            (getDrawable() as RoundedImageDrawable).getDisplayBounds()
        } else {
            drawable.bounds
        }

    /**
     * Empty by default; subclasses override it to draw on top of the drawable.
     */
    open fun drawOverlay(canvas: Canvas) {}
}
