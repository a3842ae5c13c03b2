package com.talvetra.vchat.module_room.gift.v2;

/**
 * Callback for when the gift panel is dismissed.
 */
public interface GiftPanelListener {
    void onDismiss();
}
