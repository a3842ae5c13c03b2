/*
 * Serializable pair of public nullable strings, point and value, with no behaviour.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public class RoomBackgroundColorBean implements Serializable {
    public String point;
    public String value;
}
