package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A gift combo was sent in the chat.
 */
public class SendGiftComboEvent extends BaseEvent {
}
