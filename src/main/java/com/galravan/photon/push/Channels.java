package com.galravan.photon.push;

/** The types between the app and the push service's channel. */
public final class Channels {
    /** A channel handle bound to the push service (see ActionRouter). */
    public interface ChannelHandle extends com.galravan.photon.push.channel.ChannelHandle {
    }

    /** Receives the channel when the push service is bound and loses it when it is unbound. */
    public abstract static class ChannelProviderBase {
        /**
         * The handle given here is the same type the channel package uses, so providers can return
         * it as that type.
         */
        public abstract void bind(ChannelHandle handle);

        public abstract void unbind();
    }
}
