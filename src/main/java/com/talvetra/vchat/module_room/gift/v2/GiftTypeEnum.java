/*
 * Three gift categories, each paired with a fixed lowercase string that getValue returns.
 */
package com.talvetra.vchat.module_room.gift.v2;

public enum GiftTypeEnum {
    DIAMOND_TYPE("diamond"),
    PACKAGE_TYPE("package"),
    DRESSUP_TYPE("dressup");
    private final String value;

    public final String getValue() {
        return this.value;
    }

    private GiftTypeEnum(String value) {
        this.value = value;
    }
}
