package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter

/**
 * The combo send panel shown after a gift was sent: a count-down ring around a "连送" button that
 * sends the last gift once more, and one menu button per count handed in by [showIds]. Each send
 * restarts the count-down; when it runs out the panel hides.
 */
class GiftSendComboMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), GiftPanelView {

    val menuButtons: MutableList<View> = ArrayList()

    private val presenter: RoomGiftPanelPresenter by lazy { RoomGiftPanelPresenter() }
    private val ring = ComboCountRingView(context)
    private val menu = LinearLayout(context)
    private var custom: GiftPanelCustom? = null
    private var member: RoomMemberInfo? = null
    private var showing = false

    init {
        addView(ring, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        menu.orientation = LinearLayout.VERTICAL
        addView(menu, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        val main = TextView(context)
        main.text = "连送"
        main.gravity = Gravity.CENTER
        main.setTextColor(Color.BLACK)
        main.setOnClickListener { send(1) }
        // The label is added after the ring, so it draws above it.
        addView(main, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The panel starts hidden until setShowing(true).
        visibility = View.GONE
    }

    fun presenterOf(): RoomGiftPanelPresenter = presenter

    override fun getView(): View = this

    override fun hide() {
        showing = false
        ring.resetAnimation()
        visibility = View.GONE
    }

    override fun setLoading(loading: Boolean) {
        // Only the count buttons are toggled; the main button keeps its state.
        for (button in menuButtons) {
            button.isEnabled = !loading
        }
    }

    override fun showIds(list: List<Int>) {
        // The old views and the list are cleared together, so setLoading only touches the current
        // buttons.
        menu.removeAllViews()
        menuButtons.clear()
        for (count in list) {
            val button = TextView(context)
            button.text = "x$count"
            button.setTextColor(Color.WHITE)
            button.setBackgroundColor(Color.parseColor("#FF7A45"))
            button.setOnClickListener { send(count) }
            menu.addView(button)
            menuButtons.add(button)
        }
    }

    override fun setShowing(showing: Boolean) {
        this.showing = showing
        visibility = if (showing) View.VISIBLE else View.GONE
    }

    override fun setData(data: Any?) {
        // An explicit GiftPanelCustom wins, then the panel's current gift, then the one kept from
        // before. Any other argument never clears it.
        custom = data as? GiftPanelCustom ?: GiftPanelState.currentCustom ?: custom
        member = GiftPanelState.roomMember ?: member
    }

    override fun start() {
        // The panel hides only if the ring reaches zero while it is still showing, so a ring that
        // ends after hide() does nothing.
        ring.animateSweep(COMBO_MS) { if (it <= 0f && showing) hide() }
    }

    private fun send(count: Int) {
        ComboSendCountAction(this).invoke(count)
        // Each send restarts the full 3000 ms count-down.
        start()
    }

    companion object {
        private const val COMBO_MS = 3000L
    }
}
