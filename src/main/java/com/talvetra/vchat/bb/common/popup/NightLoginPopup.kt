/*
 * Shows a coin-reward popup for a night login. Construction binds the views and draws a rounded
 * header background. showNightLoginMessage then fills the title, description and button text from
 * a VchatNightLoginMessage. Tapping the button navigates to the message's button target through
 * the optional helper service and closes the popup with an animation. A companion flag is cleared
 * on every dismissal.
 */
package com.talvetra.vchat.bb.common.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.entity.VchatNightLoginMessage
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class NightLoginPopup(private val mPopContext: Context) : BasePopupWindow(mPopContext) {
    private lateinit var goldCoinIcon: ImageView
    private lateinit var goldCoinCountTitle: TextView
    private lateinit var goldCoinCountGetDesc: TextView
    private lateinit var goldCoinDissmiss: TextView
    private lateinit var topImageBg: ImageView

    companion object {
        /**
         * Shared by every instance; it is written only through setShown and reset on dismissal.
         */
        private var isShown = false

        fun setShown(k: Boolean) {
            isShown = k
        }

        @JvmStatic
        private fun onButtonClick(
            popup: NightLoginPopup,
            message: VchatNightLoginMessage,
            it: View?
        ) {
            // Ignores repeated taps, so a double click neither navigates twice nor dismisses
            // twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return
            // If no helper service is registered, the safe call skips navigation, but the popup is
            // still dismissed below.
            ServiceManager.gotoHelperService?.gotoPage(
                popup.mPopContext,
                message.button.goto)
            popup.dismissAnimated()

        }
    }

    init {
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                NightLoginPopup.setShown(false)
            }
        })
        // Views must be bound before setTopImageBackground runs, because it reads the lateinit
        // topImageBg.
        onContentBottomClick(contentView)
        setTopImageBackground()

    }

    override fun getContentTopHeight(): Int {
        return 0;
    }

    override fun getContentBottomHeight(): Int {
        return 0;
    }

    override fun getBottomContainerHeight(): Int {
        return 0
    }

    /**
     * Returns a layout resource id, not a height.
     */
    override fun getBottomContainerFullHeight(): Int {
        return R.layout.bbc_popupwindow_get_coin
    }

    private fun onContentBottomClick(rootView: View) {
        goldCoinIcon = rootView.findViewById(R.id.iv_gold_coin)
        goldCoinCountTitle = rootView.findViewById(R.id.tv_coin_get_count_title)
        goldCoinCountGetDesc = rootView.findViewById(R.id.tv_coin_get_count_desc)
        goldCoinDissmiss = rootView.findViewById(R.id.tv_get_it)
        topImageBg = rootView.findViewById(R.id.view_bg)
    }

    private fun setTopImageBackground() {
        // Background with rounded top corners only
        topImageBg.setImageDrawable(
            GradientDrawableFactory.INSTANCE.createResGradient(
                DensityUtil.dp2px(9f),
                DensityUtil.dp2px(9f), 0, 0))
    }

    fun setCoinTitle(coinTitle: String) {
        // An empty title keeps the text already in the view; the two setters below follow the same
        // rule.
        if (!TextUtils.isEmpty(coinTitle)) {
            goldCoinCountTitle.text = coinTitle
        }
    }

    fun setCoinDesc(coinDesc: String) {
        if (!TextUtils.isEmpty(coinDesc)) {
            goldCoinCountGetDesc.text = coinDesc
        }

    }

    fun setDismissDesc(dissmissDesc: String) {
        if (!TextUtils.isEmpty(dissmissDesc)) {
            goldCoinDissmiss.text = dissmissDesc
        }
    }

    /**
     * Each call sets a new click listener that captures this message, so calling it again replaces
     * the button's target.
     */
    fun showNightLoginMessage(message: VchatNightLoginMessage) {
        setCoinDesc(message.desc)
        setCoinTitle(message.title)
        setDismissDesc(message.button.name)
        goldCoinDissmiss.setOnClickListener { onButtonClick(this, message, it) }

    }
}
