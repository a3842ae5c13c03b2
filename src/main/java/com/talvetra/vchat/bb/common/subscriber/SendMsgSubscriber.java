package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.event.SendMsgEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SendMsgEvent; subclasses override onEventMainThread.
 */
public abstract class SendMsgSubscriber extends EventSubscriber<SendMsgEvent> {
}
