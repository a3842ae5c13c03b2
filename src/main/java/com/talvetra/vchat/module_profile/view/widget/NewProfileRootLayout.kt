/*
 * A ConstraintLayout that paints a blurred, center-cropped copy of an avatar image behind its
 * children, with a dark vertical gradient laid over it. setBackgroundBlurImage starts a coroutine
 * that loads the image through Glide on the IO dispatcher, blurs it into blurBitmap and asks for a
 * redraw. dispatchDraw then paints that bitmap and the gradient before the children. onLayout
 * rebuilds the gradient whenever the measured size changes. On first attach the view observes the
 * host activity's lifecycle, and on destroy it recycles the bitmap and forgets the stored URL.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.coroutines.LifeCycleCoroutineScope
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.chat.common.util.BlurDrawableUtils
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewProfileRootLayout(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {
    private var blurBitmap: Bitmap? = null
    private val srcRect = Rect()
    private val dstRect = Rect()

    private val destroyBlockLazy = lazy {
        BlurAvatarRecycleLifecycleObserver {
            clearBlur()
        }
    }
    private val bitmapPaintLazy = lazy {
        Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    }

    /**
     * The scope is bound to the host activity only when it is an AppCompatActivity; otherwise null
     * is passed in.
     */
    private val lifeCycleScopeLazy = lazy {
        val act = this.context.findActivity()
        LifeCycleCoroutineScope(if (act is AppCompatActivity) act else null)
    }

    private val destroyBlock by destroyBlockLazy
    private val bitmapPaint: Paint by bitmapPaintLazy
    private val lifeCycleCoroutineScope by lifeCycleScopeLazy

    private var avatarUrl: String? = null

    private var gradientDrawable: GradientDrawable? = null
    private var attached = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // While gradientDrawable is null, the null bounds never equal the width, so the first
        // layout always creates it.
        if (gradientDrawable?.bounds?.width() != measuredWidth || gradientDrawable?.bounds?.height() != measuredHeight) {
            // Black, going from alpha 0x3D at the top to 0x7F at the bottom.
            gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    Color.argb(0x3D, 0, 0, 0),
                    Color.argb(0x7F, 0, 0, 0)
            )
            )
            gradientDrawable?.setBounds(0, 0, measuredWidth, measuredHeight)
        }
        super.onLayout(changed, l, t, r, b)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        blurBitmap?.let {
            // Center-crop the blurred bitmap to the view's aspect ratio
            if (measuredWidth * 1.0f / measuredHeight < it.width * 1.0f / it.height) {
                srcRect.top = 0
                srcRect.bottom = it.height
                srcRect.left = (it.width - it.height * measuredWidth / measuredHeight) / 2
                srcRect.right = it.width - srcRect.left
            } else {
                srcRect.left = 0
                srcRect.right = it.width
                // The view is wider than the bitmap, so equal strips are trimmed from the top and
                // bottom instead.
                srcRect.top = (it.height - it.width * measuredHeight / measuredWidth) / 2
                srcRect.bottom = it.height - srcRect.top
            }
            dstRect.set(0, 0, measuredWidth, measuredHeight)
            canvas?.drawBitmap(it, srcRect, dstRect, bitmapPaint)
        }
        canvas?.let {
            gradientDrawable?.draw(it)
        }
        // The bitmap and gradient are drawn before super, so the children appear on top of them.
        super.dispatchDraw(canvas)
    }

    fun setBackgroundBlurImage(avatar: String?) {
        // A repeated URL, including null followed by null, returns early and keeps the current
        // bitmap.
        if (avatarUrl == avatar) {
            return
        }
        avatarUrl = avatar
        // The old bitmap is recycled and cleared first, so draws that happen during the load skip
        // the background.
        blurBitmap?.run {
            if (!isRecycled) {
                this.recycle()
            }
        }
        blurBitmap = null
        // Any earlier load still running is cancelled before the new one starts.
        blurJob?.cancel()
        blurJob = lifeCycleCoroutineScope.launch {
            // submit().get() blocks, so the load and blur run on the IO dispatcher. Any exception
            // yields null, which leaves the background without a blur.
            blurBitmap = withContext(Dispatchers.IO) {
                try {
                    val drawable = GlideManagers.with(this@NewProfileRootLayout)
                            .load(UrlUtil.getAlbumImageUrl(avatar, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) UrlUtil.ImageSizeType.MEDIUM else UrlUtil.ImageSizeType.SMALL))
                            .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).submit().get()
                    BlurDrawableUtils.blurBitmap(AppEnvironment.context, (drawable as? BitmapDrawable)?.bitmap, 24.0f)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // A redraw is posted for the next animation frame whether the result is a bitmap or
            // null.
            ViewCompat.postInvalidateOnAnimation(this@NewProfileRootLayout)
        }
    }

    private var blurJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is never reset, so the observer is added only once, even when the view is
        // detached and attached again.
        if (!attached) {
            attached = true
            val act = context?.findActivity() as? AppCompatActivity
            if (act != null) {
                act.lifecycle?.addObserver(destroyBlock)
            }
        }
    }

    private fun clearBlur() {
        blurBitmap?.run {
            if (!isRecycled) {
                recycle()
            }
        }
        blurBitmap = null
        // Clearing the URL lets a later call with the same avatar load it again.
        avatarUrl = null
    }

    class BlurAvatarRecycleLifecycleObserver(block: () -> Unit) : LifecycleObserver {
        private var block: (() -> Unit)? = block

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            block?.invoke()
            // Dropping the block makes it run at most once and releases its reference to the view.
            block = null
        }
    }
}
