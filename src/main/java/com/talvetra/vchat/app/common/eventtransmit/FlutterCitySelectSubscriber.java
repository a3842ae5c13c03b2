package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.FlutterCitySelectEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to FlutterCitySelectEvent; subclasses override onEventMainThread.
 */
public abstract class FlutterCitySelectSubscriber extends EventSubscriber<FlutterCitySelectEvent> {
}
