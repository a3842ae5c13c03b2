package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.StringPairEvent;

/**
 * Subscriber base typed to StringPairEvent: a recharge tip for a chat (first is the tip, second the user id). Subclasses override onEventMainThread.
 */
public abstract class TipSubscriber extends EventSubscriber<StringPairEvent> {
}
