package com.galravan.photon.im.messagebody;

/**
 * The body of a PhotonIMMessage; one subclass per message type. srcDescription is the sender's
 * short description of a non-text body (carried as "src_description").
 */
public class PhotonIMBaseBody {
    /**
     * A sender's text, not a field of the body's type.
     */
    public String srcDescription;
}
