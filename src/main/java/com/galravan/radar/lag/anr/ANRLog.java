/*
 * Empty class passed to ANRListener.onANR(ANRLog) as the event's log.
 */
package com.galravan.radar.lag.anr;

public class ANRLog {
}
