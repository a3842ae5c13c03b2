package com.talvetra.vchat.module_im.eventbus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.GroupMemberEvent;

/**
 * Subscriber base typed to GroupMemberEvent (a group member picked to be mentioned with @, from
 * the member list or a mini card). Subclasses override onEventMainThread.
 */
public abstract class ImGroupMemberAtSubscriber extends EventSubscriber<GroupMemberEvent> {
}
