package com.talvetra.vchat.framework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtil {

    public static boolean copyText(Context context, CharSequence text) {
        // false when context or text is null or there is no clipboard service.
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // "text" is the clip's label; the new clip replaces whatever was on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static boolean copy(Context context, CharSequence text) {
        return copyText(context, text);
    }

    public static boolean copyToClipboard(Context context, CharSequence text) {
        return copyText(context, text);
    }
}
