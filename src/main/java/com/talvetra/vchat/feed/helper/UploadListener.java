package com.talvetra.vchat.feed.helper;

import kotlin.Metadata;

@Metadata
public interface UploadListener {
    /**
     * Called when the post is taken for publishing (it may wait behind an earlier one)
     */
    public void onAccepted();

    /**
     * Called when uploading fails
     */
    public void onError(String s);

    /**
     * Called when uploading finishes
     */
    public void onFinish();
}
