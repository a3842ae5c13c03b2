package com.galravan.photon.push.msg;

/**
 * A pass-through push message: delivered to the app as is, never shown as a notification.
 */
public class MoMessage {
    public String id;
    public String text;

    @Override
    public String toString() {
        // Both fields show in the default pass-through log line.
        return "MoMessage{id=" + id + ", text=" + text + "}";
    }
}
