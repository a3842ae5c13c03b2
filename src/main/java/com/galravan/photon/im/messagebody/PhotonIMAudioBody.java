package com.galravan.photon.im.messagebody;

/** Audio message body (type 4); audioTime in seconds. */
public class PhotonIMAudioBody extends PhotonIMBaseBody {
    public String url;
    /**
     * Length in seconds.
     */
    public long audioTime;
    public String localFile;
    public boolean localMediaPlayed;
}
