/*
 * Serializable result of an IM photo upload: file name, extension, and integer length and index.
 */
package com.talvetra.vchat.module_im.api.response;

import java.io.Serializable;

public class ChatImUploadPhotoResponse implements Serializable {
    public String extension;
    public String filename;
    public int length;
    public int index;
}
