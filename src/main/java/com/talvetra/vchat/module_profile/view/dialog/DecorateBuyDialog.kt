/*
 * Shows a confirmation dialog for buying a dress-up item and then switches the same dialog into a
 * purchase-success state. initData looks up the views and wires the background and outside taps,
 * initWidgets sets the title, and bind(item) fills in the name, expiry, price, buttons, preview
 * and title according to the mode field. Mode 0 is the buy step: the right button opens the gift
 * pay window, and a true result from its callback switches to mode 1 and runs bind again with the
 * same item. In mode 1 the right button opens the my_decorate route and closes the dialog, and
 * dismissAllowingStateLoss puts mode back to 0. The click handlers live in the companion and
 * receive the dialog as an explicit argument.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_profile.event.ProfileLoading
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterItem
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.DressUpLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

class DecorateBuyDialog : BaseDialogFragment() {
    companion object {
        /**
         * Robust hot-patch hook. Most methods here first pass their arguments to PatchProxy.proxy
         * with this field, and when a loaded patch reports isSupported, the method returns without
         * running its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Consumes clicks on the content background so they don't reach the root dismiss listener.
        private fun onBgClick(view: View?) {
            if (PatchProxy.proxy(arrayOf(view), null, changeQuickRedirect, true, 40024, arrayOf(View::class.java), Void.TYPE).isSupported) return
            if (DoubleClickInterceptor.isNoDoubleClick(view).not()) return
        }

        private fun onDismissClick(dialog: DecorateBuyDialog, view: View?) {
            if (PatchProxy.proxy(arrayOf(dialog, view), null, changeQuickRedirect, true, 40025, arrayOf(DecorateBuyDialog::class.java, View::class.java), Void.TYPE).isSupported) return
            dialog.dismissAllowingStateLoss()
        }


        /**
         * The branch is chosen by dialog.mode at click time, not when the listener was set. That
         * lets the one listener bound in mode 0 also handle the tap on the go-to-my-dress-up label
         * after the switch to mode 1.
         */
        private fun onBuyClick(
            dialog: DecorateBuyDialog,
            item: DecorateCenterItem?,
            view: View?
        ) {
            if (PatchProxy.proxy(arrayOf(dialog, item, view), null, changeQuickRedirect, true, 40026, arrayOf(DecorateBuyDialog::class.java, DecorateCenterItem::class.java, View::class.java), Void.TYPE).isSupported) return

            if (dialog.mode == 0) {
                // Opens the payment flow with the source "my_decorate", the self user id, and the
                // item's category and giftId as strings. A null item gives the text "null" for
                // both. The room id falls back to an empty string when there is no effective room.
                ServiceManager.bbcRoomGiftWindowService?.openGiftPayWindow(
                    dialog.attachedContext,
                    "my_decorate",
                    AccountHelper.getSelfUserId(),
                    item?.category.toString(),
                    item?.giftId.toString(),
                    RoomStateManager.getInstance().getEffectiveRoomId() ?: "",
                    1,
                    "",
                    0,
                    false,
                    null
                ) {
                    // it is the Boolean result handed back by the pay window.
                    if (PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 40028, arrayOf(Boolean::class.java), Void.TYPE).isSupported) return@openGiftPayWindow
                    DressUpLog.instance.dressupcenterPurchaseSuccess()
                    EventBusUtil.postEvent(ProfileLoading())
                    // Only a true result moves the dialog to the success state. setMode(1) must
                    // run before bind because the price, button and title helpers read mode while
                    // binding.
                    if (it) {
                        dialog.setMode(1)
                        dialog.bind(item)
                    }
                }
            } else {
                // Mode 1 branch: navigate through ARouter to my_decorate and close. The overridden
                // dismissAllowingStateLoss also resets mode to 0.
                ARouter.getInstance().build("/profile/my_decorate").navigation()
                dialog.dismissAllowingStateLoss()
            }

        }

        private fun onCancelClick(dialog: DecorateBuyDialog, view: View?) {
            if (PatchProxy.proxy(arrayOf(dialog, view), null, changeQuickRedirect, true, 40027, arrayOf(DecorateBuyDialog::class.java, View::class.java), Void.TYPE).isSupported) return
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * View references resolved in initData from contentView. They stay null until then, or if
     * contentView is null, so the bind helpers use safe calls and do nothing in that case.
     */
    private var titleView: AppCompatTextView? = null
    private var portraitView: PortraitView? = null
    private var pagPreView: MomoPAGView? = null
    private var svgaPreView: MomoSVGARVFixImageView? = null
    private var imagePreView: AppCompatImageView? = null


    private var decorateNameView: AppCompatTextView? = null
    private var decoratePriceView: AppCompatTextView? = null

    private var cancelView: AppCompatTextView? = null
    private var buyView: AppCompatTextView? = null

    private var decorateNameSubView: AppCompatTextView? = null

    /**
     * 0 means buy confirmation and 1 means after a successful purchase. bindPrice,
     * bindCancelButton, bindRightButton, bindTitle and onBuyClick read it, and
     * dismissAllowingStateLoss resets it to 0.
     */
    private var mode = 0
    /**
     * Only stores the value; nothing on screen changes until bind or bindTitle runs again.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_dialog_decorate_buy
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 40011, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) return
        super.initData()

        titleView = contentView?.findViewById(R.id.profile_title)

        portraitView = contentView?.findViewById(R.id.profile_user)

        imagePreView = contentView?.findViewById(R.id.iv_pre_view)

        pagPreView = contentView?.findViewById(R.id.pag_pre_view)

        svgaPreView = contentView?.findViewById(R.id.svga_pre_view)


        decorateNameView = contentView?.findViewById(R.id.tv_decorate_name)

        decoratePriceView = contentView?.findViewById(R.id.tv_decorate_price)

        cancelView = contentView?.findViewById(R.id.tv_cancel)

        buyView = contentView?.findViewById(R.id.tv_buy)

        decorateNameSubView = contentView?.findViewById(R.id.tv_decorate_name_sub)


        contentView?.findViewById<View>(R.id.view_bg)?.setOnClickListener {
            onBgClick(it)
        }


        // Tapping outside the content dismisses the dialog.
        contentView?.setOnClickListener {
            onDismissClick(this, it)
        }
    }

    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 40012, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) return
        super.initWidgets()
        // Sets the title from the current mode before any item is bound. For a fresh dialog, where
        // mode is 0, this is the confirmation title.
        bindTitle()
    }

    /**
     * Hides all four preview views so that a rebind, for example for a different tabType, never
     * leaves an earlier preview visible next to the new one.
     */
    private fun hideAllPreviews() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 40013, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) return
        portraitView?.visibility = View.GONE
        svgaPreView?.visibility = View.GONE
        pagPreView?.visibility = View.GONE
        imagePreView?.visibility = View.GONE
    }

    private fun applyPreview(item: DecorateCenterItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 40014, arrayOf(DecorateCenterItem::class.java), Void.TYPE).isSupported) return
        hideAllPreviews()

        // tabType picks which preview views appear. For example, "mic_wave" shows the avatar plus
        // the PAG view, "avatarframe" shows the avatar with the frame as its decorator, and
        // "background_card" shows a static image. The four listed types and any other or null type
        // share the SVGA-view path.
        when (item?.tabType) {
            "ride", "on_mic_effect", "gift_badge", "message_bubble" -> {
                svgaPreView?.visibility = View.VISIBLE
                // Stops any running animation first so a previous resource does not keep playing.
                // A URL containing "svga" anywhere is started as an SVGA animation; any other URL
                // is loaded by Glide as an image into the same view.
                svgaPreView?.stopAnimCompletely()
                if (item?.resourceUrl?.contains("svga") == true) {
                    svgaPreView?.startSVGAAnim(item?.resourceUrl, -1)
                } else {
                    svgaPreView?.let {
                        Glide.with(it)
                            .load(item?.resourceUrl)
                            .into(it)
                    }
                }
            }

            "avatarframe" -> {
                portraitView?.visibility = View.VISIBLE
                (portraitView?.mCircleImageView)?.let {
                    Glide.with(it)
                        .load(AccountHelper.getAvatarGuid()?.smallUrl)
                        .into(it)
                }
                // The frame URL becomes the only decorator, and a null URL is replaced by an empty
                // string.
                portraitView?.decorators =
                    mutableListOf(item?.resourceUrl ?: "")
            }

            "mic_wave" -> {
                portraitView?.visibility = View.VISIBLE
                pagPreView?.visibility = View.VISIBLE
                (portraitView?.mCircleImageView)?.let {
                    Glide.with(it)
                        .load(AccountHelper.getAvatarGuid()?.smallUrl)
                        .into(it)
                }
                // Clears the decorators so a frame set by an earlier avatarframe bind is not drawn
                // over the mic wave preview.
                portraitView?.decorators = null
                pagPreView?.play(item?.resourceUrl, null, -1)
            }

            "background_card" -> {
                imagePreView?.visibility = View.VISIBLE
                imagePreView?.let {
                    Glide.with(it)
                        .load(item?.resourceUrl)
                        .into(it)
                }
            }


            else -> {
                svgaPreView?.visibility = View.VISIBLE
                svgaPreView?.stopAnimCompletely()
                if (item?.resourceUrl?.contains("svga") == true) {
                    svgaPreView?.startSVGAAnim(item?.resourceUrl, -1)
                } else {
                    svgaPreView?.let {
                        Glide.with(it)
                            .load(item?.resourceUrl)
                            .into(it)
                    }
                }
            }
        }
    }

    private fun bindRightButton(item: DecorateCenterItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 40015, arrayOf(DecorateCenterItem::class.java), Void.TYPE).isSupported) return
        if (mode == 0) {
            // Buy label. The listener is set again on each mode-0 bind so that it captures the
            // current item.
            buyView?.text = "购买"
            buyView?.setOnClickListener {
                onBuyClick(this, item, it)
            }
        } else {
            // Only the label changes here. The listener set during the mode-0 bind stays in place,
            // and onBuyClick sees mode 1 and takes the navigation branch.
            buyView?.text = "前往我的装扮"
        }
    }

    private fun bindCancelButton() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 40016, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) return
        if (mode == 0) {
            // The label is Cancel in mode 0 and Close in mode 1. Both close the dialog through
            // onCancelClick.
            cancelView?.text = "取消"
        } else {
            cancelView?.text = "关闭"
        }
        cancelView?.setOnClickListener {
            onCancelClick(this, it)
        }
    }

    override fun dismissAllowingStateLoss() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 40017, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) return
        // Mode is reset after dismissing, so if this fragment is shown again it starts in the
        // confirmation state.
        super.dismissAllowingStateLoss()
        mode = 0
    }

    private fun bindPrice(item: DecorateCenterItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 40018, arrayOf(DecorateCenterItem::class.java), Void.TYPE).isSupported) return
        if (mode == 0) {
            decorateNameSubView?.visibility = View.VISIBLE
            decorateNameView?.visibility = View.VISIBLE
            // The price is shown via toString, so a null item or price displays "null". It gets a
            // transparent background and a diamond icon on its left.
            decoratePriceView?.text = item?.price.toString()
            decoratePriceView?.setBackgroundResource(R.color.color_00000000)
            decoratePriceView?.setCompoundDrawablesWithIntrinsicBounds(
                DeviceInfo.getDrawable(R.drawable.profile_icon_diamond), null, null, null
            )
        } else {
            decorateNameSubView?.visibility = View.VISIBLE
            decorateNameView?.visibility = View.VISIBLE
            // After a purchase the price line is hidden, while the name and the expiry subtitle
            // stay visible.
            decoratePriceView?.visibility = View.GONE
        }
    }


    private fun bindTitle() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 40019, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) return
        // The title reads "Confirm info" in mode 0 and "Purchase successful" otherwise.
        titleView?.text = if (mode == 0) "确认信息" else "购买成功"
    }


    private fun bindName(item: DecorateCenterItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 40020, arrayOf(DecorateCenterItem::class.java), Void.TYPE).isSupported) return
        // toString is called on nullable values, so a null item, name or expireText shows the
        // literal text "null".
        decorateNameView?.text = item?.name.toString()
        decorateNameSubView?.text = item?.expireText.toString()
    }

    /**
     * Public entry point, also run again from the pay callback after setMode(1). bindTitle runs
     * last so the title always matches the mode in effect for this bind, even after the title set
     * in initWidgets.
     */
    fun bind(item: DecorateCenterItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 40023, arrayOf(DecorateCenterItem::class.java), Void.TYPE).isSupported) return
        bindName(item)
        bindPrice(item)
        bindCancelButton()
        bindRightButton(item)
        applyPreview(item)
        bindTitle()
    }
}
