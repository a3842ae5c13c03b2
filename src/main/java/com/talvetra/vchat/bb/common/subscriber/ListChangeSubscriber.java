package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.UpdateWelcomeEnterEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to UpdateWelcomeEnterEvent; subclasses override onEventMainThread.
 */
public abstract class ListChangeSubscriber extends EventSubscriber<UpdateWelcomeEnterEvent> {
}
