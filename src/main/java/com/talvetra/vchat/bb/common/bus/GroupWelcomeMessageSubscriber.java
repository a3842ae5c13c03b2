package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.GroupWelcomeMessageEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to GroupWelcomeMessageEvent; subclasses override onEventMainThread.
 */
public abstract class GroupWelcomeMessageSubscriber extends EventSubscriber<GroupWelcomeMessageEvent> {
}
