package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

/**
 * The VIP rights that the user has switched on for themself, as the profile answer gives them.
 */
public class SelfVipRightEntity implements Serializable {
    /**
     * This is false until set, so a missing value reads as the right being off.
     */
    private boolean incognitoAccessEnable;

    public boolean isIncognitoAccessEnable() {
        return incognitoAccessEnable;
    }

    public void setIncognitoAccessEnable(boolean incognitoAccessEnable) {
        this.incognitoAccessEnable = incognitoAccessEnable;
    }
}
