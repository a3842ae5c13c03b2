/*
 * Blind-date stages, each paired with an int step value. getStepValue returns that value, not the
 * ordinal: STEP_ZERO_TYPE has ordinal 4 but value 0.
 */
package com.talvetra.vchat.module_room.blinddate.ui;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum BlindDateStage {
    STEP_INTRODUCE(1),
    STEP_CHOOSE(2),
    STEP_VINDICATE(3),
    STEP_HOLD_HANDS(4),
    STEP_ZERO_TYPE(0),
    STEP_100_TYPE(100);

    public static ChangeQuickRedirect changeQuickRedirect;
    private final int stepValue;

    BlindDateStage(int stepValue) {
        this.stepValue = stepValue;
    }

    public final int getStepValue() {
        return stepValue;
    }
}
