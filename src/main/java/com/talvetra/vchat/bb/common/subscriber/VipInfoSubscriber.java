package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.VipInfoEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to VipInfoEvent; subclasses override onEventMainThread.
 */
public abstract class VipInfoSubscriber extends EventSubscriber<VipInfoEvent> {
}
