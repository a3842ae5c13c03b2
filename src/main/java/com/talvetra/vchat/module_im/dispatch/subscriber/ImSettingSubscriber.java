package com.talvetra.vchat.module_im.dispatch.subscriber;

import com.talvetra.vchat.module_im.event.FlagEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to FlagEvent (the network state); subclasses override onEventMainThread.
 */
public abstract class ImSettingSubscriber extends EventSubscriber<FlagEvent> {
}
