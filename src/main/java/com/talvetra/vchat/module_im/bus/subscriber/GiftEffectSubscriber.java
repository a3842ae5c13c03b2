package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.GiftEntityEvent;

/**
 * Subscriber base typed to GiftEntityEvent: a gift effect to play (GiftEffectHandler; text is the room id, flag the popup mark). Subclasses override onEventMainThread.
 */
public abstract class GiftEffectSubscriber extends EventSubscriber<GiftEntityEvent> {
}
