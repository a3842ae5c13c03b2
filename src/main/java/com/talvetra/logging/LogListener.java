/*
 * Marker interface with no methods, taken by Logger.addListener.
 */
package com.talvetra.logging;

public interface LogListener {
}
