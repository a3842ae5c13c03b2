/*
 * Getters return fixed values and keep no state: a null label, code -1 and time 0.
 */
package com.talvetra.medialog;

import com.meituan.robust.ChangeQuickRedirect;

public class MediaInfoDefaults {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getLabel() {
        return null;
    }

    public int getCode() {
        return -1;
    }

    public long getTimeMillis() {
        return 0;
    }
}
