/*
 * Immutable BaseEvent pairing a background id with its HomeBackgroundEntity; the constructor fixes
 * both, and the class declares no getters.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_room.home.entity.HomeBackgroundEntity;
import com.meituan.robust.ChangeQuickRedirect;

public final class HomeBackgroundEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Boxed Integer, so null is accepted as an id value.
     */
    private final Integer backgroundId;

    private final HomeBackgroundEntity background;


    public HomeBackgroundEvent(Integer backgroundId, HomeBackgroundEntity background) {
        super();
        this.backgroundId = backgroundId;
        this.background = background;
    }

}
