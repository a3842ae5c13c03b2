package com.talvetra.vchat.chat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context helpers.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        // The loop stops at a context that is not a wrapper. An Application context unwraps to its
        // base and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
