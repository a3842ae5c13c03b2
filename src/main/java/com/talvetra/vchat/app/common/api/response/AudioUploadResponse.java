/*
 * Holds four string fields for an uploaded audio piece; toString quotes each one, so an unset
 * field prints as index='null'.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class AudioUploadResponse implements Serializable {
    public String index;
    public String filename;
    public String extension;
    public String length;


    @Override
    public String toString() {
        return "AudioUploadResponse{" +
                "index='" + index + '\'' +
                ", filename='" + filename + '\'' +
                ", extension='" + extension + '\'' +
                ", length='" + length + '\'' +
                '}';
    }
}
