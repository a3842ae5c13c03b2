/*
 * Broadcast receiver that pauses or resumes the shared UploadScheduler. Each action is the app's
 * package name followed directly by a suffix, so package a.b resumes on a.bmmfile_uploader_resume.
 * Any other action is ignored.
 */
package com.mm.mmfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploaderHelper extends BroadcastReceiver {

    UploaderHelper() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the built string lets a null action fall through safely.
        if (resumeAction(context).equals(action)) {
            UploadScheduler.getInstance().setPaused(false);
        } else if (pauseAction(context).equals(action)) {
            UploadScheduler.getInstance().setPaused(true);
        }

    }

    private static String resumeAction(Context context) {
        return context.getPackageName() + "mmfile_uploader_resume";
    }

    private static String pauseAction(Context context) {
        return context.getPackageName() + "mmfile_uploader_pause";
    }

}
