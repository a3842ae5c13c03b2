package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.CustomGiftSvgaEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CustomGiftSvgaEvent; subclasses override onEventMainThread.
 */
public abstract class CustomGiftSubscriber extends EventSubscriber<CustomGiftSvgaEvent> {
}
