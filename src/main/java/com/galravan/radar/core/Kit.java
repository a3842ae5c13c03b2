/*
 * Abstract base with no members; RadarConfig holds an array of these.
 */
package com.galravan.radar.core;

public abstract class Kit {
}
