package com.talvetra.vchat.roomlink.room.ktv.entity;

import com.talvetra.vchat.roomlink.room.ktv.ui.KtvVideoContainer;

/**
 * Sent with CodeEvent code 6 when a KTV or movie layout made a surface for the link service: the
 * id of the view and the container that holds the new surface.
 */
public class SurfaceViewCreateInfo {
    public final long viewId;
    public final KtvVideoContainer container;

    /**
     * Both fields are final, but the container is held by reference, so receivers see its current
     * surface.
     */
    public SurfaceViewCreateInfo(long viewId, KtvVideoContainer container) {
        this.viewId = viewId;
        this.container = container;
    }
}
