package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.GroupMemberUpdateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to GroupMemberUpdateEvent; subclasses override onEventMainThread.
 */
public abstract class GroupMemberInDbUpdateSubscriber extends EventSubscriber<GroupMemberUpdateEvent> {
}
