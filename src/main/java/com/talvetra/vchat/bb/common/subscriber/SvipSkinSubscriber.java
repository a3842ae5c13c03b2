package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.SvipSkinEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SvipSkinEvent; subclasses override onEventMainThread.
 */
public abstract class SvipSkinSubscriber extends EventSubscriber<SvipSkinEvent> {
}
