package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.AcceptAnswerEvent;

/**
 * Subscriber base typed to AcceptAnswerEvent: a QA answer card was accepted (AcceptAnswerHandler). Subclasses override onEventMainThread.
 */
public abstract class AcceptAnswerSubscriber extends EventSubscriber<AcceptAnswerEvent> {
}
