/*
 * Holds the fields for uploading voice audio: the UI message, file path and uuid, plus index,
 * offset and length values carried as strings.
 */
package com.talvetra.vchat.module_im.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

public class AudioUploadRequest extends VchatRequest {
    public VchatUIMessage vchatMessage;
    public String length;
    public String index;
    public String filePath;
    public String offset;
    public String uuid;

}
