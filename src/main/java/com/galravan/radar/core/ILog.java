package com.galravan.radar.core;

/**
 * A log sink that an app may hand to Radar through RadarConfig.Builder.logImpl; Radar calls none
 * of its methods yet.
 */
public interface ILog {
}
