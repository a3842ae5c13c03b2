/*
 * A drawable with a fixed size of 56 dp or 16 dp wide by 20 dp tall that paints an optional
 * background and a 13 dp edit icon, used as the tag after a signature. The background, icon and
 * text paint are built lazily through Lazy delegates and read through getters that first let
 * PatchProxy supply a result. The init block sets the bounds, and the intrinsic size is then read
 * back from those bounds, so a later setBounds call changes the reported size too. The draw order
 * is an optional whole-drawable shift, then the background stretched to the bounds, then the icon
 * at a fixed offset.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * @Description 签名编辑标签drawable
 */
class SignEditTailDrawable(
        private val withOffset: Boolean = true,
        private val showBackground: Boolean = true,
        large: Boolean = true
) : Drawable() {
    private val width = UiUtils.dpToPx(if (large) 56 else 16)  // 宽度 56dp 或 16dp
    private val height = UiUtils.dpToPx(20)     // 固定高度 20dp
    /**
     * Shift applied to the whole drawing only when withOffset is true.
     */
    private val offsetX = UiUtils.dpToPx(3f)
    private val offsetY = UiUtils.dpToPx(2f)
    /**
     * Horizontal position of the edit icon inside the bounds; with large = false it is 0, so the
     * icon sits at the left edge of the 16 dp width.
     */
    private val textX = UiUtils.dpToPx(if (large) 16f else 0f)
    private val textY = UiUtils.dpToPx(5f)
    private val textSize = UiUtils.dpToPx(12f)
    private val textColor = UiUtils.getColor(R.color.color_FFFFFF)

    /**
     * Loaded on first access, so a drawable that never draws its background never loads it.
     */
    private val backgroundDrawableLazy: Lazy<Drawable?> = lazy {
        ContextCompat.getDrawable(
                AppEnvironment.context,
                R.drawable.profile_sign_edit_tail_bg
        )
    }

    private val editIconDrawableLazy: Lazy<Drawable?> = lazy {
        ContextCompat.getDrawable(
                AppEnvironment.context,
                R.drawable.profile_new_sign_edit_tail_edit_icon
        )?.apply {
            // The icon's bounds sit at the origin, so the translate in draw decides where it
            // appears.
            this.setBounds(
                    0,
                    0,
                    UiUtils.dpToPx(13f).toInt(),
                    UiUtils.dpToPx(13f).toInt()
            )
        }
    }

    private val textPaintLazy: Lazy<TextPaint> = lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = this@SignEditTailDrawable.textSize
        }
    }

    /**
     * Returns the PatchProxy result when supported, otherwise the lazily loaded background.
     */
    private val backgroundDrawable: Drawable? get() {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41211,
                arrayOf<Class<*>>(), Drawable::class.java)
        if (result.isSupported) {
            return (result.result as Drawable?)
        }
        return backgroundDrawableLazy.value
    }

    private val editIconDrawable: Drawable? get() {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41212,
                arrayOf<Class<*>>(), Drawable::class.java)
        if (result.isSupported) {
            return (result.result as Drawable?)
        }
        return editIconDrawableLazy.value
    }

    private val textPaint: TextPaint get() {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41213,
                arrayOf<Class<*>>(), TextPaint::class.java)
        if (result.isSupported) {
            return (result.result as TextPaint)
        }
        return textPaintLazy.value
    }

    init {
        // Gives the drawable its own size at construction, so it has a size even when no caller
        // sets bounds.
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf<Any?>(canvas), this, changeQuickRedirect, false, 41214,
                        arrayOf<Class<*>>(Canvas::class.java), Void.TYPE).isSupported) {
            return
        }
        // Paired with the restore at the end of draw; both run under the same flag, so saves and
        // restores stay balanced.
        if (withOffset) {
            canvas.save()
            canvas.translate(offsetX, offsetY)
        }
        if (showBackground) {
            // Bounds are reassigned on every draw so the background follows any bounds change.
            backgroundDrawable?.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
            backgroundDrawable?.draw(canvas)
        }
        // With large = true the icon is drawn at 16 dp, 5 dp, so the 13 dp icon spans 5 dp to 18
        // dp of the 20 dp height.
        canvas.save()
        canvas.translate(textX, textY)
        editIconDrawable?.draw(canvas)
        canvas.restore()
        if (withOffset) {
            canvas.restore()
        }
    }

    override fun setAlpha(alpha: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(alpha), this, changeQuickRedirect, false, 41215,
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // Alpha and the color filter below act only on the text paint.
        textPaint.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        if (PatchProxy.proxy(arrayOf<Any?>(filter), this, changeQuickRedirect, false, 41216,
                        arrayOf<Class<*>>(ColorFilter::class.java), Void.TYPE).isSupported) {
            return
        }
        textPaint.colorFilter = filter
    }

    override fun getIntrinsicHeight(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41217,
                arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        // Reports the current bounds height, 20 dp unless bounds were changed later.
        return if (result.isSupported) {
            (result.result as Int)
        } else bounds.height()
    }

    override fun getIntrinsicWidth(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41218,
                arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        return if (result.isSupported) {
            (result.result as Int)
        } else bounds.width()
    }

    /**
     * Reported as translucent because the background and icon may have transparent pixels.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
