/*
 * Event carrying a list of HomeTabInfoEntity, set by the constructor and read through getTabs. The
 * list reference is stored as given, so a null list or later changes to it reach subscribers
 * unchanged.
 */
package com.talvetra.vchat.eventcenter.event;

import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity;
import com.talvetra.vchat.framework.event.BaseEvent;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class HomeTabInfoEvent extends BaseEvent{
    private List<HomeTabInfoEntity> tabs;

    public final List<HomeTabInfoEntity> getTabs() {
        return this.tabs;
    }

    public HomeTabInfoEvent(List<HomeTabInfoEntity> tabs) {
        this.tabs = tabs;
    }
}
