/*
 * Draws a fixed-size badge of 46 by 14 dp: a background image loaded with Glide, a level number
 * centred in a 13 dp square at the left, and a name to the right of that square. bind stores the
 * FansIcon and starts the image load. It also sets the text shadow colours and works out where the
 * level and name are drawn. draw only paints the loaded image and the two strings at those stored
 * positions. Load outcomes go to the listener given through setListener. That listener is read
 * when the load ends, so it only hears about loads that finish after it is set.
 */
package com.talvetra.vchat.roomlink.room.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.FansIcon
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.TextBaselineUtils
import com.talvetra.vchat.framework.util.TextFormatUtils

class FansIconDrawable : Drawable() {

    private val height = DisplayUtils2.dpToPx(14, AppEnvironment.context)

    private var width = DisplayUtils2.dpToPx(46, AppEnvironment.context)

    private val paddingTop = DisplayUtils2.dpToPx(1, AppEnvironment.context)

    private val spacing = DisplayUtils2.dpToPx(2, AppEnvironment.context)

    private val levelHeight = DisplayUtils2.dpToPx(13, AppEnvironment.context)

    private val bottomPadding = DisplayUtils2.dpToPx(2, AppEnvironment.context)

    /**
     * Image from the last successful load. bind resets it to null, so an earlier icon's image is
     * not drawn while the next one loads.
     */
    private var drawable: Drawable? = null

    /**
     * The text positions below are computed once in bind from the bounds and paints, and draw uses
     * them as they are.
     */
    private var levelX = 0f

    private var levelY = 0f

    private var levelWidth = 0f

    private var nameX = 0f

    private var nameY = 0f

    private var fansIcon: FansIcon? = null

    private var listener: RoundedImageDrawable.ImageLoadCallback? = null

    /**
     * Created lazily on first use in bind. bind then replaces this shadow with one coloured from
     * FansIcon.type.
     */
    private val levelPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = DisplayUtils2.dpToPx(7.0f, AppEnvironment.context)
            isFakeBoldText = true
            setShadowLayer(1f, 0f, 1f, Color.parseColor("#80000000"))
            typeface = ViewUtil.getTypeface(AppEnvironment.context)
        }
    }
    private val namePaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            setShadowLayer(1f, 0f, 1f, Color.parseColor("#80000000"))
            isFakeBoldText = true
            textSize = DisplayUtils2.dpToPx(8.0f, AppEnvironment.context)
        }
    }

    fun bind(context: Context?, info: FansIcon) {
        this.fansIcon = info
        // An empty url skips loading entirely, so only the text is drawn on a plain background.
        drawable = null
        if (TextUtils.isEmpty(info.url)) {
            invalidateSelf()
        } else {
            // Falls back to DeviceInfo's app context when no context is given. The load is
            // asynchronous, so the image appears on a later draw.
            GlideManagers.getRequestManager(context ?: DeviceInfo.getAppContext2()).load(info.url).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    drawable = resource
                    setBounds(0, 0, width, height)
                    listener?.onLoadResult(false)
                }

                override fun onLoadFailed(placeholder: Drawable?) {
                    listener?.onLoadResult(false)
                }
            })
        }
        // When FansIcon.type is present it is parsed as the shadow colour for both texts;
        // otherwise a half-transparent black is used.
        levelPaint.setShadowLayer(2f, 0f, 1f,
                Color.parseColor(if (TextFormatUtils.isNullOrEmpty(info.type)) "#80000000" else info.type))
        namePaint.setShadowLayer(2f, 0f, 1f, Color.parseColor(if (!TextFormatUtils.isNullOrEmpty(info.type)) info.type else "#80000000"))
        levelWidth = levelPaint.measureText(info.level.toString())
        // Centres the level text in a square of levelHeight that starts at paddingTop. For
        // example, at 3 px per dp a 15 px wide level gives 3 + (39 − 15) / 2 = 15.
        levelX = (paddingTop + (levelHeight - levelWidth) / 2)
        // At 3 px per dp the name starts at 3 + 39 + 6 = 48 px, which is past the level square
        // plus the spacing.
        nameX = paddingTop + levelHeight + spacing.toFloat()
        // The bounds must be set before the baselines, because getBaseline measures against them.
        setBounds(0, 0, width, height)
        levelY = TextBaselineUtils.getBaseline(levelPaint, getBounds())
        nameY = TextBaselineUtils.getBaseline(namePaint, getBounds())
    }

    override fun draw(canvas: Canvas) {
        drawable?.let {
            if (height > 0) {
                it.setBounds(0, 0, width, height)
            }
            drawable!!.draw(canvas)
        }
        fansIcon?.apply {
            canvas.drawText(this.level.toString(), levelX, levelY, levelPaint)
        }
        fansIcon?.let {
            it.name?.apply {
                canvas.drawText(this, nameX, nameY, namePaint)
            }
        }
    }

    /**
     * Alpha and the colour filter reach only the background image; the level and name text keep
     * their own paints.
     */
    override fun setAlpha(alpha: Int) {
        drawable?.let {
            drawable?.alpha = alpha
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.let {
            drawable?.colorFilter = colorFilter
        }
    }

    override fun getOpacity(): Int {
        return drawable?.opacity ?: PixelFormat.TRANSLUCENT
    }

    /**
     * Intrinsic size is whatever bind last set as bounds; before bind the default empty bounds
     * give 0.
     */
    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    fun setListener(l: RoundedImageDrawable.ImageLoadCallback?) {
        listener = l
    }
}
