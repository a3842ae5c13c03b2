package com.kwai.koom.base;

/**
 * Stand-in for KOOM's base of a monitor's config.
 */
public abstract class MonitorConfig {
}
