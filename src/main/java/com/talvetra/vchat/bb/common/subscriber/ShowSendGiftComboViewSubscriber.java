package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.event.SendGiftComboEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SendGiftComboEvent; subclasses override onEventMainThread.
 */
public abstract class ShowSendGiftComboViewSubscriber extends EventSubscriber<SendGiftComboEvent> {
}
