/*
 * Shows a confirmation dialog for switching a room's do-not-disturb push setting, built from a
 * push-enabled flag and an optional server response. The companion show() packs both into the
 * fragment arguments, onCreate unpacks them into fields, initData looks up the views, and
 * initWidgets fills in the text, image and buttons. When the response carries buttons, their
 * names, gradient colours, borders and goto schemes drive the buttons, and clicks open those
 * schemes. Otherwise default texts are used, and confirm reports the flag to the listener. Each
 * method first offers its call to PatchProxy and returns early when a redirect reports it as
 * supported.
 */
package com.talvetra.vchat.module_room.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.RoomSettlePushStateResponse
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomSettlePushDisableSwitchDialog : BaseDialogFragment() {
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var contentTextView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    /**
     * The push state the dialog was opened with. It is read once in onCreate and passed unchanged
     * to onConfirm, so the listener decides what to switch.
     */
    private var pushEnabled: Boolean = false
    /**
     * Optional server content. It is null when show() got no response, and then every use below
     * falls back to defaults.
     */
    private var response: RoomSettlePushStateResponse? = null
    /**
     * Invoked only from the default-button path. The server-driven buttons open schemes instead.
     */
    private var listener: OnConfirmListener? = null

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(enabled: Boolean)
    }

    override fun getLayoutId(): Int = R.layout.dialog_room_settle_push_disable

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        // A supported redirect replaces the whole body, including super.onCreate.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 47310, arrayOf<Class<*>?>(Bundle::class.java), Void.TYPE).isSupported) return
        super.onCreate(savedInstanceState)
        // The keys must match the ones written in show(). Missing arguments give false.
        pushEnabled = arguments?.getBoolean("isPushEnable") ?: false
        // The safe cast yields null when the key is absent or holds another type.
        response = arguments?.getSerializable("room_settle_push") as? RoomSettlePushStateResponse
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 47311, arrayOf<Class<*>?>(), Void.TYPE).isSupported) return
        // initWidgets works only through these fields. If contentView is null they all stay null,
        // and its safe calls do nothing.
        val root = this.contentView
        this.titleView = root?.findViewById(R.id.room_settle_push_disable_dialog_title)
        this.imageView = root?.findViewById(R.id.room_settle_push_disable_dialog_image)
        this.contentTextView = root?.findViewById(R.id.room_settle_push_disable_dialog_content)
        this.cancelButton = root?.findViewById(R.id.room_settle_push_disable_dialog_btn_cancel)
        this.confirmButton = root?.findViewById(R.id.room_settle_push_disable_dialog_btn_confirm)
    }

    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 47312, arrayOf<Class<*>?>(), Void.TYPE).isSupported) return
        // Non-empty server content wins. Otherwise a fixed text is chosen for the current state,
        // e.g. pushEnabled=true picks the text for turning do-not-disturb off.
        contentTextView?.text = when {
            !response?.content.isNullOrEmpty() -> response?.content
            pushEnabled -> "取消免打扰，可以实时收到房间内消息提醒"
            else ->"开启免打扰，可以正常接收消息，但不会触发提醒，确定要开启吗？"
        }
        // The image is loaded only for a non-empty URL. Otherwise the layout's image stays.
        response?.img.takeIf { !it.isNullOrEmpty() }?.let {
            imageView?.let { imv -> GlideManagers.with(imv).load(response?.img).into(imv) }
        }

        // There are three cases. Two or more buttons map entry 0 to cancel and entry 1 to confirm,
        // so with three buttons the third is ignored. Exactly one button maps to confirm. None
        // uses the defaults.
        if (!response?.buttons.isNullOrEmpty() && response?.buttons?.size?:0 >= 2) {
            cancelButton?.text = response?.buttons?.get(0)?.name
            val style = response?.buttons?.get(0)?.colours

            // A style needs at least two colour stops, or the layout background is kept. A missing
            // point or value is passed as an empty string.
            if (!style.isNullOrEmpty() && style.size >= 2) {
                applyButtonStyle(cancelButton, style[0].point ?: "", style[0].value ?: "", style[1].point ?: "", style[1].value ?: "", response?.buttons?.get(0)?.edgeColor)
            }
            cancelButton?.setOnClickListener { handleFirstButton(it) }

            confirmButton?.text = response?.buttons?.get(1)?.name
            val style1 = response?.buttons?.get(1)?.colours
            if (!style1.isNullOrEmpty() && style1.size >= 2) {
                applyButtonStyle(confirmButton, style1[0].point ?: "", style1[0].value ?: "", style1[1].point ?: "", style1[1].value ?: "", response?.buttons?.get(1)?.edgeColor)
            }
            confirmButton?.setOnClickListener { handleSecondButton(it) }
        }else if(response?.buttons?.size?:0 > 0){
            confirmButton?.text = response?.buttons?.get(0)?.name
            val style1 = response?.buttons?.get(0)?.colours
            if (!style1.isNullOrEmpty() && style1.size >= 2) {
                applyButtonStyle(confirmButton, style1[0].point ?: "", style1[0].value ?: "", style1[1].point ?: "", style1[1].value ?: "", response?.buttons?.get(0)?.edgeColor)
            }
            confirmButton?.setOnClickListener { handleSingleButton(it) }
        } else {
            // The label names the action that reverses the current state.
            if (pushEnabled) {
                confirmButton?.text = "取消免打扰"
            } else {
                confirmButton?.text = "开启免打扰"
            }
            cancelButton?.setOnClickListener { onCancelClick(it) }
            confirmButton?.setOnClickListener { onConfirmClick(it) }
        }
    }

    private fun applyButtonStyle(
        button: TextView?,
        firstPoint: String,
        firstValue: String,
        secondPoint: String,
        secondValue: String,
        edgeColor: String?,
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(button, firstPoint, firstValue, secondPoint, secondValue, edgeColor),
                this,
                changeQuickRedirect,
                false,
                47313,
                arrayOf<Class<*>?>(
                    TextView::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                ),
                Void.TYPE,
            ).isSupported) return

        // Builds a two-stop gradient from the (point, value) pairs of the first two colour
        // entries.
        val background =
            TextFormatUtils.createGradientDrawable(
                Pair(firstPoint, firstValue),
                Pair(secondPoint, secondValue),
            )
        // A 1dp border is drawn only when an edge colour is given.
        if (!edgeColor.isNullOrEmpty()) {
            background?.setStroke(
                DisplayUtils2.dpToPx(1, null),
                TextFormatUtils.parseColor(edgeColor),
            )
        }
        // The 29dp corner radius is applied to every styled button.
        background.cornerRadius = DisplayUtils2.dpToPx(29, null).toFloat()
        button?.setBackground(background)
    }

    private fun handleFirstButton(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 47314, arrayOf<Class<*>?>(RoomSettlePushDisableSwitchDialog::class.java, View::class.java), Void.TYPE).isSupported) return

        // Repeated quick taps are dropped. Only this handler performs the check.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return


        // Dismissing does not clear the response field, so the scheme can still be read after it.
        dismissAllowingStateLoss()
        // Index 0 exists because this handler is attached only when the list has two or more
        // entries.
        val scheme = response?.buttons?.get(0)?.goto
        if (!scheme.isNullOrEmpty()) {
            // Nothing happens beyond the dismiss when the scheme is empty or the goto service is
            // absent.
            ServiceManager.gotoHelperService?.gotoPage(view.context, scheme)
        }
    }

    private fun handleSecondButton(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 47315, arrayOf<Class<*>?>(RoomSettlePushDisableSwitchDialog::class.java, View::class.java), Void.TYPE).isSupported) return
        dismissAllowingStateLoss()
        // The second entry's scheme. It is present because this handler is bound only in the
        // two-or-more branch.
        val scheme = response?.buttons?.get(1)?.goto
        if (!scheme.isNullOrEmpty()) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, scheme)
        }
    }

    private fun handleSingleButton(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 47316, arrayOf<Class<*>?>(RoomSettlePushDisableSwitchDialog::class.java, View::class.java), Void.TYPE).isSupported) return
        dismissAllowingStateLoss()
        // The single-button branch guarantees exactly one entry, so index 0 exists.
        val scheme = response?.buttons?.get(0)?.goto
        if (!scheme.isNullOrEmpty()) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, scheme)
        }
    }

    private fun onCancelClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 47317, arrayOf<Class<*>?>(RoomSettlePushDisableSwitchDialog::class.java, View::class.java), Void.TYPE).isSupported) return
        // Cancel only closes the dialog. The listener is not told.
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 47318, arrayOf<Class<*>?>(RoomSettlePushDisableSwitchDialog::class.java, View::class.java), Void.TYPE).isSupported) return
        dismissAllowingStateLoss()
        // The listener gets the original state, not a flipped one. With no listener set, confirm
        // just closes the dialog.
        listener?.onConfirm(pushEnabled)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun show(fragmentManager: FragmentManager?, isPushEnable:Boolean,response:RoomSettlePushStateResponse?): RoomSettlePushDisableSwitchDialog? {
            // The Boolean is passed to the proxy as a byte, 1 for true and 0 for false.
            val redirect = PatchProxy.proxy(
                arrayOf<Any?>(fragmentManager, (if (isPushEnable) 1 else 0).toByte(), response),
                this,
                changeQuickRedirect,
                false,
                47319,
                arrayOf<Class<*>?>(
                    FragmentManager::class.java,
                    Boolean::class.javaPrimitiveType,
                    RoomSettlePushStateResponse::class.java,
                ),
                RoomSettlePushDisableSwitchDialog::class.java,
            )
            // A supported redirect supplies the returned dialog instead of creating one.
            if (redirect.isSupported) return redirect.result as RoomSettlePushDisableSwitchDialog?

            fragmentManager ?: return null
            (fragmentManager.findFragmentByTag("RoomSettlePushDisableSwitchDialog") as? RoomSettlePushDisableSwitchDialog)?.let { existing ->
                if (existing.isAdded) {
                    existing.dismissAllowingStateLoss()
                }
            }

            return RoomSettlePushDisableSwitchDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("isPushEnable", isPushEnable)
                    // A null response leaves the key out, so onCreate's cast yields null and the
                    // defaults apply.
                    if (response != null) {
                        putSerializable("room_settle_push",response)
                    }
                }
                // The tag matches the lookup above, so the next call can find and dismiss this
                // instance.
                show(fragmentManager, "RoomSettlePushDisableSwitchDialog")
            }
        }
    }
}
