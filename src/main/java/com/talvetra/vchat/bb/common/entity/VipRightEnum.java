/*
 * Maps each right constant to its string key, such as preventKick, which getValue returns.
 */
package com.talvetra.vchat.bb.common.entity;

public enum VipRightEnum {
    VIP_PREVENT_KICK("preventKick"),
    VIP_KICK_MIC("kickMic");
    private final String value;

    VipRightEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
