package com.talvetra.vchat.module_im.eventbus.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a chat screen closes.
 */
public final class ImSessionClosedEvent extends BaseEvent {
}
