/*
 * Event type extending BaseEvent with no fields of its own.
 */
package com.talvetra.vchat.module.payment.model;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class ExchangeModel extends BaseEvent {

}
