/*
 * Adapts the shared session service to this app's IM helpers, message cache and confirmation
 * dialogs. Most methods forward straight to one helper call. The two dialog-driven methods choose
 * among several confirmation dialogs. The choice depends on whether the id passes
 * GroupHelper.hasGpfPrefix and, for leaving, whether the type counts as group master. Confirming a
 * leave calls quitGroupRx on a background thread and hands the result to LeaveSessionObserver on
 * the main thread, while confirming a clear runs ClearGroupMessagesListener or
 * ClearFamilyMessagesListener. Both paths end by finishing a top VchatFlutterActivity and posting
 * a ShareEvent with the group id.
 */
package com.talvetra.vchat.service

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.activity.VchatFlutterActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.event.ShareEvent
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.service.ImSessionService
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.api.service.GroupChatApi
import com.talvetra.vchat.module_im.ImSessionHelper
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.dialog.FamliyLevelLimitDialog
import com.talvetra.vchat.module_im.home.fragment.SimpleMsgFragment
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state; every dialog-showing method reads the current top activity from ActivityTracker
 * and does nothing when it is missing or not an AppCompatActivity.
 */
class ImSessionServiceImpl : ImSessionService {
    override fun startSession() {
        ImSessionHelper.requestSettleRooms()
    }

    override fun showSessionList(manager: FragmentManager) {
        SimpleMsgFragment.show(manager)
    }

    override fun clearSessions() {
        // Forwards to the cache's unread-count message and removes nothing in this method itself.
        VchatMessageCache.sendUnreadCountOnlyMessage()
    }

    override fun setSessionMuted(
        groupId: String,
        muted: Boolean
    ) {
        // The muted flag is passed unchanged as the second argument of refreshTopSessionStatus.
        ImSessionHelper.refreshTopSessionStatus(groupId, muted)
    }

    override fun setSessionPinned(
        groupId: String,
        pinned: Boolean
    ) {
        // Same shape for pinning: groupId and the flag go straight to setSessionTop.
        ImSessionHelper.setSessionTop(groupId, pinned)
    }

    // Shows the family level limit dialog on the top activity.
    override fun openSessionWithType(
        groupId: String,
        type: Int
    ) {
        (ActivityTracker.getTopActivity() as? AppCompatActivity)?.supportFragmentManager?.let { manager ->
            FamliyLevelLimitDialog.showDialog(manager, groupId)
        }
    }

