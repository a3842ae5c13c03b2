package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.MemberCountEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MemberCountEvent; subclasses override onEventMainThread.
 */
public abstract class MemberCountEventSubscriber extends EventSubscriber<MemberCountEvent> {
}
