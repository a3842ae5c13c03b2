/*
 * Process-wide visibility flag kept in a static field and reached through the single INSTANCE; it
 * reads false until setVisible is called.
 */
package com.talvetra.vchat.module_room.gift;

public final class GiftVisibilityState {
    private static boolean visible;
    public static final GiftVisibilityState INSTANCE;

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean getVisible() {
        return visible;
    }

    private GiftVisibilityState() {
    }

    static {
        GiftVisibilityState instance = new GiftVisibilityState();
        INSTANCE = instance;
    }
}
