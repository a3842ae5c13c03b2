package com.galravan.photon.im.messagebody;

/** Custom message body (type 1): two integer arguments and raw data of size bytes. */
public class PhotonIMCustomBody extends PhotonIMBaseBody {
    public int arg1;
    public int arg2;
    public byte[] data;
    /**
     * Byte count of data.
     */
    public int size;
}
