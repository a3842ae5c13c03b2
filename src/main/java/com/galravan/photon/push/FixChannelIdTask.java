/*
 * Runnable that triggers a "watch" action on the current channel, logging any failure, and then
 * marks the channel id as fixed in PushStorage.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ChannelHandle;

public class FixChannelIdTask implements Runnable {
    FixChannelIdTask() {}

    @Override
    public void run() {
        try {
            MDLog.e("MoPush-Channel", "ChannelBridge watchFixChannelIdChange");
            ChannelHandle handle = ((ChannelProvider) PushStorage.provider).getChannel();
            if (handle != null) ((ActionRouter) handle).executeAction(null, "watch");
        } catch (Throwable e) {
            MDLog.printErrStackTrace("MoPush-Channel", e);
        }
        // Reached even when the watch throws or no channel exists.
        PushStorage.setChannelIdFixed(true);
    }
}
