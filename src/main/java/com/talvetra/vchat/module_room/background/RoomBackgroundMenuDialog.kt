/*
 * Shows a menu dialog for one custom room background image, with set-or-reset, delete and cancel
 * actions. show() closes any earlier menu under the same tag and puts the image info into the
 * arguments under "data". onCreate reads that back into backgroundInfo. onViewReady hides or
 * labels the reset row from the info's status and the room's current background, then wires each
 * row to a companion handler. Each handler that has an action passes backgroundInfo to the
 * Listener, then dismisses the dialog; the Listener must be set through setListener on the
 * returned instance.
 */
package com.talvetra.vchat.module_room.background

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundImageInfo
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomBackgroundMenuDialog : BaseDialogFragment() {

    /**
     * Receives the menu's choice; both callbacks get backgroundInfo, which is null when show() was
     * given no info.
     */
    interface Listener {
        fun onSetBackground(info: CustomRoomBackgroundImageInfo?)
        fun onDeleteBackground(info: CustomRoomBackgroundImageInfo?)
    }
    companion object {
        /**
         * Hook handed to every PatchProxy call in this class, in companion and instance methods
         * alike.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun show(manager: FragmentManager?, info: CustomRoomBackgroundImageInfo?): RoomBackgroundMenuDialog? {
            // When PatchProxy reports the call as supported, its result replaces the rest of the
            // body; the other PatchProxy checks in this class follow the same pattern.
            var result = PatchProxy.proxy(arrayOf<Any?>(
                    manager,
                    info
            ), this, changeQuickRedirect, false, 46057, arrayOf<Class<*>?>(
                    FragmentManager::class.java,
                    CustomRoomBackgroundImageInfo::class.java
            ), RoomBackgroundMenuDialog::class.java);
            if (result.isSupported) {
                return result.result as RoomBackgroundMenuDialog
            }
            // With no FragmentManager nothing is shown and null is returned.
            manager ?: return null
            // One fixed tag, so a new call finds and closes the menu left by a previous call
            // before adding its own.
            val tag = "RoomBackgroundMenuDialog"
            val oldFragment = manager.findFragmentByTag(tag)
            // Close a menu that is still shown under the same tag
            oldFragment?.takeIf { it is RoomBackgroundMenuDialog }?.takeIf { it.isAdded }
                    ?.let {
                        it as RoomBackgroundMenuDialog
                        // Unlike dismiss(), dismissAllowingStateLoss does not throw when the
                        // manager has already saved its state.
                        it.dismissAllowingStateLoss()
                    }

            var dlg = RoomBackgroundMenuDialog()

            // Null info leaves the arguments unset, so backgroundInfo stays null and the listener
            // receives null.
            info?.run {
                val b = Bundle()
                // The "data" key must match the one read in onCreate.
                b.putSerializable("data", this)
                dlg.arguments = b
            }
            // The view is created after show() returns, so a listener set on the returned dialog
            // right away is in place before any click.
            dlg.show(manager, tag);
            return dlg;
        }

        /**
         * Handles taps on the root view. Only this handler checks DoubleClickInterceptor, and it
         * returns early when isNoDoubleClick is false.
         */
        private fun handleCloseClick(dialog: RoomBackgroundMenuDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(
                            dialog,
                            view
                    ), null, changeQuickRedirect, true, 46053, arrayOf<Class<*>?>(
                            RoomBackgroundMenuDialog::class.java,
                            View::class.java
                    ), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Serves both the set label and the reset label: either way the listener gets
         * onSetBackground with the same info, and then the dialog closes.
         */
        private fun handleResetClick(dialog: RoomBackgroundMenuDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(
                            dialog,
                            view
                    ), null, changeQuickRedirect, true, 46054, arrayOf<Class<*>?>(
                            RoomBackgroundMenuDialog::class.java,
                            View::class.java
                    ), Void.TYPE).isSupported) {
                return
            }
            dialog?.listener?.onSetBackground(dialog.backgroundInfo)
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Passes backgroundInfo to onDeleteBackground and closes. The delete row is wired for
         * every status, unlike the reset row.
         */
        private fun handleDeleteClick(dialog: RoomBackgroundMenuDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(
                            dialog,
                            view
                    ), null, changeQuickRedirect, true, 46055, arrayOf<Class<*>?>(
                            RoomBackgroundMenuDialog::class.java,
                            View::class.java
                    ), Void.TYPE).isSupported) {
                return
            }
            dialog?.listener?.onDeleteBackground(dialog.backgroundInfo)
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Closes without notifying the listener.
         */
        private fun handleCancelClick(dialog: RoomBackgroundMenuDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(
                            dialog,
                            view
                    ), null, changeQuickRedirect, true, 46056, arrayOf<Class<*>?>(
                            RoomBackgroundMenuDialog::class.java,
                            View::class.java
                    ), Void.TYPE).isSupported) {
                return
            }
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Kept only in memory, not in the arguments, so a dialog recreated by the FragmentManager has
     * no listener until setListener is called again.
     */
    private var listener: RoomBackgroundMenuDialog.Listener? = null
    private var backgroundInfo: CustomRoomBackgroundImageInfo? = null

    fun setListener(listener: RoomBackgroundMenuDialog.Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 46051, arrayOf<Class<*>?>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        arguments?.getSerializable("data")?.let {
            // as? leaves backgroundInfo null when the stored value is some other type.
            backgroundInfo = it as? CustomRoomBackgroundImageInfo
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.room_background_menu_dialog
    }

    override fun onViewReady(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 46052, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        // Taps on the root close the menu; rows with their own click listeners take their taps
        // before this one.
        view.setOnClickListener({ handleCloseClick(this, it) })


        val resetView = view.findViewById<TextView>(R.id.reset_room_background_item)
        val resetLineView = view.findViewById<View>(R.id.reset_room_background_item_line)
        // Status 1 hides the reset row and its divider line, so no click handler is attached to
        // that row; the custom list marks the same status with its review label.
        if (backgroundInfo?.status == 1) {
            resetView?.visibility = View.GONE
            resetLineView?.visibility = View.GONE
        } else {
            resetView?.visibility = View.VISIBLE
            resetLineView?.visibility = View.VISIBLE

            var pic: String? = null
            // The room's current background picture, or null when RoomStateManager has no
            // background or no pic.
            RoomStateManager.getInstance().background?.pic?.let {
                pic = it
            }
            // Example: room pic "a.jpg" with info url "a.jpg" gives the reset label, and any other
            // url gives the set label. When both are null, the reset label shows as well.
            if (pic == backgroundInfo?.url) {
                resetView?.text = "重置房间背景"
            } else {
                resetView?.text = "设置为房间背景"
            }
            resetView?.setOnClickListener({
                handleResetClick(this, it)
            })
        }

        // Delete and cancel are wired for every status; findViewById may return null, hence the ?.
        // calls.
        val deleteView = view.findViewById<View>(R.id.delete_room_background_item)
        deleteView?.setOnClickListener({
            handleDeleteClick(this, it)
        })
        val cancelView = view.findViewById<View>(R.id.cancel_room_background_item)
        cancelView?.setOnClickListener({
            handleCancelClick(this, it)
        })
    }
}
