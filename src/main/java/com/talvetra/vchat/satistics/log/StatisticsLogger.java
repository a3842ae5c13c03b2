/*
 * Declares event reporting by bare name, by name with a parameter map or single string value, and
 * of shared parameters.
 */
package com.talvetra.vchat.satistics.log;

import java.util.Map;

import kotlin.Metadata;

/**
 * 描述：数据统计
 */
@Metadata
public interface StatisticsLogger {

    public void onEvent(String event);

    public void logEventWithParams(String event, Map<String,?> params);
    public void logEventWithValue(String event,String value);

    public void logCommonParams(Map<String,?>params);
}
