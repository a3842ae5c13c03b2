package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;

/** How one group of businesses logs: the file they write to and how that file is uploaded. */
public interface BusinessStrategy {
    FileWriteConfig getFileWriteConfig();

    /**
     * The business names that share this file and this upload setting.
     */
    String[] getBusinesses();

    UploadConfig getUploadConfig();
}
