package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.AnswerResultEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to AnswerResultEvent; subclasses override onEventMainThread.
 */
public abstract class AnswerResultSubscriber extends EventSubscriber<AnswerResultEvent> {
}
