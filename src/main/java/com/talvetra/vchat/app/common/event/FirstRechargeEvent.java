package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Whether the user is still before the first recharge.
 */
public final class FirstRechargeEvent extends BaseEvent {
    /**
     * True while no first recharge has been made; false after one.
     */
    private final boolean firstRecharge;

    public FirstRechargeEvent(boolean firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    public boolean isFirstRecharge() {
        return firstRecharge;
    }
}
