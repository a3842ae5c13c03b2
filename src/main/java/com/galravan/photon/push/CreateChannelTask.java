/*
 * Runnable that logs and then hands channel creation to the shared PushStorage.createChannel.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

public class CreateChannelTask implements Runnable {
    CreateChannelTask() {}

    @Override
    public void run() {
        MDLog.i("MoPush-Channel", "createChannel");
        PushStorage.createChannel();
    }
}
