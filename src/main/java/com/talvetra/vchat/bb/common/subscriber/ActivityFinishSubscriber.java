package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.ReportSubmitEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ReportSubmitEvent; subclasses override onEventMainThread.
 */
public abstract class ActivityFinishSubscriber extends EventSubscriber<ReportSubmitEvent> {
}
