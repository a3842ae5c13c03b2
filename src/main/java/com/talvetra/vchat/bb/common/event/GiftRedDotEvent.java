package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The gift entry of the chat is to show or clear its red dot.
 */
public class GiftRedDotEvent extends BaseEvent {
}
