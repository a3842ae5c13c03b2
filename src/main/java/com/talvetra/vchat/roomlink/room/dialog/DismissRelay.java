/*
 * Dismiss listener that empties the weak reference it was handed, so any holder of that same
 * reference object sees no dialog afterwards.
 */
package com.talvetra.vchat.roomlink.room.dialog;

import android.content.DialogInterface;

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;

import java.lang.ref.WeakReference;

public class DismissRelay implements DialogInterface.OnDismissListener {
    private WeakReference<CommonConfirmDialog> dialogRef;

    public DismissRelay(WeakReference<CommonConfirmDialog> dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null or already empty reference is left alone.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.clear();
        }
    }
}
