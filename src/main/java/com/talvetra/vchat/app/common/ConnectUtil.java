/*
 * Watches connectivity changes for a single static listener. register stores the listener, creates
 * a NetChangeBroadcastReceiver and registers it on the app context for CONNECTIVITY_CHANGE
 * broadcasts. Each broadcast calls DeviceInfo.isNetworkAvailable and maps the result to
 * onConnected or onDisconnected on whichever listener is current. unregister removes the receiver
 * and clears the listener, so callbacks stop after it.
 */
package com.talvetra.vchat.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class ConnectUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every receiver instance and read again on each broadcast, so a listener that
     * register replaces takes effect at the next event, and null makes broadcasts do nothing.
     */
    private static ConnectivityListener listener;
    public static final ConnectUtil INSTANCE = new ConnectUtil();
    /**
     * Kept so unregister can pass this same instance to unregisterReceiver; unregister does not
     * reset it.
     */
    private static NetChangeBroadcastReceiver receiver;

    /**
     * 连接变更回调
     */
    @Metadata
    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }

    @Metadata
    public static final class NetChangeBroadcastReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            // If a patch is installed for this method, PatchProxy runs it and this body is
            // skipped; register and unregister open with the same guard.
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 14522, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            // The intent's extras are not read; connectivity is checked again through DeviceInfo,
            // so each broadcast leads to one callback, connected or disconnected.
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                ConnectivityListener connectivityListener = ConnectUtil.getListener();
                if (connectivityListener != null) {
                    connectivityListener.onConnected();
                    return;
                }
                return;
            }
            ConnectivityListener connectivityListener2 = ConnectUtil.getListener();
            if (connectivityListener2 != null) {
                connectivityListener2.onDisconnected();
            }
        }
    }

    private ConnectUtil() {
    }

    public static final ConnectivityListener getListener() {
        return listener;
    }

    /**
     * The listener is set before registerReceiver runs, and exceptions are printed rather than
     * thrown, so the listener can stay set even when registration fails.
     */
    public final void register(ConnectivityListener connectivityListener) {
        if (PatchProxy.proxy(new Object[]{connectivityListener}, this, changeQuickRedirect, false, 14520, new Class[]{ConnectivityListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            listener = connectivityListener;
            receiver = new NetChangeBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            DeviceInfo.INSTANCE.getAppContext2().registerReceiver(receiver, intentFilter);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14521, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Skipped when register never created a receiver; the listener is still cleared.
            if (receiver != null) {
                DeviceInfo.INSTANCE.getAppContext2().unregisterReceiver(receiver);
            }
            listener = null;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
