package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.notification.MoNotify;

/**
 * The app's side of the push SDK: which vendor channels it allows, and what happens on a token,
 * a command result, a notification to show and a pass-through message.
 */
public abstract class PushMessageReceiver {
    /**
     * One switch per vendor channel, each abstract so the app must answer every one.
     */
    public abstract boolean isMiPushOpen();

    public abstract boolean isHuaweiPushOpen();

    public abstract boolean isHonorPushOpen();

    public abstract boolean isOppoPushOpen();

    public abstract boolean isVivoPushOpen();

    public abstract boolean isMeizuPushOpen();

    /** Registration result: code 0 with the token on success. */
    public abstract void onToken(int code, String token, String message);

    /** Result of a command (1 alias, 2 unalias, 3 logout, 4 vendor register): code 0 on success. */
    public abstract void onCommand(int code, int command, String message);

    /** True when the app has handled the notification itself. */
    public abstract boolean onNotificationShow(MoNotify notify);

    /**
     * Not abstract: an app that ignores pass-through messages need not override it, and the
     * message is then only logged.
     */
    public void onReceivePassThroughMessage(MoMessage message) {
        MDLog.i("MoPush-API", "pass-through message %s", message);
    }
}
