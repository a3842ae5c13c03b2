/*
 * Shows the fans-group success dialog, built from the message's fans icon, over the top activity
 * one second after the message arrives. One shared instance exists; handle posts a delayed task on
 * the handler from DeviceInfo, and getType gives the message type the handler is matched to.
 */
package com.talvetra.vchat.module_im.handler;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fansgroup.FansGroupSuccessDialog;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/**
 * 粉丝团开通弹窗消息处理
 */
public class FansGroupDialogHandler implements MessageHandler {
    private FansGroupDialogHandler() {
    }

    private static final FansGroupDialogHandler INSTANCE = new FansGroupDialogHandler();

    public static FansGroupDialogHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Work happens in a task that runs 1000 ms later, so handle itself never touches the UI
        // and returns at once.
        DeviceInfo.INSTANCE.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                // Only a FragmentActivity can provide the support FragmentManager the dialog
                // needs; any other top activity, or null, skips the dialog.
                if (activity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    // The icon is read from the message when the task runs, not when handle is
                    // called.
                    FansGroupSuccessDialog.Companion.create(message.getFansIcon()).show(fragmentManager, "FansGroupSuccessDialog");
                }
            }
        }, 1000);
    }

    @Override
    public int getType() {
        return 74;
    }
}
