package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.ReportFinishEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ReportFinishEvent; subclasses override onEventMainThread.
 */
public abstract class ReportFinishSubscriber extends EventSubscriber<ReportFinishEvent> {
}
