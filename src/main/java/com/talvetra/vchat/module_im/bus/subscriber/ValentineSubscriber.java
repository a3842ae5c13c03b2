package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.IntStringEvent;

/**
 * Subscriber base typed to IntStringEvent: a valentine invite changed state (code is the state, text the user id). Subclasses override onEventMainThread.
 */
public abstract class ValentineSubscriber extends EventSubscriber<IntStringEvent> {
}
