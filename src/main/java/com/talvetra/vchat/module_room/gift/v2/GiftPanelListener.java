package com.talvetra.vchat.module_room.gift.v2;

/**
 * Callback for when the gift chosen in the panel changes.
 */
public interface GiftPanelListener {
    void onCustomChanged();
}
