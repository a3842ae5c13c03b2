/*
 * Broadcast receiver for alarm intents. Its onReceive first asks PatchProxy whether a loaded
 * Robust hot patch replaces the body, and skips the body when the result is supported. Otherwise
 * it compares the intent action with the alarm action string and takes no further step.
 */
package com.talvetra.molive.impb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 接收alarm消息的广播接收器
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = AlarmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 7903, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            intent.getAction().equals("bibi.alwayson.alarm.action");
        }
    }
}
