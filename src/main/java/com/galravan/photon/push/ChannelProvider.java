package com.galravan.photon.push;

import com.galravan.photon.push.channel.ChannelHandle;

/** Holds the channel of the bound push service; null while the service is not bound. */
public class ChannelProvider extends Channels.ChannelProviderBase {
    /**
     * Volatile so bind and unbind on one thread are seen by getChannel on others. Callers must
     * handle null.
     */
    private volatile Channels.ChannelHandle channel;

    @Override
    public void bind(Channels.ChannelHandle handle) {
        channel = handle;
    }

    @Override
    public void unbind() {
        channel = null;
    }

    public ChannelHandle getChannel() {
        return channel;
    }
}
