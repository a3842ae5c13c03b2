/*
 * Delivers one sync event code to the client's sync listener when run. The listener is read at run
 * time, so one cleared beforehand is skipped, and its exceptions are printed rather than
 * propagated.
 */
package com.galravan.photon.im;

/**
 * SyncEvent.
 */
public final class SyncEventRunnable implements Runnable {

    final PhotonIMClient client;

    final int syncEvent;

    SyncEventRunnable(PhotonIMClient client, int syncEvent) {
        this.client = client;
        this.syncEvent = syncEvent;
    }

    @Override
    public final void run() {
        if (client.syncEventListener != null) {
            try {
                client.syncEventListener.onSyncEvent(syncEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
