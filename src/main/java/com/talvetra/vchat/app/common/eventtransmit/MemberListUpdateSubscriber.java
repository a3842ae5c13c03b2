package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.MemberListUpdateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MemberListUpdateEvent; subclasses override onEventMainThread.
 */
public abstract class MemberListUpdateSubscriber extends EventSubscriber<MemberListUpdateEvent> {
}
