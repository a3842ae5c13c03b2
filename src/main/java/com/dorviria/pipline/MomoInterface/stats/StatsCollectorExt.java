/*
 * Adds nothing to StatsCollector; it only forms a distinct subtype.
 */
package com.dorviria.pipline.MomoInterface.stats;

public interface StatsCollectorExt extends StatsCollector{
}
