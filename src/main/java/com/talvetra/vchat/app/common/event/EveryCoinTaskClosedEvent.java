package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Carries no data; subscribers react to the event type alone.
 */
public final class EveryCoinTaskClosedEvent extends BaseEvent {
}
