/*
 * Event with no payload; only its class tells subscribers what happened.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class BareEvent extends BaseEvent {}
