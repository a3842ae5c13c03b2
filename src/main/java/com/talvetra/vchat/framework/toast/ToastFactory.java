package com.talvetra.vchat.framework.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Creates the platform toast that ToastUtils then dresses with its own layout and gravity.
 */
public class ToastFactory {

    /**
     * duration is Toast.LENGTH_SHORT or LENGTH_LONG; the toast is returned unshown.
     */
    public static Toast makeToast(Context context, CharSequence msg, int duration) {
        return Toast.makeText(context, msg, duration);
    }
}
