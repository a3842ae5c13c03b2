/*
 * Enum of date stages, each carrying a fixed string code returned by getStepValue; STEP_ZERO_TYPE
 * carries "-1" and the other three carry "1" to "3" in declaration order.
 */
package com.talvetra.vchat.module_room.blind_date_v2.data;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum MarryV2DateStage {
    STEP_ZERO_TYPE("-1"),
    STEP_INTRODUCE("1"),
    STEP_CHOOSE("2"),
    STEP_VINDICATE("3");

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String stepValue;

    MarryV2DateStage(String stepValue) {
        this.stepValue = stepValue;
    }

    public final String getStepValue() {
        return stepValue;
    }
}
