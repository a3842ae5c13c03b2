/*
 * Carries the fields of one audio upload call, all as strings, on top of the VchatRequest base.
 */
package com.talvetra.vchat.bb.common.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

public class FeedAudioUploadRequest extends VchatRequest {
    public String index;
    public String filePath;
    public String uuid;
    public String offset;
    public String length;

    /**
     * Arguments arrive in the order uuid, offset, length, index, filePath, which differs from the
     * field order; all are strings, so a swapped argument still compiles.
     */
    public FeedAudioUploadRequest(String uuid, String offset, String length, String index, String filePath) {
        this.filePath = filePath;
        this.uuid = uuid;
        this.index = index;
        this.offset = offset;
        this.length = length;
    }
}
