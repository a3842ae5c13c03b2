/*
 * A bottom popup that reuses one layout for four prompts: record your voice, bind a phone, likes
 * used up for today, and text supplied by the caller. The init block caches the layout's views
 * once. The caller then picks a prompt by calling showVoiceRecordTip, computePopupHeight,
 * setupWindow or showCustomTip, and each of these rewrites the image, the texts, the background
 * gradient and both click handlers. applyBackgroundMask registers a BareEvent19 subscriber and
 * dismiss unregisters it. Each dismissal posts BareEvent19 and calls listener.onClosed, so one
 * closing popup can close other LikeTipPopups that are still registered.
 */
package com.talvetra.vchat.bb.common.popup

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.BareEvent19
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * The listener is nullable, and every call on it goes through ?., so the popup also works with no
 * callbacks at all.
 */
class LikeTipPopup(private val popContext: Context, private val listener: Listener?) : BasePopupWindow(popContext) {

    /**
     * onConfirmed is fired only by the confirm button of the voice-record prompt. onClosed is
     * fired from the dismiss listener set in init, whatever caused the dismissal.
     */
    interface Listener {
        fun onConfirmed()
        fun onClosed()
    }

    /**
     * These fields must stay declared above init. Kotlin runs property initializers and init
     * blocks in declaration order, so a "= null" placed after init would wipe the views that init
     * just found. They are nullable, so a missing id turns the later ?. calls into no-ops instead
     * of crashes.
     */
    private var closeView: View? = null
    private var confirmButton: TextView? = null
    private var backgroundView: ImageView? = null
    private var titleView: TextView? = null
    private var coinDescView: TextView? = null
    private var coinImage: ImageView? = null

    init {
        // Every dismissal goes through onDismissed, which posts BareEvent19 before telling the
        // listener.
        setOnDismissListener { onDismissed(this) }
        // Both the close view and the content views are looked up from contentView, so they are
        // all fetched once here.
        onContentBottomClick(contentView)
    }

    /**
     * Despite its name, this returns a layout resource id rather than a size. The ids looked up in
     * onContentBottomClick are expected to be found in the popup's content view.
     */
    override fun getBottomContainerFullHeight(): Int {
        return R.layout.bbc_popupwindow_voice_record_tip
    }

    override fun getBottomContainerHeight(): Int {
        return 0
    }

    override fun getContentTopHeight(): Int = 0

    override fun getContentBottomHeight(): Int = 0

    override fun applyBackgroundMask() {
        // When PatchProxy reports the call as supported, the method returns without running its
        // own body. Every method in this file opens with the same guard, each with its own number.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18459, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.applyBackgroundMask()
        // Registration happens after the base mask is applied. From then until dismiss, any
        // BareEvent19 will close this popup.
        eventSubscriber.register()
    }

