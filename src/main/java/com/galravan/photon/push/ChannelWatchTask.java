/*
 * Runnable that waits until two seconds have passed since PushStorage.lastBindTime, then asks the
 * current channel through a "watch" action whether it already has a channel. If it does, the
 * stored channel is reset and the task ends. Otherwise it records a new bind time and starts the
 * push state holder with the app id, key, token and provider stored in PushStorage.
 */
package com.galravan.photon.push;

import android.os.Bundle;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ChannelHandle;

public class ChannelWatchTask implements Runnable {

    @Override
    public void run() {
        // Wait until at least two seconds have passed since the last bind attempt
        while (Math.abs(System.currentTimeMillis() - PushStorage.lastBindTime) < 2000L) {
            try {
                // Polls every 300 ms and swallows interrupts so the wait continues; Math.abs makes
                // a lastBindTime up to two seconds in the future wait too.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        ChannelHandle channelHandle = ((ChannelProvider) PushStorage.provider).getChannel();
        if (channelHandle != null) {
            Bundle result = ((ActionRouter) channelHandle).executeAction(null, "watch");
            if (result != null) {
                boolean hasChannel = result.getBoolean("has_channel");
                if (hasChannel) {
                    MDLog.e("MoPush-Channel", "当前已有通道并可用，无需再绑定或建立");
                    // A usable channel ends the task here after resetting the stored channel, so
                    // the restart below is skipped.
                    PushStorage.resetChannel();
                    return;
                }
            }
        }

        // Stamped before start so the next run's wait counts two seconds from this bind.
        PushStorage.lastBindTime = System.currentTimeMillis();
        PushStateHolder.instance.start(PushStorage.appId,
                PushStorage.appKey, PushStorage.token, PushStorage.provider);
    }

    ChannelWatchTask() {}
}
