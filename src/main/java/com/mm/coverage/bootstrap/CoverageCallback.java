package com.mm.coverage.bootstrap;

import com.mm.coverage.CoverageConfig;

/**
 * Passed to CoverageBootstrap.start; hands over the config that coverage recording uses.
 */
public interface CoverageCallback {
    CoverageConfig getConfig();
}
