package com.meldatra.login.resonance.v2;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

/**
 * 订阅 {@link ResonanceTagArgs} 事件的基类。
 */
@Metadata
public abstract class ResonanceV2Base extends EventSubscriber<ResonanceTagArgs> {
}
