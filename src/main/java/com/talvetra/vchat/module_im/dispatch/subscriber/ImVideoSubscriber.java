package com.talvetra.vchat.module_im.dispatch.subscriber;

import com.talvetra.vchat.module_im.event.TextMessageFlagEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to TextMessageFlagEvent (a stored message changed); subclasses override onEventMainThread.
 */
public abstract class ImVideoSubscriber extends EventSubscriber<TextMessageFlagEvent> {
}
