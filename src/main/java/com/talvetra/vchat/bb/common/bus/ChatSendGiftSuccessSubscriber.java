package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.SendGiftSuccessEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SendGiftSuccessEvent; subclasses override onEventMainThread.
 */
public abstract class ChatSendGiftSuccessSubscriber extends EventSubscriber<SendGiftSuccessEvent> {
}
