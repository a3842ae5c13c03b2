/*
 * Holds one verification session's captured face, environment and ID images, frame list, reserve
 * bytes and extra info in a lazily created shared instance; reset empties it for the next session.
 */
package com.veldavan.face;

import java.util.List;
import java.util.Map;

public class VerifySessionData {

    public String bizId;
    public byte[] faceImage;
    public byte[] envImage;
    public byte[] idImage;
    public List<byte[]> frames;
    public byte[] reserveData;
    public Map<String, Object> extraInfo;

    public static VerifySessionData instance;

    public static VerifySessionData getInstance() {
        if (instance == null) {
            synchronized (VerifySessionData.class) {
                if (instance == null) {
                    instance = new VerifySessionData();
                }
            }
        }
        return instance;
    }

    public void reset() {
        // Collections are cleared in place, so other holders see them empty; the frames list is
        // then dropped, while the extraInfo map itself is kept.
        bizId = null;
        faceImage = null;
        envImage = null;
        idImage = null;
        if (frames != null) {
            frames.clear();
        }
        frames = null;
        reserveData = null;
        if (extraInfo != null) {
            extraInfo.clear();
        }
    }

}
