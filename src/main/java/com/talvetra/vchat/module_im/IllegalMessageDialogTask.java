/*
 * Shows a warning dialog for a chat message that cannot be sent, and records analytics for it. run
 * shows a dialog with one wired button. The dialog text is the given text, or a built-in default
 * when that text is null or empty. run stores the dialog's tag in the activity's pendingText field
 * and logs a display event. Clicking the button logs a click event. Both events take the group or
 * private variant from activity.isGroupChat.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

public class IllegalMessageDialogTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ChatActivity activity;
    private String text;

    public IllegalMessageDialogTask(ChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32362, new Class[0], void.class).isSupported) {
            return;
        }
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String content = TextUtils.isEmpty(text) ? "你当前发送私信存在违法内容，因此该条消息将无法发送，请遵守平台规范，重新编辑内容" : text;
            // The first button gets a null listener and an empty label, and only the second button
            // gets onDialogClick.
            activity.pendingText = CommonConfirmDialog.show(fragmentManager,
                    "sendMessageWarnDialog",
                    "发送失败",
                    content,
                    null,
                    this::onDialogClick,
                    "",
                    "我知道了",
                    true,
                    true,
                    false).getTag();
            if (activity != null && activity.isGroupChat) {
                ChatEventLogger.logGroupMsgSendFailShow(AccountHelper.getSecrect());
            } else {
                ChatEventLogger.logMsgSendFailShow(AccountHelper.getSecrect());
            }
        }
    }

    private void onDialogClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32363, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        // If releaseActivity has already run, activity is null here, so the private-chat event is
        // logged even when the chat was a group.
        if (activity != null && activity.isGroupChat) {
            ChatEventLogger.logGroupMsgSendFailConfirmClick(AccountHelper.getSecrect());
        } else {
            ChatEventLogger.logMsgSendFailConfirmClick(AccountHelper.getSecrect());
        }
    }

    /**
     * After this call, run shows nothing and a later click logs the private-chat event.
     */
    public void releaseActivity() {
        this.activity = null;
    }
}
