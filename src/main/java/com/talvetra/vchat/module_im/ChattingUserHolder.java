package com.talvetra.vchat.module_im;

/**
 * The id of the user (or group) whose chat screen is open, "" when none is. ChatActivity sets it
 * when it opens and clears it on close only while it still names that chat.
 */
public final class ChattingUserHolder {

    public static final ChattingUserHolder instance = new ChattingUserHolder();

    /**
     * volatile, so a change made on one thread is seen by the others at once. The value is never
     * null.
     */
    private volatile String chattingUserId = "";

    private ChattingUserHolder() {
    }

    public String getChattingUserId() {
        return chattingUserId;
    }

    public void setChattingUserId(String userId) {
        // null is stored as "", so readers can compare it without a null check.
        this.chattingUserId = userId == null ? "" : userId;
    }
}
