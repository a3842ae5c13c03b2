/*
 * A bottom popup for the night-login reward message: show fills the title, descriptions, button
 * text and up to two reward rows from one VchatNightLoginMessage. The init block caches the views
 * into lateinit fields, and each setter then writes into them, leaving the layout's own text when
 * a value is null or empty. The confirm button navigates to the message's goto target through
 * gotoHelperService and dismisses the popup. Dismissal clears a showing flag kept in the
 * companion, so the flag is shared by every instance of this class.
 */
package com.talvetra.vchat.bb.common.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.api.response.TaskProps
import com.talvetra.vchat.bb.common.entity.VchatNightLoginMessage
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class NightLoginPopup2(private val popContext: Context) : BasePopupWindow(popContext) {
    init {
        // resetShowing writes to companion state, so any instance's dismissal clears the flag for
        // all instances.
        setOnDismissListener { resetShowing() }
        onContentBottomClick(contentView)
    }

    override fun getBottomContainerFullHeight(): Int = R.layout.bbc_popupwindow_get_coin_green_hat

    override fun getBottomContainerHeight(): Int = 0

    override fun getContentTopHeight(): Int = 0

    override fun getContentBottomHeight(): Int = 0

    /**
     * lateinit fields carry no initializer, so declaring them after init does not undo what
     * onContentBottomClick assigned. Reading one before that call would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var continuousDescView: TextView
    private lateinit var propTipsView: TextView
    private lateinit var everydayCoinDescView: TextView
    private lateinit var everydayCoinImage: ImageView
    private lateinit var everydayGreenHatDescView: TextView
    private lateinit var everydayGreenHatImage: ImageView
    private lateinit var confirmButton: TextView

    private fun setTitle(title: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(title), this, changeQuickRedirect, false, 18448, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty title leaves whatever text the layout or an earlier show put there. The
        // same applies to setDesc, setPropTip and setButtonText.
        if (!TextUtils.isEmpty(title)) {
            titleView.text = title
        }
    }

    private fun onContentBottomClick(contentView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(contentView), this, changeQuickRedirect, false, 18449, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        titleView = contentView.findViewById(R.id.tv_title)
        continuousDescView = contentView.findViewById(R.id.tv_continuous_desc)
        propTipsView = contentView.findViewById(R.id.props_tips)
        everydayCoinDescView = contentView.findViewById(R.id.everyday_coin_desc)
        everydayCoinImage = contentView.findViewById(R.id.everyday_coin_image)
        everydayGreenHatDescView = contentView.findViewById(R.id.everyday_green_hat_desc)
        everydayGreenHatImage = contentView.findViewById(R.id.everyday_green_hat_image)
        confirmButton = contentView.findViewById(R.id.tv_get_it)
    }

    private fun setDesc(desc: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(desc), this, changeQuickRedirect, false, 18450, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!TextUtils.isEmpty(desc)) {
            continuousDescView.text = desc
        }
    }

    private fun setPropTip(propTip: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(propTip), this, changeQuickRedirect, false, 18451, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!TextUtils.isEmpty(propTip)) {
            propTipsView.text = propTip
        }
    }

    private fun setButtonText(buttonText: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(buttonText), this, changeQuickRedirect, false, 18452, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.text = buttonText
        }
    }

    private fun setProps(props: List<TaskProps>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(props), this, changeQuickRedirect, false, 18453, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }
        // With no props, both reward rows keep their layout defaults. For example, one prop fills
        // only the coin row, and three props fill both rows while the third is ignored.
        if (props == null || props.size <= 0) {
            return
        }
        everydayCoinDescView.text = props[0].desc
        // Glide is bound to the image view itself, so the load follows that view's lifecycle.
        Glide.with(everydayCoinImage).load(props[0].icon).into(everydayCoinImage)
        if (props.size >= 2) {
            everydayGreenHatDescView.text = props[1].desc
            Glide.with(everydayGreenHatImage).load(props[1].icon).into(everydayGreenHatImage)
        }
    }

    fun show(nightLoginMessage: VchatNightLoginMessage) {
        if (PatchProxy.proxy(arrayOf<Any?>(nightLoginMessage), this, changeQuickRedirect, false, 18454, arrayOf<Class<*>>(VchatNightLoginMessage::class.java), Void.TYPE).isSupported) {
            return
        }
        setTitle(nightLoginMessage.title)
        setDesc(nightLoginMessage.desc)
        setPropTip(nightLoginMessage.prop_tip)
        setButtonText(nightLoginMessage.button.name)
        setProps(nightLoginMessage.props)
        // Each call replaces the listener, and the lambda captures this message, so a tap
        // navigates to the goto of the message that was shown most recently.
        confirmButton.setOnClickListener { v -> onConfirmClick(this, nightLoginMessage, v) }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private var isShowing = false

        private fun resetShowing() {
            isShowing = false
        }

        private fun onConfirmClick(popup: NightLoginPopup2, nightLoginMessage: VchatNightLoginMessage, v: View) {
            if (PatchProxy.proxy(arrayOf(popup, nightLoginMessage, v), null, changeQuickRedirect, true, 18455, arrayOf(NightLoginPopup2::class.java, VchatNightLoginMessage::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // A rejected quick repeat tap is ignored, so the target page is not opened twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            // Without a gotoHelperService, ?. skips the navigation, but the popup is still
            // dismissed.
            ServiceManager.gotoHelperService?.gotoPage(popup.popContext, nightLoginMessage.button.goto)
            popup.dismissAnimated()
        }
    }
}
