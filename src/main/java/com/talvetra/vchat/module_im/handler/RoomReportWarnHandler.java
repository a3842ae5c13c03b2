/*
 * Handles type 41 by showing a countdown warning dialog. The message must be addressed to the
 * current user and carry warning info. The dialog goes on the top activity's support fragment
 * manager and is shown on the main thread, either directly or through a posted task.
 */
package com.talvetra.vchat.module_im.handler;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.dialog.RoomReportWarnCountDownDialog;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meldatra.login.api.AccountHelper;

/**
 * 系统警告
 */
public class RoomReportWarnHandler implements MessageHandler{

    private static final RoomReportWarnHandler INSTANCE = new RoomReportWarnHandler();

    private RoomReportWarnHandler() {
    }

    public static RoomReportWarnHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Both conditions are required. Messages for other users, or without dialog info, are
        // ignored.
        if (TextUtils.equals(message.getTo(), AccountHelper.getSelfUserId()) && message.getRoomWarnDialogInfo() != null) {
            Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
            // getSupportFragmentManager is only available on AppCompatActivity, so with any other
            // top activity, or none, no dialog is shown.
            if (topActivity instanceof AppCompatActivity) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    RoomReportWarnCountDownDialog.show(((AppCompatActivity) topActivity).getSupportFragmentManager(), message.getRoomWarnDialogInfo());
                } else {
                    // The activity is captured now and cast inside the posted task, which the
                    // instanceof check above allows.
                    ThreadPool.INSTANCE.runOnMainThread(() -> notifyReportWarn(topActivity, message));
                }
            }
        }

    }

    private static void notifyReportWarn(Activity topActivity, VchatMessage message) {
        RoomReportWarnCountDownDialog.show(((AppCompatActivity) topActivity).getSupportFragmentManager(), message.getRoomWarnDialogInfo());

    }

    @Override
    public int getType() {
        return 41;
    }
}
