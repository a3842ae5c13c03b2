/*
 * Event holding one public boolean flag, fixed by its constructor and read directly by
 * subscribers.
 */
package com.talvetra.vchat.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public class BackAppEventFromHome extends BaseEvent {

    public boolean fromHome;

    public BackAppEventFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }
}
