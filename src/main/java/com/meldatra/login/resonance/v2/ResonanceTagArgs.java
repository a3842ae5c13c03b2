/*
 * Immutable event carrying one tag ID, set once in the constructor and read through getTagId.
 */
package com.meldatra.login.resonance.v2;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

/**
 * v2 版共鸣的事件，携带标签 ID。
 */
@Metadata
public final class ResonanceTagArgs extends BaseEvent {
    private final int tagId;

    public ResonanceTagArgs(int tagId) {
        this.tagId = tagId;
    }

    public final int getTagId() { return tagId; }
}
