package com.talvetra.vchat.bb.common.util.luban;

/**
 * Decides per path whether ImageCompressor compresses it; a path it refuses is handed on as it is
 * (PNG files keep their transparency that way).
 */
public interface CompressFilter {
    /**
     * false keeps the path unchanged; true lets it be compressed.
     */
    boolean isNotPng(String path);
}
