package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.GroupClearAllMessageEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to GroupClearAllMessageEvent; subclasses override onEventMainThread.
 */
public abstract class GroupClearAllMessageSubscriber extends EventSubscriber<GroupClearAllMessageEvent> {
}
