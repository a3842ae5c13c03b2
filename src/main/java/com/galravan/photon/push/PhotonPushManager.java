package com.galravan.photon.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.service.PushServer;
import com.galravan.photon.push.util.AppInfo;

/**
 * Entry of the push SDK for the app: holds the app id, device id and alias, the app's receiver,
 * and whether an activity of the app is in the foreground; command results and notification
 * events are passed to the receiver and the log.
 */
public class PhotonPushManager {
    /**
     * Null until the first init, which is how init tells a first call from a repeat.
     */
    public static String APP_ID;
    /** The icons of push notifications: the app's own, the large one loaded from the notification's URL. */
    public static IconProvider iconProvider = new IconProvider();

    private static final PhotonPushManager INSTANCE = new PhotonPushManager();

    /**
     * Volatile because it is written on the main thread and may be read elsewhere.
     */
    public volatile boolean isForeGround;
    public String token;
    public String alias;

    private String deviceId;
    private PushMessageReceiver receiver;
    private int startedActivities;

    public static PhotonPushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appId, String deviceId, PushMessageReceiver receiver) {
        // Every call replaces the app id, device id, receiver and push server registration. The
        // lifecycle callbacks are registered only once, so started activities are not counted
        // twice.
        boolean first = APP_ID == null;
        APP_ID = appId;
        this.deviceId = deviceId;
        this.receiver = receiver;
        AppInfo.init(application);
        StatisticsClient.init(application);
        // Each arriving JSON is parsed into a MoNotify and goes through onNotify; a null result is
        // only logged.
        PushServer.register(deviceId, json -> onNotify(MoNotify.fromJson(json)));
        if (!first) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Started minus stopped activities since the first init; the app is foreground
                // while at least one is started.
                isForeGround = ++startedActivities > 0;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                isForeGround = --startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void registerWithAlias(String alias) {
        this.alias = alias;
        MDLog.i("MoPush-API", "registerWithAlias %s device %s", alias, deviceId);
    }

    public void unAlias(String alias) {
        // Clears only when it matches the current alias. The log line is written either way.
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        MDLog.i("MoPush-API", "unAlias %s", alias);
    }

    /**
     * Clears only the local token and alias.
     */
    public void unRegister() {
        token = null;
        alias = null;
        MDLog.i("MoPush-API", "unRegister");
    }

    /** Result of a command (1 alias, 2 unalias, 3 logout, 4 vendor register), passed to the receiver. */
    public void onPushResult(int command, int code, String message) {
        MDLog.i("MoPush-API", "command %d result %d %s", command, code, message);
        // Read once into a local, so the null check and the call use the same receiver.
        PushMessageReceiver r = receiver;
        if (r != null) {
            // The receiver takes code before command, the reverse of this method's order.
            r.onCommand(code, command, message);
        }
    }

    /** A notification the push server delivered, handed to the app's receiver to show. */
    public void onNotify(MoNotify notify) {
        PushMessageReceiver r = receiver;
        MDLog.i("MoPush-Notify", "arrived %s", notify);
        if (notify != null && r != null) {
            r.onNotificationShow(notify);
        }
    }

    /**
     * Only logs; showing is done elsewhere.
     */
    public void onPushShow(MoNotify notify, boolean shownByApp) {
        MDLog.i("MoPush-Notify", "show %s byApp=%b", notify, shownByApp);
    }

    public void onPushClick(MoNotify notify) {
        MDLog.i("MoPush-Notify", "click %s", notify);
    }

    /** Logs a tap on a vendor-channel notification that opened the app with this intent. */
    public void logPushClick(Intent intent) {
        // A null intent, or one without extras, logs an empty string.
        Bundle extras = intent == null ? null : intent.getExtras();
        MDLog.i("MoPush-Notify", "vendor click %s", extras == null ? "" : extras.toString());
    }
}
