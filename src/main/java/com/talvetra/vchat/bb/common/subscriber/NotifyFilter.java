package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.FlutterShowGiftPanelEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to FlutterShowGiftPanelEvent; subclasses override onEventMainThread.
 */
public abstract class NotifyFilter extends EventSubscriber<FlutterShowGiftPanelEvent> {
}
