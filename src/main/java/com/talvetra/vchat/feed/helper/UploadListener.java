package com.talvetra.vchat.feed.helper;

import kotlin.Metadata;

@Metadata
public interface UploadListener {
    /**
     * Called when uploading fails
     */
    public void onError(String s);

    /**
     * Called when uploading finishes
     */
    public void onFinish();
}
