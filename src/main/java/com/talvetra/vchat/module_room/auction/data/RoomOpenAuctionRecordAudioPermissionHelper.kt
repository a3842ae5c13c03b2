/*
 * Asks for microphone permission while an auction-mode room is open and, when it stays denied,
 * makes the user leave the room. requestPermission attaches the helper to the top
 * AppCompatActivity's lifecycle and to PermissionDispatcher, then asks for the permission with
 * request code 1112. onRequestPermissionsResult handles the answer: a denial with no rationale
 * opens a dialog that leads either to closeRoomWithoutAudio or to the app settings screen, and any
 * other denial closes the room. openAppSettings sets returnedFromSettings so that onResume
 * re-checks once on return. release clears the activity and dialog, and is reached from onDestroy
 * and after the room is closed.
 */
package com.talvetra.vchat.module_room.auction.data

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class RoomOpenAuctionRecordAudioPermissionHelper : LifecycleObserver, PermissionDispatcher.PermissionListener {

    /**
     * The activity held between requestPermission and release; every dialog, tip and settings
     * launch depends on it being non-null.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Set only by openAppSettings and cleared by onResume after its re-check, so each settings
     * visit triggers at most one re-check.
     */
    private var returnedFromSettings: Boolean = false
    private var alertDialog: HAlertDialog? = null

    fun requestPermission() {
        // Each method starts with a PatchProxy guard: when it reports isSupported, the patched
        // result is used and the body below is skipped.
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45880, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        // Nothing happens when the top activity is missing or is not an AppCompatActivity, since
        // the lifecycle observer needs one.
        ActivityTracker.getTopActivity()?.let {
            (it as? AppCompatActivity)?.let { activity ->
                this.activity = activity
                if (activity.isFinishing || activity.isDestroyed) return
                this.activity?.lifecycle?.addObserver(this)
                PermissionDispatcher.addListener(this)
                // When this returns true the permission counts as already held, so the listener is
                // dropped and state is cleared at once; otherwise a tip is shown while the result
                // arrives through PermissionDispatcher.
                if (PermissionUtils.ensurePermissionWithCode(activity as Activity?, "房间功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", 1112)) {
                    PermissionDispatcher.removeListener(this)
                    release()
                } else {
                    PermissionTipHelper.showAudioTip(activity as Activity)
                }
            }
        }
    }

    fun release() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45881, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        activity = null
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        alertDialog = null
    }

    // Re-checks the permission once the user comes back from the app settings screen.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45882, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        // Re-checks only after a settings visit, with no dialog on screen, an activity still held,
        // and the room still having an id with the auction template enabled.
        if (returnedFromSettings && alertDialog?.isShowing != true && activity != null && RoomStateManager.getInstance().hasRoomId() && RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V1_TYPE.layoutValue)) {
            if (!PermissionUtils.ensurePermissionWithCode(activity as Activity?, "房间功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", 1112)) {
                PermissionTipHelper.showAudioTip(activity as Activity?)
            }
            // Cleared even when the permission is still missing, so later resumes do not ask again
            // until settings is opened again.
            returnedFromSettings = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45883, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        release()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(requestCode, permissions, grantResults), this, changeQuickRedirect, false, 45884,
            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Array<String>::class.java, IntArray::class.java), Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returns false for other request codes; for 1112 every path below returns true.
        if (requestCode != 1112 || permissions == null || grantResults == null) {
            return false
        }
        // The tip shown during the request is removed before the results are inspected.
        activity?.let { activity ->
            PermissionTipHelper.dismissTip(activity)
        }
        // An empty result array ends handling without closing the room.
        if (grantResults.isEmpty()) {
            return true
        }
        var isAllGranted = true
        for (index in grantResults.indices) {
            // 0 is PackageManager.PERMISSION_GRANTED, so granted entries are skipped.
            if (grantResults[index] == 0) {
                continue
            }
            val currentActivity = activity
            // For the first denied entry, if the system would no longer show a rationale, the
            // dialog is shown instead of closing the room. Example: grantResults [-1] with
            // rationale false shows the dialog and returns true; with rationale true, or no
            // activity held, the loop breaks and the room is closed.
            if (currentActivity != null && !ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions[index])) {
                showPermissionDialog(View.OnClickListener { v: View? -> onRetryClick(this, v) })
                return true
            }
            isAllGranted = false
            break
        }
        if (isAllGranted.not()) {
            closeRoomWithoutAudio()
        }
        return true
    }

    /**
     * Leaves the room only while it still has an id and the auction template is enabled; otherwise
     * nothing happens and release is not called.
     */
    private fun closeRoomWithoutAudio() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45885, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        if (RoomStateManager.getInstance().hasRoomId() && RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V1_TYPE.layoutValue)) {
            ToastUtil.showToast("当前开启抢拍，无音频权限房间功能无法使用")
            ServiceManager.roomBehaveService?.clearRoomCache()
            ServiceManager.roomBehaveService?.leaveRoom()
            ServiceManager.roomFloatingWindowService?.showWindow()
            ServiceManager.roomFloatingWindowService?.hideWindow()
            release()
        }
    }

    private fun showPermissionDialog(clickListener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(clickListener), this, changeQuickRedirect, false, 45886, arrayOf<Class<*>>(View.OnClickListener::class.java), Void.TYPE).isSupported) {
            return
        }
        // Dismissed before the activity check, so an old dialog is closed even when no new one can
        // be built.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        val activity = activity ?: return
        // The left button runs the supplied listener and the right button opens the app settings;
        // setCancelable(false) makes the user pick one of them.
        alertDialog = HAlertDialog.createWithFourTexts(activity, "提示", "房间功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", "取消", "手动授权", clickListener, View.OnClickListener { v: View? -> openAppSettings(this, v) })
        alertDialog?.setCancelable(false)
        alertDialog?.show()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Wired to the dialog's cancel button; a click that passes the double-click check closes
         * the room.
         */
        private fun onRetryClick(helper: RoomOpenAuctionRecordAudioPermissionHelper, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(helper, view), null, changeQuickRedirect, true, 45887, arrayOf<Class<*>>(RoomOpenAuctionRecordAudioPermissionHelper::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            helper.closeRoomWithoutAudio()
        }

        private fun openAppSettings(helper: RoomOpenAuctionRecordAudioPermissionHelper, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(helper, view), null, changeQuickRedirect, true, 45888, arrayOf<Class<*>>(RoomOpenAuctionRecordAudioPermissionHelper::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory("android.intent.category.DEFAULT")
            // The package URI comes from the clicked view's context, pointing the details screen
            // at this app.
            intent.data = Uri.parse("package:" + view?.context?.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            helper.activity!!.startActivity(intent)
            // Set after launching so the next ON_RESUME of the held activity performs the
            // re-check.
            helper.returnedFromSettings = true
        }
    }
}
