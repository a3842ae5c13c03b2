/*
 * Enumerates the date stages, each paired with a fixed string step value.
 */
package com.talvetra.vchat.module_room.marry.data;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum MarryV2DateStage {
    STEP_ZERO_TYPE("-1"),
    STEP_INTRODUCE("1"),
    STEP_CHOOSE("2"),
    STEP_VINDICATE("3");

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * getStepValue returns this string, not the ordinal: STEP_ZERO_TYPE has ordinal 0 but the
     * value "-1".
     */
    private final String stepValue;
    
    MarryV2DateStage(String str) {
        this.stepValue = str;
    }

    public final String getStepValue() {
        return this.stepValue;
    }
}
