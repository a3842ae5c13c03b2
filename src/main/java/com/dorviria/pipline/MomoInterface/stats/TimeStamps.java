/*
 * Supplies a start time and an end time as long values.
 */
package com.dorviria.pipline.MomoInterface.stats;

public interface TimeStamps {
    long getStartTime();
    long getEndTime();
}
