/*
 * Draws a compact badge on a gradient background: an info icon with the level text centred over
 * it, the name to its right, and a trailing icon for admin roles. setFamilyInfo must run before
 * draw, because it measures both texts, fixes their x positions, sets the drawable's bounds from
 * the measured width and then derives the text baselines from those bounds. draw paints the
 * gradient first and then the stored layout on top.
 */
package com.talvetra.vchat.roomlink.room.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.FamilyGroupInfo
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.TextBaselineUtils
import com.talvetra.vchat.roomlink.res.R

class FamilyGroupBadgeDrawable: GradientDrawable {
    private var familyInfo: FamilyGroupInfo? = null
    private val height = dpToPx(12)
    private val padding = dpToPx(2)
    private val iconWidth = dpToPx(13)
    private val iconHeight = dpToPx(11)

    private var levelWidth = 0f
    private var nameX = 0f
    private var gap = 0
    private val lastIconGap = dpToPx(2)
    private val lastIconWidth = dpToPx(9)
    private val lastIconHeight = dpToPx(9)

    private var hasLastIcon: Boolean  = false

    private var levelX = 0f
    private var levelY = 0f
    private var nameY = 0f

    constructor() : super()
    constructor(orientation: GradientDrawable.Orientation, colors: IntArray) : super(orientation, colors)

    private val infoIcon: Drawable? by lazy {
        ContextCompat.getDrawable(AppEnvironment.context, R.drawable.bbc_room_family_info_msg_icon)?.apply {
            // The shifts halve the spare height, so the icon is centred vertically inside the
            // badge height.
            setBounds(padding, (height-iconHeight) shr 1, padding+iconWidth, (height+iconHeight) shr 1)
        }
    }

    private val lastIcon: Drawable? by lazy {
        ContextCompat.getDrawable(AppEnvironment.context, R.drawable.bbc_group_family_msg_last_icon)
    }

    private val levelPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = dpToPx(7f).toFloat()
            isFakeBoldText = true
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private val namePaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = dpToPx(8f).toFloat()
            isFakeBoldText = true
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    // Measures level and name and sizes the badge: info icon, name, then the role icon for admins.
    fun setFamilyInfo(info: FamilyGroupInfo?) {
        familyInfo = info

        levelWidth = levelPaint.measureText(familyInfo?.level ?: "")
        // Centres the level over the icon, not after it: with padding 4, iconWidth 26 and a level
        // 10 wide, levelX = 4 + 8 = 12.
        levelX = padding + (iconWidth - levelWidth) / 2
        nameX = (padding + iconWidth).toFloat()


        // The x where the name ends; for admins it becomes the trailing icon's left edge. A null
        // name measures as empty, so it adds no width.
        val left = padding+iconWidth+gap+namePaint.measureText(familyInfo?.name ?: "")

        // The width is the name end plus icon and gap for admins, or plus the gap alone, e.g. 60 +
        // 18 + 4 = 82 against 60 + 4 = 64.
        val width = if (GroupHelper.isRoleAdmin(familyInfo?.role)) {
            hasLastIcon = true
            lastIcon?.setBounds(
                left.toInt(), (height-lastIconHeight) shr 1, (left+lastIconWidth).toInt(), (height+lastIconHeight) shr 1
            )
            (left+(lastIconWidth+lastIconGap)).toInt()
        }else {
            hasLastIcon = false
            (left+lastIconGap).toInt()
        }

        setBounds(0, 0, width, height)
        // Baselines read bounds, so they must come after setBounds.
        levelY = TextBaselineUtils.getTextBaseline(levelPaint, bounds)
        nameY = TextBaselineUtils.getTextBaseline(namePaint, bounds)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        infoIcon?.draw(canvas)
        familyInfo?.level?.let {
            canvas.drawText(it, levelX, levelY, levelPaint)
        }
        familyInfo?.name?.let {
            canvas.drawText(it, nameX, nameY, namePaint)
        }

        // hasLastIcon is reset on each call, so a badge reused for a non-admin skips the icon that
        // kept its earlier bounds.
        if (hasLastIcon) {
            lastIcon?.draw(canvas)
        }
    }

    /**
     * Both sizes are 0 until setFamilyInfo sets the bounds.
     */
    override fun getIntrinsicWidth(): Int = bounds.width()

    override fun getIntrinsicHeight(): Int = bounds.height()
}
