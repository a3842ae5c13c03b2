package com.talvetra.vchat.roomlink.room.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

/**
 * Holds the same ten fields that LanriTiaLogApi posts, under the same names.
 */
public class LanriTiaLogUploadRequest extends VchatRequest {
    public String businessId;
    public String channelId;
    public String session;
    public String userId;
    public String body;
    public String type;
    public String sessiontime;
    public String provider;
    public String publisherType;
    public String servicetype;
}
