/*
 * Shows a fade-animated dialog confirming that the user has settled into a room, with the
 * signed-in account's avatar loaded at medium size. The static show() creates the fragment with an
 * empty argument bundle and passes it to the FragmentManager. When the base class calls
 * initWidgets, views are looked up, the confirm button is wired to dismiss, and
 * setCenterClickable(true) makes a tap on the outer root close the dialog. Taps on the center card
 * are swallowed by a no-op listener. The companion's private handlers hold the click behaviour and
 * receive the dialog instance explicitly.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 房间入驻成功弹窗
 */

class RoomSettleInSuccessDialog: BaseDialogFragment() {
    /**
     * Avatar view, filled in initWidgets and null before then.
     */
    private var civAvatar: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.room_settle_in_success_dialog
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    /**
     * Turns on the base class's window-height flag before returning the height it computes.
     */
    override fun getWindowHeight(): Int {
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    companion object {
        /**
         * Ignores the tap when the interceptor reports it as a repeat, so a quick double tap
         * dismisses only once; dismissAllowingStateLoss also works after the host has saved its
         * state.
         */
        private fun onConfirmClick(dialog: RoomSettleInSuccessDialog, view: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Reached from a tap on the root area around the center card.
         */
        private fun onCloseClick(dialog: RoomSettleInSuccessDialog, view: View?) {
            dialog.dismiss()
        }

        /**
         * These no-op handlers exist only to give a view a click listener, which makes the view
         * clickable so it consumes taps instead of letting them fall through to the root.
         */
        private fun noopCenterTapHandler(view: View?) {
        }

        private fun noopCenterClick(view: View?) {
        }

        private fun noopRootClick(view: View?) {
        }

        @JvmStatic
        fun show(fm: FragmentManager?) {
            val dialog = RoomSettleInSuccessDialog()
            val args = Bundle()
            dialog.setArguments(args)
            // A null manager fails at !! with a NullPointerException; the tag identifies this
            // dialog's fragment in the manager.
            dialog.show(fm!!, "RoomSettleInSuccessDialog")
        }
    }

    private var confirmButton: TextView? = null
    private var message: TextView? = null
    private var topImageDesc: TextView? = null
    override fun initWidgets() {
        super.initWidgets()
        // Each lookup goes through ?. so a missing contentView leaves the field null rather than
        // throwing.
        message = contentView?.findViewById(R.id.common_confirm_dialog_message)
        topImageDesc = contentView?.findViewById(R.id.common_confirm_dialog_top_image_decs)
        civAvatar = contentView?.findViewById(R.id.civ_avatar);
        confirmButton = contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
        confirmButton?.setOnClickListener { view -> onConfirmClick(this, view) }
        // civAvatar!! throws if the layout has no civ_avatar view; the URL is built from the
        // current account's avatar id at MEDIUM size.
        GlideManagers.with(civAvatar!!).load(UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(),UrlUtil.ImageSizeType.MEDIUM)).into(civAvatar!!)

        // Makes tap-outside-to-close the default behaviour.
        setCenterClickable(true)
    }

    /**
     * With show true, tapping the root closes the dialog while the center card swallows its own
     * taps; with false, both get no-op listeners so no tap area closes it. Any view that is not
     * found is skipped.
     */
    fun setCenterClickable(show: Boolean) {
        val dialogView = contentView

        if (show) {
            if (dialogView != null) {
                val root = dialogView.findViewById<View?>(R.id.dialog_view_root)
                if (root != null) {
                    root.setOnClickListener(View.OnClickListener { view ->
                        onCloseClick(
                            this,
                            view
                        )
                    })
                }
            }
            if (dialogView != null) {
                val centerView =
                    dialogView.findViewById<View?>(R.id.common_confirm_dialog_center_layout)
                if (centerView != null) {
                    centerView.setOnClickListener(View.OnClickListener { view ->
                        noopCenterClick(
                            view
                        )
                    })
                }
            }
        } else {
            if (dialogView != null) {
                val root = dialogView.findViewById<View?>(R.id.dialog_view_root)
                if (root != null) {
                    root.setOnClickListener(View.OnClickListener { view -> noopRootClick(view) })
                }
            }
            if (dialogView != null) {
                val centerView =
                    dialogView.findViewById<View?>(R.id.common_confirm_dialog_center_layout)
                if (centerView != null) {
                    centerView.setOnClickListener(View.OnClickListener { view ->
                        noopCenterTapHandler(
                            view
                        )
                    })
                }
            }
        }
    }
}
