package com.galravan.photon.im.messagebody;

/** Text message body (type 2). */
public class PhotonIMTextBody extends PhotonIMBaseBody {
    /**
     * The message text itself.
     */
    public String content;
}
