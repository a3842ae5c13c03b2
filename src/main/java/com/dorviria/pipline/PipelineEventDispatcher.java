/*
 * Forwards events from any thread to one static PipelineEventHandler as Messages. While no handler
 * is set, events are dropped silently.
 */
package com.dorviria.pipline;

import android.os.Message;

public class PipelineEventDispatcher {

    private static PipelineEventHandler handler;
    private static final Object lock = new Object();

    public static void setHandler(PipelineEventHandler h) {

        synchronized (lock) {
            handler = h;
        }
    }

    public static void sendEvent(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            synchronized (lock) {
                // Checked again under the lock because setHandler(null) may run between the outer
                // check and this point.
                if (handler != null) {
                    Message m = handler.obtainMessage(what, arg1, arg2, obj);
                    handler.sendMessage(m);
                }
            }
        }
    }

}
