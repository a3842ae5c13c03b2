package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.event.ChangeRemarksEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ChangeRemarksEvent; subclasses override onEventMainThread.
 */
public abstract class ChangeRemarksSubscriber extends EventSubscriber<ChangeRemarksEvent> {
}
