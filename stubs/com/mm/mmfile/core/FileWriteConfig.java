package com.mm.mmfile.core;

// Stand-in for the MMFile SDK's native core (not served): FileWriteConfig, where a business's log
// files go (directory and file-name prefix) and how many of them are kept.
public class FileWriteConfig {
    private final String logDir;
    private final String filePrefix;
    private final int maxFileCounts;

    public FileWriteConfig(String logDir, String filePrefix, int maxFileCounts) {
        this.logDir = logDir;
        this.filePrefix = filePrefix;
        this.maxFileCounts = maxFileCounts;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public int getMaxFileCounts() {
        return maxFileCounts;
    }
}
