/*
 * Checks the record-audio permission for the activity on top of the stack. If the permission is
 * refused while a room is joined with an auction open, it closes the room and its floating window.
 * checkAudioPermission stores the activity, observes its lifecycle and registers with
 * PermissionManager, so the answer for REQUEST_CODE_RECORD_AUDIO reaches
 * onRequestPermissionsResult. A refusal with no rationale to show opens a non-cancelable dialog:
 * cancel closes the room, and confirm opens the app settings and sets awaitingSettingsReturn so
 * the next ON_RESUME checks again. activity and dialog are shared state released by clearState,
 * which also runs on ON_DESTROY.
 */
package com.talvetra.vchat.roomlink.room

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.permission.PermissionChecker
import com.talvetra.vchat.app.common.ActivityStack
import com.talvetra.vchat.bb.common.permission.PermissionManager
import com.talvetra.vchat.bb.common.util.SettingsNavigator
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.router.ServiceManager

class RoomOpenAuctionRecordAudioPermissionHelper : PermissionManager.PermissionCallback, LifecycleObserver {

    /**
     * Set in checkAudioPermission and nulled by clearState; each later step that needs a context
     * returns or skips while it is null.
     */
    private var activity: AppCompatActivity? = null
    private var dialog: HAlertDialog? = null
    /**
     * Set only after the settings screen is launched, so onResume checks again only on that return
     * and not on every resume.
     */
    private var awaitingSettingsReturn = false

    fun checkAudioPermission() {
        // Only an AppCompatActivity gives the lifecycle used below; any other top activity, or
        // none, ends the check silently.
        activity = (ActivityStack.currentActivity() as? AppCompatActivity) ?: return
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }
        activity?.also { currentActivity ->
            currentActivity.lifecycle.addObserver(this)
            // Registering before the check lets the permission answer reach
            // onRequestPermissionsResult; when the permission is already held it is dropped again
            // at once.
            PermissionManager.instance.register(this)
            // 检查权限
            if (!PermissionChecker.checkRecordAudioPermission(currentActivity, "房间功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                    REQUEST_CODE_RECORD_AUDIO)
            ) {
                // 没有权限时弹出设置引导
                SettingsNavigator.instance.showSettingsGuide(currentActivity)
            } else {
                PermissionManager.instance.unregister(this)
                clearState()
            }
        }
    }

    fun clearState() {
        activity = null
        dialog?.takeIf { it.isShowing }?.also {
            it.dismiss()
        }
        dialog = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (awaitingSettingsReturn) {
            // Skips the check while the dialog is still up, after state was cleared, or once the
            // room or auction has ended.
            if (dialog?.isShowing == true || activity == null || !RoomStateManager.getInstance().isRoomJoined() || !RoomAuctionState.instance.isAuctionOpen()) {
                return
            }

            //重新检测权限
            if (!PermissionChecker.checkRecordAudioPermission(activity, "房间功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                    REQUEST_CODE_RECORD_AUDIO)
            ) {
                // 没有权限时弹出设置引导
                SettingsNavigator.instance.showSettingsGuide(activity)
            }
            awaitingSettingsReturn = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        clearState()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?): Boolean {
        if (requestCode != REQUEST_CODE_RECORD_AUDIO || permissions == null || grantResults == null) {
            return false
        }
        // Any answer for this request code removes the settings guide first, whatever the result.
        activity?.let { SettingsNavigator.instance.dismissSettingsGuide(it) }
        // An empty result array is accepted without closing the room.
        if (grantResults.isEmpty()) {
            return true
        }
        var isAllGranted = true
        // Stops at the first denied entry. For example, [GRANTED, DENIED] with a rationale still
        // shown sets isAllGranted to false and closes the room. With no rationale to show, the
        // dialog appears and the method returns, leaving closure to the user's choice.
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue
            }
            // 用户选择了不再询问时弹出手动授权提示
            activity?.let {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(it, permissions[i])) {
                    showPermissionDialog(View.OnClickListener { view -> onCancelAction(this, view) })
                    return true
                }
            }
            isAllGranted = false
            break
        }
        if (!isAllGranted) {
            closeRoomsWithoutAudio()
        }
        // Every result carrying this request code and non-null arrays returns true; other results
        // return false.
        return true
    }

    private fun closeRoomsWithoutAudio() {
        // Acts only while a room is joined with an auction open; otherwise the helper's state is
        // left as it is.
        if (RoomStateManager.getInstance().isRoomJoined() && RoomAuctionState.instance.isAuctionOpen()) {
            ToastUtil.show("当前开启抢拍，无音频权限房间功能无法使用")
            ServiceManager.roomBehaveService?.quitRoom()
            ServiceManager.roomBehaveService?.clearRoom()
            ServiceManager.roomFloatingWindowService?.closeFloatingWindow()
            ServiceManager.roomFloatingWindowService?.clearFloatingWindow()
            clearState()
        }
    }

    private fun showPermissionDialog(listener: View.OnClickListener?) {
        // Dismisses an earlier dialog first, so at most one is shown.
        dialog?.takeIf { it.isShowing }?.also {
            it.dismiss()
        }

        val currentActivity = activity ?: return
        dialog = HAlertDialog.createConfirmDialog(currentActivity, "提示",
                "房间功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                "取消", "手动授权", listener, View.OnClickListener { view -> openAppSettings(this, view) })
        // Not cancelable, so the user must press cancel or the manual-grant button.
        dialog?.setCancelable(false)
        dialog?.show()
    }

    companion object {
        /**
         * Passed to PermissionChecker and matched in onRequestPermissionsResult to pick out this
         * helper's request.
         */
        private const val REQUEST_CODE_RECORD_AUDIO = 1112

        private fun onCancelAction(helper: RoomOpenAuctionRecordAudioPermissionHelper, view: View?) {
            helper.closeRoomsWithoutAudio()
        }

        private fun openAppSettings(helper: RoomOpenAuctionRecordAudioPermissionHelper, view: View?) {
            val intent = Intent().apply {
                action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                addCategory("android.intent.category.DEFAULT")
                // The package URI comes from the clicked view's context.
                data = Uri.parse("package:${view?.context?.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            helper.activity!!.startActivity(intent)
            // onResume reads this flag when the user comes back from settings.
            helper.awaitingSettingsReturn = true
        }
    }
}
