/*
 * Asks the user to confirm sending a message flagged by the send flow, and resends it from the
 * first button. run shows a two-button dialog with the given text or a built-in default, stores
 * its tag in pendingText, and logs a show event. The first button runs markMessageFailed, which
 * updates the message's status, the cache and the list, then passes the message to
 * MessageSendHelper. The second button only logs an event.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;
import android.view.View;

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

public class UnfriendlyMessageDialogTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ChatActivity activity;
    private VchatUIMessage uiMessage;
    private String text;
    /**
     * Held in a field, so every run of this task passes the same listener object as the first
     * button's handler.
     */
    private CommonConfirmDialog.ClickListener confirmListener = view -> markMessageFailed(view);

    public UnfriendlyMessageDialogTask(ChatActivity activity, VchatUIMessage uiMessage, String text) {
        this.activity = activity;
        this.uiMessage = uiMessage;
        this.text = text;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32359, new Class[0], void.class).isSupported) {
            return;
        }
        if (activity != null) {
            activity.pendingText = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                    "sendMessageConfirmDialog",
                    "发送确认",
                    TextUtils.isEmpty(text) ? "你当前发送私信或不友好的内容，继续发送可能会被对方举报或拉黑，确认还要继续发送吗？" : text,
                    this.confirmListener,
                    UnfriendlyMessageDialogTask::logContinueSend,
                    "继续发送",
                    "我再想想",
                    false,
                    true,
                    false).getTag();
            ChatEventLogger.logMsgSecondSendShow(AccountHelper.getSecrect());
        }
    }

    /**
     * Static because it reads no instance state. It only logs the second-button event through
     * logMsgSecondSendNoClick.
     */
    private static void logContinueSend(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 32361, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        ChatEventLogger.logMsgSecondSendNoClick(AccountHelper.getSecrect());
    }

    private void markMessageFailed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32360, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        // Does nothing after releaseReferences. Otherwise the steps run in order: set status type
        // 4, write the message to VchatMessageCache, redraw the whole list, reset the find-match
        // counter, and finally hand the message and the group flag to MessageSendHelper.
        if (activity != null && uiMessage != null) {
            uiMessage.getMessage().setMessageStatusType(4);
            VchatMessageCache.getInstance().updateMessage(uiMessage.getMessage());
            if (activity.messageAdapter != null) {
                activity.messageAdapter.notifyDataSetChanged();
            }
            activity.resetFindMatchCounter();
            MessageSendHelper.getInstance().sendMessage(uiMessage, activity.isGroupChat);
        }
    }

    /**
     * Clears both references, so later runs show nothing and a late first-button click sends
     * nothing.
     */
    public void releaseReferences() {
        this.activity = null;
        this.uiMessage = null;
    }
}
