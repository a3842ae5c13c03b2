/*
 * Shows the defend-group success dialog one second after a message arrives, passing true as the
 * dialog's second argument and the message's defend icon as its first. One shared instance exists;
 * handle schedules the work on the handler from DeviceInfo and returns at once, and getType gives
 * the message type this handler is matched to.
 */
package com.talvetra.vchat.module_im.handler;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fansgroup.DefendGroupSuccessDialog;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/**
 * 守护团弹窗消息处理
 */
public class DefendGroupDialogAltHandler implements MessageHandler {
    private DefendGroupDialogAltHandler() {
    }

    private static final DefendGroupDialogAltHandler INSTANCE = new DefendGroupDialogAltHandler();

    public static DefendGroupDialogAltHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Because of the 1000 ms delay, the top activity is read when the task runs, not when the
        // message arrives, so the dialog goes onto whatever screen is in front a second later.
        DeviceInfo.INSTANCE.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                // A null top activity, or one that is not a FragmentActivity, has no support
                // FragmentManager, so the dialog is dropped without any retry.
                if (activity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    DefendGroupSuccessDialog.Companion.create(message.getDefendIcon(), true).show(fragmentManager, "FansGroupSuccessDialog");
                }
            }
        }, 1000);
    }

    @Override
    public int getType() {
        // Type 79 differs from DefendGroupDialogHandler's type 80 only in the true passed to
        // create.
        return 79;
    }
}
