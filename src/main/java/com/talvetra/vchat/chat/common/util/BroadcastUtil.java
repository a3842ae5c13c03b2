package com.talvetra.vchat.chat.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Broadcasts inside the app: receivers are registered as not exported and every broadcast is
 * addressed to this app's package.
 */
public final class BroadcastUtil {
    /** The relation to a user changed (follow, block, remark): screens that show it refresh. */
    public static final String ACTION_REFRESH_RELATION = "action_4_refresh_relation";
    /** The user's avatar changed; the extra "avatar" holds the new one. */
    public static final String ACTION_UPDATE_AVATAR = "action_4_update_avatar";

    private BroadcastUtil() {
    }

    /**
     * A null context or receiver makes this do nothing, so callers need not check before they
     * register.
     */
    public static void registerReceiver(Context context, String action, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(action);
        // The not-exported flag exists from Android 13 on. It keeps other apps from reaching the
        // receiver. Older systems take the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        // Catching it lets this be called twice without harm.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered, or already unregistered
        }
    }

    private static void send(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // With the package set, the broadcast is delivered only within this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendRelationRefresh(Context context) {
        send(context, new Intent(ACTION_REFRESH_RELATION));
    }

    /** The same relation refresh, under the name one caller uses. */
    public static void sendRefreshBroadcast(Context context) {
        sendRelationRefresh(context);
    }

    public static void sendAvatarUpdate(Context context, String avatar) {
        send(context, new Intent(ACTION_UPDATE_AVATAR).putExtra("avatar", avatar));
    }
}
