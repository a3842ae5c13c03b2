/*
 * Shows a dialog that announces a wealth-level change. newInstance packs two image URLs into the
 * arguments Bundle, initData loads them into two ImageViews through GlideManagers and starts an
 * endless spin of a background image, and the OK button closes the dialog. The spin animator is
 * shared state between initData, the update callback and both teardown paths, and each teardown
 * path cancels it and drops its listeners. Every method except the layout getter, the style getter
 * and onDestroyView first calls PatchProxy.proxy, and it runs its own body only when that result
 * is not supported.
 */
package com.talvetra.vchat.module_room.dialog

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomWealthUpdateDialog : BaseDialogFragment() {
    /**
     * Stays null until initData runs, so every use goes through a safe call.
     */
    private var rotateAnimator: ValueAnimator? = null
    /**
     * Kept as a field so that onRotateUpdate, which gets the dialog as a parameter, can reach the
     * view. If the layout lacks wealth_icon_bg, it stays null and the rotation updates change
     * nothing.
     */
    private var iconBg: ImageView? = null

    override fun getWindowHeight(): Int {
        val params = arrayOf<Any>()
        // When the proxy result is supported, its boxed value is cast to Int and returned, and the
        // base height is not read.
        val result = PatchProxy.proxy(params, this, changeQuickRedirect, false, 47320, arrayOf<Class<Any?>?>(), Int::class.javaPrimitiveType)
        if (!result.isSupported) {
            // Turned on before the base height is read, so that the base call can take it into
            // account.
            setUseWindowHeight(true)
            return super.getWindowHeight()
        }
        return result.result as Int
    }

    override fun getLayoutId(): Int = R.layout.dialog_room_wealth_update

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    override fun initData() {
        if (!PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 47321, arrayOf<Class<Any?>?>(), Void.TYPE).isSupported) {
            contentView?.findViewById<View?>(R.id.wealth_update_ok)?.setOnClickListener { view: View? -> onOkClick(this@RoomWealthUpdateDialog, view) }
            val iconView = contentView?.findViewById<ImageView?>(R.id.wealth_icon)
            val levelIconView = contentView?.findViewById<ImageView?>(R.id.wealth_level_icon)
            iconBg = contentView?.findViewById(R.id.wealth_icon_bg)
            // Either URL can be null if the dialog was built without these keys; it is passed to
            // load as it is.
            val iconUrl = arguments?.getString(ICON_URL)
            val levelUrl = arguments?.getString(LEVEL_URL)
            if (iconView != null) {
                GlideManagers.with(iconView).load(iconUrl).into(iconView)
            }
            if (levelIconView != null) {
                GlideManagers.with(levelIconView).load(levelUrl).into(levelIconView)
            }
            // Endless linear spin of the icon background, one turn per cycle
            rotateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            rotateAnimator?.interpolator = LinearInterpolator()
            // At 2500 ms per turn, an animated value of 0.25 comes 625 ms into a cycle and turns
            // the background 90 degrees.
            rotateAnimator?.duration = 2500L
            rotateAnimator?.repeatCount = ValueAnimator.INFINITE
            // RESTART jumps from 1.0 back to 0.0, which is 360 and 0 degrees, the same angle, so
            // the spin looks seamless.
            rotateAnimator?.repeatMode = ValueAnimator.RESTART
            rotateAnimator?.addUpdateListener { animator ->
                onRotateUpdate(this@RoomWealthUpdateDialog, animator)
            }
            rotateAnimator?.start()
        }
    }

    private fun onOkClick(dialog: RoomWealthUpdateDialog, view: View?) {
        val params = arrayOf<Any?>(dialog, view)
        // The dialog is dismissed only when the proxy is not supported and
        // DoubleClickInterceptor.isNoDoubleClick returns true for this view.
        if (!PatchProxy.proxy(params, null, changeQuickRedirect, true, 47323, arrayOf(RoomWealthUpdateDialog::class.java, View::class.java), Void.TYPE).isSupported && DoubleClickInterceptor.isNoDoubleClick(view)
        ) {
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun onRotateUpdate(dialog: RoomWealthUpdateDialog, animator: ValueAnimator) {
        val params = arrayOf<Any?>(dialog, animator)
        if (!PatchProxy.proxy(params, null, changeQuickRedirect, true, 47324, arrayOf(RoomWealthUpdateDialog::class.java, ValueAnimator::class.java), Void.TYPE).isSupported) {
            // A value that is not a Float falls back to 0, which leaves the background unrotated
            // for that frame.
            val value = animator.animatedValue as? Float ?: 0F
            dialog.iconBg?.rotation = value * 360F
        }
    }

    override fun dismissAllowingStateLoss() {
        if (!PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 47322, arrayOf<Class<Any?>?>(), Void.TYPE).isSupported) {
            // Stops the INFINITE repeat before the base dismiss, so onRotateUpdate is not called
            // again for this dialog.
            rotateAnimator?.cancel()
            rotateAnimator?.removeAllUpdateListeners()
            super.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // The dialog can also close by back key or outside tap, so the endless spin stops here too.
        rotateAnimator?.cancel()
        rotateAnimator?.removeAllUpdateListeners()
        super.onDestroyView()
    }

    companion object {
        // Redirect slot filled in by the Robust hotfix runtime
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val ICON_URL = "icon_url"
        private const val LEVEL_URL = "level_url"

        @JvmStatic
        fun newInstance(iconUrl: String?, levelUrl: String?): RoomWealthUpdateDialog? {
            val params = arrayOf<Any?>(iconUrl, levelUrl)
            // Two proxy checks run one after the other. The first supported result is returned,
            // and a new dialog is built only when neither is supported.
            val staticResult = PatchProxy.proxy(params, null, changeQuickRedirect, true, 47325, arrayOf(String::class.java, String::class.java), RoomWealthUpdateDialog::class.java)
            if (!staticResult.isSupported) {
                val proxy = PatchProxy.proxy(params, this, changeQuickRedirect, false, 47326, arrayOf(String::class.java, String::class.java), RoomWealthUpdateDialog::class.java)
                if (!proxy.isSupported) {
                    val dialog = RoomWealthUpdateDialog()
                    val args = Bundle()
                    // These keys match the ones initData reads, so the two URLs reach their
                    // ImageViews.
                    args.putString(ICON_URL, iconUrl)
                    args.putString(LEVEL_URL, levelUrl)
                    dialog.arguments = args
                    return dialog
                }
                return proxy.result as RoomWealthUpdateDialog?
            }
            return staticResult.result as RoomWealthUpdateDialog?
        }
    }
}
