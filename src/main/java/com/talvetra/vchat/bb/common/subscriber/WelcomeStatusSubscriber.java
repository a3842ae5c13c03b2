package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.WelcomeStatusEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to WelcomeStatusEvent; subclasses override onEventMainThread.
 */
public abstract class WelcomeStatusSubscriber extends EventSubscriber<WelcomeStatusEvent> {
}
