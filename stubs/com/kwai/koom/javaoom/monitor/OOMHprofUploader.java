package com.kwai.koom.javaoom.monitor;

import java.io.File;

/**
 * Stand-in for KOOM's receiver of a heap dump file.
 */
public interface OOMHprofUploader {
    enum HprofType {
        ORIGIN, STRIPPED
    }

    void upload(File file, HprofType type);
}
