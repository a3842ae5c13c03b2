package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.IntStringPairEvent;

/**
 * Subscriber base typed to IntStringPairEvent: a valentine intimacy score for a user (code is the score, content the user id). Subclasses override onEventMainThread.
 */
public abstract class ValentineIntimacySubscriber extends EventSubscriber<IntStringPairEvent> {
}