    // Asks for confirmation, then leaves the family or group; for an owner it is dissolved as well.
    override fun updateSessionUnread(
        groupId: String,
        type: Int
    ) {
        // Ids with the family prefix get family wording and any other id gets group wording; in
        // both branches a type accepted by isGroupMaster leads to leaveSession(groupId, true),
        // otherwise to leaveSession(groupId, false).
        if (GroupHelper.hasGpfPrefix(groupId)) {
            (ActivityTracker.getTopActivity() as? AppCompatActivity)?.supportFragmentManager?.let { manager ->
                if (GroupHelper.isGroupMaster(type)) {
                    // The owner dialog uses the tag "clearGroupMessageDialogTag" while the member
                    // dialog below uses "showFamliyMemberMoreDialog", so the two family dialogs
                    // are registered under different fragment tags.
                    CommonConfirmDialog.show(
                        manager, "clearGroupMessageDialogTag",
                        "确认退出吗？",
                        "确认后，你将退出该家族，同时家族将被解散，家族等级和活跃值将被清空。确认删除并退出吗？",
                        null,
                        object : CommonConfirmDialog.ClickListener {
                            // Runs only when the user confirms; true marks the caller as owner,
                            // which later suppresses the success toast for ids accepted by
                            // isGpGroup.
                            override fun onClick(v: View) {
                                leaveSession(groupId, true)
                            }
                        },
                        "再想想",
                        "确认", false, true, false
                    )
                } else {
                    CommonConfirmDialog.show(
                        manager, "showFamliyMemberMoreDialog",
                        "确认退出吗？",
                        "确认后，你将退出该家族，退出后贡献的家族活跃值会被保留。确认删除并退出吗？",
                        null,
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(v: View) {
                                leaveSession(groupId, false)
                            }
                        },
                        "再想想",
                        "确认", false, true, false
                    )
                }
            }
        } else {
            // Unlike the family branch, this branch resolves the fragment manager separately in
            // each case, but both cases use the same dialog tag.
            if (GroupHelper.isGroupMaster(type)) {
                (ActivityTracker.getTopActivity() as? AppCompatActivity)?.supportFragmentManager?.let { manager ->
                    CommonConfirmDialog.show(
                        manager, "clearGroupMessageDialogTag",
                        "确认退出吗？",
                        "确认删除并退出该群吗？点击确认后，则退出群聊并将该群解散",
                        null,
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(v: View) {
                                leaveSession(groupId, true)
                            }
                        },
                        "再想想",
                        "确认", false, true, false
                    )
                }
            } else {
                (ActivityTracker.getTopActivity() as? AppCompatActivity)?.supportFragmentManager?.let { manager ->
                    CommonConfirmDialog.show(
                        manager, "clearGroupMessageDialogTag",
                        "确认退出吗？",
                        "确认删除并退出该群吗？点击确认后，则退出群聊",
                        null,
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(v: View) {
                                leaveSession(groupId, false)
                            }
                        },
                        "再想想",
                        "确认", false, true, false
                    )
                }
            }
        }
    }

    // Asks for confirmation, then clears all messages of the family or group.
    override fun openSession(groupId: String) {
        (ActivityTracker.getTopActivity() as? AppCompatActivity)?.supportFragmentManager?.let { manager ->
            if (GroupHelper.hasGpfPrefix(groupId)) {
                // Both clear dialogs share the "clearGroupMessageDialogTag" tag and differ only in
                // message text and listener class.
                CommonConfirmDialog.show(
                    manager, "clearGroupMessageDialogTag",
                    "确定清空吗？",
                    "清空后，该家族所有的消息记录将被清空且无法找回，确认清空吗？",
                    null,
                    ClearFamilyMessagesListener(groupId),
                    "再想想",
                    "确认", false, true, false
                )
            } else {
                CommonConfirmDialog.show(
                    manager, "clearGroupMessageDialogTag",
                    "确定清空吗？",
                    "确定后，该群所有的群消息记录将被清空且无法找回，确认清空吗？",
                    null,
                    ClearGroupMessagesListener(groupId),
                    "再想想",
                    "确认", false, true, false
                )
            }
        }
    }

    /**
     * The nullable flag is only ever passed true or false here and becomes the observer's silent
     * flag. The API instance is built on each call from ServiceLocator. The request runs on the io
     * scheduler, and results arrive on the main thread so the observer can finish activities and
     * show toasts.
     */
    private fun leaveSession(
        groupId: String,
        isMasterGroup: Boolean?
    ) {
        ServiceLocator.instance.createDefaultService(GroupChatApi::class.java)
            .quitGroupRx(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LeaveSessionObserver(groupId, isMasterGroup))
    }

    /**
     * Empty; this service needs no setup from the context, which may be null.
     */
    override fun init(context: Context?) {

    }

    /**
     * Handles the quit response; the silent flag only changes behaviour for ids accepted by
     * isGpGroup.
     */
    class LeaveSessionObserver(
        private val groupId: String,
        private val silent: Boolean?
    ) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(any: Any) {
            // Each emission is cast to VchatResponse<Any> before handling.
            onLeaveResponse(any as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {
            // Every stream error, whatever its cause, is reported with the same fixed
            // network-error toast.
            ToastUtil.showToast("网络错误")
        }

        override fun onComplete() {}

        private fun onLeaveResponse(response: VchatResponse<Any>) {
            if (response.isOk) {
                // For Gp groups the session is removed from the cache and all its messages are
                // cleared, and the screen is closed and ShareEvent posted only inside the clear
                // callback; other ids close the screen and post the event at once.
                if (GroupHelper.isGpGroup(groupId)) {
                    VchatMessageCache.getInstance().deleteSession(groupId)
                    VchatMessageCache.clearGroupAllMessage(groupId) {
                        finishFlutterAndNotify(
                            groupId
                        )
                    }
                    // silent is true only for owners, so for example leaveSession(id, true) shows
                    // no toast here, while false or null shows it.
                    if (silent != true) {
                        ToastUtil.showToast("已退出")
                    }
                } else {
                    (ActivityTracker
                        .getTopActivity() as? VchatFlutterActivity)?.let { activity ->
                        activity.finish()
                    }
                    EventBusUtil.postEvent(ShareEvent(groupId))
                    // In this branch the toast appears whatever silent is.
                    ToastUtil.showToast("已退出")
                }
            } else {
                // On failure the server message em is shown only when it is neither null nor
                // empty; otherwise the user sees nothing.
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        }

        /**
         * Finishes the top activity only if it is a VchatFlutterActivity, then posts
         * ShareEvent(groupId) in every case.
         */
        companion object {
            private fun finishFlutterAndNotify(groupId: String) {
                (ActivityTracker
                    .getTopActivity() as? VchatFlutterActivity)?.let { activity ->
                    activity.finish()
                }
                EventBusUtil.postEvent(ShareEvent(groupId))
            }
        }
    }

    /**
     * Confirm handler for clearing all messages of an ordinary group.
     */
    class ClearGroupMessagesListener(private val groupId: String) :
        CommonConfirmDialog.ClickListener {
        override fun onClick(v: View) {
            // The toast call follows the clear call directly and does not wait for the callback
            // that closes the screen.
            VchatMessageCache.clearGroupAllMessage(groupId) { finishFlutterAndNotify(groupId) }
            ToastUtil.showToast("已清空")
        }

        companion object {
            private fun finishFlutterAndNotify(groupId: String) {
                (ActivityTracker
                    .getTopActivity() as? VchatFlutterActivity)?.let { activity ->
                    activity.finish()
                }
                EventBusUtil.postEvent(ShareEvent(groupId))
            }
        }
    }

    /**
     * Behaves the same as ClearGroupMessagesListener and is used for ids with the family prefix.
     */
    class ClearFamilyMessagesListener(private val groupId: String) :
        CommonConfirmDialog.ClickListener {
        override fun onClick(v: View) {
            VchatMessageCache.clearGroupAllMessage(groupId) { finishFlutterAndNotify(groupId) }
            ToastUtil.showToast("已清空")
        }

        companion object {
            private fun finishFlutterAndNotify(groupId: String) {
                (ActivityTracker
                    .getTopActivity() as? VchatFlutterActivity)?.let { activity ->
                    activity.finish()
                }
                EventBusUtil.postEvent(ShareEvent(groupId))
            }
        }
    }
}
