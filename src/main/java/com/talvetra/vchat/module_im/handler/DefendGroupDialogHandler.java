/*
 * Shows the defend-group success dialog one second after a message arrives, built from the
 * message's defend icon with false as the second argument. One shared instance exists; handle only
 * posts a delayed task, and that task looks up the top activity and shows the dialog there.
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
public class DefendGroupDialogHandler implements MessageHandler {
    private DefendGroupDialogHandler() {
    }

    private static final DefendGroupDialogHandler INSTANCE = new DefendGroupDialogHandler();

    public static DefendGroupDialogHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // The 1000 ms delay means the top activity is looked up when the task runs, so a screen
        // change during that second decides where the dialog appears.
        DeviceInfo.INSTANCE.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                // When the top activity is null or not a FragmentActivity, nothing is shown and
                // the message is not kept.
                if (activity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    // The tag matches the one used by the other two dialog handlers, so all three
                    // dialogs share one fragment tag.
                    DefendGroupSuccessDialog.Companion.create(message.getDefendIcon(), false).show(fragmentManager, "FansGroupSuccessDialog");
                }
            }
        }, 1000);
    }

    @Override
    public int getType() {
        return 80;
    }
}