    override fun dismiss() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18460, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.dismiss()
        // Unregistering after super.dismiss keeps the subscriber balanced with the registration in
        // applyBackgroundMask. Without it, a closed popup would keep reacting to later events.
        eventSubscriber.unregister()
    }

    /**
     * Called once from init. After it returns, none of the prompt methods looks views up again;
     * they only work on these cached references.
     */
    private fun onContentBottomClick(contentView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(contentView), this, changeQuickRedirect, false, 18461, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        closeView = contentView.findViewById(R.id.iv_close)
        confirmButton = contentView.findViewById(R.id.tv_get_it)
        backgroundView = contentView.findViewById(R.id.view_bg)
        titleView = contentView.findViewById(R.id.tv_main_title)
        coinDescView = contentView.findViewById(R.id.tv_coin_get_count_desc)
        coinImage = contentView.findViewById(R.id.iv_gold_coin)
    }

    /**
     * This is the only prompt whose confirm button reaches listener.onConfirmed, and the only one
     * whose close button logs a skip and filters double taps.
     */
    fun showVoiceRecordTip() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18462, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        coinImage?.setImageResource(R.drawable.bbc_icon_voice_like_4_first)
        // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift between
        // prompts. The other prompts set VISIBLE again because this one may have run before them.
        titleView?.visibility = View.INVISIBLE
        coinDescView?.text = "上传自己的声音之后\n就能解锁和喜欢的人一对一聊天的权利"
        coinDescView?.text = "录制声音以解锁更多喜欢次数"
        // All four prompts use the same corner gradient call and differ only in the two colour
        // resources. The bind-phone prompt is the one with its own pair.
        backgroundView?.setImageDrawable(GradientDrawableFactory.INSTANCE.createCornerGradient(DensityUtil.dpToPx(9f), DensityUtil.dpToPx(9f), DensityUtil.dpToPx(0f), DensityUtil.dpToPx(0f), R.color.color_ffadd9, R.color.color_00ffc4ca))
        confirmButton?.text = "录制自己的声音"
        closeView?.setOnClickListener { v: View -> onCloseClick(this, v) }
        // Listeners are replaced on each prompt call, so only the most recently chosen prompt's
        // handlers are active. If no prompt method has been called, the buttons have no handlers.
        confirmButton?.setOnClickListener { view -> onSkipClick(this, view) }
    }

    /**
     * Despite its name, this sets up the bind-phone prompt. Its confirm button opens the
     * bind-phone route, and its close button only dismisses.
     */
    fun computePopupHeight() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18463, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        coinImage?.setImageResource(R.drawable.bbc_icon_pop_bind_phone)
        titleView?.visibility = View.VISIBLE
        titleView?.text = "手机绑定"
        coinDescView?.text = "绑定手机号能增加账号的真实性\n解锁此功能"
        backgroundView?.setImageDrawable(GradientDrawableFactory.INSTANCE.createCornerGradient(DensityUtil.dpToPx(9f), DensityUtil.dpToPx(9f), DensityUtil.dpToPx(0f), DensityUtil.dpToPx(0f), R.color.color_adf0ff, R.color.color_00c4fff5))
        confirmButton?.text = "立即绑定"
        closeView?.setOnClickListener { v -> onBindCancelClick(this, v) }
        confirmButton?.setOnClickListener { view -> onBindClick(this, view) }
    }

    /**
     * Sets up the likes-used-up prompt. Both its buttons just dismiss, with no listener callback.
     */
    fun setupWindow() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18464, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        coinImage?.setImageResource(R.drawable.bbc_icon_pop_like_count_over)
        titleView?.visibility = View.VISIBLE
        titleView?.text = "今天喜欢已用光"
        coinDescView?.text = "不要贪心\n和已喜欢的人聊聊天吧"
        backgroundView?.setImageDrawable(GradientDrawableFactory.INSTANCE.createCornerGradient(DensityUtil.dpToPx(9f), DensityUtil.dpToPx(9f), DensityUtil.dpToPx(0f), DensityUtil.dpToPx(0f), R.color.color_ffadd9, R.color.color_00ffc4ca))
        confirmButton?.text = "知道了"
        closeView?.setOnClickListener { v -> onLikeCloseClick(this, v) }
        confirmButton?.setOnClickListener { view -> onLikeConfirmClick(this, view) }
    }

    /**
     * The texts come from the caller unchanged, so an empty string shows as blank. The image is
     * fixed to the likes-left icon.
     */
    fun showCustomTip(mainTitle: String, subTitle: String, buttonDesc: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(mainTitle, subTitle, buttonDesc), this, changeQuickRedirect, false, 18465, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        coinImage?.setImageResource(R.drawable.bbc_icon_pop_like_count_left)
        titleView?.visibility = View.VISIBLE
        titleView?.text = mainTitle
        coinDescView?.text = subTitle
        backgroundView?.setImageDrawable(GradientDrawableFactory.INSTANCE.createCornerGradient(DensityUtil.dpToPx(9f), DensityUtil.dpToPx(9f), DensityUtil.dpToPx(0f), DensityUtil.dpToPx(0f), R.color.color_ffadd9, R.color.color_00ffc4ca))
        confirmButton?.text = buttonDesc
        closeView?.setOnClickListener { v -> onCustomCloseClick(this, v) }
        confirmButton?.setOnClickListener { view -> onCustomConfirmClick(this, view) }
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Posting before calling onClosed means other registered LikeTipPopups are asked to close
         * before the listener runs. Whether this popup receives its own event depends on whether
         * the subscriber is still registered at that moment.
         */
        private fun onDismissed(popup: LikeTipPopup) {
            if (PatchProxy.proxy(arrayOf(popup), null, changeQuickRedirect, true, 18466, arrayOf(LikeTipPopup::class.java), Void.TYPE).isSupported) {
                return
            }
            EventBusUtil.postEvent(BareEvent19())
            popup.listener?.onClosed()
        }

        private fun onCloseClick(popup: LikeTipPopup, v: View) {
            if (PatchProxy.proxy(arrayOf(popup, v), null, changeQuickRedirect, true, 18467, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // A tap that DoubleClickInterceptor rejects is dropped, so a quick second tap neither
            // logs the skip twice nor dismisses twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            ServiceManager.statLogService?.logVoiceRecordSkip()
            popup.dismissAnimated()
        }

        private fun onSkipClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf(popup, view), null, changeQuickRedirect, true, 18468, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // The listener is told about the confirmation before the popup starts to close. The
            // dismissal then also reaches onClosed through the dismiss listener.
            popup.listener?.onConfirmed()
            popup.dismissAnimated()
        }

        private fun onBindCancelClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf(popup, view), null, changeQuickRedirect, true, 18469, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            popup.dismissAnimated()
        }

        private fun onBindClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf(popup, view), null, changeQuickRedirect, true, 18470, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            val bundle = Bundle()
            // Passes whether a phone is bound, letting the bind-phone page decide which
            // flow to open.
            bundle.putBoolean("bundle_key_4_has_bind_phone", VchatCloundConfig.hasBoundPhone())
            // Without an accountRouterService, ?. skips the navigation, but the popup is still
            // dismissed.
            ServiceManager.accountRouterService?.navigateToBindPhone(bundle)
            popup.dismissAnimated()
        }

        /**
         * This handler and the two custom-prompt handlers below do nothing but dismiss. They are
         * kept separate so that each prompt can change its own behaviour.
         */
        private fun onLikeCloseClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf(popup, view), null, changeQuickRedirect, true, 18471, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            popup.dismissAnimated()
        }

        private fun onLikeConfirmClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf(popup, view), null, changeQuickRedirect, true, 18472, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            popup.dismissAnimated()
        }

        private fun onCustomCloseClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(popup, view), null, changeQuickRedirect, true, 18473, arrayOf<Class<*>>(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            popup.dismissAnimated()
        }

        private fun onCustomConfirmClick(popup: LikeTipPopup, view: View) {
            if (PatchProxy.proxy(arrayOf(popup, view), null, changeQuickRedirect, true, 18474, arrayOf(LikeTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            popup.dismissAnimated()
        }
    }

    /**
     * This is initialised after the init block has run, so init must not touch it. Any non-null
     * BareEvent19, including one posted by another LikeTipPopup's dismissal, closes this popup
     * with animation.
     */
    private val eventSubscriber: EventSubscriber<BareEvent19> = object : EventSubscriber<BareEvent19>() {
        public override fun onEventMainThread(event: BareEvent19?) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 18475, arrayOf<Class<*>>(BareEvent19::class.java), Void.TYPE).isSupported) {
                return
            }
            super.onEventMainThread(event)
            if (event != null) {
                dismissAnimated()
            }
        }

        private val changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
