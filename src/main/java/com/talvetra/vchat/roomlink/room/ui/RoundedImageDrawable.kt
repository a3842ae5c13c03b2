/*
 * Draws an image loaded by URL through Glide on top of an optional white rounded background, as a
 * Drawable that can be placed before the image arrives. loadImage clears the current image and
 * starts a request. When the request completes, the result is kept only if its URL is still
 * current, the bounds are set from the fixed height or the image's own size, and the callback
 * learns whether the size changed. Bounds, alpha, color filter and configuration changes are
 * passed on to the loaded image.
 */
package com.talvetra.vchat.roomlink.room.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.roomlink.res.R

class RoundedImageDrawable : Drawable() {

    private var image: Drawable? = null
    private var imageUrl: String? = null
    private var callback: ImageLoadCallback? = null

    /**
     * A positive fixedHeight turns on fixed-size mode. Each load then overwrites fixedWidth, so a
     * value set through setFixedWidth is only used for the comparison that decides whether the
     * size changed.
     */
    private var fixedHeight: Int = 0
    private var fixedWidth = 0


    private val roundRect = RectF()
    /**
     * When this is true and the paint exists, draw fills the bounds with a white rounded rectangle
     * before the image.
     */
    private var roundCorners: Boolean = true
    private var tempRect = Rect()
    private var backgroundPaint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cornerRadius: Float = 0f

    fun setCallback(callback: ImageLoadCallback?) {
        this.callback = callback
    }

    fun setRoundCorners(roundCorners: Boolean) {
        this.roundCorners = roundCorners
    }

    init {
        backgroundPaint?.style = Paint.Style.FILL
        backgroundPaint?.color =
            ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
        cornerRadius =
            DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_6_dp).toFloat()
    }

    fun setFixedHeight(height: Int) {
        this.fixedHeight = height
    }

    fun setFixedWidth(width: Int) {
        this.fixedWidth = width
    }

    fun loadImage(context: Context?, imageUrl: String) {
        this.imageUrl = imageUrl
        // Because the image is cleared first, draw shows only the background until the new request
        // succeeds.
        image = null

        if (TextUtils.isEmpty(imageUrl)) {
            invalidateSelf()
        } else {
            GlideManagers.getRequestManager(context ?: DeviceInfo.getAppContext2())
                .load(imageUrl)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // A result for an earlier URL is dropped, because loadImage may be called
                        // again before an older request finishes.
                        if (this@RoundedImageDrawable.imageUrl != imageUrl) return
                        image = resource
                        var width = 0
                        var heigth = 0
                        // without a fixed height the size is always reported as changed
                        var changed = true
                        if (fixedHeight > 0) {
                            // The width keeps the image's aspect ratio at the fixed height, using
                            // integer division. For example, a 200x100 image with fixedHeight 50
                            // gives 200*50/100 = 100, and if fixedWidth was already 100, changed
                            // becomes false.
                            val size = resource.intrinsicWidth * fixedHeight / resource.intrinsicHeight
                            if (fixedWidth != size) {
                                fixedWidth = size
                            } else {
                                changed = false
                            }
                            heigth = fixedHeight
                            width = fixedWidth
                        } else {
                            width = resource.intrinsicWidth
                            heigth = resource.intrinsicHeight
                        }
                        // This override also applies the bounds to the new image before the
                        // callback runs.
                        setBounds(0, 0, width, heigth)
                        callback?.onLoadResult(changed)
                    }

                    override fun onLoadFailed(drawable: Drawable?) {
                        callback?.onLoadResult(false)
                    }
                })
        }
    }


    /**
     * In fixed-height mode this returns the shared tempRect, which the next call overwrites,
     * instead of the drawable's own bounds.
     */
    fun getDisplayBounds(): Rect {
        return if (fixedHeight > 0) {
            tempRect.set(0, 0, fixedWidth, fixedHeight)
            tempRect
        } else {
            bounds
        }
    }

    override fun draw(canvas: Canvas) {

        val paint = this.backgroundPaint

        if (roundCorners && paint != null) {
            roundRect.set(
                getBounds().left.toFloat(),
                getBounds().top.toFloat(),
                getBounds().right.toFloat(),
                getBounds().bottom.toFloat()
            )
            canvas.drawRoundRect(
                roundRect,
                cornerRadius,
                cornerRadius,
                paint
            )
        }
        // In fixed-height mode the image is reset to the fixed box on every draw, so bounds set
        // from outside do not change its drawn size.
        image?.let {
            if (fixedHeight > 0) {
                it.setBounds(0, 0, fixedWidth, fixedHeight)
            }
            it.draw(canvas)
        }

    }

    override fun setAlpha(alpha: Int) {
        image?.alpha = alpha
    }

    override fun getOpacity(): Int {
        return image?.opacity ?: PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(filter: ColorFilter?) {
        image?.colorFilter = filter
    }

    /**
     * In fixed-height mode this reports the image's current bounds, or this drawable's bounds
     * before an image exists. Otherwise it reports the image's natural size, or 0 when there is no
     * image.
     */
    override fun getIntrinsicWidth(): Int {
        if (fixedHeight > 0) {
            if (image != null && image!!.bounds.width() > 0) {
                return image!!.bounds.width()
            }
            return bounds.width()
        }
        return image?.intrinsicWidth ?: 0
    }

    override fun getIntrinsicHeight(): Int {
        if (fixedHeight > 0) {
            if (image != null && image!!.bounds.width() > 0) {
                return image!!.bounds.height()
            }
            return bounds.height()
        }
        return image?.intrinsicHeight ?: 0
    }

    override fun getMinimumWidth(): Int {
        return image?.minimumWidth ?: 0
    }

    override fun getMinimumHeight(): Int {
        return image?.minimumHeight ?: 0
    }

    /**
     * Both setBounds overloads keep the image's bounds matched to this drawable's bounds.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        image?.setBounds(left, top, right, bottom)
        super.setBounds(left, top, right, bottom)
    }

    override fun setBounds(bounds: Rect) {
        image?.bounds = bounds
        super.setBounds(bounds)
    }

    /**
     * The hotspot bounds are applied to the image as its drawing bounds.
     */
    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        image?.setBounds(left, top, right, bottom)
        super.setHotspotBounds(left, top, right, bottom)
    }

    override fun getDirtyBounds(): Rect {
        return image?.dirtyBounds ?: super.getDirtyBounds()
    }

    override fun setChangingConfigurations(configs: Int) {
        image?.changingConfigurations = configs
        super.setChangingConfigurations(configs)
    }

    /**
     * Returns a paint only when the loaded image is a BitmapDrawable.
     */
    fun getImagePaint(): Paint? {
        val image = this.image
        if (image != null && image is BitmapDrawable) {
            return (this.image as BitmapDrawable).paint
        }
        return null
    }

    interface ImageLoadCallback {
        fun onLoadResult(sizeChanged: Boolean)
    }
}
