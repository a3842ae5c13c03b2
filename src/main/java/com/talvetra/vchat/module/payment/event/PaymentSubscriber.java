package com.talvetra.vchat.module.payment.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to PaymentEvent; subclasses override onEventMainThread.
 */
public abstract class PaymentSubscriber extends EventSubscriber<PaymentEvent> {
}
