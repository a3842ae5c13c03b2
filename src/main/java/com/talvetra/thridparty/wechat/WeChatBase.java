/*
 * Abstract event-subscriber base bound to a BaseEvent subtype T; it adds no members of its own.
 */
package com.talvetra.thridparty.wechat;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class WeChatBase<T extends BaseEvent> extends EventSubscriber<T> {
}
