/*
 * Stand-in for the vendor XEngine gift-effect SDK's player callbacks.
 */
package com.dorviria.xeengine.gift;

public interface GiftPlayerListener {
    default void onGiftPrepared(GiftPlayer player, GiftEntity giftEntity) {
    }

    default void onGiftPlayFinished(GiftPlayer player, GiftEntity giftEntity, String confId) {
    }

    default void onGiftPlayFailed(GiftPlayer player, GiftEntity giftEntity, int code, String message) {
    }

    default void onGiftPlayCanceled(GiftPlayer player, GiftEntity giftEntity) {
    }
}
