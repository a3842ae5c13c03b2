/*
 * Abstract base for subscribers whose EventSubscriber type parameter is GiftEffectEvent.
 */
package com.talvetra.vchat.module_im.gift2;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class GiftEffectHandler extends EventSubscriber<GiftEffectEvent> {
}
