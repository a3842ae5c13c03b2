/*
 * Shows the dialog for applying to the host seat. It asks the server for pop-up content for the
 * current room and the user's own id, then shows a simple confirm dialog, a richer host dialog or
 * a fixed fallback. The caller's listener is passed to whichever dialog appears.
 */
package com.talvetra.vchat.roomlink.room.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.roomlink.room.entity.RoomApplyAlret
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.remote.MicApplyApi
import com.meldatra.login.api.AccountHelper

class HostApplyDialogs {

    companion object {

        /**
         * 显示申请上主持位弹窗
         */
        @JvmStatic
        fun showApplyDialog(context: Context?, listener: CommonConfirmDialog.ClickListener?) {
            // Dialogs need a fragment manager, so a null context, or one that does not resolve to
            // an AppCompatActivity, makes the call do nothing and sends no request.
            val activity = context?.findActivity() as? AppCompatActivity
            if (activity != null) {
                NetRequests.subscribe3(context,
                    ServiceLocator.instance.createDefaultService(MicApplyApi::class.java)
                        .applyPopUp(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), 2),
                    object : ResponseCallback<RoomApplyAlret>() {
                        override fun onSuccess(response: VchatResponse<RoomApplyAlret>?) {
                            if (response != null && response.isOk) {
                                val button = response.getData().button
                                var cancel: String
                                var confirm: String
                                // Server labels are used only when there are at least two: index 0
                                // is cancel, index 1 is confirm, and extra entries are ignored.
                                // For example, a one-entry list has size 1 < 2, so both labels
                                // fall back to the defaults.
                                if (button == null || button.size < 2) {
                                    cancel = "取消"
                                    confirm = "确认"
                                } else {
                                    cancel = button.get(0)
                                    confirm = button.get(1)
                                }
                                // With no info entries, only the title and description go to the
                                // simple confirm dialog; otherwise the whole response data goes to
                                // the host dialog tagged "apply".
                                if (ListUtil.isListEmpty(response.getData().infos)) {
                                    LocationCommonConfirmDialog.create(
                                        activity.getSupportFragmentManager(), "showHostAlret",
                                        response.getData().title, response.getData().desc,
                                        null, listener, cancel, confirm, false, true, false
                                    );
                                } else {
                                    ActivateHostCommonDialog.show(activity.getSupportFragmentManager(),
                                        response.getData(), "apply", listener
                                    );
                                }
                            } else {
                                // A null or non-ok response still shows a dialog, with the fixed
                                // title, an empty description, the default labels and the same tag
                                // as the success path.
                                LocationCommonConfirmDialog.create(
                                    activity.getSupportFragmentManager(), "showHostAlret",
                                    "申请上主持位", "", null, listener,
                                    "取消", "确认",
                                    false, true, false
                                );
                            }
                        }

                        // A request failure ignores the message and shows the same fallback dialog
                        // as a non-ok response.
                        override fun onFailure(message: String?) {
                            LocationCommonConfirmDialog.create(
                                activity.getSupportFragmentManager(), "showHostAlret",
                                "申请上主持位", "", null, listener,
                                "取消", "确认",
                                false, true, false
                            );
                        }
                    }
                )
            }
        }
    }
}
