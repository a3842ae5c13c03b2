package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.WishGiftSetEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to WishGiftSetEvent; subclasses override onEventMainThread.
 */
public abstract class RoomGiftWishSettingSubscriber extends EventSubscriber<WishGiftSetEvent> {
}
