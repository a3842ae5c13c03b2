/*
 * Bridges the Android service binding to the channel provider: on connect the binder becomes an
 * ActionRouter that is bound to the provider, and on disconnect the provider is unbound.
 */
package com.galravan.photon.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.service.PushServiceStub;

public final class ServiceConnectionImpl implements ServiceConnection {
    Channels.ChannelProviderBase callback;

    /**
     * The callback must be a ChannelProvider, because both callbacks cast it and would otherwise
     * throw ClassCastException.
     */
    ServiceConnectionImpl(Channels.ChannelProviderBase callback, PushPlaceholder placeholder) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MDLog.i("MoPush-Channel", "onServiceConnected " + service);
        ((ChannelProvider) callback).bind(new ActionRouter(this, PushServiceStub.asInterface(service)));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MDLog.i("MoPush-Channel", "onServiceDisconnected");
        ((ChannelProvider) callback).unbind();
    }
}
