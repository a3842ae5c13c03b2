/*
 * Holds the current gift choice in static fields, so every caller going through INSTANCE reads and
 * writes one process-wide set of values. An empty tag and a count of -1 act as the unset state:
 * they are set when the class loads and restored by reset.
 */
package com.talvetra.vchat.module_room.gift;

public final class GiftSelectionState {
    private static String tag;
    private static Integer count;
    private static String sender;
    private static String receiver;
    private static String cover;
    public static final GiftSelectionState INSTANCE;

    public final String getTag() {
        return tag;
    }

    public final void setTag(String value) {
        tag = value;
    }

    public final void setCount(Integer value) {
        count = value;
    }

    public final Integer getCount() {
        return count;
    }

    public final void setSender(String value) {
        sender = value;
    }

    public final String getSender() {
        return sender;
    }

    public final void setReceiver(String value) {
        receiver = value;
    }

    public final String getCover() {
        return cover;
    }

    public final void setCover(String value) {
        cover = value;
    }

    /**
     * Restores the class-load defaults of an empty tag and a count of -1, and also sets receiver,
     * sender and cover back to null.
     */
    public final void reset() {
        receiver = null;
        tag = "";
        count = -1;
        sender = null;
        cover = null;
    }

    private GiftSelectionState() {
    }

    static {
        GiftSelectionState instance = new GiftSelectionState();
        INSTANCE = instance;
        tag = "";
        count = -1;
    }
}
