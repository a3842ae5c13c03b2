/*
 * Shows ActivateHostCommonDialog over the activity that is on top when a message arrives. handle
 * does no UI work itself: it posts showActivateDialog to DeviceInfo's handler. When that task
 * runs, showActivateDialog reads the top activity from ActivityTracker. It opens the dialog with
 * the message's apply-alert data only if that activity is an AppCompatActivity.
 */
package com.talvetra.vchat.module_im.handler;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.roomlink.room.dialog.ActivateHostCommonDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ActivateHostHandler implements MessageHandler {

    /**
     * This is Robust's patch hook. When a loaded patch sets this field and PatchProxy.proxy
     * reports isSupported, the patched code has already run and the original body returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final ActivateHostHandler INSTANCE = new ActivateHostHandler();

    private ActivateHostHandler() {
    }

    public static ActivateHostHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37424,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // Posting defers the dialog, so the top activity is read when the posted task runs, not
        // when the message arrives.
        DeviceInfo.INSTANCE.getHandler().post(() -> showActivateDialog(message));
    }

    private static void showActivateDialog(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 37425,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
        // A null top activity, or one that is not an AppCompatActivity, gets no dialog, and
        // nothing retries later.
        if (topActivity instanceof AppCompatActivity) {
            ActivateHostCommonDialog
                    .Companion
                    .show(((AppCompatActivity) topActivity).getSupportFragmentManager(),
                            message.getRoomApplyAlret(),
                            "cosmos",
                            null);
        }
    }

    @Override
    public int getType() {
        return 10016;
    }
}
