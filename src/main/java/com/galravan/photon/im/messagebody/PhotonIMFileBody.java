package com.galravan.photon.im.messagebody;

/** File message body (type 6); hashAlg 0 none, 1 MD5, 2 SHA1, 3 SHA256. */
public class PhotonIMFileBody extends PhotonIMBaseBody {
    public String url;
    public String localFile;
    public long size;
    /**
     * Selects the digest that hash holds, per the codes above.
     */
    public int hashAlg;
    public String hash;
}
