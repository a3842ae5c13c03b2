package com.talvetra.vchat.module_group.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_group.event.model.GroupQuitEvent;

/**
 * Subscriber base typed to GroupQuitEvent (the user left or ended a group). Subclasses override
 * onEventMainThread.
 */
public abstract class GroupQuitSubscriber extends EventSubscriber<GroupQuitEvent> {
}
