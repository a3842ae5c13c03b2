package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A city picked on the Flutter city page, with the page that asked for it.
 */
public final class FlutterCitySelectEvent extends BaseEvent {
    private final String cityName;
    /**
     * Lets each listener tell whether the picked city was meant for its own page.
     */
    private final String pageFrom;

    public FlutterCitySelectEvent(String cityName, String pageFrom) {
        this.cityName = cityName;
        this.pageFrom = pageFrom;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPageFrom() {
        return pageFrom;
    }
}
