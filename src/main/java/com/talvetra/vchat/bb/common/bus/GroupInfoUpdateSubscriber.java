package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.GroupInfoUpdateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to GroupInfoUpdateEvent; subclasses override onEventMainThread.
 */
public abstract class GroupInfoUpdateSubscriber extends EventSubscriber<GroupInfoUpdateEvent> {
}
