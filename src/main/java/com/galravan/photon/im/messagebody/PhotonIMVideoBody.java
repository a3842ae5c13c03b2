package com.galravan.photon.im.messagebody;

/** Video message body (type 5); videoTime in seconds. */
public class PhotonIMVideoBody extends PhotonIMBaseBody {
    public String url;
    public String coverUrl;
    /**
     * Length in seconds.
     */
    public long videoTime;
    public double whRatio;
    public String localFile;
    public boolean localMediaPlayed;
}
