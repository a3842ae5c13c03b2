/*
 * Runnable that asks the current channel, if there is one, to run the "send_probe_packet" action.
 */
package com.galravan.photon.push;

import com.galravan.photon.push.channel.ChannelHandle;

public class SendProbeTask implements Runnable {
    SendProbeTask() {}

    @Override
    public void run() {
        // Any exception, including a failed cast, is swallowed so the task ends quietly.
        try {
            ChannelHandle handle = ((ChannelProvider) PushStorage.provider).getChannel();
            if (handle == null) {
                return;
            }
            ((ActionRouter) handle).executeAction(null, "send_probe_packet");
        } catch (Exception e) {
            // ignore
        }
    }
}
