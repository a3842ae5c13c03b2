package com.talvetra.vchat.module.payment.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a payment has finished; it carries nothing else.
 */
public class PaymentEvent extends BaseEvent {
}
