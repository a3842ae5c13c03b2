/*
 * Draws an icon with a horizontally centred line of text below it inside a RecyclerView's footer
 * row. The constructor resolves the icon, its top margin, the text paint and the gap between icon
 * and text once. setText stores and measures the text, and onDraw paints only when the adapter
 * holds exactly two items, the last attached child is the footer view and the last feed entry has
 * no theme. The text's x position is computed lazily on the first draw after the text changes, so
 * setText must supply non-empty text before anything appears.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.feed.adapter.RecommendFeedAdapter
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.view.adapter.ProfileFeedListAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * @Description 在列表底部footer处绘制图标和文字
 */
class ProfileFooterDecoration(
        @DrawableRes iconRes: Int
) : RecyclerView.ItemDecoration() {

    private var iconDrawable: Drawable? = null

    private var iconTopMargin: Int = 0

    private var text: String? = null

    /**
     * Cached measureText result for the current text, reused on every draw instead of measuring
     * per frame.
     */
    private var textWidth: Float = 0f

    /**
     * Left edge of the text; 0 means not yet computed, and setText resets it to 0 so onDraw
     * recomputes it.
     */
    private var textOffsetX: Float = 0f

    private var textPaint: TextPaint? = null

    private var textGap: Float = 0f

    init {
        iconDrawable =
                ContextCompat.getDrawable(DeviceInfo.getAppContext2(), iconRes)
        // Bounds start at the origin, so the canvas translation in onDraw alone decides where the
        // icon lands.
        iconDrawable?.let { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }

        iconTopMargin = DeviceInfo.getResources2().getDimensionPixelSize(
                R.dimen.dimens_30_dp
        )

        textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        textPaint?.style = Paint.Style.FILL
        textPaint?.textSize = DeviceInfo.getResources2().getDimensionPixelSize(
                R.dimen.dimens_16_dp
        ).toFloat()
        textPaint?.color = ContextCompat.getColor(
                DeviceInfo.getAppContext2(),
                R.color.color_000000
        )

        textGap = DeviceInfo.getResources2().getDimensionPixelSize(
                R.dimen.dimens_15_dp
        ).toFloat()
    }

    fun setText(text: String?) {
        // When PatchProxy reports the call as supported, the body below is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(text), this, changeQuickRedirect, false, 41146,
                        arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Unchanged text keeps the cached width and offset; a change re-measures and forces the
        // centre to be recomputed on the next draw.
        if (TextFormatUtils.notEqual(this.text, text)) {
            this.text = text
            textWidth = if (text != null) textPaint!!.measureText(text) else 0f
            textOffsetX = 0f
        }
    }

    private fun updateTextOffset(parent: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(parent), this, changeQuickRedirect, false, 41147,
                        arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        // 初始化text位置
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            val totalWidth = parent.measuredWidth
            // Centres the text in the parent, e.g. width 1080 and textWidth 200 give (1080 - 200)
            // / 2 = 440. The value then stays until setText changes the text, so it reflects the
            // parent width at that draw.
            textOffsetX = (totalWidth.toFloat() - textWidth) / 2
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf<Any?>(c, parent, state), this, changeQuickRedirect, false, 41148,
                        arrayOf<Class<*>>(Canvas::class.java, RecyclerView::class.java, RecyclerView.State::class.java),
                        Void.TYPE).isSupported) {
            return
        }
        // Nothing is drawn without an icon or text, or unless the adapter reports exactly two
        // items and at least one child is attached.
        if (iconDrawable == null
                || TextUtils.isEmpty(text)
                || parent.adapter == null
                || parent.adapter!!.itemCount != 2
                || parent.childCount < 1) {
            return
        }

        // 有主题则不添加
        if (parent.adapter is RecommendFeedAdapter) {
            val feedAdapter = parent.adapter as RecommendFeedAdapter

            // A theme value above 0 on the last data entry suppresses the footer drawing.
            if ((feedAdapter.data[feedAdapter.data.size - 1] as FeedInfo).theme > 0) {
                return
            }
        } else if (parent.adapter is ProfileFeedListAdapter) {
            val feedAdapter = parent.adapter as ProfileFeedListAdapter

            if (feedAdapter.sonicInfos!![feedAdapter.sonicInfos!!.size - 1].theme > 0) {
                return
            }
        }

        // Only the last attached child is checked, and it must carry the footer id.
        val child = parent.getChildAt(parent.childCount - 1)
        if (child.id != R.id.feed_profile_feed_recycler_footer) {   // 不是footer不处理
            return
        }

        // 在footer处绘制图标
        val iconTopMargin = iconTopMargin
        // Centres the icon, e.g. parent width 1080 and icon width 96 give x = 492.
        val txtX = (parent.measuredWidth - iconDrawable!!.intrinsicWidth) / 2f
        val txtY = child.top + iconTopMargin.toFloat()
        // Save and restore keep the translation from shifting the text drawn afterwards.
        c.save()
        c.translate(txtX, txtY)
        iconDrawable!!.draw(c)
        c.restore()

        // Deferred to draw time because parent.measuredWidth is needed and setText has no access
        // to the parent.
        if (textOffsetX == 0f) {
            updateTextOffset(parent)
        }
        // The y passed to drawText is the baseline, placed textGap below the icon's bottom edge.
        c.drawText(
                this@ProfileFooterDecoration.text!!, textOffsetX,
                txtY + iconDrawable!!.intrinsicHeight + textGap,
                textPaint!!
        )
    }

    companion object {
        /**
         * Read by every PatchProxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
