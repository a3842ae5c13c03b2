/*
 * Hosts one inner FrameLayout, bgView, that holds a profile skin built from up to two layers, and
 * draws the whole view with its four corners cut round. Each setSkin* method first empties bgView
 * and releases the tracked SVGA views. Then, unless the hosting Activity is finishing, it adds new
 * children: a URL containing "svga" becomes an animated view, any other URL an ImageView loaded
 * through GlideManagers, and an empty URL a drawable resource. SVGA views are kept in svgaViews
 * with their URL as tag, so attaching to a window replays them and detaching releases them.
 * dispatchDraw renders the children into an offscreen layer and erases the corner wedges from it.
 */
package com.talvetra.vchat.bb.common.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import kotlin.math.roundToInt

class ProfileSkinFrameLayout(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    lateinit var mCircleImageView: CircleImageView
    /**
     * Sole child of this layout, created in init; every skin view goes into it, so clearing it
     * leaves the container itself in place.
     */
    lateinit var bgView: FrameLayout
    private var valueAnimator: ValueAnimator? = null
    /**
     * Animated skin views currently inside bgView, each tagged with its URL; the window attach and
     * detach callbacks walk this list.
     */
    private var svgaViews: MutableList<MomoSVGARVFixImageView>? = mutableListOf()

    /**
     * 圆角半径
     */
    private var cornerRadius: Float = DeviceInfo.dpToPx(8f).toFloat()
    /**
     * 圆角区域的 Paint
     */
    var mRoundPaint: Paint = Paint()

    /**
     * Paint with no transfer mode, used only for the offscreen layer in dispatchDraw so the layer
     * composites normally on restore.
     */
    var mImagePaint: Paint

    init {
        mRoundPaint.color = Color.WHITE
        mRoundPaint.isAntiAlias = true
        mRoundPaint.style = Paint.Style.FILL
        // DST_OUT removes destination pixels wherever the corner paths are filled; the white color
        // only supplies full alpha.
        mRoundPaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        mImagePaint = Paint().apply {
            xfermode =  null
        }
        svgaViews?.clear()
        bgView = FrameLayout(context)
        // Drops any children inflated from XML so bgView is the only child.
        removeAllViews()
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        addView(bgView, params)
    }


    /**
     * Replaces the skin with topSkin over bottomSkin; relation picks the fallback drawable when
     * topSkin is empty and, when true, keeps the top layer full size even with a bottom layer.
     */
    fun setSkinBackground(topSkin: String?, bottomSkin: String?, relation: Boolean = false) {
        bgView.removeAllViews()
        svgaViews?.forEach {
            SvgaViewUtils.releaseViews(it)
        }
        svgaViews?.clear()
        // The early return comes after the old views are released, so a finishing Activity is left
        // with an empty bgView rather than running animations.
        context.let {
            if (it is Activity && it.isFinishing) {
                return
            }
        }
        if (!StringUtil.isEmpty(topSkin)) {
            var width = ViewGroup.LayoutParams.MATCH_PARENT
            var height = ViewGroup.LayoutParams.MATCH_PARENT
            // With a bottom layer, the top layer shrinks to 90% of the declared layoutParams size,
            // not the measured size: 300x200 px gives 270x180, centred over the bottom layer.
            if (!StringUtil.isEmpty(bottomSkin) && !relation) {
                width = (layoutParams.width * 0.9).roundToInt();
                height = (layoutParams.height * 0.9).roundToInt();
            }
            // A plain substring test picks the branch, so any URL containing "svga" anywhere is
            // treated as an animation.
            if (topSkin!!.contains("svga")) {
                val svgaView = MomoSVGARVFixImageView(context)

                // The tag holds the URL so onAttachedToWindow can restart the animation.
                svgaView.tag = topSkin
                svgaViews?.add(svgaView)
                bgView.addView(svgaView, LayoutParams(width, height, Gravity.CENTER))
                svgaView.playAnimation(topSkin, 0)
            } else {
                val view1 = ImageView(context).also {
                    // The image branch uses the same width and height as the SVGA branch.
                    bgView.addView(it, LayoutParams(width, height,
                        Gravity.CENTER
                    ))
                }
                GlideManagers.with(view1).load(topSkin).into(view1)
            }
        } else {
            // An empty topSkin falls back to a bundled drawable stretched over bgView; a bottom
            // skin can still be added beneath it.
            val view1 = ImageView(context).also {
                bgView.addView(it, LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
                if (relation) {
                    it.setBackgroundResource(R.drawable.profile_bg_relation_empty);
                } else {
                    it.setBackgroundResource(R.drawable.profile_bg_intimacy_top_love);
                }
            }
        }
        // Inserted at index 0, so the bottom skin is drawn beneath the top skin.
        if (!StringUtil.isEmpty(bottomSkin)) {
            if (bottomSkin!!.contains("svga")) {
                val svgaView = MomoSVGARVFixImageView(context)
                svgaView.tag = bottomSkin
                svgaViews?.add(svgaView)
                bgView.addView(svgaView, 0, LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
                svgaView.playAnimation(bottomSkin, 0)
            } else {
                val view1 = ImageView(context).also {
                    bgView.addView(it, 0, LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                }
                GlideManagers.with(view1).load(bottomSkin).into(view1)
            }
        }
    }

    /**
     * Shows only the fallback drawable, after the same release and finishing checks as
     * setSkinBackground.
     */
    fun setSkinDefaultBackground(relation: Boolean = false) {
        bgView.removeAllViews()
        svgaViews?.forEach {
            SvgaViewUtils.releaseViews(it)
        }
        svgaViews?.clear()
        context.let {
            if (it is Activity && it.isFinishing) {
                return
            }
        }
        val view1 = ImageView(context).also {
            bgView.addView(it, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            if (relation) {
                it.setBackgroundResource(R.drawable.profile_bg_relation_empty);
            } else {
                it.setBackgroundResource(R.drawable.profile_bg_intimacy_top_love);
            }
        }
    }

    /**
     * Same as setSkinDefaultBackground except that the non-relation case uses the PK empty
     * drawable.
     */
    fun setSkinPkDefaultBackground(relation: Boolean) {
        bgView.removeAllViews()
        svgaViews?.forEach {
            SvgaViewUtils.releaseViews(it)
        }
        svgaViews?.clear()
        context.let {
            if (it is Activity && it.isFinishing) {
                return
            }
        }
        val view1 = ImageView(context).also {
            bgView.addView(it, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            if (relation) {

                it.setBackgroundResource(R.drawable.profile_bg_relation_empty);
            } else {
                it.setBackgroundResource(R.drawable.bbc_profile_bg_pk_star_pair_empty)
            }
        }
    }


    /**
     * Restarts every tracked animation from its tagged URL, which resumes views released by
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        svgaViews?.forEach {
            if (it.tag != null && it.tag is String) {
                val url = it.tag as String
                if (it.tag != null && url.contains("svga")) {
                    it.playAnimation(url, 0);
                }
            }
        }
    }

    /**
     * Releases the animated views but keeps them in svgaViews, so a later attach can replay them;
     * only a setSkin* call drops them from the list.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimator?.cancel()
        valueAnimator?.removeAllUpdateListeners()
        svgaViews?.forEach {
            if (it.tag != null && it.tag is String) {
                val url = it.tag as String
                if (it.tag != null && url.contains("svga")) {
                    SvgaViewUtils.releaseViews(it)

                }
            }
        }

    }
    /**
     * The offscreen layer makes the DST_OUT erase act only on this view's own pixels, so content
     * drawn behind the view is not erased and shows through the cut corners.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (cornerRadius > 0) {
            // 保存图层
            canvas.saveLayer(
                RectF(0F, 0F, canvas.getWidth().toFloat(), canvas.getHeight().toFloat()),
                mImagePaint, Canvas.ALL_SAVE_FLAG
            )

            // 调用父类的 `dispatchDraw` 来绘制内部内容
            super.dispatchDraw(canvas)

            // 绘制四个角的圆角
            drawTopLeftCorner(canvas)
            drawTopRightCorner(canvas)
            drawBottomLeftCorner(canvas)
            drawBottomRightCorner(canvas)

            // 恢复图层
            canvas.restore()
        } else {
            // 如果没有圆角，直接调用父类的 `dispatchDraw` 来绘制内部内容
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Fills the wedge between the corner point and a quarter circle of radius r: from (0,r) up to
     * (0,0), across to (r,0), then an arc back to (0,r). With r = 24 px it covers the 24x24 corner
     * square minus the quarter disc.
     */
    private fun drawTopLeftCorner(canvas: Canvas) {
        val path = Path()
        path.moveTo(0f, cornerRadius) // Start at the top left corner
        path.lineTo(0f, 0f)
        path.lineTo(cornerRadius, 0f)
        path.arcTo(RectF(0f, 0f, 2 * cornerRadius, 2 * cornerRadius), -90f, -90f)
        path.close()
        // 清除指定区域的内容
        canvas.drawPath(path, mRoundPaint)
    }

    /**
     * Mirrors the top-left wedge: lines from (w-r,0) to (w,0) to (w,r), then an arc starting at 0°
     * that sweeps back 90° to (w-r,0).
     */
    private fun drawTopRightCorner(canvas: Canvas) {
        val width = width
        val path = Path()
        path.moveTo(width - cornerRadius, 0f) // Start at the top right corner
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat(), cornerRadius)
        path.arcTo(
            RectF(width - 2 * cornerRadius, 0f, width.toFloat(), 2 * cornerRadius),
            0f,
            -90f
        )
        path.close()
        canvas.drawPath(path, mRoundPaint)
    }

    /**
     * Bottom-left wedge: (0,h-r) down to (0,h), across to (r,h), then an arc from 90° to 180°
     * ending at (0,h-r).
     */
    private fun drawBottomLeftCorner(canvas: Canvas) {
        val height = height
        val path = Path()
        path.moveTo(0f, height - cornerRadius) // Start at the bottom left corner
        path.lineTo(0f, height.toFloat())
        path.lineTo(cornerRadius, height.toFloat())
        path.arcTo(
            RectF(0f, height - 2 * cornerRadius, 2 * cornerRadius, height.toFloat()),
            90f,
            90f
        )
        path.close()
        canvas.drawPath(path, mRoundPaint)
    }
    /**
     * Bottom-right wedge: (w-r,h) to (w,h) up to (w,h-r), then an arc from 0° to 90° back to
     * (w-r,h); every helper reads width and height at draw time, so the wedges follow size
     * changes.
     */
    private fun drawBottomRightCorner(canvas: Canvas) {
        val height = height
        val width = width
        val path = Path()
        path.moveTo(width - cornerRadius, height.toFloat()) // Start at the bottom right corner
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(
            RectF(width - 2 * cornerRadius, height - 2 * cornerRadius, width.toFloat(), height.toFloat()),
            0f,
            90f
        )
        path.close()
        canvas.drawPath(path, mRoundPaint)
    }
}
