package com.kwai.koom.javaoom.monitor;

import java.io.File;

/**
 * Stand-in for KOOM's receiver of a leak analysis report (file and its JSON content).
 */
public interface OOMReportUploader {
    void upload(File file, String content);
}
