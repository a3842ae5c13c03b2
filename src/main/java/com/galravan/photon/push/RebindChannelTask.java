/*
 * Runnable that resets the shared push state holder and restarts it with the credentials and
 * provider stored in PushStorage.
 */
package com.galravan.photon.push;

public class RebindChannelTask implements Runnable {
    @Override
    public void run() {
        PushStateHolder.instance.reset();
        PushStateHolder.instance.start(PushStorage.appId, PushStorage.appKey, PushStorage.token, PushStorage.provider);
    }

    RebindChannelTask() {}
}
