/*
 * Static setup entry points for Radar; every method body is empty, so calls have no effect.
 */
package com.galravan.radar.core;

public class Radar {

    public static void with(RadarConfig config) {

    }

    public static void setUserId(String userId) {

    }

    public static synchronized void putUserKeyValue(String key, String value) {

    }

    public static synchronized void putUserKeyValue(String key, Number value) {
    }
}
