package com.galravan.photon.push;

import android.content.Context;
import android.content.Intent;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.AppInfo;

/**
 * Binds and unbinds the push service of this app (action ACTION_PUSH_SERVICE); the bound channel
 * goes to the given provider through ServiceConnectionImpl.
 */
public class SettingsHolder {
    public static final String ACTION_PUSH_SERVICE = "com.galravan.photon.push.action.PUSH_SERVICE";
    private ServiceConnectionImpl connection;

    /**
     * The argument is not kept; the context is read from AppInfo at each start and reset.
     */
    SettingsHolder(Context unused) {
    }

    public synchronized void start(String appId, String appKey, String token, Channels.ChannelProviderBase provider) {
        Context context = AppInfo.getContext();
        // At most one bound connection: a second start is ignored until reset clears it, and
        // nothing happens before init.
        if (context == null || connection != null) {
            return;
        }
        // setPackage limits the intent to a service inside this app.
        Intent intent = new Intent(ACTION_PUSH_SERVICE).setPackage(context.getPackageName())
                .putExtra("app_id", appId).putExtra("app_key", appKey).putExtra("token", token);
        ServiceConnectionImpl conn = new ServiceConnectionImpl(provider, null);
        boolean bound = false;
        try {
            bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-Channel", e);
        }
        MDLog.i("MoPush-Channel", "bind push service: " + bound);
        // Kept only on a successful bind, so after a failed bind a later start can try again.
        if (bound) {
            connection = conn;
        }
    }

    public synchronized void reset() {
        Context context = AppInfo.getContext();
        if (context != null && connection != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                MDLog.printErrStackTrace("MoPush-Channel", e);
            }
            ((ChannelProvider) connection.callback).unbind();
        }
        // Cleared even when there is no context, so the next start can bind.
        connection = null;
    }
}
