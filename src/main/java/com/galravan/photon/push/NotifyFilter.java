package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.photon.push.notification.MoNotify;

/**
 * Whether a tapped push notification can be opened: it needs the target its action type uses
 * (1 the app package toPkg, 2 an intent URI, 3 a view URL in action).
 */
public final class NotifyFilter {
    /**
     * Also true for null and for any action type other than 1, 2 and 3.
     */
    public static boolean isInvalid(MoNotify notify) {
        if (notify == null) {
            return true;
        }
        switch (notify.actionType) {
            case 1:
                return TextUtils.isEmpty(notify.toPkg);
            case 2:
            // Types 2 and 3 both read their target from action.
            case 3:
                return TextUtils.isEmpty(notify.action);
            default:
                return true;
        }
    }
}
