/*
 * Marker interface with no methods in the coverage bootstrap package.
 */
package com.mm.coverage.bootstrap;

public interface CoverageListener {
}
