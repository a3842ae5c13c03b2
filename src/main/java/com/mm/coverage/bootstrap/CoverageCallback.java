package com.mm.coverage.bootstrap;

/**
 * Marker interface with no methods, passed to CoverageBootstrap.start.
 */
public interface CoverageCallback {
}
