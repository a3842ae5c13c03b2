package com.talvetra.vchat.module_im.eventbus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.eventbus.event.TopNoticeEvent;

/**
 * Subscriber base typed to TopNoticeEvent; subclasses override onEventMainThread.
 */
public abstract class TopNoticeSubscriber extends EventSubscriber<TopNoticeEvent> {
}
