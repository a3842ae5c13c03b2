package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

/**
 * The push channel's state in this process: the credentials it is bound with (app id, app key,
 * token), the provider that holds the bound channel, when the last bind started, whether a channel
 * is being created, and whether the channel id was fixed (kept in the SDK's preferences).
 */
public final class PushStorage {
    public static volatile String appId;
    public static volatile String appKey;
    public static volatile String token;
    public static final ChannelProvider provider = new ChannelProvider();
    public static volatile long lastBindTime;
    private static volatile boolean creatingChannel;

    /** Binds the push service so that it creates the channel, unless a creation is already under way. */
    public static synchronized void createChannel() {
        // Stays set until resetChannel, so every call in between returns here without binding
        // again.
        if (creatingChannel) {
            return;
        }
        creatingChannel = true;
        // Set just before the bind starts, so it marks when the bind began.
        lastBindTime = System.currentTimeMillis();
        PushStateHolder.instance.start(appId, appKey, token, provider);
    }

    /** The channel is there: no creation is pending any more. */
    public static synchronized void resetChannel() {
        creatingChannel = false;
    }

    public static void setChannelIdFixed(boolean fixed) {
        // Before init there are no preferences; then only the log line is written.
        if (PushConfig.getPreferences() != null) {
            PushConfig.getPreferences().edit().putBoolean("p_channel_id_fixed", fixed).apply();
        }
        MDLog.i("MoPush-Channel", "channel id fixed: " + fixed);
    }
}
