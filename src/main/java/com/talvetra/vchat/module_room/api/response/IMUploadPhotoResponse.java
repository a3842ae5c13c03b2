/*
 * Describes an uploaded photo by index, length, file name and extension.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class IMUploadPhotoResponse implements Serializable{

    public int index;
    public int length;

    public String filename;
    public String extension;
}
