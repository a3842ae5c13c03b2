/*
 * Event carrying a String-to-String map held by reference; getValues returns that same map, so
 * later edits made through either side show through.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.Map;

public final class MapEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Map<String, String> values;

    public MapEvent(Map<String, String> valuesParam) {
        values = valuesParam;
    }

    public final Map<String, String> getValues() {
        return values;
    }
}
