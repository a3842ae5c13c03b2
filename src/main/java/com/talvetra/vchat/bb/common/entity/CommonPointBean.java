/*
 * Serializable pair of point and value strings, set by its constructor; FeedRoomShareBean holds a
 * list of them.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public class CommonPointBean implements Serializable {

    public String point;
    public String value;

    public CommonPointBean(String point, String value) {
        this.point = point;
        this.value = value;
    }
}
