package com.galravan.photon.im.messagebody;

/** Image message body (type 3). */
public class PhotonIMImageBody extends PhotonIMBaseBody {
    public String url;
    public String thumbUrl;
    /**
     * Kept as a double, not two sizes.
     */
    public double whRatio;
    public String localFile;
    public boolean localMediaPlayed;
}
