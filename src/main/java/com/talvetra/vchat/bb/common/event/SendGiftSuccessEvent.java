package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A gift was sent in the chat.
 */
public class SendGiftSuccessEvent extends BaseEvent {
}
