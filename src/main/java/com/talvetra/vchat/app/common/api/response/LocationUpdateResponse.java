package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

/**
 * Answer of the location update. With error codes 406 and 407 (young mode) it carries the title
 * and content that the young mode screen shows.
 */
public class LocationUpdateResponse implements Serializable {
    /**
     * Neither field has a setter here; the getters return null when nothing filled them.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
